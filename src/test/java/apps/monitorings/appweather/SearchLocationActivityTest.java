/*
 * Drives the city search screen under Robolectric, with its history seeded in the "search"
 * preferences as a JSON array under "citys". The first test starts with the empty field showing
 * that history. It then types a query and waits for a matching row with a temperature, and taps
 * that row, which must save the place, add it to the history, start MainActivity with an update
 * flag and finish. The second test rebinds a row that showed one city to a city whose request
 * fails, and checks that the row keeps none of the first city's data.
 */
package apps.monitorings.appweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apps.monitorings.appweather.classes.SearchAdapter;
import apps.monitorings.appweather.utils.Utils;

import com.android.volley.RequestQueue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SearchLocationActivityTest {
    Context app;

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Reads the text of the view with that id inside the row laid out at that position; it throws
     * a NullPointerException while the row is not on screen yet, so polling callers must check
     * findViewByPosition first.
     */
    static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }

    @Test
    public void emptyFieldShowsHistoryAndTypedTextFindsCitiesToChoose() throws Exception {
        JSONObject sochi = new JSONObject().put("country", "Россия").put("region", "Краснодарский край")
                .put("subregion", "").put("city", "Сочи").put("lat", "43.5855").put("lng", "39.7231");
        app.getSharedPreferences("search", Context.MODE_PRIVATE).edit()
                .putString("citys", new JSONArray().put(sochi).toString()).apply();
        SearchLocationActivity search = Robolectric.buildActivity(SearchLocationActivity.class).setup().get();
        RecyclerView list = search.findViewById(R.id.asl_result);
        assertEquals(1, list.getAdapter().getItemCount());
        // The seeded entry has an empty subregion, and the row shows country and region on one
        // line and the city on the next.
        assertEquals("Россия, Краснодарский край\nСочи", row(list, 0, R.id.si_name));

        TextView field = search.findViewById(R.id.asl_edit_search);
        field.setText("Мос");
        // The && chain stops at the first false test, so row() is reached only once row 0 exists;
        // the temperature must be a whole number followed by a degree sign, such as -3° or 21°.
        assertTrue(Harness.idleUntil(() -> list.getAdapter().getItemCount() == 1
                && list.getLayoutManager().findViewByPosition(0) != null
                && row(list, 0, R.id.si_name).endsWith("Москва")
                && row(list, 0, R.id.si_temp).matches("-?\\d+°"), 10000));

        list.getLayoutManager().findViewByPosition(0).performClick();
        SharedPreferences place = app.getSharedPreferences(Utils.SP_NAME, Context.MODE_PRIVATE);
        assertEquals("Москва", place.getString("city", ""));
        assertEquals("55.7558", place.getString("lat", ""));
        // The chosen city is added after the seeded one, so the history now holds two entries and
        // Moscow sits at index 1.
        JSONArray history = new JSONArray(app.getSharedPreferences("search", Context.MODE_PRIVATE).getString("citys", ""));
        assertEquals(2, history.length());
        assertEquals("37.6173", history.getJSONObject(1).getString("lng"));
        Intent main = shadowOf(search).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("update", false));
        assertTrue(search.isFinishing());

        // Clearing the text returns the list to the history, which now shows both saved cities.
        field.setText("");
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void rowBoundToAnotherPlaceKeepsNothingOfTheFirst() throws Exception {
        JSONArray history = new JSONArray()
                .put(new JSONObject().put("country", "Россия").put("region", "Татарстан").put("subregion", "")
                        .put("city", "Казань").put("lat", "55.7963").put("lng", "49.1088"))
                .put(new JSONObject().put("country", "Россия").put("region", "Краснодарский край").put("subregion", "")
                        .put("city", "Сочи").put("lat", "43.5855").put("lng", "39.7231"));
        app.getSharedPreferences("search", Context.MODE_PRIVATE).edit().putString("citys", history.toString()).apply();
        AtomicInteger finished = new AtomicInteger();
        // Counts every request the queue finishes, whether it succeeds or fails, so the test can
        // wait until the traffic for the bound rows has ended.
        RequestQueue.RequestFinishedListener<Object> count = request -> finished.incrementAndGet();
        Utils.getQueue(app).addRequestFinishedListener(count);
        // Registers the Sochi latitude in StandInServer.FAILING; the test then expects Sochi's row
        // to get no temperature.
        StandInServer.FAILING.add("lat=43.5855");
        try {
            RecyclerView list = Robolectric.buildActivity(SearchLocationActivity.class).setup().get().findViewById(R.id.asl_result);
            SearchAdapter.LViewHolder first = (SearchAdapter.LViewHolder) list.findViewHolderForAdapterPosition(0);
            ((SearchAdapter) list.getAdapter()).onBindViewHolder(first, 1);
            // Waiting for three finished requests gives any late answer for Kazan time to reach
            // the row before the row is read.
            assertTrue(Harness.idleUntil(() -> finished.get() == 3, 10000));
            assertTrue(row(list, 0, R.id.si_name).endsWith("Сочи"));
            // An empty temperature shows the row did not keep Kazan's value after Sochi's request
            // failed.
            assertEquals("", row(list, 0, R.id.si_temp));
        } finally {
            // Both clean-ups run even when an assertion fails, so the failing pattern and the
            // counter do not reach later tests.
            StandInServer.FAILING.clear();
            Utils.getQueue(app).removeRequestFinishedListener(count);
        }
    }
}
