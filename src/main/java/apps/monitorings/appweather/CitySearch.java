/*
 * Lets the user pick a city either from a saved history or by searching the remote city list.
 * onCreate loads the history from the "search" preferences, where "citys" holds a JSON array of
 * objects with city_id, lat, lng and city_name, and lists the names. Tapping a history entry sends
 * those four values in a broadcast with action "apps.monitorings.appweather.broadcast" and closes
 * the screen. Typing two or more characters hides the history and sends a search request whose
 * reply and errors go to CitySearchResponseListener and CitySearchErrorListener. Shorter text
 * empties the results and shows the history again.
 */
package apps.monitorings.appweather;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;

import weather.app.common.CitySearchErrorListener;
import weather.app.common.CitySearchResponseListener;
import weather.app.common.adapters.CityAdapter;
import apps.monitorings.appweather.classes.CityItem;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import apps.monitorings.appweather.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CitySearch extends AppCompatActivity {

        public Context context;
        public EditText searchEditText;
        public ImageButton backButton;
        public RecyclerView searchResult;
        public ProgressBar progressBar;
        public static final int startIndex = 0;
        public SharedPreferences prefs;
        public LinearLayout historyLayout;
        public ListView historyList;
        /**
         * Names shown in the history list, in the same order as the objects in cityHistory, so one
         * list position indexes both.
         */
        public ArrayList<String> historyNames;
        public JSONArray cityHistory;
        public CityAdapter resultAdapter;



        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_city_search);
            context = this;

            backButton = findViewById(R.id.backBtn);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });


            prefs = getSharedPreferences("search", Context.MODE_PRIVATE);

            historyNames = new ArrayList<>();

            // Without the key, the history stays empty and its section is hidden. A JSONException
            // stops the loop but keeps the names already read. If the stored string itself cannot
            // be parsed, cityHistory stays null and no names are added.
            if (prefs.contains("citys")){
                try {
                    cityHistory = new JSONArray(prefs.getString("citys", "[]"));
                    for(int i=0; i <= (cityHistory.length() - 1) ;i++){//Walk through the Array.

                        JSONObject obj = cityHistory.getJSONObject(i);

                        historyNames.add(obj.getString("city_name"));
                    }
                }catch (JSONException e){

                }

            }

            historyLayout= findViewById(R.id.listHistoryLL);
            historyList= findViewById(R.id.listHistory);
            // The adapter is set only when there are names, since the section is hidden otherwise.
            if (historyNames.size() > 0){
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, historyNames);
                historyList.setAdapter(adapter);
            }else{
                historyLayout.setVisibility(View.GONE);
            }

            historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                    try {
                        // The clicked position is used directly as the cityHistory index, which
                        // holds because historyNames was built from it in order. A missing key
                        // throws JSONException, so nothing is sent and the screen stays open.
                        JSONObject obj = cityHistory.getJSONObject(position);
                        Intent intent = new Intent("apps.monitorings.appweather.broadcast");
                        intent.putExtra("city_id", obj.getString("city_id"));
                        intent.putExtra("lat", obj.getString("lat"));
                        intent.putExtra("lng", obj.getString("lng"));
                        intent.putExtra("city_name", obj.getString("city_name"));
                        context.sendBroadcast(intent);
                        finish();
                    }catch (JSONException e){}
                }
            });

            searchEditText = findViewById(R.id.searchEditText);
            searchResult= findViewById(R.id.searchResult);
            progressBar= findViewById(R.id.citySearchProgress);
            searchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    String searchString = editable.toString();
                    ArrayList<CityItem> result = new ArrayList<CityItem>();

                    // Fewer than two characters counts as no query: "a" clears and hides the
                    // results, while "ab" sends a request.
                    if (searchString.length() < 2){
                        // A fresh empty adapter replaces any earlier results so stale matches do
                        // not remain on screen.
                        resultAdapter = new CityAdapter(result, context);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                        searchResult.setLayoutManager(linearLayoutManager);
                        searchResult.setItemAnimator(new DefaultItemAnimator());
                        searchResult.setAdapter(resultAdapter);
                        searchResult.setVisibility(View.GONE);
                        // History comes back only if it had entries, matching the check made in
                        // onCreate.
                        if (historyNames.size() > 0){
                            historyLayout.setVisibility(View.VISIBLE);
                        }
                    }else{

                        historyLayout.setVisibility(View.GONE);

                        searchResult.setVisibility(View.VISIBLE);
                        // The listeners receive this activity and the empty result list created
                        // above.
                        progressBar.setVisibility(View.VISIBLE);
                        RequestQueue queue = Utils.getQueue(context);
                        // The text goes through Uri.encode so spaces and reserved characters
                        // survive in the query string, e.g. "new york" is sent as "new%20york".
                        String url = "https://services.gismeteo.ru/inform-service/inf_chrome/cities/?startsWith="+Uri.encode(searchString)+"&lang="+"ru";
                        StringRequest textRequest = new StringRequest(Request.Method.GET, url,
                                new CitySearchResponseListener(CitySearch.this, result),
                                new CitySearchErrorListener(CitySearch.this));
                        // Each edit that leaves two or more characters queues its own request;
                        // earlier ones are not cancelled here.
                        queue.add(textRequest);
                    }
                }
            });
        }
    }
