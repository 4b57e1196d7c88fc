/*
 * Shows a day-by-day forecast in a RecyclerView from DaysData maps. Each row is inflated from
 * day_item and gets the day name and the day and night temperatures as text. It also gets two
 * icons that Glide loads from the imgd and imgn values with the stored Context. Rows are created
 * in onCreateViewHolder and filled in onBindViewHolder, which reads by position from the
 * constructor's list.
 */
package apps.monitorings.appweather.classes;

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

public class DaysAdapter extends RecyclerView.Adapter<DaysAdapter.LViewHolder> {

    private ArrayList<DaysData> _data;
    private Context _context;


    @NonNull
    @Override
    public LViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(apps.monitorings.appweather.R.layout.day_item, parent, false);
        return new LViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LViewHolder holder, final int position) {
        holder._day.setText(_data.get(position).get("day"));
        holder._tempD.setText(_data.get(position).get("tempD"));
        holder._tempN.setText(_data.get(position).get("tempN"));
        // Glide loads both images asynchronously after onBindViewHolder returns. Loading into the
        // same ImageView replaces a load still pending from an earlier bind, so a recycled row
        // shows the icon of its current day.
        Glide
                .with(_context)
                .load(_data.get(position).get("imgd"))
                .into(holder._imgD);
        Glide
                .with(_context)
                .load(_data.get(position).get("imgn"))
                .into(holder._imgN);
    }

    /**
     * Keeps the list by reference; the caller must notify the adapter after changing it.
     */
    public DaysAdapter(ArrayList<DaysData> data, Context context) {
        _data = data;
        _context = context;
    }

    @Override
    public int getItemCount() {
        return _data.size();
    }

    /**
     * Holds the five views of one day row, found once when the row is inflated.
     */
    public class LViewHolder extends RecyclerView.ViewHolder {
        TextView _day, _tempN, _tempD;
        ImageView _imgD, _imgN;

        public LViewHolder(@NonNull View itemView) {
            super(itemView);
            _day = itemView.findViewById(apps.monitorings.appweather.R.id.di_dayname);
            _tempD = itemView.findViewById(apps.monitorings.appweather.R.id.di_temp_d);
            _tempN = itemView.findViewById(apps.monitorings.appweather.R.id.di_temp_n);
            _imgD = itemView.findViewById(apps.monitorings.appweather.R.id.di_dicon);
            _imgN = itemView.findViewById(apps.monitorings.appweather.R.id.di_nicon);
        }
    }
}
