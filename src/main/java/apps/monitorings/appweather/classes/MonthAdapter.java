/*
 * Supplies an AdapterView with month forecast rows built from MonthData maps. getView reuses a row
 * passed back as convertView or inflates month_item. It then sets the icon through Glide and the
 * day and both temperatures as text. getCount and getItem read the same list, and item ids are
 * positions.
 */
package apps.monitorings.appweather.classes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import apps.monitorings.appweather.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class MonthAdapter extends BaseAdapter {
    private Context _context;
    private ArrayList<MonthData> _data;

    public MonthAdapter(Context _context, ArrayList<MonthData> _data) {
        this._context = _context;
        this._data = _data;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {//переопределяем метод getView()
        // A row is inflated only when none is offered for reuse. Every view is overwritten below,
        // so a reused row keeps nothing from its previous position.
        if (convertView == null){
            LayoutInflater inflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.month_item,parent,false);
        }
        ImageView iv = convertView.findViewById(R.id.mi_ico);
        Glide
                .with(_context)
                .load(_data.get(position).get("icon"))
                .into(iv);

        TextView td = convertView.findViewById(R.id.mi_day);
        td.setText(_data.get(position).get("day"));
        td = convertView.findViewById(R.id.mi_day_temp);
        td.setText(_data.get(position).get("tempD"));
        td = convertView.findViewById(R.id.mi_nigth_temp);
        td.setText(_data.get(position).get("tempN"));
        return convertView;
    }

    @Override
    public Object getItem(int i) {
        return _data.get(i);
    }

    @Override
    public int getCount() {
        return _data.size();
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they change when the list is reordered or items are inserted.
        return i;
    }


}
