/*
 * Shows each CityItem's city and country in a city_item row. A tap broadcasts the city's id, lat,
 * lng and name, then appends the same four values as a JSON object to the "citys" array in the
 * "search" preferences, and finally finishes the host screen. The context passed in must be an
 * Activity, because the tap handler casts it to finish it.
 */
package weather.app.common.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apps.monitorings.appweather.R;
import apps.monitorings.appweather.classes.CityItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * City search results. Tapping a city sends the same broadcast as a history tap, adds the city to
 * the history that the search screen reads, and closes the screen.
 */
public class CityAdapter extends RecyclerView.Adapter<CityAdapter.LViewHolder> {
    /**
     * The list is the caller's own object, so getItemCount reads its current size.
     */
    private final ArrayList<CityItem> _data;
    private final Context _context;

    public CityAdapter(ArrayList<CityItem> data, Context context) {
        _data = data;
        _context = context;
    }

    @NonNull
    @Override
    public LViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.city_item, parent, false);
        return new LViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LViewHolder holder, int position) {
        // Declared final so the click listener can capture it. The listener is set on every bind
        // because row views are reused for other positions.
        final CityItem city = _data.get(position);
        holder._city.setText(city.get("city"));
        holder._country.setText(city.get("country"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("apps.monitorings.appweather.broadcast");
                intent.putExtra("city_id", city.get("city_id"));
                intent.putExtra("lat", city.get("lat"));
                // The longitude is read from the item's "lon" key and sent under "lng", the key
                // the history entries also use.
                intent.putExtra("lng", city.get("lon"));
                intent.putExtra("city_name", city.get("city"));
                // The broadcast goes out before the history write, so the city is still delivered
                // when the history JSON cannot be parsed.
                _context.sendBroadcast(intent);

                SharedPreferences prefs = _context.getSharedPreferences("search", Context.MODE_PRIVATE);
                try {
                    // A missing history reads as an empty array. A stored string that is not a
                    // JSON array throws, and then nothing is saved, but the screen still closes.
                    JSONArray history = new JSONArray(prefs.getString("citys", "[]"));
                    // The entry is appended at the end with no duplicate check, so tapping the
                    // same city twice stores it twice.
                    history.put(new JSONObject().put("city_id", city.get("city_id")).put("lat", city.get("lat"))
                            .put("lng", city.get("lon")).put("city_name", city.get("city")));
                    // apply makes the new value readable at once and writes it to disk in the
                    // background.
                    prefs.edit().putString("citys", history.toString()).apply();
                } catch (JSONException e) {
                    Log.i("%%ERR SAVE", String.valueOf(e.getMessage()));
                }
                ((Activity) _context).finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return _data.size();
    }

    public class LViewHolder extends RecyclerView.ViewHolder {
        TextView _city, _country;

        public LViewHolder(@NonNull View itemView) {
            super(itemView);
            _city = itemView.findViewById(R.id.ci_city);
            _country = itemView.findViewById(R.id.ci_country);
        }
    }
}
