/*
 * Runs one flow of the city search screen. A saved history entry is listed first. Typing two
 * letters hides the history and loads results through Harness's routed network, while one letter
 * brings the history back and hides the results. Tapping the found row then broadcasts the city,
 * appends it to the history and closes the screen.
 */
package apps.monitorings.appweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CitySearchTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void historyThenTwoLettersFindCitiesAndATapSendsTheCity() throws Exception {
        JSONObject kazan = new JSONObject().put("city_id", "4364").put("lat", "55.7963").put("lng", "49.1088").put("city_name", "Казань");
        // The history is seeded in the same JSON shape CityAdapter writes under "citys".
        app.getSharedPreferences("search", Context.MODE_PRIVATE).edit().putString("citys", new JSONArray().put(kazan).toString()).apply();
        CitySearch search = Robolectric.buildActivity(CitySearch.class).setup().get();
        assertEquals("Казань", ((ListView) search.findViewById(R.id.listHistory)).getAdapter().getItem(0));

        EditText field = search.findViewById(R.id.searchEditText);
        RecyclerView result = search.findViewById(R.id.searchResult);
        field.setText("Мо");
        // Two letters hide the history block at once, before any answer arrives.
        assertEquals(View.GONE, search.findViewById(R.id.listHistoryLL).getVisibility());
        // Waits up to ten seconds for the answer: an adapter with one row and the progress bar
        // hidden.
        assertTrue(Harness.idleUntil(() -> result.getAdapter() != null && result.getAdapter().getItemCount() == 1
                && search.findViewById(R.id.citySearchProgress).getVisibility() == View.GONE, 10000));
        field.setText("М");
        // With one letter, the results list hides and the history block returns.
        assertEquals(View.GONE, result.getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.listHistoryLL).getVisibility());

        field.setText("Мо");
        // The wait also requires the row to be laid out, so findViewByPosition below finds it.
        assertTrue(Harness.idleUntil(() -> result.getAdapter().getItemCount() == 1
                && result.getLayoutManager().findViewByPosition(0) != null, 10000));
        View row = result.getLayoutManager().findViewByPosition(0);
        assertEquals("Москва", ((TextView) row.findViewById(R.id.ci_city)).getText().toString());
        row.performClick();

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast sent is the one from the tap.
        Intent city = sent.get(sent.size() - 1);
        assertEquals("apps.monitorings.appweather.broadcast", city.getAction());
        // The extras carry the found city's id and coordinates, with longitude under "lng".
        assertEquals("4368", city.getStringExtra("city_id"));
        assertEquals("55.7558", city.getStringExtra("lat"));
        assertEquals("37.6173", city.getStringExtra("lng"));
        assertEquals("Москва", city.getStringExtra("city_name"));
        JSONArray history = new JSONArray(app.getSharedPreferences("search", Context.MODE_PRIVATE).getString("citys", ""));
        // Index 1 is the tapped city, appended after the seeded entry at index 0.
        assertEquals("Москва", history.getJSONObject(1).getString("city_name"));
        // isFinishing is true because the adapter finished the screen after saving.
        assertTrue(search.isFinishing());
    }
}
