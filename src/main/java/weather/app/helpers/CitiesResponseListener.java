package weather.app.helpers;

import android.util.Log;

import apps.monitorings.appweather.WidgetService;

import com.android.volley.Response;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes the city found for the service's coordinates and goes on to that city's forecast.
 */
public class CitiesResponseListener implements Response.Listener<String> {
    private final WidgetService service;

    public CitiesResponseListener(WidgetService service) {
        this.service = service;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject cities = new XmlToJson.Builder(response).build().toJson().getJSONObject("cities");
            // One city comes as an object, several as an array: the first is the nearest.
            JSONArray list = cities.optJSONArray("city");
            JSONObject city = list != null ? list.getJSONObject(0) : cities.getJSONObject("city");
            service.cityId = city.getString("id");
            service.requestForecast();
        } catch (Exception e) {
            Log.i("%%CITY ERR>", String.valueOf(e.getMessage()));
        }
    }
}
