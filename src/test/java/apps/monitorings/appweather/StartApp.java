/*
 * The test method builds the first intent, launches it, then keeps polling for activities started
 * after it until four seconds pass with no new start. Each launch goes through launch(), which
 * reuses a still-alive activity of the same class. The screen reported is the most recently
 * launched activity that is not finishing. The latest dialog, if it is showing, is printed after
 * it and drawn centred over it in the picture.
 */
package apps.monitorings.appweather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The start command (see README): starts the app as a device would, follows every activity it
 * starts, then prints the texts of the screen it ends on and writes target/screen.png.
 * Options: -Dplace=NAME (a place of stubs/data/places.tsv saved beforehand),
 * -Dactivity=CLASS with -Dextras=key=value,key=value (string extras, as am start --es).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        Harness.setUp();
        Context app = RuntimeEnvironment.getApplication();
        Harness.savePlace(app, System.getProperty("place", ""));
        Intent intent;
        String activity = System.getProperty("activity", "");
        if (activity.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(app, SplashScreen.class.getName());
        } else {
            // A leading dot means a name relative to the app package, so -Dactivity=.MainActivity
            // becomes the package name followed by .MainActivity.
            intent = new Intent().setClassName(app, activity.startsWith(".") ? app.getPackageName() + activity : activity);
            // Each pair splits at its first '=', so name=a=b gives key name and value a=b; pairs
            // without '=' are skipped, including the single empty string that splitting an unset
            // property gives.
            for (String pair : System.getProperty("extras", "").split(",")) {
                if (pair.contains("=")) intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        // Keyed by class name in launch order; the loop after the polling relies on that order.
        Map<String, ActivityController<? extends Activity>> started = new LinkedHashMap<>();
        Activity screen = launch(intent, started);
        long quietSince = System.currentTimeMillis();
        // The window restarts whenever an activity is launched, so the run ends only after four
        // seconds with no new start.
        while (System.currentTimeMillis() - quietSince < 4000) {
            // The condition is never true, so this call only lets queued work run for up to 200 ms
            // on each pass.
            Harness.idleUntil(() -> false, 200);
            // Intents without a component, such as implicit ones, are ignored and do not restart
            // the quiet window.
            Intent next = shadowOf((android.app.Application) app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                screen = launch(next, started);
                quietSince = System.currentTimeMillis();
            }
        }
        // Each non-finishing activity overwrites screen, so the last one in launch order wins; if
        // every one is finishing, screen stays the activity that launch returned last.
        for (ActivityController<? extends Activity> c : started.values()) {
            if (!c.get().isFinishing()) screen = c.get();
        }
        System.out.println("=== Screen: " + screen.getClass().getSimpleName());
        View root = screen.getWindow().getDecorView();
        print(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing is printed and drawn.
        View dialogRoot = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (dialogRoot != null) {
            System.out.println("=== Dialog:");
            print(dialogRoot);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialogRoot != null) {
            // Centres the dialog on the picture: a 1080-pixel-wide root and a 900-pixel-wide
            // dialog give a left offset of 90.
            canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f, (root.getHeight() - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
        }
        // The target directory must already exist, since FileOutputStream does not create it.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== Picture: target/screen.png");
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent, Map<String, ActivityController<? extends Activity>> started) throws Exception {
        // Every intent passed here has a component: the caller checks started intents, and the
        // first intent gets its class name when it is built.
        String name = intent.getComponent().getClassName();
        ActivityController<? extends Activity> running = started.get(name);
        // A still-alive activity of the same class gets the intent through onNewIntent, and no
        // second instance is created.
        if (running != null && !running.get().isFinishing()) {
            running.newIntent(intent);
            return running.get();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(name), intent).setup();
        // Removing the name first moves it to the end of the map's order; put alone would leave an
        // existing key in its old place.
        started.remove(name);
        started.put(name, c);
        return c.get();
    }

    private static void print(View view) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Line breaks become spaces so each text prints on one line; empty texts are left out.
            if (text.length() > 0) System.out.println(text.toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
