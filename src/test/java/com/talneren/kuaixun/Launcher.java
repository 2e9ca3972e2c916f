package com.talneren.kuaixun;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talneren.kuaixun.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (not a test; it asserts nothing): runs the app on Robolectric against the server stand-in. It launches
 * the manifest's launcher screen, follows each screen that opens, prints its class and the texts it shows, and saves
 * a picture of it in target/screens/. With -Dlaunch.user and -Dlaunch.password it signs in on the login screen.
 * <p>
 * mvn -q test -Dtest=Launcher [-Dlaunch.user=zhangsan -Dlaunch.password=123456]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppTestSupport {

    @Test
    public void start() throws Exception {
        String user = System.getProperty("launch.user");
        String password = System.getProperty("launch.password");
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (int n = 1; intent != null; n++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(type, intent).setup().get();
            idleUntil(() -> false, 1500);
            show(n, screen);
            if (screen instanceof LoginActivity) {
                if (user == null) {
                    System.out.println("(sign in with -Dlaunch.user=... -Dlaunch.password=...)");
                    return;
                }
                idleUntil(() -> server.lastCaptcha() != null, 10000);
                ((EditText) screen.findViewById(R.id.etuser)).setText(user);
                ((EditText) screen.findViewById(R.id.etpassword)).setText(password);
                ((EditText) screen.findViewById(R.id.et_code)).setText(server.lastCaptcha());
                screen.findViewById(R.id.btn_login).performClick();
            }
            intent = nextScreen(screen, 15000);
            if (intent == null && screen instanceof LoginActivity) {
                System.out.println("Sign-in failed: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        }
    }

    private static void show(int n, Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("Screen " + n + ": " + screen.getClass().getName());
        System.out.println("  " + String.join(" | ", texts));
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", n + "-" + screen.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + file.getPath());
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText) {
                text = ((EditText) view).getHint() == null ? "" : "[" + ((EditText) view).getHint() + "]";
            }
            if (text.length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
