/*
 * Adds two instances each of BigWidget, MiniWidget and WeatherWidget through
 * ShadowAppWidgetManager, after saving city 4079 and a colour pair for each widget kind. It waits
 * until every instance shows its data. It then compares each one's texts with
 * Harness.forecast("4079") and its text and background colours with the saved hex strings.
 */
package apps.monitorings.appweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    Context app;
    ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The widgets preferences hold a TEXT and a BG colour for the big, mini and def keys. All
        // six colours differ, so a widget that reads another kind's key fails assertColors.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("city_id", "4079").putString("city_name", "Санкт-Петербург").apply();
        app.getSharedPreferences("widgets", Context.MODE_PRIVATE).edit()
                .putString("bigTEXT", "#ff0000").putString("bigBG", "#00ff00")
                .putString("miniTEXT", "#0000ff").putString("miniBG", "#ffff00")
                .putString("defTEXT", "#00ffff").putString("defBG", "#ff00ff").apply();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Color.parseColor turns "#ff0000" into 0xFFFF0000 with full alpha, which is what
     * getCurrentTextColor returns. The wLayout background must be a ColorDrawable, or the cast
     * throws ClassCastException.
     */
    static void assertColors(View view, int textId, String text, String background) {
        assertEquals(Color.parseColor(text), ((TextView) view.findViewById(textId)).getCurrentTextColor());
        assertEquals(Color.parseColor(background), ((ColorDrawable) view.findViewById(R.id.wLayout).getBackground()).getColor());
    }

    /**
     * Adds a plus only above zero: t=5 gives "+5°", t=0 gives "0°", and t=-3 gives "-3°" because
     * the int already carries its minus sign.
     */
    static String signed(JSONObject values) throws Exception {
        return (values.getInt("t") > 0 ? "+" : "") + values.getInt("t") + "°";
    }

    @Test
    public void everyBoundWidgetDrawsTheSavedCityForecastInItsColours() throws Exception {
        // Each call returns two new widget ids whose views are inflated from the given layout and
        // handed to that provider for updating.
        int[] big = widgets.createWidgets(BigWidget.class, R.layout.big_widget, 2);
        int[] mini = widgets.createWidgets(MiniWidget.class, R.layout.mini_widget, 2);
        int[] weather = widgets.createWidgets(WeatherWidget.class, R.layout.weather_widget, 2);
        // The condition is ready only when every big widget shows the saved city name and every
        // mini and weather widget has a non-empty temperature. The first widget that is not ready
        // makes it return false.
        assertTrue(Harness.idleUntil(() -> {
            for (int i = 0; i < 2; i++) {
                if (!text(widgets.getViewFor(big[i]), R.id.mainCityName).equals("Санкт-Петербург")
                        || text(widgets.getViewFor(mini[i]), R.id.wpushTemp).isEmpty()
                        || text(widgets.getViewFor(weather[i]), R.id.wpushTemp).isEmpty()) return false;
            }
            return true;
        }, 10000));
        // The expected values come from Harness for the same city id saved in setUp, so the
        // comparisons below match whatever that forecast holds.
        JSONObject values = Harness.forecast("4079");

        for (int i = 0; i < 2; i++) {
            View bigView = widgets.getViewFor(big[i]);
            assertEquals(signed(values), text(bigView, R.id.mainCurTemp));
            assertEquals(values.getString("descr"), text(bigView, R.id.mainShortDesc));
            assertEquals("Влажность: " + values.getString("hum") + "%", text(bigView, R.id.mainVlaga));
            assertEquals("Вода: " + values.getString("water_t") + "°", text(bigView, R.id.mainTempWater));
            // Only the prefix is checked, because the update time that follows depends on the
            // clock.
            assertTrue(text(bigView, R.id.upDate).startsWith("Обновлено в "));
            assertTrue(((ImageView) bigView.findViewById(R.id.mainCurImg)).getDrawable() != null);
            assertColors(bigView, R.id.mainCityName, "#ff0000", "#00ff00");

            View miniView = widgets.getViewFor(mini[i]);
            assertEquals(signed(values), text(miniView, R.id.wpushTemp));
            assertColors(miniView, R.id.wpushTemp, "#0000ff", "#ffff00");

            View weatherView = widgets.getViewFor(weather[i]);
            assertEquals("Санкт-Петербург", text(weatherView, R.id.wpushCity));
            assertEquals(values.getString("p") + " мм рт. ст.", text(weatherView, R.id.wpushDav));
            // Only the wind speed and unit at the start are compared; the text after the comma is
            // not checked.
            assertTrue(text(weatherView, R.id.wpushVlaga).startsWith(values.getString("ws") + " м/с, "));
            assertColors(weatherView, R.id.wpushCity, "#00ffff", "#ff00ff");
        }
    }
}
