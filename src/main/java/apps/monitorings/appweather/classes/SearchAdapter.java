/*
 * Shows search results as RecyclerView rows and turns a tap into the app's selected location. Each
 * bind writes the place text, then fetches the current weather for the row's coordinates through
 * the shared Volley queue from Utils. It fills in an icon and temperature only when the reply
 * still matches the row. A tap appends the place to the list saved under citys in the search
 * preferences, unless those coordinates are already there. It then stores the place as current in
 * Utils.SP_NAME and opens MainActivity with update set to true; the constructor's Context must be
 * an Activity, because the tap finishes it.
 */
package apps.monitorings.appweather.classes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apps.monitorings.appweather.MainActivity;
import apps.monitorings.appweather.R;
import apps.monitorings.appweather.utils.Utils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.LViewHolder> {
    private ArrayList<SearchData> _data;
    private Context _context;


    @NonNull
    @Override
    public LViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item, parent, false);
        return new LViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LViewHolder holder, final int position) {
        // Builds a label of up to two lines: country A, region B and city C give "A, B" with "C"
        // on the next line. An empty region or city is left out, and none of the three values may
        // be null.
        String city = _data.get(position).get("country");
        if (!_data.get(position).get("region").isEmpty()) city += ", " + _data.get(position).get("region");
        if (!_data.get(position).get("city").isEmpty()) city += "\n" + _data.get(position).get("city");
        holder._city.setText(city);

        // Each bind sends its own request for the row's coordinates, with units=C, so temperatures
        // arrive in Celsius. A recycled row drops what it showed for its earlier place.
        RequestQueue requestQueue = Utils.getQueue(_context);
        // The lat and lon strings go into the query exactly as stored, so they must already be
        // plain numbers.
        String url = "https://api.msn.com/weather/overview?&locale=ru-ru&lat=" + _data.get(position).get("lat") + "&lon=" + _data.get(position).get("lon") + "&regioncategories=content&appId=YOUR_APP_ID&apiKey=YOUR_API_KEY&ocid=superapp-mini-weather&wrapOData=false&includenowcasting=true&usemscloudcover=true&days=10&feature=lifeday&lifeDays=7&lifeModes=2&includestorm=true&units=C&includemapsmetadata=true";
        holder._temp.setText("");
        Glide.with(_context).clear(holder._img);
        // The URL kept as a tag on the temperature view marks which request this row is now
        // waiting for; onResponse compares against it before touching any view.
        holder._temp.setTag(url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The row may have been bound to another place since this request was sent.
                        if (!url.equals(holder._temp.getTag())) return;
                        try {
                            // Takes the first weather entry of the first response. A missing
                            // array, object or field throws, and the empty catch leaves the views
                            // as they are at that point.
                            JSONObject jo = response.getJSONArray("responses").getJSONObject(0).getJSONArray("weather").getJSONObject(0);
                            String ic = jo.getJSONObject("current").getString("urlIcon");
                            // Cuts the icon URL down to its file name without extension, so an
                            // urlIcon ending in /path/name.ext gives name, and then loads the PNG
                            // of that name. A name with no dot makes substring throw, which skips
                            // both the icon and the temperature.
                            ic = ic.substring(ic.lastIndexOf('/') + 1);
                            ic = ic.substring(0, ic.lastIndexOf('.'));
                            Glide
                                    .with(_context)
                                    .load("https://assets.msn.com/weathermapdata/1/static/png/72/normal_icons/" + ic + ".png")
                                    .into(holder._img);
                            // Reads the temperature with getInt and appends a degree sign, so 7
                            // shows as 7°; a fractional value is truncated.
                            holder._temp.setText(String.valueOf(jo.getJSONObject("current").getInt("temp")) + "\u00B0");
                        } catch (Exception ignored) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        );
        requestQueue.add(jsonObjectRequest);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved record stores longitude under lng, copied from the map's lon key.
                JSONObject js = new JSONObject();
                try {
                    js.put("lat", _data.get(position).get("lat"));
                    js.put("lng", _data.get(position).get("lon"));
                    js.put("country", _data.get(position).get("country"));
                    js.put("region", _data.get(position).get("region"));
                    js.put("subregion", _data.get(position).get("subregion"));
                    js.put("city", _data.get(position).get("city"));

                    SharedPreferences sp_search = _context.getSharedPreferences("search", Context.MODE_PRIVATE);
                    // Starts from an empty array when nothing is saved yet. A stored value that is
                    // not a JSON array throws to the outer catch, which skips the save but not the
                    // steps after it.
                    JSONArray jaa = new JSONArray(sp_search.getString("citys", "[]"));
                    boolean alreadySaved = false;
                    try {
                        for (int i = 0; i < jaa.length(); i++) {
                            // A place counts as saved only when both coordinate strings match
                            // exactly, so "1.0" and "1" differ. A stored entry that lacks lat or
                            // lng throws and ends the scan early.
                            if (jaa.getJSONObject(i).getString("lat").equals(_data.get(position).get("lat")) && jaa.getJSONObject(i).getString("lng").equals(_data.get(position).get("lon")))
                                alreadySaved = true;
                        }
                    }catch (Exception e){}
                    if (!alreadySaved) {
                        // The new entry goes to the end, so the saved list keeps the order in
                        // which places were picked; apply writes in the background.
                        SharedPreferences.Editor edSearch = sp_search.edit();
                        jaa.put(js);
                        edSearch.putString("citys", jaa.toString()).apply();
                    }
                } catch (JSONException e) {
                    Log.i("%%ERR SAVE", e.getMessage());
                }

                // These six keys are written even when the history save above failed, so the pick
                // always becomes the current place.
                SharedPreferences sp = _context.getSharedPreferences(Utils.SP_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = sp.edit();
                ed.putString("lat", _data.get(position).get("lat"));
                ed.putString("lng", _data.get(position).get("lon"));
                ed.putString("country", _data.get(position).get("country"));
                ed.putString("region", _data.get(position).get("region"));
                ed.putString("subregion", _data.get(position).get("subregion"));
                ed.putString("city", _data.get(position).get("city"));
                ed.apply();

                // Starts MainActivity and then finishes the calling activity; the cast throws if
                // the Context is not an Activity.
                Intent intent = new Intent(_context, MainActivity.class);
                intent.putExtra("update", true);
                _context.startActivity(intent);
                ((Activity) _context).finish();
            }
        });
    }

    /**
     * Keeps both references. The Context serves Glide, the request queue, preferences and starting
     * MainActivity.
     */
    public SearchAdapter(ArrayList<SearchData> data, Context context) {
        _data = data;
        _context = context;
    }

    @Override
    public int getItemCount() {
        return _data.size();
    }

    /**
     * Caches the name, temperature and icon views of one search_item row; the temperature view
     * also carries the request tag.
     */
    public class LViewHolder extends RecyclerView.ViewHolder {
        TextView _city, _temp;
        ImageView _img;

        public LViewHolder(@NonNull View itemView) {
            super(itemView);
            _city = itemView.findViewById(R.id.si_name);
            _temp = itemView.findViewById(R.id.si_temp);
            _img = itemView.findViewById(R.id.si_img);
        }
    }
}
