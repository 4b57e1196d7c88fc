/*
 * Binds a list of CityItem maps to RecyclerView rows. onCreateViewHolder inflates city_item, and
 * LViewHolder caches its two text views. onBindViewHolder then reads the country, region and city
 * keys of the item at that position. The adapter keeps a reference to the list it was given, so
 * its size sets the row count.
 */
package apps.monitorings.appweather.classes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class CitysAdapter extends RecyclerView.Adapter<CitysAdapter.LViewHolder> {
private ArrayList<CityItem> _data;
    private Context _context;


    @NonNull
    @Override
    public LViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(apps.monitorings.appweather.R.layout.city_item, parent, false);
    return new LViewHolder(view);
}

    @Override
    public void onBindViewHolder(@NonNull LViewHolder holder, @SuppressLint("RecyclerView") int position) {
        String country = _data.get(position).get("country");
        // The region is added only when it is non-empty: country A with region B shows "A, B", and
        // with an empty region just "A". The region value must not be null, since isEmpty is
        // called on it.
        if (!_data.get(position).get("region").isEmpty()) country += ", " + _data.get(position).get("region");
        holder._country.setText(country);
        holder._city.setText(_data.get(position).get("city"));
    }

    public CitysAdapter(ArrayList<CityItem> data, Context context) {
        _data = data;
        _context = context;
    }

    @Override
    public int getItemCount() {
        return _data.size();
    }

    /**
     * Finds the country and city views once per inflated row, so a rebind only has to set text.
     */
    public class LViewHolder extends RecyclerView.ViewHolder {
        TextView _country,_city;
        public LViewHolder(@NonNull View itemView) {
            super(itemView);
            _city = itemView.findViewById(apps.monitorings.appweather.R.id.ci_city);
            _country = itemView.findViewById(apps.monitorings.appweather.R.id.ci_country);
        }
    }
}
