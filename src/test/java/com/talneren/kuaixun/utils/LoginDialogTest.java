/*
 * Drives LoginDialog.show with a uid, an auth token and a timestamp on a bare Robolectric
 * activity, then reads the result from the settings through SharePrefUtil and from the latest
 * alert dialog. Both helpers wait through idleUntil, so the network answer and the dialog may
 * arrive after show returns. The tests cover an accepted token, a refused one, a failed request
 * retried from the dialog's button, and empty answers, where the retried sign-in goes on to a
 * config fetch that fails and is retried in turn.
 */
package com.talneren.kuaixun.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.talneren.kuaixun.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sign-in a web page hands the app (uid, token, timestamp), checked by the server and kept in the settings. */
public class LoginDialogTest extends AppTestSupport {

    private Activity activity;

    @Before
    public void openScreen() {
        // Built fresh before each test and handed to every LoginDialog as its host.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Returns what idleUntil reports for the LOGIN flag, so callers assert on it directly.
     */
    private static boolean signedIn() throws Exception {
        return idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SharePrefUtil.getBoolean(Address.LOGIN);
            }
        }, 10000);
    }

    private static AlertDialog failureShown() throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                // ProgressDialog is a subclass of AlertDialog, so without this check a progress
                // dialog shown during the request would pass as the failure dialog.
                return dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing();
            }
        }, 10000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aValidTokenStoresTheUserAndTheImToken() throws Exception {
        new LoginDialog(activity).show("1", "standin-auth-1", "1500000000000");

        assertTrue(signedIn());
        assertEquals(1, SharePrefUtil.getInt(Address.USER_ID));
        // The stored IM token starts with the uid given to show, here "1".
        assertEquals("1:standin-rc-token", SharePrefUtil.getString(Address.RC_TOKEN));
    }

    @Test
    public void aWrongTokenShowsTheServersMessageAndSignsNobodyIn() throws Exception {
        new LoginDialog(activity).show("1", "standin-auth-2", "1500000000000");

        AlertDialog dialog = failureShown();
        // The same uid with the other token is refused, and the dialog carries the server's own
        // message.
        assertEquals("登录验证失败", shadowOf(dialog).getMessage().toString());
        assertFalse(SharePrefUtil.getBoolean(Address.LOGIN));
        // No user id is kept; an unset one reads back as 0.
        assertEquals(0, SharePrefUtil.getInt(Address.USER_ID));
    }

    @Test
    public void afterAServerErrorTheDialogsButtonSignsInAgain() throws Exception {
        // Makes the next request to this path fail, so the dialog shows the error message rather
        // than the refusal message of the test above.
        server.failNext("webapp/appauthlogin");
        new LoginDialog(activity).show("2", "standin-auth-2", "1500000000000");

        AlertDialog dialog = failureShown();
        assertEquals("登录异常", shadowOf(dialog).getMessage().toString());
        assertFalse(SharePrefUtil.getBoolean(Address.LOGIN));

        // The retry succeeds, since this token is accepted for uid 2 where it was refused for uid
        // 1.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(signedIn());
        assertEquals(2, SharePrefUtil.getInt(Address.USER_ID));
        assertEquals("2:standin-rc-token", SharePrefUtil.getString(Address.RC_TOKEN));
    }

    @Test
    public void emptyAnswersAreTakenAsFailuresAndTheirRetriesGoOn() throws Exception {
        // An empty body gets the same message as a server error.
        server.answerNext("webapp/appauthlogin", "");
        new LoginDialog(activity).show("1", "standin-auth-1", "1500000000000");
        AlertDialog dialog = failureShown();
        assertEquals("登录异常", shadowOf(dialog).getMessage().toString());

        // Queued before the click, because signing in goes on to fetch the third-party config, and
        // these empty answers make that fetch fail.
        server.answerNext("webapp/getThirdPartyConfig", "");
        server.answerNext("webapp/getThirdPartyUrl", "");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(signedIn());
        AlertDialog config = failureShown();
        // Compared by identity, so a new dialog is required rather than the login dialog found
        // again.
        assertTrue(config != dialog);
        assertEquals("获取配置失败，请重新获取", shadowOf(config).getMessage().toString());

        config.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The retry from the config dialog stores the CC app id.
        assertTrue(idleUntil(() -> "standin-ccappID".equals(SharePrefUtil.getString(Address.CCAPPID)), 10000));
    }
}
