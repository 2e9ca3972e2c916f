package com.talneren.kuaixun;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.android.zhumu.ZmSDK;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.db.DBManager;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.BroadcastManager;
import com.talneren.kuaixun.utils.RongCloudEvent;
import com.talneren.kuaixun.utils.ScreenUtil;

import io.rong.imkit.LocalIMStore;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.CampusServer;
import server.Data;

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
        // Each test gets its own server with fresh seed data.
        server = CampusServer.start();
        // Address fields are static and are read when requests are built, so they must be set
        // before any screen starts.
        Address.HOST = server.url();
        Address.HOST_PORT = server.url();
        Address.IMAGE_NET = server.url();
        Address.UPDATA = server.url() + "static/edu/downapp/v2.txt";
        // The app's queries to the media store authority are answered by MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Code that checks for external storage finds it mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LocalIMStore.get().setServerMailbox(server::imDeliveries);
        System.setProperty("bokecc.cloud", server.url() + "cc/video/");
        // Every MediaPlayer in the test gets its length from mediaInfo below.
        ShadowMediaPlayer.setMediaInfoProvider(AppTestSupport::mediaInfo);
    }

    /**
     * What a device's media framework reads from a media file or address before it plays it: its length, here from
     * the header of a WAV (the form of the videos the CC cloud stand-in serves). Null for what it cannot read.
     */
    static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        String where = ReflectionHelpers.getField(source, "dataSource");
        // 44 bytes is the standard WAV header. Bytes 28 to 31 hold the byte rate and bytes 40 to
        // 43 hold the data size, both little-endian.
        byte[] head = new byte[44];
        // An address with a scheme is opened as a URL, and anything else as a file path.
        try (InputStream in = where.contains("://") ? new URL(where).openStream() : new FileInputStream(where)) {
            new DataInputStream(in).readFully(head);
        } catch (IOException e) {
            return null;
        }
        ByteBuffer wav = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
        // A byte rate of zero or less would divide by zero or give a negative length below.
        if (!new String(head, 0, 4, StandardCharsets.US_ASCII).equals("RIFF") || wav.getInt(28) <= 0) {
            return null;
        }
        // With 80000 data bytes at 16000 bytes per second, the length is 5000 ms. The long product
        // keeps large files from overflowing int.
        return new ShadowMediaPlayer.MediaInfo((int) (wav.getInt(40) * 1000L / wav.getInt(28)), 0);
    }

    /** As a device does once a screen is shown: tells the callbacks of each SurfaceView that its surface exists. */
    public static void surfacesCreated(View view) {
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            // The callbacks are copied, so a callback that adds or removes callbacks does not
            // disturb the loop.
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                surfacesCreated(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @After
    public void stopServer() throws Exception {
        // The screens a test left open end with it, as they would with its process: a live's 30 s time report would
        // otherwise reach the next test's server.
        List<Activity> open = ReflectionHelpers.getField(DemoApplication.app, "activityStack");
        // The stack is copied, since destroying an activity can remove it from that stack.
        for (Activity activity : new ArrayList<>(open)) {
            try {
                InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
            } catch (RuntimeException ignored) {
            }
        }
        server.stop();
        // Static fields whose type is their own class hold the singletons. Nulling them makes each
        // one be built again in the next test.
        for (Class<?> type : new Class<?>[]{DBManager.class, BroadcastManager.class, ScreenUtil.class, RongCloudEvent.class, ZmSDK.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // Cleared so the next test's application initialises again.
        DemoApplication.is_inited = false;
    }

    /** Adds a user with that real name (its lower case as the username) to the server's data, as a friend of user 1. */
    protected void addFriendOfUser1(int id, String realname) {
        Data.User user = new Data.User();
        user.id = id;
        user.username = realname.toLowerCase();
        user.realname = realname;
        user.avatar = "";
        server.data().users.add(user);
        Data.Friendship friendship = new Data.Friendship();
        friendship.userId = 1;
        friendship.friendId = id;
        server.data().friends.add(friendship);
    }

    /** Runs the main looper until the condition holds; false if it did not within the time. */
    protected static boolean idleUntil(Callable<Boolean> condition, long millis) throws Exception {
        // The condition is checked after each idle before the deadline, so it is always checked at
        // least once.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // The pause lets threads outside the main looper, such as the server's, make progress.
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
        // Null when no screen was started within the time.
        return next[0];
    }

    /** Waits for a toast with the given text. */
    protected static boolean toastShown(final String text, long millis) throws Exception {
        return idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // This matches any toast shown so far in the test, not only a new one.
                return ShadowToast.showedToast(text);
            }
        }, millis);
    }
}
