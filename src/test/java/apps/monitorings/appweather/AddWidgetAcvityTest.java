/*
 * Robolectric tests of the widget setup screen. The first test checks that choosing the big
 * layout, picking text and background colours in the colour dialog, and moving the transparency
 * slider are saved to the "widgets" preferences and shown in the preview. The second checks that
 * pinning adds only the checked mini widget and that the refresh button sends update broadcasts to
 * the three widget classes in a fixed order. Harness.setUp runs before the activity is built, so
 * network and startup providers are ready.
 */
package apps.monitorings.appweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddWidgetAcvityTest {
    Application app;
    AddWidgetAcvity screen;
    SharedPreferences widgets;

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume, so its views exist and
        // respond to clicks.
        screen = Robolectric.buildActivity(AddWidgetAcvity.class).setup().get();
        widgets = app.getSharedPreferences("widgets", Context.MODE_PRIVATE);
    }

    /**
     * This works only when the background is a ColorDrawable; any other drawable makes the cast
     * throw.
     */
    static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /** Opens the colour dialog from that swatch, touches its saturation square and presses OK; returns the colour saved. */
    String pick(int swatch) {
        screen.findViewById(swatch).performClick();
        // Idling the main looper lets the dialog show and lay out, so the square has a measured
        // size before it is touched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View square = dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        long now = SystemClock.uptimeMillis();
        // The touch lands inside the square, away from its corners; the caller then checks that
        // the result is not white.
        square.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                square.getMeasuredWidth() * 0.8f, square.getMeasuredHeight() * 0.3f, 0));
        // The dialog's new-colour view carries the colour picked by the touch, read before OK is
        // pressed.
        int chosen = background(dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_newColor));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The mask drops the alpha byte; for example, 0xFF3366CC is formatted as "#3366CC", the
        // same form the screen saves.
        return String.format("#%06X", 0xFFFFFF & chosen);
    }

    void click(String text) {
        ArrayList<View> found = new ArrayList<>();
        // Only the first view whose text matches is clicked, so the text passed in must pick out
        // the intended button.
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        ((Button) found.get(0)).performClick();
    }

    @Test
    public void sizeColoursAndTransparencyAreSavedAndShown() {
        screen.findViewById(R.id.wBig).performClick();
        // Choosing the big layout shows its preview and hides the mini one.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bigBG).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.miniBG).getVisibility());

        String text = pick(R.id.colorPicker);
        assertNotEquals("#FFFFFF", text);
        assertEquals(text, widgets.getString("bigTEXT", ""));
        // The picked text colour is applied to the preview's city name.
        assertEquals(Color.parseColor(text), ((TextView) screen.findViewById(R.id.bmainCityName)).getCurrentTextColor());

        ((SeekBar) screen.findViewById(R.id.seekTransparent)).setProgress(50);
        // The slider's progress is saved as a number under bigTRANS.
        assertEquals(50, widgets.getInt("bigTRANS", 0));
        // The background string saved at progress 50 is "#50" followed by the colour digits
        // 009fff, and the preview layout shows that colour.
        assertEquals("#50009fff", widgets.getString("bigBG", ""));
        assertEquals(Color.parseColor("#50009fff"), background(screen.findViewById(R.id.bigL)));

        String bg = pick(R.id.colorPickerBg);
        assertEquals(bg, widgets.getString("bigBG", ""));
        // A picked background replaces the saved string with the picked colour and sets bigTRANS
        // back to 100.
        assertEquals(100, widgets.getInt("bigTRANS", 0));
        assertEquals(Color.parseColor(bg), background(screen.findViewById(R.id.bigL)));
    }

    @Test
    public void pinsTheCheckedWidgetAndUpdatesAllThree() {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // Pin requests are switched on in Robolectric's widget manager shadow, so the screen's pin
        // request can add a widget.
        shadowOf(manager).setRequestPinAppWidgetSupported(true);
        screen.findViewById(R.id.wMini).performClick();
        click("Добавить выбранный");
        // Only the checked mini widget gets an id, and the big widget gets none.
        assertEquals(1, manager.getAppWidgetIds(new ComponentName(app, MiniWidget.class)).length);
        assertEquals(0, manager.getAppWidgetIds(new ComponentName(app, BigWidget.class)).length);

        click("Обновить виджеты");
        List<String> updated = new ArrayList<>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // Only widget-update broadcasts are collected, in the order they were sent, by their
            // short class name.
            if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(sent.getAction())) updated.add(sent.getComponent().getShortClassName());
        }
        // The list is compared in order, so the three updates must go out mini, then plain, then
        // big.
        assertEquals(List.of(".MiniWidget", ".WeatherWidget", ".BigWidget"), updated);
    }
}
