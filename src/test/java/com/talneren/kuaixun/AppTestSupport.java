package com.talneren.kuaixun;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.db.DBManager;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.BroadcastManager;
import com.talneren.kuaixun.utils.RongCloudEvent;
import com.talneren.kuaixun.utils.ScreenUtil;

import io.rong.imkit.LocalIMStore;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

import server.CampusServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the app's tests: the server stand-in with fresh seed data, Address pointed at it, and the main
 * looper driven until what the user waits for has happened. The app's singletons live as long as the process, which
 * under Robolectric spans many tests, so they are dropped after each test to be built again on the next
 * application's context.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected CampusServer server;

    @Before
    public void startServer() {
        server = CampusServer.start();
        Address.HOST = server.url();
        Address.HOST_PORT = server.url();
        Address.IMAGE_NET = server.url();
        Address.UPDATA = server.url() + "static/edu/downapp/v2.txt";
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LocalIMStore.get().setServerMailbox(server::imDeliveries);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        for (Class<?> type : new Class<?>[]{DBManager.class, BroadcastManager.class, ScreenUtil.class, RongCloudEvent.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        DemoApplication.is_inited = false;
    }

    /** Runs the main looper until the condition holds; false if it did not within the time. */
    protected static boolean idleUntil(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** The next screen the activity opens, waiting for it while the main looper runs. */
    protected static Intent nextScreen(final Activity activity, long millis) throws Exception {
        final Intent[] next = new Intent[1];
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        }, millis);
        return next[0];
    }

    /** Waits for a toast with the given text. */
    protected static boolean toastShown(final String text, long millis) throws Exception {
        return idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        }, millis);
    }
}
