/*
 * Renders the small home-screen widget, which shows only the current temperature and weather icon.
 * It follows the same path as BigWidget: onUpdate loads the city from the "settings" preferences
 * and calls fetchWeather per widget id. The response callback stores the parsed "weather" object,
 * updateWidget extracts the values, and updateView pushes a RemoteViews to the AppWidgetManager.
 * The steps pass data only through the instance fields, and colours come from the "miniTEXT" and
 * "miniBG" keys of the "widgets" store.
 */
package apps.monitorings.appweather;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.widget.RemoteViews;

import weather.app.common.utils.WeatherUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import apps.monitorings.appweather.utils.Utils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;


import org.json.JSONObject;

public class MiniWidget extends AppWidgetProvider {
    /**
     * Defaults used only until onUpdate loads the saved city.
     */
    public String cityId = "4368";
    public String cityName = "Загрузка...";
    public int widgetId;
    public SharedPreferences prefs;
    public Context context;
    public AppWidgetManager appWidgetManager;
    /**
     * Root "weather" object of the last parsed response; updateWidget reads location.fact.values
     * from it.
     */
    public JSONObject weather;

    /**
     * Reads the temperature and icon code and passes them to updateView. Any exception, including
     * a missing key or a bad value, is swallowed, so the widget keeps its previous content.
     */
    public static void updateWidget(MiniWidget widget) {

       try {
            String temp = "";

            // Only positive values get a plus sign: "12" becomes "+12°", while "0" stays "0°".
            if (Integer.valueOf(widget.weather.getJSONObject("location").getJSONObject("fact").getJSONObject("values").getString("t")) > 0){
                temp= "+"+widget.weather.getJSONObject("location").getJSONObject("fact").getJSONObject("values").getString("t")+"°";
            }else{
                temp= widget.weather.getJSONObject("location").getJSONObject("fact").getJSONObject("values").getString("t")+"°";
            }


        String pressure = widget.context.getResources().getString(R.string.format_davlenie, widget.weather.getJSONObject("location").getJSONObject("fact").getJSONObject("values").getString("p"));
        String wind = widget.context.getResources().getString(R.string.format_veter,
                widget.weather.getJSONObject("location").getJSONObject("fact").getJSONObject("values").getString("ws"),
                WeatherUtils.windDirections[Integer.valueOf(widget.weather.getJSONObject("location").getJSONObject("fact").getJSONObject("values").getString("wd"))]);

            // The icon code has its dots replaced by underscores before lookup, e.g. "a.b" is
            // passed as "a_b".
            widget.updateView(
                    temp,
                    widget.weather.getJSONObject("location").getJSONObject("fact").getJSONObject("values").getString("icon").replace(".","_")
            );

        }catch (Exception e){

        }
    }

    @Override
    public void onEnabled(Context context) {}

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] widgetIds) {

        // As in BigWidget, each iteration sends its own request for that widget id.
        for (int id : widgetIds) {

            this.context = context;
            this.appWidgetManager = appWidgetManager;

            // Every widget of this provider reads the same saved city.
            prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
            cityId = prefs.getString("city_id","4368");
            cityName = prefs.getString("city_name","Москва");
            this.widgetId = id;

            try {
                Log.i("%%%% LAN>",cityName);
                fetchWeather();
            } catch (Exception e) {
                Log.i("%%WEAERR2",e.getMessage());
            }
        }
    }

    /**
     * Requires context and appWidgetManager set by onUpdate, and widgetId by the response. It has
     * no catch of its own, so a bad colour throws into updateWidget's handler.
     */
    public final void updateView(String temp, String icon){

            Intent button = new Intent(this.context, MainActivity.class);
            button.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent configPendingIntent = PendingIntent.getActivity(this.context, 0, button, PendingIntent.FLAG_IMMUTABLE);

            // prefs is switched here from the "settings" store to the "widgets" store; onUpdate
            // switches it back before reading the city.
            prefs = context.getSharedPreferences("widgets", Context.MODE_PRIVATE);

            RemoteViews view = new RemoteViews(this.context.getPackageName(), R.layout.mini_widget);
            view.setTextViewText(R.id.wpushTemp, temp);
            view.setTextColor(R.id.wpushTemp, Color.parseColor(prefs.getString("miniTEXT","#ffffff")) );

            view.setInt(R.id.wLayout, "setBackgroundColor",Color.parseColor(prefs.getString("miniBG","#009fff")));

            view.setBitmap(R.id.wpushImg, "setImageBitmap", WeatherUtils.drawableToBitmap(WeatherUtils.getIconDrawable(icon,this.context)));
            view.setOnClickPendingIntent(R.id.wLayout, configPendingIntent);
            // widgetId is the id the response callback restored just before updateWidget ran.
            appWidgetManager.updateAppWidget(widgetId,view);

    }

    /**
     * Queues a GET for the forecast of the current cityId on the shared Volley queue. The reply is
     * converted from XML to JSON and handled on the main thread.
     */
    public final void fetchWeather(){
        String url = "https://services.gismeteo.ru/inform-service/inf_chrome/forecast/?city="+this.cityId+"&lang="+"ru";
        RequestQueue queue = Utils.getQueue(this.context);
        // Captured because onUpdate's loop overwrites widgetId for the next widget before this
        // reply arrives.
        final int id = this.widgetId;
        StringRequest textRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        try {

                            JSONObject api = new XmlToJson.Builder(response).build().toJson();
                            weather = api.getJSONObject("weather");
                            widgetId = id;

                            updateWidget(MiniWidget.this);


                        }catch (Exception ignored){
                            Log.i("%%%%%ERRRO>",ignored.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            // Request errors are ignored, so the widget is left as it was.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        queue.add(textRequest);
    }

    @Override
    public void onDisabled(Context context) {

    }

}
