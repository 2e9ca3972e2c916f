package com.talneren.kuaixun;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talneren.kuaixun.activity.LoginActivity;
import com.talneren.kuaixun.scanner.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not a test; it asserts nothing): runs the app on Robolectric against the server stand-in. It launches
 * the manifest's launcher screen, follows each screen that opens, prints its class and the texts it shows, and saves
 * a picture of it in target/screens/. With -Dlaunch.user and -Dlaunch.password it signs in on the login screen.
 * With -Dlaunch.taps="a;b;c" it then acts on the current screen step by step as a finger would: "text" clicks the
 * view showing that text (or hint, or content description), "text#2" the second such view, "hint=value" types into
 * the field with that hint, "enter" presses the keyboard's action key (search, send) in the field typed into last,
 * "back" presses back, "scan=code" hands the QR scanner that code,
 * "as=user/password" names who the next login screen signs in; after each step it shows the screen that opened,
 * or the current one again. A word laid over a control presses the control, as a finger on it would; a "back" that
 * closes the last screen ends the start. It runs on a phone-sized screen.
 * <p>
 * mvn -q test -Dtest=Launcher [-Dlaunch.user=zhangsan -Dlaunch.password=123456] [-Dlaunch.taps="知识;..."]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp") // a phone's screen
public class Launcher extends AppTestSupport {

    /** The screens open now, the newest last, each with the request code it was started for (-1 for none). */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * Kept parallel to screens: entry i is the request that screen i was started for, so both
     * lists are always added to and removed from at the same index.
     */
    private final List<ShadowActivity.IntentForResult> started = new ArrayList<>();
    /**
     * Numbers the pictures, so their file names sort in the order they were shown.
     */
    private int shown;
    /**
     * The last toast printed, so a toast that is still the latest is not printed again.
     */
    private Toast toast;

    @Test
    public void start() throws Exception {
        // The user allows what the app asks for (its requested permissions), as at the system's dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        follow(new ShadowActivity.IntentForResult(intent, -1, null));
        // With no taps the property is empty and splits into one empty step, which is skipped.
        for (String step : System.getProperty("launch.taps", "").split(";")) {
            if (step.trim().isEmpty()) {
                continue;
            }
            // Taken before the step acts, so the screen the step opens is looked for from the
            // screen it was done on.
            Activity top = top();
            System.out.println("Step: " + step);
            if (step.trim().startsWith("as=")) {
                // the user the next login screen signs in: "as=lisi/654321"
                System.setProperty("launch.user", step.trim().substring(3).split("/")[0]);
                System.setProperty("launch.password", step.trim().substring(3).split("/")[1]);
                continue;
            }
            if (step.trim().equals("back")) {
                top.onBackPressed();
            } else if (step.trim().equals("enter") && top.getCurrentFocus() instanceof EditText) {
                EditText field = (EditText) top.getCurrentFocus();
                // The mask keeps only the action in the field's imeOptions (for example
                // IME_ACTION_SEARCH), which is the key the keyboard shows.
                field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
            } else if (step.trim().startsWith("scan=") && top instanceof CaptureActivity) {
                // the camera gives no frames here: the scanner is handed the code as its decoder would hand it
                ((CaptureActivity) top).handleDecode(step.trim().substring(5));
            } else if (!act(step.trim())) {
                System.out.println("  nothing on the screen shows \"" + step.trim() + "\": the start stops here");
                return;
            }
            // The condition is never true, so this runs the app for the full second.
            idleUntil(() -> false, 1000);
            ShadowActivity.IntentForResult next = nextScreenFor(top, 3000);
            if (next != null) {
                follow(next);
            } else {
                // No new screen opened: the step may have finished screens, whose results go to
                // the screens under them.
                dropFinished();
                if (screens.isEmpty()) {
                    System.out.println("The app closed.");
                    return;
                }
                // the screen shown again lays out and ends its scrolls as time goes by
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                idleUntil(() -> false, 1000);
                show(top());
            }
        }
    }

    /** Opens the screen, then each screen it opens in turn (up to the login screen when no user is given). */
    private void follow(ShadowActivity.IntentForResult next) throws Exception {
        String user = System.getProperty("launch.user");
        // Follows screens until one opens nothing within its wait, or until the login screen is
        // reached with no user given.
        while (next != null) {
            if (!resolve(next.intent)) {
                // An intent that no screen of the app takes is played by answer, and the same
                // screen stays on top.
                answer(next);
                show(top());
                next = nextScreenFor(top(), 1000); // what the screen opens with the answer (the crop after the gallery)
                continue;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.intent.getComponent().getClassName());
            // A singleTask screen that is already open is reused rather than built again.
            ActivityController<? extends Activity> controller = bringForward(type, next.intent);
            if (controller == null) {
                if (!screens.isEmpty()) {
                    // Order as on a device: the screen underneath pauses before the new one is
                    // created, and stops only after the new one is shown.
                    screens.get(screens.size() - 1).pause();
                }
                controller = Robolectric.buildActivity(type, next.intent).setup();
                surfacesCreated(controller.get().getWindow().getDecorView());
                if (!screens.isEmpty()) {
                    screens.get(screens.size() - 1).stop();
                }
                screens.add(controller);
                started.add(next);
            }
            // Gives the new screen time to load; a screen that finishes on its own meanwhile is
            // dropped here.
            idleUntil(() -> false, 1500);
            dropFinished();
            Activity screen = controller.get();
            show(screen);
            if (screen instanceof LoginActivity) {
                if (user == null) {
                    System.out.println("(sign in with -Dlaunch.user=... -Dlaunch.password=...)");
                    return;
                }
                // The fields are filled only once the server has handed out a captcha, waiting up
                // to 10 s.
                idleUntil(() -> server.lastCaptcha() != null, 10000);
                ((EditText) screen.findViewById(R.id.etuser)).setText(user);
                ((EditText) screen.findViewById(R.id.etpassword)).setText(System.getProperty("launch.password"));
                ((EditText) screen.findViewById(R.id.et_code)).setText(server.lastCaptcha());
                screen.findViewById(R.id.btn_login).performClick();
            }
            // Sign-in goes to the server, so the login screen gets 15 s to open the next screen.
            next = nextScreenFor(screen, screen instanceof LoginActivity ? 15000 : 1000);
            if (next == null && screen instanceof LoginActivity) {
                // No screen opened, so the latest toast is printed as the reason.
                System.out.println("Sign-in failed: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        }
    }

    /** A singleTask screen already open comes forward: the screens above it close and it gets the intent anew. */
    private ActivityController<? extends Activity> bringForward(Class<?> type, Intent intent) throws Exception {
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        // The loop runs only for singleTask screens. getActivityInfo throws if the component is
        // not in the manifest.
        for (int i = 0; info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK && i < screens.size(); i++) {
            if (screens.get(i).get().getClass() == type) {
                for (int top = screens.size() - 1; top > i; top--) {
                    (top == screens.size() - 1 ? screens.get(top).pause().stop() : screens.get(top)).destroy();
                    screens.remove(top);
                    // Removed from both lists at the same index to keep them parallel.
                    started.remove(top);
                }
                // The kept screen gets the new intent, then restarts and resumes from stopped.
                return screens.get(i).newIntent(intent).restart().resume();
            }
        }
        return null;
    }

    private static ShadowActivity.IntentForResult nextScreenFor(Activity from, long millis) throws Exception {
        // A one-element array, because the lambda cannot assign a local variable.
        final ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // getNextStartedActivityForResult takes the request off the screen's queue, so each
        // started screen is followed once.
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivityForResult()) != null, millis);
        return next[0];
    }

    /** Names the app's screen that an intent without a component opens (the IM's rong:// addresses); false if none. */
    private static boolean resolve(Intent intent) {
        if (intent.getComponent() == null) {
            ResolveInfo app = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (app == null) {
                return false;
            }
            // Sets the component on the intent itself, so follow then loads its class like any
            // other.
            intent.setClassName(app.activityInfo.packageName, app.activityInfo.name);
        }
        return true;
    }

    /**
     * Plays the device's app that an intent without a component asks for: the camera saves a small picture where its
     * EXTRA_OUTPUT points, the gallery picks a picture of its own, the crop cuts the middle of the picture it is given
     * to the size asked and hands it back as "data"; each answers RESULT_OK. Any other such intent is cancelled, as
     * when no app takes it.
     */
    private void answer(ShadowActivity.IntentForResult asked) throws Exception {
        String action = asked.intent.getAction();
        Uri out = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Intent data = null;
        String done = null;
        // Without EXTRA_OUTPUT the camera is not played, and the request is cancelled.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action) && out != null) {
            picture(path(out), 0xFF3399CC);
            done = "a picture taken";
        } else if (Intent.ACTION_PICK.equals(action) && (asked.intent.getType() + asked.intent.getData()).contains("image")) { // a picture, not a video
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "gallery.png");
            file.getParentFile().mkdirs();
            picture(file.getPath(), 0xFFCC6633);
            data = new Intent().setData(MediaStore.scanFile(top().getContentResolver(), file));
            done = "a picture picked";
        } else if ("com.android.camera.action.CROP".equals(action) && asked.intent.getBooleanExtra("return-data", false)) {
            Bitmap picture = BitmapFactory.decodeFile(path(asked.intent.getData()));
            int width = asked.intent.getIntExtra("outputX", picture.getWidth());
            int height = asked.intent.getIntExtra("outputY", picture.getHeight());
            // Finds the largest cut of the asked shape that fits in the picture. Example: a 64 x
            // 48 picture cropped to outputX 100, outputY 100 gives scale min(0.64, 0.48) = 0.48, a
            // 48 x 48 cut at (8, 0), scaled up to 100 x 100.
            float scale = Math.min(picture.getWidth() / (float) width, picture.getHeight() / (float) height);
            int cutWidth = (int) (width * scale), cutHeight = (int) (height * scale);
            Bitmap middle = Bitmap.createBitmap(picture, (picture.getWidth() - cutWidth) / 2,
                    (picture.getHeight() - cutHeight) / 2, cutWidth, cutHeight);
            data = new Intent().putExtra("data", Bitmap.createScaledBitmap(middle, width, height, true));
            done = "the picture cropped";
        }
        System.out.println("  (" + action + ": " + (done != null ? done : "no app here") + ")");
        // The screen that asked pauses while its result is delivered and resumes after, as it
        // would on return from the other app.
        screens.get(screens.size() - 1).pause();
        // When no app was played the result is RESULT_CANCELED with no data.
        shadowOf(top()).receiveResult(asked.intent, done != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        screens.get(screens.size() - 1).resume();
        idleUntil(() -> false, 1000);
    }

    /** The file a file:// address names, or a media address's file (its DATA column), as the device's apps read them. */
    private String path(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor media = top().getContentResolver().query(uri, null, null, null, null)) {
            // Column 0 is DATA in MediaProvider's cursor; an address it does not know falls back
            // to the address's own path.
            return media.moveToFirst() ? media.getString(0) : uri.getPath();
        }
    }

    /** Saves a small picture of one colour, as a camera or a gallery holds one. */
    private static void picture(String path, int colour) throws Exception {
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        try (OutputStream file = new FileOutputStream(path)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
    }

    /** Screens that finished go; each hands its result to the one under it, which shows again. */
    private void dropFinished() {
        boolean dropped = false;
        // Goes from the top down, so removing a screen does not shift those not yet looked at.
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity a = screens.get(i).get();
            if (a.isFinishing() || a.isDestroyed()) {
                ShadowActivity.IntentForResult from = started.get(i);
                // A result is handed on only when there is a screen underneath, and only for a
                // screen started for one (request code 0 or more).
                if (i > 0 && from.requestCode >= 0) {
                    shadowOf(screens.get(i - 1).get()).receiveResult(from.intent, shadowOf(a).getResultCode(),
                            shadowOf(a).getResultIntent());
                }
                screens.remove(i);
                started.remove(i);
                dropped = true;
            }
        }
        // The screen now on top shows again only if something was dropped and it is not finishing
        // itself.
        if (dropped && !screens.isEmpty() && !top().isFinishing()) {
            screens.get(screens.size() - 1).restart().resume();
        }
    }

    private Activity top() {
        return screens.get(screens.size() - 1).get();
    }

    /** Clicks (or types into) the first visible view that shows the step's text; false if there is none. */
    private boolean act(String step) {
        int eq = step.indexOf('=');
        // Example: "user#2=abc" gives text "user", nth 2 and the value "abc". A '#' at the start
        // of the text is part of the text.
        String text = eq < 0 ? step : step.substring(0, eq);
        int hash = text.lastIndexOf('#');
        int nth = hash > 0 && text.substring(hash + 1).matches("\\d+") ? Integer.parseInt(text.substring(hash + 1)) : 1;
        text = hash > 0 && nth > 0 ? text.substring(0, hash) : text;
        View view = null;
        // on the screen first (a pager keeps its neighbour pages beside it), clickable first
        for (int pass = 0; pass < 4 && view == null; pass++) {
            view = find(root(), text, pass % 2 == 0, pass < 2, new int[]{nth - 1});
        }
        if (view == null) {
            return false;
        }
        if (eq >= 0) {
            ((EditText) view).setText(step.substring(eq + 1));
            view.requestFocus();
            // Recorded as the focus so that a later "enter" finds this field.
            shadowOf(top()).setCurrentFocus(view);
            return true;
        }
        // a word laid over a control is not clickable itself: the finger on it presses the control under it
        Rect word = new Rect();
        // False when the view lies off the screen; then no point is hit-tested.
        boolean seen = view.getGlobalVisibleRect(word);
        // Stops at the window's root view, whose parent is not a View.
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.isClickable()) {
                v.performClick(); // false for a radio button that has no click listener, though it is checked
                return true;
            }
            // A list row is not clickable itself. A clickable view under the word inside the row
            // gets the click; otherwise the list's item click runs, as a tap on the row would.
            if (v.getParent() instanceof AdapterView) {
                View under = seen ? clickableAt(v, word.centerX(), word.centerY()) : null;
                if (under != null) {
                    return under.performClick();
                }
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                return list.performItemClick(v, position, list.getItemIdAtPosition(position));
            }
        }
        // No clickable view above: the word's point is hit-tested in the whole window, or else the
        // view itself is clicked.
        View under = seen ? clickableAt(root(), word.centerX(), word.centerY()) : null;
        return under != null ? under.performClick() : view.performClick();
    }

    /** The clickable view that a finger at (x, y) on the screen presses within the view: the topmost, then the deepest. */
    private static View clickableAt(View view, int x, int y) {
        Rect area = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(area) || !area.contains(x, y)) {
            return null;
        }
        // Children are tried last first, since later children draw on top. The view itself counts
        // only when no child under the point is clickable.
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View found = clickableAt(((ViewGroup) view).getChildAt(i), x, y);
            if (found != null) {
                return found;
            }
        }
        return view.isClickable() ? view : null;
    }

    /** The showing dialog's window, else the top screen's. */
    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was dismissed is passed over in favour of the screen.
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    private static View find(View view, String text, boolean clickable, boolean onScreen, int[] skip) {
        // On-screen passes skip views with no visible area, such as a pager's neighbour pages.
        if (!view.isShown() || onScreen && !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        // skip is one counter shared through the whole search, and it counts down only on matches,
        // so nth picks the nth match in depth-first order.
        if (text.equals(label(view)) && (view.isClickable() || !clickable) && skip[0]-- == 0) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, clickable, onScreen, skip);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String label(View view) {
        CharSequence s = view.getContentDescription();
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            // A TextView's label is its text, else its hint, else its content description.
            s = t.length() > 0 ? t : ((TextView) view).getHint() != null ? ((TextView) view).getHint() : s;
        }
        return s == null ? "" : s.toString().trim();
    }

    private void show(Activity screen) throws Exception {
        shown++;
        save(screen.getWindow().getDecorView(), shown + "-" + screen.getClass().getSimpleName(), screen.getClass().getName());
        // Printed only for a toast not printed before.
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != toast) {
            toast = ShadowToast.getLatestToast();
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            save(dialog.getWindow().getDecorView(), shown + "-" + screen.getClass().getSimpleName() + "-dialog", "  a dialog");
        }
    }

    private void save(View root, String name, String title) throws Exception {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("Screen " + name + ": " + title);
        System.out.println("  " + String.join(" | ", texts));
        // createBitmap throws on a zero size, which a view that was not laid out has.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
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
            // An empty field is listed by its hint in brackets.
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
