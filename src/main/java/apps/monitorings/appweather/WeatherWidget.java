/*
 * Refreshes each placed home-screen widget with current weather for the city stored in the
 * "settings" preferences. onUpdate stores the context, manager, city and widget id in fields and
 * queues one request per widget id. Each request's reply goes to a ForecastListener built with
 * this provider and that id. processWeather turns weatherData into display strings for
 * updateWidget, which applies colours from the "widgets" preferences and pushes the views to the
 * id in widgetId. Request errors are ignored.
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

import apps.monitorings.appweather.utils.Utils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

import weather.app.helpers.ForecastListener;
import weather.app.common.utils.WeatherUtils;

public class WeatherWidget extends AppWidgetProvider {

    //Basic service data
    public Context appContext;
    public AppWidgetManager widgetManager;
    public SharedPreferences pref;
    /**
     * Read by processWeather but never assigned in this class, so it must be set on this instance
     * before processWeather runs.
     */
    public JSONObject weatherData;
    /**
     * Set on each pass of the onUpdate loop and passed by value to the listener in
     * requestForecast.
     */
    public int widgetId;

    //Location data
    public String cityId = "4368";
    public String cityName = "Загрузка...";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Every id gets the same city, because the preferences read inside the loop do not depend
        // on widgetID; only widgetId changes between passes.
        for (int widgetID : appWidgetIds) {
            appContext = context;
            widgetManager = appWidgetManager;

            Log.i("%%%SERV", "USER DATA");

            pref = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
            cityId = pref.getString("city_id", "4368");
            cityName = pref.getString("city_name", "Москва");

            widgetId = widgetID;

            // Catches only failures while building or queuing the request.
            try {
                Log.i("%%%% LAN>", cityName);
                requestForecast();
            } catch (Exception e) {
                Log.i("%%WEAERR2", e.getMessage());
            }

        }
    }

    /**
     * Does the same field extraction as WeatherService.formatWeather, but any failure is dropped
     * silently and the widget keeps its previous views. Such failures include a missing field, a
     * non-integer "t", or a "wd" outside windDirections.
     */
    public final void processWeather() {
        try {
            Calendar calendar = Calendar.getInstance();
            String dayOfTheWeek = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()).substring(0, 1).toUpperCase() + calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()).substring(1).toLowerCase();

            String temp = "";

            // Parsed only to choose the prefix: "12" shows as "+12°", while "0" and "-4" are shown
            // unchanged with "°".
            float temp1 = Integer.parseInt(weatherData.getJSONObject("location").getJSONObject("fact").getJSONObject("values").getString("t"));
            if (temp1 > 0) {
                temp = "+" + weatherData.getJSONObject("location").getJSONObject("fact").getJSONObject("values").getString("t") + "°";
            } else {
                temp = weatherData.getJSONObject("location").getJSONObject("fact").getJSONObject("values").getString("t") + "°";
            }

            String pressure = appContext.getResources().getString(R.string.format_davlenie, weatherData.getJSONObject("location").getJSONObject("fact").getJSONObject("values").getString("p"));
            String windDirection = weatherData.getJSONObject("location").getJSONObject("fact").getJSONObject("values").getString("wd");
            String wind = appContext.getResources().getString(R.string.format_veter, weatherData.getJSONObject("location").getJSONObject("fact").getJSONObject("values").getString("ws"), WeatherUtils.windDirections[Integer.valueOf(windDirection)]);
            String icon = weatherData.getJSONObject("location").getJSONObject("fact").getJSONObject("values").getString("icon").replace(".", "_");

            updateWidget(temp, pressure, wind, icon, dayOfTheWeek);

        } catch (Exception e) {

        }
    }

    /**
     * Reads appContext and widgetManager, set by onUpdate, and widgetId, which ForecastListener
     * sets to the id its request was made for.
     */
    public final void updateWidget(String temp, String pressure, String wind, String icon, String day) {
        // Repoints pref from the "settings" file to the "widgets" file, so later reads of pref on
        // this instance see the colour settings.
        pref = appContext.getSharedPreferences("widgets", Context.MODE_PRIVATE);
        Intent intent = new Intent(appContext, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(appContext, 0,
                intent, PendingIntent.FLAG_IMMUTABLE);

        RemoteViews remoteViews = new RemoteViews(appContext.getPackageName(), R.layout.weather_widget);

        // Colours are stored as strings for Color.parseColor, with defaults when unset. A stored
        // value it cannot parse throws IllegalArgumentException, which processWeather catches, so
        // the widget is left as it was.
        remoteViews.setInt(R.id.wLayout, "setBackgroundColor", Color.parseColor(pref.getString("defBG", "#009fff")));

        remoteViews.setTextViewText(R.id.wpushCity, cityName);
        remoteViews.setTextColor(R.id.wpushCity, Color.parseColor(pref.getString("defTEXT", "#ffffff")));

        remoteViews.setTextViewText(R.id.wpushVlaga, wind);
        remoteViews.setTextColor(R.id.wpushVlaga, Color.parseColor(pref.getString("defTEXT", "#ffffff")));

        remoteViews.setTextViewText(R.id.wpushDav, pressure);
        remoteViews.setTextColor(R.id.wpushDav, Color.parseColor(pref.getString("defTEXT", "#ffffff")));

        remoteViews.setTextViewText(R.id.wpushDay, day);
        remoteViews.setTextColor(R.id.wpushDay, Color.parseColor(pref.getString("defTEXT", "#ffffff")));

        remoteViews.setTextViewText(R.id.wpushTemp, temp);
        remoteViews.setTextColor(R.id.wpushTemp, Color.parseColor(pref.getString("defTEXT", "#ffffff")));

        remoteViews.setBitmap(R.id.wpushImg, "setImageBitmap", WeatherUtils.drawableToBitmap(WeatherUtils.getIconDrawable(icon, appContext)));

        remoteViews.setOnClickPendingIntent(R.id.wLayout, contentIntent);

        // Updates only the single id in widgetId, not every instance of the provider.
        widgetManager.updateAppWidget(widgetId, remoteViews);
    }

    public final void requestForecast() {
        RequestQueue queue = Utils.getQueue(appContext);
        String url = "https://services.gismeteo.ru/inform-service/inf_chrome/forecast/?city=" + cityId + "&lang=ru";

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new ForecastListener(WeatherWidget.this, widgetId), new Response.ErrorListener() {
            // Errors are ignored and no retry is scheduled; the widget waits for the next
            // onUpdate.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        queue.add(stringRequest);
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {}

}
