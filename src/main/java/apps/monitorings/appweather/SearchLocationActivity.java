/*
 * Searches for places by name and fills a list with the matches, or with saved search history
 * while the search box is empty. Each edit to the search field restarts a one-second Timer; when
 * it fires, the task hops to the UI thread and calls searchLocation, but only if the progress bar
 * is GONE. The progress bar's visibility is the shared busy flag: searchLocation sets it VISIBLE,
 * and each outcome of the request sets it back to GONE. Both searchLocation and loadHistory
 * replace _data and build a new adapter rather than updating the old one.
 */
package apps.monitorings.appweather;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.monitorings.appweather.classes.SearchAdapter;
import apps.monitorings.appweather.classes.SearchData;
import apps.monitorings.appweather.classes.SearchListAdapter;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import apps.monitorings.appweather.utils.Utils;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.text.Charsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchLocationActivity extends AppCompatActivity {
    private SearchAdapter _adapter;
    private Context _context;
    private RecyclerView _list;
    private SearchListAdapter _listAdapter;
    private LinearProgressIndicator _progress;
    /**
     * A cancelled Timer cannot be scheduled again, so each non-empty edit cancels this one and
     * puts a new Timer in the field.
     */
    Timer _timer = new Timer();
    /**
     * Replaced wholesale by each search result or history load, never appended to.
     */
    private ArrayList<SearchData> _data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_location);
        this._progress = findViewById(R.id.asl_progress);
        this._list = findViewById(R.id.asl_result);
        this._context = this;
        ((TextInputEditText) findViewById(R.id.asl_edit_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // Clearing the field shows history at once, with no delay.
                if (editable.toString().length() == 0) {
                    SearchLocationActivity.this.loadHistory();
                } else {
                    // Search one second after the text changes, unless a search is still running
                    SearchLocationActivity.this._timer.cancel();
                    SearchLocationActivity.this._timer = new Timer();
                    // The earlier timer is cancelled, so only the last edit searches, one second
                    // later.
                    SearchLocationActivity.this._timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The TimerTask runs on the timer's own background thread, so the
                            // progress check and the view updates are posted to the UI thread.
                            SearchLocationActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // GONE means no request is in flight.
                                    // An edit whose timer fires during a request is dropped, and
                                    // only a later edit searches again.
                                    if (SearchLocationActivity.this._progress.getVisibility() == View.GONE) {
                                        try {
                                            SearchLocationActivity.this.searchLocation(editable.toString());
                                        } catch (UnsupportedEncodingException e) {
                                            // UTF-8 is a charset every Java platform must support,
                                            // so this branch only satisfies the checked exception.
                                            throw new RuntimeException(e);
                                        }
                                    }
                                }
                            });
                        }
                    }, 1000L);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        });
        // The list starts out showing history before anything is typed.
        loadHistory();
    }

    private void searchLocation(String q) throws UnsupportedEncodingException {
        // Set before the request is queued so that timers firing meanwhile see a request in
        // flight.
        this._progress.setVisibility(View.VISIBLE);
        RequestQueue queue = Utils.getQueue(this);
        // The query is form-encoded, so "New York" becomes "New+York", and the device language,
        // such as "en", picks the language of the results.
        String url = "https://node.windy.com/search/v3.1/20.00/16.00/" + URLEncoder.encode(q, Charsets.UTF_8.name()) + "?lang=" + Locale.getDefault().getLanguage() + "&token=&token2=&uid=&sc=2&pr=0&v=29.2.4";
        queue.add(new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject res) {
                try {
                    SearchLocationActivity.this._data = new ArrayList<>();
                    JSONArray ar = res.getJSONArray("data");
                    for (int i = 0; i <= ar.length() - 1; i++) {
                        // Uses substring tests, so any entry whose type text contains one of these
                        // seven words is kept and all other entries are skipped.
                        if (ar.getJSONObject(i).getString("type").contains("hamlet") || ar.getJSONObject(i).getString("type").contains("city") || ar.getJSONObject(i).getString("type").contains("village") || ar.getJSONObject(i).getString("type").contains("town") || ar.getJSONObject(i).getString("type").contains("suburb") || ar.getJSONObject(i).getString("type").contains("place") || ar.getJSONObject(i).getString("type").contains("landuse")) {
                            // Country, state, region and title fall back to "" when absent, but
                            // lat and lon are read with getString, so an entry without them throws
                            // and ends the whole parse.
                            String country = ar.getJSONObject(i).has("country") ? ar.getJSONObject(i).getString("country") : "";
                            String state = ar.getJSONObject(i).has("state") ? ar.getJSONObject(i).getString("state") : "";
                            String region = ar.getJSONObject(i).has("region") ? ar.getJSONObject(i).getString("region") : "";
                            String city = ar.getJSONObject(i).has("title") ? ar.getJSONObject(i).getString("title") : "";
                            SearchLocationActivity.this._data.add(new SearchData(country, state, region, city, ar.getJSONObject(i).getString("lat"), ar.getJSONObject(i).getString("lon")));
                        }
                    }
                    // An empty data array still reaches this point and shows an empty list.
                    SearchLocationActivity.this._adapter = new SearchAdapter(SearchLocationActivity.this._data, SearchLocationActivity.this._context);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(SearchLocationActivity.this._context);
                    mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    SearchLocationActivity.this._list.setLayoutManager(mLayoutManager);
                    SearchLocationActivity.this._list.setItemAnimator(new DefaultItemAnimator());
                    SearchLocationActivity.this._list.setAdapter(SearchLocationActivity.this._adapter);
                    SearchLocationActivity.this._progress.setVisibility(View.GONE);
                } catch (Exception e) {
                    // Any parse failure lands here, after _data has been replaced, but the adapter
                    // is not, so the list keeps what it showed before.
                    Log.i("%%SEARCH EXP>", e.getMessage());
                    SearchLocationActivity.this._progress.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the list is left unchanged; only the busy flag is
                // cleared, so the next edit can search.
                SearchLocationActivity.this._progress.setVisibility(View.GONE);
            }
        }));
    }

    private void loadHistory() {
        // The "citys" key holds a JSON array of objects with country, region,
        // subregion, city, lat and lng.
        SharedPreferences sp = this._context.getSharedPreferences("search", MODE_PRIVATE);
        // Without the key nothing happens, and the list keeps whatever it last showed.
        if (sp.contains("citys")) {
            try {
                JSONArray ar = new JSONArray(sp.getString("citys", "[]"));
                Log.i("%%%ARR>", ar.toString());
                this._data = new ArrayList<>();
                for (int i = 0; i <= ar.length() - 1; i++) {
                    JSONObject c = ar.getJSONObject(i);
                    // The stored region goes into the same argument slot that search results fill
                    // with state, and subregion into the slot they fill with region.
                    this._data.add(new SearchData(c.getString("country"), c.getString("region"), c.getString("subregion"), c.getString("city"), c.getString("lat"), c.getString("lng")));
                }
                this._adapter = new SearchAdapter(this._data, this._context);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(this._context);
                mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                this._list.setLayoutManager(mLayoutManager);
                this._list.setItemAnimator(new DefaultItemAnimator());
                this._list.setAdapter(this._adapter);
            } catch (JSONException e) {
                Log.i("%%%HISTORY>", e.getMessage());
            }
        }
    }
}
