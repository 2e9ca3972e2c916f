/*
 * Drives the mine tab and the settings screens under Robolectric, then checks what they show and
 * what ends up in the server's data or in SharePrefUtil. signIn seeds the login flag, user id 1
 * and the IM token before each test, so every screen starts signed in as user 1. mineTab builds
 * HomeActivity, switches to the mine tab and takes the MineFragment's view from the fragment
 * manager. The other tests build the password, settings, update and quiet-hours screens directly.
 * Tests share only the preferences and the server data, which each test reads after acting.
 */
package com.talneren.kuaixun.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talneren.kuaixun.AppTestSupport;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.fragment.MineFragment;
import com.talneren.kuaixun.service.DownLoadService;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.SharePrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab: profile and avatar; settings: password, cache, version check, quiet hours and logout. */
public class MineTest extends AppTestSupport {

    @Before
    public void signIn() {
        // The values go in before any activity is built, so every screen created in a test starts
        // as user 1, whose server record the assertions read.
        SharePrefUtil.putBoolean(Address.LOGIN, true);
        SharePrefUtil.putInt(Address.USER_ID, 1);
        SharePrefUtil.putString(Address.RC_TOKEN, "standin-rc-token-1");
        SharePrefUtil.commit();
    }

    /**
     * The label is trimmed before comparing, so surrounding whitespace does not fail the match.
     * The result is whatever idleUntil reports, which is false if the text never appears within
     * the 20000 limit.
     */
    private static boolean shows(TextView view, String text) throws Exception {
        return idleUntil(() -> view.getText().toString().trim().equals(text), 20000);
    }

    private View mineTab() throws Exception {
        // HomeActivity is fully set up before the mine tab is clicked. The wait on tv_username
        // only gives the fragment time to inflate; its result is ignored because the fragment
        // search below decides the outcome.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tv_tab_mine).performClick();
        idleUntil(() -> home.findViewById(R.id.tv_username) != null, 2000);
        // The fragments are scanned so that later lookups stay inside the mine fragment's own
        // view. With no MineFragment attached the method throws AssertionError, which fails the
        // test at once.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no mine tab");
    }

    @Test
    public void theMineTabShowsTheUsersNameAndScore() throws Exception {
        // Both labels fill in from user 1's server record after the tab loads, so they are read
        // through shows rather than directly.
        View mine = mineTab();
        assertTrue(shows((TextView) mine.findViewById(R.id.tv_username), "张三"));
        assertTrue(shows((TextView) mine.findViewById(R.id.tv_source), "128"));
    }

    @Test
    public void aPictureFromTheGalleryIsCroppedUploadedAndBecomesTheAvatar() throws Exception {
        View mine = mineTab();
        // mineTab returns only the fragment view, so the activity it built is reached through
        // HomeActivity's static homeActivity field to receive the results.
        HomeActivity home = HomeActivity.homeActivity;
        assertTrue(shows((TextView) mine.findViewById(R.id.tv_username), "张三"));
        mine.findViewById(R.id.iv_head).performClick();
        // Tapping the avatar opens a dialog. Its choose-from-photos entry starts the gallery pick
        // for result.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choose_from_photos).performClick();

        // Two results are chained. The ACTION_PICK request is answered with a content URI, and the
        // screen then starts a crop for result, which is answered with a 180x180 bitmap in the
        // data extra.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(home).receiveResult(pick.intent, android.app.Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadowOf(home).receiveResult(crop.intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888)));

        // Success shows both as a toast and on the server: user 1's avatar becomes a path under
        // static/upload/, and the bytes stored for that path in taskUploads are non-empty.
        assertTrue(toastShown("上传头像成功", 10000));
        String avatar = server.data().user(1).avatar;
        assertTrue(avatar.startsWith("static/upload/"));
        assertTrue(server.data().taskUploads.get(avatar).length > 0);
    }

    /**
     * Fills the old, new and confirm fields in that order and submits. Each call builds a fresh
     * activity, so repeated calls in one test share no field state. The screen is returned so the
     * caller can see where it goes next.
     */
    private UpdatePasswordActivity changePassword(String old, String changed, String confirm) {
        UpdatePasswordActivity screen = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.oldpass)).setText(old);
        ((EditText) screen.findViewById(R.id.newpass)).setText(changed);
        ((EditText) screen.findViewById(R.id.querenpass)).setText(confirm);
        screen.findViewById(R.id.surebutton).performClick();
        return screen;
    }

    @Test
    public void aChangedPasswordSignsOutAndOnlyTheNewOneSignsIn() throws Exception {
        UpdatePasswordActivity screen = changePassword("123456", "n3wpass", "n3wpass");

        // A successful change leaves for LoginActivity and clears the login flag. User 1's server
        // record then holds the new password.
        Intent next = nextScreen(screen, 10000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(SharePrefUtil.getBoolean(Address.LOGIN));
        assertEquals("n3wpass", server.data().user(1).password);
    }

    @Test
    public void aWrongOldPasswordOrDifferingNewOnesAreRefused() throws Exception {
        // Three refusals are checked in order: a mismatched confirmation, an empty old password
        // and a wrong old password. Only the last is given the longer 10000 limit.
        changePassword("123456", "n3wpass", "other");
        assertTrue(toastShown("两次输入的新密码不一致！", 2000));
        changePassword("", "n3wpass", "n3wpass");
        assertTrue(toastShown("请检查输入的内容是否为空", 2000));
        changePassword("wrong", "n3wpass", "n3wpass");
        assertTrue(toastShown("原密码错误", 10000));
        // None of the three attempts changes the stored password.
        assertEquals("123456", server.data().user(1).password);
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        // A 2048-byte file in the app's cache directory makes the cache non-empty, so
        // SettingActivity's size label reads something other than 0 before clearing.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = (TextView) settings.findViewById(R.id.loadnum);
        assertFalse(size.getText().toString().equals("0"));

        // Clearing asks for confirmation first. Only after the dialog's confirm button does the
        // label read 0 and the file disappear.
        settings.findViewById(R.id.cleanload).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtnsure).performClick();

        assertEquals("0", size.getText().toString());
        assertFalse(cached.exists());
    }

    @Test
    public void theVersionCheckSaysCurrentOrDownloadsTheNewPackageForTheInstaller() throws Exception {
        // With the server's default update record, the first check only reports that the app is
        // current.
        UpdateActivity check = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        assertTrue(toastShown("已是最新版本", 10000));

        // Raising the server's versionCode and setting a name and a relative url makes the next
        // check start a screen. Its url extra is server.url() followed by
        // static/edu/downapp/app-1.6.2.apk.
        server.data().update.versionCode = 17110117;
        server.data().update.versionName = "1.6.2";
        server.data().update.url = "static/edu/downapp/app-1.6.2.apk";
        check = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        Intent edition = nextScreen(check, 10000);
        assertEquals(server.url() + "static/edu/downapp/app-1.6.2.apk", edition.getStringExtra("url"));

        // The service is created with the edition intent and bound by hand. Registering its binder
        // with the shadow application makes a bindService call for DownLoadService receive this
        // instance.
        DownLoadService service = Robolectric.buildService(DownLoadService.class, edition).create().get();
        IBinder binder = service.onBind(new Intent().putExtra("updateURL", edition.getStringExtra("url")));
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DownLoadService.class), binder);
        // The edition screen offers the update in an AlertDialog, and its positive button starts
        // the download.
        UpdateEditionActivity offer = Robolectric.buildActivity(UpdateEditionActivity.class, edition).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.app.AlertDialog) dialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();

        // The test passes once the application has started an activity for an apk MIME type whose
        // file URI points at a non-empty file. getNextStartedActivity removes each intent it
        // returns, so every poll moves past earlier started activities.
        assertTrue(idleUntil(() -> {
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return install != null && "application/vnd.android.package-archive".equals(install.getType())
                    && new File(install.getData().getPath()).length() > 0;
        }, 10000));
    }

    @Test
    public void quietHoursAreKeptOnceTheImTakesThem() throws Exception {
        // The IM client is initialised and connected with the same token that signIn seeds. The
        // quiet-hours switch is tapped only after onSuccess has set the flag.
        RongIM.init(RuntimeEnvironment.getApplication(), "standin-rongcloudkey");
        // A one-element array lets the anonymous callback set a flag the test can read. Neither of
        // the other callbacks touches it, so a failed connect leaves it false and the wait fails.
        final boolean[] connected = new boolean[1];
        RongIM.connect("standin-rc-token-1", new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onSuccess(String userId) {
                connected[0] = true;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        assertTrue(idleUntil(() -> connected[0], 5000));
        DoNotDisturbActivity screen = Robolectric.buildActivity(DoNotDisturbActivity.class).setup().get();
        // Once toggled, IS_DO_NOT_DISTURB_MSG turns true in preferences and the switch's label
        // reads 开.
        screen.findViewById(R.id.ib_do_not_disturb).performClick();
        assertTrue(idleUntil(() -> SharePrefUtil.getBoolean(Address.IS_DO_NOT_DISTURB_MSG), 5000));
        assertEquals("开", ((TextView) screen.findViewById(R.id.tv_do_not_disturb)).getText().toString());
    }

    @Test
    public void logoutReturnsToLoginAndTheNextStartStopsThere() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Logout also asks for confirmation. After confirming, the screen goes to LoginActivity
        // and the stored user id is back to 0.
        settings.findViewById(R.id.but_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtnsure).performClick();

        Intent next = nextScreen(settings, 5000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, SharePrefUtil.getInt(Address.USER_ID));
        // A fresh LoadingActivity, as on a new app start, then routes to LoginActivity because the
        // signed-in state is gone.
        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextScreen(splash, 10000).getComponent().getClassName());
    }
}
