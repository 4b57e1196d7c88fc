/*
 * Robolectric tests of the main forecast screen, with Kazan saved as the place before each test
 * and all requests going through Harness. One test compares the shown current weather, day and
 * night summaries, hourly and daily lists and charts with the same weather overview JSON fetched
 * directly. Others check reloading on pull-to-refresh and on a new intent with "update", opening
 * the search and month screens, the failed-load path, and the thirty-day month grid, including the
 * month screen opened after MainActivity._timeZone is cleared.
 */
package apps.monitorings.appweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import apps.monitorings.appweather.classes.MonthData;
import apps.monitorings.appweather.utils.Utils;

import com.github.mikephil.charting.charts.LineChart;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    Context app;
    StandInServer.Place place;

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        app = RuntimeEnvironment.getApplication();
        place = Harness.savePlace(app, "Казань");
    }

    static boolean loaded(MainActivity main) {
        // The tests treat the container's visibility as the load state: it hides when a load
        // starts and shows again when the load ends.
        return main.findViewById(R.id.am_container).getVisibility() == View.VISIBLE;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheWeatherOfTheSavedPlace() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // idleUntil keeps running the main looper, so network answers posted to it are handled
        // within the ten-second limit.
        assertTrue(Harness.idleUntil(() -> loaded(main), 10000));
        // This builds the same request from the saved place's coordinates and takes
        // responses[0].weather[0], the block the screen shows.
        JSONObject weather = Harness.get("https://api.msn.com/weather/overview?lat=" + place.lat + "&lon=" + place.lon)
                .getJSONArray("responses").getJSONObject(0).getJSONArray("weather").getJSONObject(0);
        JSONObject current = weather.getJSONObject("current");

        assertEquals("Казань", text(main, R.id.am_current_city));
        // getInt drops any fraction, for example 5.7 becomes 5, so the shown temperature must
        // match the whole-number part.
        assertEquals(current.getInt("temp") + "°", text(main, R.id.am_current_temp));
        assertEquals("Ветер " + current.getInt("windSpd") + " км/ч", text(main, R.id.am_current_wind));
        assertEquals("Ощущается как " + current.getInt("feels") + "°", text(main, R.id.am_current_feel));
        assertEquals(current.getString("cap"), text(main, R.id.am_current_desc));
        boolean alert = weather.getJSONArray("alerts").length() > 0;
        // The warning line shows only when the alerts array is non-empty, and then it holds the
        // first alert's title.
        assertEquals(alert ? View.VISIBLE : View.GONE, main.findViewById(R.id.am_current_warning).getVisibility());
        if (alert) assertEquals(weather.getJSONArray("alerts").getJSONObject(0).getString("title"), text(main, R.id.am_current_warning));
        assertTrue(text(main, R.id.am_svod_day_desc).startsWith("Днём"));
        assertTrue(text(main, R.id.am_svod_nigth_desc).startsWith("Ночью"));
        assertEquals(24, ((RecyclerView) main.findViewById(R.id.am_hourly_recycler)).getAdapter().getItemCount());
        // The hourly list holds 24 rows and the daily list holds 10.
        assertEquals(10, ((RecyclerView) main.findViewById(R.id.am_days_recycler)).getAdapter().getItemCount());
        LineChart pressure = main.findViewById(R.id.am_chart_pressure);
        assertEquals(24, pressure.getData().getDataSets().get(0).getEntries().size());
        assertEquals("Давление, мбар", pressure.getData().getDataSets().get(0).getLabel());
        assertEquals(View.VISIBLE, main.findViewById(R.id.am_chart_wind).getVisibility());
        // The refresh indicator must be stopped once loading ends.
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.am_main_layout)).isRefreshing());
    }

    @Test
    public void reloadsOnPullAndOnUpdateAndOpensSearchAndMonth() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTrue(Harness.idleUntil(() -> loaded(main), 10000));

        // The refresh listener is read from SwipeRefreshLayout's private mListener field, and
        // calling onRefresh on it acts like a pull gesture.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.am_main_layout))).onRefresh();
        // The load starts at once and hides the content in the same call, before any answer
        // arrives.
        assertFalse(loaded(main));
        assertTrue(Harness.idleUntil(() -> loaded(main), 10000));

        // The saved place changes before the update intent, so the shown city proves the reload
        // read the preferences again.
        Harness.savePlace(app, "Сочи");
        // newIntent delivers the intent to the running activity instead of building a new one.
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("update", true));
        assertFalse(loaded(main));
        assertTrue(Harness.idleUntil(() -> loaded(main), 10000));
        assertEquals("Сочи", text(main, R.id.am_current_city));

        main.findViewById(R.id.am_current_city).performClick();
        // Tapping the city opens SearchLocationActivity.
        assertEquals(SearchLocationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.am_open_month).performClick();
        assertEquals(MonthActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedLoadShowsTheContentAgain() throws Exception {
        // FAILING is a static set in StandInServer that every test shares. A path added to it
        // makes the server fail requests for that path, and finally clears it so later tests load
        // normally.
        StandInServer.FAILING.add("/weather/overview");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(Harness.idleUntil(() -> loaded(main), 10000));
            // After the failed load, the content shows again and the progress bar is hidden.
            assertEquals(View.GONE, main.findViewById(R.id.am_progress).getVisibility());
        } finally {
            StandInServer.FAILING.clear();
        }
    }

    @Test
    public void monthShowsThirtyDaysFromTomorrowAndCloses() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Harness.idleUntil(() -> loaded(main), 10000));
        main.findViewById(R.id.am_open_month).performClick();
        // The month screen is built from the intent MainActivity started, so it gets whatever
        // extras the main screen put in.
        MonthActivity month = Robolectric.buildActivity(MonthActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        GridView grid = month.findViewById(R.id.amon_daysGridView);
        assertTrue(Harness.idleUntil(() -> grid.getAdapter() != null, 10000));

        // The grid holds thirty days.
        assertEquals(30, grid.getAdapter().getCount());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        SimpleDateFormat dayOfMonth = new SimpleDateFormat("dd", Locale.getDefault());
        MonthData first = (MonthData) grid.getAdapter().getItem(0);
        // The first cell must contain tomorrow's two-digit day of the month; for example, on the
        // 31st of a month that is "01". The day text is also the failure message.
        assertTrue(first.get("day"), first.get("day").contains(dayOfMonth.format(tomorrow.getTime())));
        assertTrue(first.get("icon").endsWith(".png"));
        assertTrue(first.get("tempD").matches("-?\\d+°"));
        // Opening the month screen leaves the saved latitude in place.
        assertNotEquals(null, app.getSharedPreferences(Utils.SP_NAME, Context.MODE_PRIVATE).getString("lat", null));

        month.findViewById(R.id.amon_close).performClick();
        assertTrue(month.isFinishing());

        // MainActivity._timeZone is static, and is cleared here before the month screen is opened
        // again with no intent from MainActivity; the wait below requires its grid to still get an
        // adapter.
        MainActivity._timeZone = null;
        GridView restored = Robolectric.buildActivity(MonthActivity.class).setup().get().findViewById(R.id.amon_daysGridView);
        assertTrue(Harness.idleUntil(() -> restored.getAdapter() != null, 10000));
    }
}
