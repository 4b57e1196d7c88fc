/*
 * Parses an XML city-search answer into CityItem rows and appends them to the caller's result
 * list. It then puts a new CityAdapter over that list into the screen's RecyclerView and hides the
 * progress bar. A parse failure is only logged. Rows added before the failure stay in the list,
 * and the adapter, layout and progress steps still run, so every answer ends with the progress
 * hidden.
 */
package weather.app.common;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.monitorings.appweather.CitySearch;
import apps.monitorings.appweather.classes.CityItem;

import com.android.volley.Response;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import weather.app.common.adapters.CityAdapter;

/**
 * Fills the list with the cities of the search answer and shows them in the screen's results.
 */
public class CitySearchResponseListener implements Response.Listener<String> {
    private final CitySearch screen;
    /**
     * The list is shared with the caller and with the adapter made below. This listener only
     * appends to it, so whatever it held before the answer stays in front of the new rows.
     */
    private final ArrayList<CityItem> result;

    public CitySearchResponseListener(CitySearch screen, ArrayList<CityItem> result) {
        this.screen = screen;
        this.result = result;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject cities = new XmlToJson.Builder(response).build().toJson().getJSONObject("cities");
            // One city comes as an object, several as an array, none as no key.
            JSONArray list = cities.optJSONArray("city");
            // For a single city, the object is wrapped into a one-item array so the loop handles
            // both shapes. With no "city" key, the wrapped value is not a JSONObject, so
            // optJSONObject returns null for it and the check below skips it.
            if (list == null) list = new JSONArray().put(cities.optJSONObject("city"));
            for (int i = 0; i < list.length(); i++) {
                JSONObject city = list.optJSONObject(i);
                if (city == null) continue;
                CityItem item = new CityItem("", "", "", city.getString("name"), city.getString("lat"), city.getString("lng"));
                // The id goes under "city_id", the key the adapter puts into the tap broadcast and
                // the history entry.
                item.put("city_id", city.getString("id"));
                result.add(item);
            }
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null" before logging.
            Log.i("%%CITY SEARCH>", String.valueOf(e.getMessage()));
        }
        // Each answer builds a fresh adapter over the same list object.
        screen.resultAdapter = new CityAdapter(result, screen);
        LinearLayoutManager layoutManager = new LinearLayoutManager(screen);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        screen.searchResult.setLayoutManager(layoutManager);
        screen.searchResult.setItemAnimator(new DefaultItemAnimator());
        screen.searchResult.setAdapter(screen.resultAdapter);
        screen.progressBar.setVisibility(View.GONE);
    }
}
