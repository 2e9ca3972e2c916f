/*
 * Drives the app's startup flow against the test server: the loading screen fetches third-party
 * config, then opens login or home depending on the stored sign-in flags, and the login screen
 * checks its fields against a server-issued captcha. Each test builds a fresh activity and then
 * waits, up to a given number of milliseconds, for a started intent (nextScreen), a condition
 * (idleUntil) or a toast (toastShown). Server answers are steered with failNext and answerNext
 * before the screen under test is created or clicked.
 */
package com.talneren.kuaixun.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.talneren.kuaixun.AppTestSupport;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.SharePrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the splash with its config, the sign-in, and the way to the home screen. */
public class StartTest extends AppTestSupport {

    /**
     * Builds and fully sets up the loading screen, then waits up to 10 seconds for the intent it
     * starts, long enough for the config round trip to finish first.
     */
    private Intent splashTo() throws Exception {
        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        return nextScreen(splash, 10000);
    }

    @Test
    public void firstLaunchGoesFromTheSplashToTheLoginScreenWithTheConfigStored() throws Exception {
        // With no stored flags, the splash goes to login after storing both config values the
        // server answered.
        Intent next = splashTo();

        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("standin-ccappID", SharePrefUtil.getString("ccappID"));
        assertEquals("standin-rongcloudkey", SharePrefUtil.getString("rongcloudkey"));
    }

    @Test
    public void aStoredSignInGoesToTheHomeScreenWithItsTabs() throws Exception {
        // These four keys describe a returning, signed-in user, and they are committed before the
        // splash is built so it reads them at startup.
        SharePrefUtil.putBoolean(Address.NOT_FIRST_LOGIN, true);
        SharePrefUtil.putBoolean(Address.LOGIN, true);
        SharePrefUtil.putInt(Address.USER_ID, 1);
        // The "id:token" value is the same one a real login stores (see
        // theRightOnesReachTheHomeScreenAndStoreTheUser), so this state matches a completed
        // sign-in.
        SharePrefUtil.putString(Address.RC_TOKEN, "1:standin-rc-token");
        SharePrefUtil.commit();

        Intent next = splashTo();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        // Home is built from the splash's own intent so any extras it carries arrive too, and the
        // fragment check shows that a tab's fragment was placed in fl_content.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertEquals("首页", ((TextView) home.findViewById(R.id.tv_tab_home)).getText().toString());
        assertEquals("我的", ((TextView) home.findViewById(R.id.tv_tab_mine)).getText().toString());
        assertNotNull(home.getSupportFragmentManager().findFragmentById(R.id.fl_content));
    }

    @Test
    public void backOnTheSplashOpensNoScreenAfterwards() throws Exception {
        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Back is pressed while the config is still pending, and no screen may start during the
        // following 5 seconds, so the pending handoff has to be dropped.
        splash.onBackPressed();
        assertTrue(nextScreen(splash, 5000) == null);
    }

    @Test
    public void aConfigFailureOrEmptyAnswerAsksToRetryAndARetryThatSucceedsMovesOn() throws Exception {
        // Both config endpoints fail once, so the splash shows its retry dialog instead of moving
        // on.
        server.failNext("webapp/getThirdPartyConfig", "webapp/getThirdPartyUrl");
        final LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // idleUntil is true only if the condition held within the limit; here it waits for any
        // alert dialog to appear.
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        }, 10000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("获取配置失败，请重新获取", shadowOf(dialog).getMessage().toString());
        // While the dialog is up, no screen starts for 4 seconds.
        assertTrue(nextScreen(splash, 4000) == null);

        // The first retry gets an empty body from the config endpoint, which must raise a new
        // dialog: the wait compares by identity with the first one. The second retry then gets the
        // normal answer and the splash goes on to login.
        server.answerNext("webapp/getThirdPartyConfig", "");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog, 10000));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent next = nextScreen(splash, 10000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Opens a fresh login screen, waits until the server has issued a captcha, fills the three
     * fields and clicks login. A null code means the captcha the server last issued, so callers
     * pass null for a correct code, "" for an empty one and other text for a wrong one.
     */
    private LoginActivity login(String user, String password, String code) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastCaptcha() != null;
            }
        }, 10000);
        ((EditText) login.findViewById(R.id.etuser)).setText(user);
        ((EditText) login.findViewById(R.id.etpassword)).setText(password);
        ((EditText) login.findViewById(R.id.et_code)).setText(code == null ? server.lastCaptcha() : code);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void loginWithAnEmptyFieldSaysWhichOne() throws Exception {
        // The empty username and the empty captcha each get their own toast.
        login("", "123456", null);
        assertTrue(toastShown("用户名不能为空..", 2000));
        login("zhangsan", "123456", "");
        assertTrue(toastShown("请输入验证码", 2000));
    }

    @Test
    public void aWrongPasswordOrCaptchaShowsTheServersMessageAndABrokenAnswerSaysSo() throws Exception {
        // The toasts for a wrong password and a wrong captcha carry the server's messages, and
        // neither attempt sets LOGIN.
        login("zhangsan", "wrong", null);
        assertTrue(toastShown("用户名或密码错误", 10000));
        login("zhangsan", "123456", "nope");
        assertTrue(toastShown("验证码错误", 10000));
        assertFalse(SharePrefUtil.getBoolean(Address.LOGIN));
        // An empty JSON object as the login answer gives the server-data error toast, and the
        // progress dialog must be closed afterwards.
        server.answerNext("webapp/applogin", "{}");
        login("zhangsan", "123456", null);
        assertTrue(toastShown("服务器数据异常", 10000));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theRightOnesReachTheHomeScreenAndStoreTheUser() throws Exception {
        // Correct fields with the issued captcha lead to home and store user id 1 and the server's
        // token.
        LoginActivity login = login("zhangsan", "123456", null);

        Intent next = nextScreen(login, 10000);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(SharePrefUtil.getBoolean(Address.LOGIN));
        assertEquals(1, SharePrefUtil.getInt(Address.USER_ID));
        assertEquals("1:standin-rc-token", SharePrefUtil.getString(Address.RC_TOKEN));
    }
}
