/*
 * Renders the large home-screen weather widget from a remote forecast. onUpdate reads the chosen
 * city from the "settings" preferences and calls fetchWeather once per widget id. fetchWeather
 * queues a GET whose XML reply is turned into JSON, and the callback stores the "weather" object
 * and calls updateViews. updateViews reads location.fact.values, fills a RemoteViews with colours
 * from the "widgets" preferences and hands it to the AppWidgetManager. Every step reads and writes
 * the instance fields, so updateViews needs context, appWidgetManager, weather and widgetId set
 * before it runs.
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Widget provider for the big layout. onUpdate stores the context, manager and widget id in
 * fields, and each response callback puts back the widget id its request was made for.
 */
public class BigWidget extends AppWidgetProvider {

    /**
     * City id and name sent in the request and shown on the widget; these defaults apply only
     * until onUpdate loads the saved values.
     */
    public String cityId = "4368";
    public String cityName = "Загрузка...";
    /**
     * Set by onUpdate; fetchWeather and updateViews both need it, so neither can run before
     * onUpdate.
     */
    public Context context;
    public SharedPreferences prefs;
    /**
     * Root "weather" object of the last parsed response; null until the first reply arrives.
     */
    public JSONObject weather;
    public int widgetId;

    public AppWidgetManager appWidgetManager;

    /**
     * Any failure in here is swallowed before updateAppWidget, and the widget keeps what it showed
     * before. Such failures include a missing JSON key, a non-integer "t", a wind index outside
     * windDirections, or a colour string that Color.parseColor rejects.
     */
    public static void updateViews(BigWidget widget) {

        try {
            String temp = "";

            // A plus sign is added only above zero: "5" gives "+5°", while "0" gives "0°" and "-3"
            // gives "-3°". Integer.valueOf rejects a decimal value such as "5.2", which ends the
            // update here.
            if (Integer.valueOf(widget.weather.getJSONObject("location").getJSONObject("fact").getJSONObject("values").getString("t")) > 0){
                temp= "+"+widget.weather.getJSONObject("location").getJSONObject("fact").getJSONObject("values").getString("t")+"°";
            }else{
                temp= widget.weather.getJSONObject("location").getJSONObject("fact").getJSONObject("values").getString("t")+"°";
            }

            // Colours come from the "widgets" store: "bigTEXT" is applied to every text view and
            // "bigBG" to the background, with the literal defaults when nothing is saved.
            widget.prefs = widget.context.getSharedPreferences("widgets", Context.MODE_PRIVATE);

            Intent button = new Intent(widget.context, MainActivity.class);
            button.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Tapping anywhere on the layout opens MainActivity; FLAG_ACTIVITY_NEW_TASK is needed
            // because the start comes from outside an activity.
            PendingIntent configPendingIntent = PendingIntent.getActivity(widget.context, 0, button, PendingIntent.FLAG_IMMUTABLE);
            RemoteViews view = new RemoteViews(widget.context.getPackageName(), R.layout.big_widget);
            view.setTextViewText(R.id.mainCityName,widget.cityName);
            view.setTextColor(R.id.mainCityName, Color.parseColor(widget.prefs.getString("bigTEXT","#ffffff")) );

            view.setTextViewText(R.id.mainCurTemp,temp);
            view.setTextColor(R.id.mainCurTemp, Color.parseColor(widget.prefs.getString("bigTEXT","#ffffff")) );

            view.setTextViewText(R.id.mainShortDesc,widget.weather.getJSONObject("location").getJSONObject("fact").getJSONObject("values").getString("descr"));
            view.setTextColor(R.id.mainShortDesc, Color.parseColor(widget.prefs.getString("bigTEXT","#ffffff")) );

            view.setTextViewText(R.id.mainTempWater,widget.context.getResources().getString(R.string.format_voda,widget.weather.getJSONObject("location").getJSONObject("fact").getJSONObject("values").getString("water_t")));
            view.setTextColor(R.id.mainTempWater, Color.parseColor(widget.prefs.getString("bigTEXT","#ffffff")) );

            view.setTextViewText(R.id.mainDav,widget.context.getResources().getString(R.string.format_davlenie_bw, widget.weather.getJSONObject("location").getJSONObject("fact").getJSONObject("values").getString("p")));
            view.setTextColor(R.id.mainDav, Color.parseColor(widget.prefs.getString("bigTEXT","#ffffff")) );

            view.setTextViewText(R.id.mainVlaga,widget.context.getResources().getString(R.string.format_vlaga, widget.weather.getJSONObject("location").getJSONObject("fact").getJSONObject("values").getString("hum")));
            view.setTextColor(R.id.mainVlaga, Color.parseColor(widget.prefs.getString("bigTEXT","#ffffff")) );

            // The "wd" value is used as an index into WeatherUtils.windDirections, so it must be
            // an integer within that array's bounds.
            view.setTextViewText(R.id.mainVeter,widget.context.getResources().getString(R.string.format_veter,widget.weather.getJSONObject("location").getJSONObject("fact").getJSONObject("values").getString("ws"), WeatherUtils.windDirections[Integer.valueOf(widget.weather.getJSONObject("location").getJSONObject("fact").getJSONObject("values").getString("wd"))]));
            view.setTextColor(R.id.mainVeter, Color.parseColor(widget.prefs.getString("bigTEXT","#ffffff")) );

            // Dots in the icon code become underscores before the drawable lookup, e.g. "a.b.c"
            // becomes "a_b_c". The drawable is then turned into a bitmap for the RemoteViews
            // image.
            view.setBitmap(R.id.mainCurImg, "setImageBitmap", WeatherUtils.drawableToBitmap(WeatherUtils.getIconDrawable(widget.weather.getJSONObject("location").getJSONObject("fact").getJSONObject("values").getString("icon").replace(".","_"),widget.context)));


            // Stamps the time the views were built, not the time of the forecast, in the device's
            // default locale.
            view.setTextViewText(R.id.upDate, "Обновлено в "+(new SimpleDateFormat("HH:mm dd-MM-yyyy",Locale.getDefault()).format(new Date())));
            view.setTextColor(R.id.upDate, Color.parseColor(widget.prefs.getString("bigTEXT","#ffffff")) );

            view.setInt(R.id.wLayout, "setBackgroundColor",Color.parseColor(widget.prefs.getString("bigBG","#009fff")));

            view.setOnClickPendingIntent(R.id.wLayout, configPendingIntent);
            widget.appWidgetManager.updateAppWidget(widget.widgetId,view);
        }catch (Exception e){
        }

    }

    @Override
    public void onEnabled(Context context) {}

    /**
     * Each iteration sets the shared fields and sends its own request for that widget id.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] widgetIds) {

        Log.i("%%UP START WID>","START");
        for (int id : widgetIds) {
            Log.i("%%WID ID>",String.valueOf(id));

            this.context = context;
            this.appWidgetManager = appWidgetManager;

            // The city is read from the "settings" store on each iteration, so every widget of
            // this provider shows the same city.
            prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
            cityId = prefs.getString("city_id","4368");
            cityName = prefs.getString("city_name","Москва");
            this.widgetId = id;

            try {
                Log.i("%%%% widget>",cityName);
                fetchWeather();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds the forecast request for the current cityId with Russian language and adds it to the
     * shared Volley queue from Utils.getQueue. The reply is handled later, on the main thread
     * where Volley delivers it.
     */
    public final void fetchWeather(){
        String url = "https://services.gismeteo.ru/inform-service/inf_chrome/forecast/?city="+cityId+"&lang="+"ru";
        RequestQueue queue = Utils.getQueue(context);
        // The id is copied to a final local because the next onUpdate iteration overwrites
        // widgetId before this reply arrives. The callback writes it back so updateViews targets
        // the right widget.
        final int id = widgetId;
        StringRequest textRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply is XML; XmlToJson converts it so the nested "weather"
                            // element can be read as JSON.
                            JSONObject api = new XmlToJson.Builder(response).build().toJson();
                            weather = api.getJSONObject("weather");
                            widgetId = id;
                            updateViews(BigWidget.this);
                        }catch (Exception ignored){
                            Log.i("%%%%%ERRRO>",ignored.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            // Network errors are ignored, leaving the widget's previous content in place.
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
