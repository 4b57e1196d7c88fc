/*
 * Feeds search_item rows to an AdapterView from SearchData maps. getView recycles or inflates a
 * row and sets its name text. It then asks the weather service, through the shared Volley queue
 * from Utils, for current conditions at the row's coordinates, and fills in the icon and
 * temperature. A tag holding the request URL on the temperature view ties each reply to the row
 * that sent it, because the view may be reused for another position before the reply arrives.
 */
package apps.monitorings.appweather.classes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import apps.monitorings.appweather.utils.Utils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.json.JSONObject;

public class SearchListAdapter extends BaseAdapter {
    private ArrayList<SearchData> _data;
    private Context _context;

    public SearchListAdapter(ArrayList<SearchData> data, Context context) {
        _data = data;
        _context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {//переопределяем метод getView()
        // A row is inflated only when the AdapterView has none to hand back for reuse.
        if (convertView == null){
            LayoutInflater inflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(apps.monitorings.appweather.R.layout.search_item,parent,false);
        }
        TextView name = convertView.findViewById(apps.monitorings.appweather.R.id.si_name);
        // These views are final because the response listener writes to them later, after getView
        // has returned.
        final TextView temp = convertView.findViewById(apps.monitorings.appweather.R.id.si_temp);
        final ImageView img = convertView.findViewById(apps.monitorings.appweather.R.id.si_img);

        name.setText(_data.get(position).get("name"));

        // Each getView call sends a separate request for the row's coordinates, with temperatures
        // in Celsius. A recycled row drops what it showed for its earlier place.
        RequestQueue requestQueue = Utils.getQueue(_context);
        // The query matches the one in SearchAdapter: coordinates come from lat and lon as stored,
        // and units=C.
        String url = "https://api.msn.com/weather/overview?&locale=ru-ru&lat=" + _data.get(position).get("lat") + "&lon=" + _data.get(position).get("lon") + "&regioncategories=content&appId=YOUR_APP_ID&apiKey=YOUR_API_KEY&ocid=superapp-mini-weather&wrapOData=false&includenowcasting=true&usemscloudcover=true&days=10&feature=lifeday&lifeDays=7&lifeModes=2&includestorm=true&units=C&includemapsmetadata=true";
        temp.setText("");
        Glide.with(_context).clear(img);
        // Tagging the temperature view with this URL lets the check in onResponse drop a reply
        // meant for an earlier position of this row.
        temp.setTag(url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The row may show another place since this request was sent.
                        if (!url.equals(temp.getTag())) return;
                        try{
                            // Reads the first weather block of the first response. A missing part
                            // throws, and the catch ends the update with the row as it is.
                            JSONObject jo = response.getJSONArray("responses").getJSONObject(0).getJSONArray("weather").getJSONObject(0);
                            String ic = jo.getJSONObject("current").getString("urlIcon");
                            // Reduces the icon URL to its bare file name, so a path ending in
                            // name.svg gives name, and then loads the PNG of that name. A name
                            // with no dot throws, which skips the icon and the temperature.
                            ic = ic.substring(ic.lastIndexOf('/') + 1);
                            ic = ic.substring(0,ic.lastIndexOf('.'));
                            Glide
                                    .with(_context)
                                    .load("https://assets.msn.com/weathermapdata/1/static/png/72/normal_icons/" + ic + ".png")
                                    .into(img);
                            // Shows the temperature as a whole number with a degree sign, so 12
                            // becomes 12°.
                            temp.setText(String.valueOf(jo.getJSONObject("current").getInt("temp")) +"\u00B0");
                        }catch (Exception e){}
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        );
        // Adding the request queues it, and the reply comes back after getView has returned the
        // row.
        requestQueue.add(jsonObjectRequest);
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
        // Positions serve as ids, so ids change when the list changes.
        return i;
    }


}
