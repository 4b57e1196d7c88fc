/*
 * Fills a RecyclerView with hourly forecast entries from HourlyData maps. Each row is inflated
 * from hourly_item and shows the time and temperature text. It also shows an image that Glide
 * loads from the img value. Bindings read only the list passed to the constructor, whose size sets
 * the row count.
 */
package apps.monitorings.appweather.classes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class HourlyAdapter extends RecyclerView.Adapter<HourlyAdapter.LViewHolder> {
    private ArrayList<HourlyData> _data;
    private Context _context;


    @NonNull
    @Override
    public LViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(apps.monitorings.appweather.R.layout.hourly_item, parent, false);
    return new LViewHolder(view);
}

    @Override
    public void onBindViewHolder(@NonNull LViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder._time.setText(_data.get(position).get("time"));
        holder._temp.setText(_data.get(position).get("temp"));
        // The img string goes to Glide as is and loads after onBindViewHolder returns; a later
        // bind of the same row replaces the pending load.
        Glide
                .with(_context)
                .load(_data.get(position).get("img"))
                .into(holder._img);
    }

    public HourlyAdapter(ArrayList<HourlyData> data, Context context) {
        _data = data;
        _context = context;
    }

    @Override
    public int getItemCount() {
        return _data.size();
    }

    /**
     * Caches the time, temperature and icon views of one hourly_item row.
     */
    public class LViewHolder extends RecyclerView.ViewHolder {
        TextView _time, _temp;
        ImageView _img;
        public LViewHolder(@NonNull View itemView) {
            super(itemView);
            _time = itemView.findViewById(apps.monitorings.appweather.R.id.hi_hour);
            _temp = itemView.findViewById(apps.monitorings.appweather.R.id.hi_temp);
            _img = itemView.findViewById(apps.monitorings.appweather.R.id.hi_img);
        }
    }
}
