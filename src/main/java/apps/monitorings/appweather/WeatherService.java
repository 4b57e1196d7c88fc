/*
 * Fetches current weather for one city and shows it as an ongoing foreground notification and on
 * every placed WeatherWidget. onStartCommand takes the city id and name from the starting intent's
 * extras or else from the "settings" preferences, then requestForecast queues a GET on the shared
 * Volley queue. The XML reply is converted to JSON and its "weather" object is kept in
 * weatherData. formatWeather turns that object into display strings for showNotification. A parse
 * failure or a request error instead schedules an exact alarm to UpReceiver.
 */
package apps.monitorings.appweather;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import apps.monitorings.appweather.utils.Utils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

import weather.app.common.utils.WeatherUtils;

public class WeatherService extends Service {

    //Basic service data
    public Context context;
    /**
     * Opened in onStartCommand, so it is null until the first start.
     */
    public SharedPreferences pref;
    /**
     * Holds the "weather" object of the latest parsed reply. The response listener sets it just
     * before calling formatWeather, which reads it.
     */
    public JSONObject weatherData;

    /**
     * Used both to create the channel on API 26+ and to build the notification against it, so the
     * two uses always match.
     */
    public String channelId = "POGODA_WIDGET_V2";

    //Location data
    public String cityId = "4368";
    /**
     * onStartCommand overwrites this before any request. If the intent has "city_id" but no
     * "city_name", getStringExtra gives null and the views show no city text.
     */
    public String cityName = "Загрузка...";

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service only runs when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Only keeps the field non-null between creation and the first start; onStartCommand
        // replaces it with the application context.
        context = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The application context is what the Volley queue, the alarm intents, the widget manager
        // and the notification builder receive.
        context = getApplicationContext();
        pref = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // Extras take priority over stored settings. A start with "city_id" uses the caller's city
        // without saving it. Otherwise the saved city is used, or the built-in defaults when
        // nothing is saved.
        if(intent.hasExtra("city_id")) {
            cityId = intent.getStringExtra("city_id");
            cityName = intent.getStringExtra("city_name");
        } else {
            cityId = pref.getString("city_id", "4368");
            cityName = pref.getString("city_name", "Москва");
        }

        // Only failures while building or queuing the request are caught here. The Volley
        // callbacks run later and are outside this try.
        try {
            requestForecast();
        } catch (Exception e) {

        }
        // If the process is killed the system does not restart the service, so the next update
        // needs a new start.
        return START_NOT_STICKY;
    }

    /**
     * cityId goes into the query string exactly as stored.
     */
    public final void requestForecast() {
        RequestQueue queue = Utils.getQueue(context);
        String url = "https://services.gismeteo.ru/inform-service/inf_chrome/forecast/?city=" + cityId + "&lang=ru";

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            XmlToJson.Builder parser = new XmlToJson.Builder(response);
                            // The reply is XML; XmlToJson maps its root element to a key of the
                            // same name. If that root is not "weather", getJSONObject throws and
                            // the catch below schedules a retry.
                            JSONObject mainObject = parser.build().toJson();

                            weatherData = mainObject.getJSONObject("weather");

                            formatWeather(WeatherService.this);

                        } catch (Exception e) {
                            Log.i("%%%ERROR UP", e.getMessage());

                            // retry the update in three minutes
                            Intent alarm = new Intent(context, UpReceiver.class);
                            alarm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            alarm.setAction(Intent.ACTION_MAIN);
                            // The same target intent and request code 0 give the same
                            // PendingIntent each time. AlarmManager therefore replaces a pending
                            // retry instead of adding a second one, and the error listener's alarm
                            // replaces it the same way.
                            PendingIntent pending = PendingIntent.getBroadcast(context, 0, alarm, PendingIntent.FLAG_IMMUTABLE);
                            AlarmManager alarms = (AlarmManager) getSystemService(ALARM_SERVICE);
                            // RTC_WAKEUP with wall-clock time fires even in Doze, waking the
                            // device, 180000 ms after the current time.
                            alarms.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 180000, pending);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is retried in three minutes too, with the same PendingIntent.
                Intent alarm = new Intent(context, UpReceiver.class);
                alarm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                alarm.setAction(Intent.ACTION_MAIN);
                PendingIntent pending = PendingIntent.getBroadcast(context, 0, alarm, PendingIntent.FLAG_IMMUTABLE);
                ((AlarmManager) getSystemService(ALARM_SERVICE)).setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 180000, pending);
            }
        });
        queue.add(stringRequest);
    }

    /**
     * Writes the same values into two RemoteViews: widget_push for the notification and
     * weather_widget for the home-screen widget. It then updates the widget, posts notification
     * 1001 and makes the service foreground with it.
     */
    public final void showNotification(String temp, String pressure, String wind, String icon, String day) {
        // Creating a channel whose id already exists does not add a second one, so repeating this
        // on every update still leaves one channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel channel = new NotificationChannel(channelId, "Погода сейчас", NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("Виджет");
            channel.enableVibration(false);
            channel.setSound(null, null);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);

        }

        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // One contentIntent serves both the notification and the widget, so tapping either opens
        // MainActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_IMMUTABLE);

        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.widget_push);

        // The widget layout uses its own view ids (the wpush* set), so each value is written once
        // per layout.
        RemoteViews widgetViews = new RemoteViews(getPackageName(), R.layout.weather_widget);

        remoteViews.setTextViewText(R.id.pushCity, cityName);
        remoteViews.setTextViewText(R.id.pushVlaga, wind);

        remoteViews.setTextViewText(R.id.pushDav, pressure);
        remoteViews.setTextViewText(R.id.pushDay, day);

        remoteViews.setTextViewText(R.id.pushTemp, temp);
        // icon arrives with its dots already turned into underscores by formatWeather.
        remoteViews.setBitmap(R.id.pushImg, "setImageBitmap", WeatherUtils.drawableToBitmap(WeatherUtils.getIconDrawable(icon, getApplicationContext())));

        widgetViews.setTextViewText(R.id.wpushCity, cityName);
        widgetViews.setTextViewText(R.id.wpushVlaga, wind);

        widgetViews.setTextViewText(R.id.wpushDav, pressure);
        widgetViews.setTextViewText(R.id.wpushDay, day);

        widgetViews.setTextViewText(R.id.wpushTemp, temp);
        widgetViews.setBitmap(R.id.wpushImg, "setImageBitmap", WeatherUtils.drawableToBitmap(WeatherUtils.getIconDrawable(icon, getApplicationContext())));
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, WeatherWidget.class);

        widgetViews.setOnClickPendingIntent(R.id.wLayout, contentIntent);
        // Updating by ComponentName replaces the views of every placed WeatherWidget at once. It
        // does not apply the background and text colours that WeatherWidget.updateWidget reads
        // from the "widgets" preferences.
        appWidgetManager.updateAppWidget(thisWidget, widgetViews);

        Notification notification;

        // On API 26+ the builder is tied to channelId. On older versions no channel exists, so a
        // null channel id is passed.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationCompat.Builder nb = new NotificationCompat.Builder(context, channelId);
            nb.setSmallIcon(R.drawable.ic_push_ico);
            nb.setPriority(Notification.PRIORITY_MAX);
            nb.setCustomContentView(remoteViews);
            nb.setContentIntent(contentIntent);
            nb.setOngoing(true);
            nb.setDefaults(34);
            nb.setVibrate(null);
            nb.setSound(null);
            nb.setAutoCancel(false);

            NotificationManagerCompat notificationHelper = NotificationManagerCompat.from(context);
            notificationHelper.cancel(null, 1001);
            // Cancelling id 1001 first makes this a fresh post rather than an in-place update of
            // the earlier notification.
            notificationHelper.notify(1001, nb.build());

            // A second build produces the Notification for startForeground. It uses the same id
            // 1001, so it fills the slot just posted.
            notification = nb.build();

        } else {

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, (String) null);
            mBuilder.setSmallIcon(R.drawable.ic_push_ico);
            mBuilder.setSound(null);
            mBuilder.setVibrate(null);
            mBuilder.setAutoCancel(false);
            mBuilder.setContent(remoteViews);
            mBuilder.setOngoing(true);
            mBuilder.setPriority(Notification.PRIORITY_MAX);
            mBuilder.setContentIntent(contentIntent);

            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(1001);
            nm.notify(1001, mBuilder.build());

            notification = mBuilder.build();

        }

        // This is the only place the service enters the foreground, and it runs only after a
        // forecast has been shown. On every failure path the service stays in the background.
        startForeground(1001, notification);
    }

    /**
     * A missing key, a non-integer "t" or "wd", or a "wd" outside windDirections throws. The catch
     * hands the exception on, so the caller sets its retry alarm.
     */
    public static void formatWeather(WeatherService service) {
        try {
            Calendar calendar = Calendar.getInstance();
            // Capitalises today's weekday name in the default locale, for example "tuesday"
            // becomes "Tuesday".
            String dayOfTheWeek = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()).substring(0, 1).toUpperCase() + calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()).substring(1).toLowerCase();

            String temp = "";

            // Parsed only to test the sign; the text shown is the raw string. For example, "5"
            // gives "+5°", while "0" and "-3" give "0°" and "-3°".
            float temp1 = Integer.valueOf(service.weatherData.getJSONObject("location").getJSONObject("fact").getJSONObject("values").getString("t"));
            if (temp1 > 0) {
                temp = "+" + service.weatherData.getJSONObject("location").getJSONObject("fact").getJSONObject("values").getString("t") + "°";
            } else {
                temp = service.weatherData.getJSONObject("location").getJSONObject("fact").getJSONObject("values").getString("t") + "°";
            }

            // The "p" value is the single argument of the format_davlenie string resource.
            String pressure = service.context.getResources().getString(R.string.format_davlenie, service.weatherData.getJSONObject("location").getJSONObject("fact").getJSONObject("values").getString("p"));
            String windDirection = service.weatherData.getJSONObject("location").getJSONObject("fact").getJSONObject("values").getString("wd");
            // The "wd" value is used directly as an index, so "2" selects
            // WeatherUtils.windDirections[2]. The "ws" value fills the other argument of
            // format_veter.
            String wind = service.context.getResources().getString(R.string.format_veter, service.weatherData.getJSONObject("location").getJSONObject("fact").getJSONObject("values").getString("ws"), WeatherUtils.windDirections[Integer.valueOf(windDirection)]);
            // For example, an icon code "a.b" becomes "a_b" before it is used to choose a
            // drawable.
            String icon = service.weatherData.getJSONObject("location").getJSONObject("fact").getJSONObject("values").getString("icon").replace(".", "_");

            service.showNotification(temp, pressure, wind, icon, dayOfTheWeek);

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
