package weather.app.helpers;

import android.util.Log;

import apps.monitorings.appweather.WeatherWidget;

import com.android.volley.Response;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

/**
 * Takes the forecast XML for a WeatherWidget, keeps its "weather" object and draws the widget id
 * the request was made for.
 */
public class ForecastListener implements Response.Listener<String> {
    private final WeatherWidget widget;
    private final int widgetId;

    public ForecastListener(WeatherWidget widget, int widgetId) {
        this.widget = widget;
        this.widgetId = widgetId;
    }

    @Override
    public void onResponse(String response) {
        try {
            widget.weatherData = new XmlToJson.Builder(response).build().toJson().getJSONObject("weather");
            widget.widgetId = widgetId;
            widget.processWeather();
        } catch (Exception e) {
            Log.i("%%WEAERR", String.valueOf(e.getMessage()));
        }
    }
}
