/*
 * Shows a current-weather notification for the device's area, choosing where the coordinates come
 * from. onStartCommand checks the "userData" flag in the "settings" preferences. When the flag is
 * set, the stored city id goes straight to requestForecast. Otherwise the fused location provider
 * is asked for the last location if both location permissions are granted, or requestLocation does
 * an HTTP lookup if not. That lookup feeds latitude and longitude into requestCityForecast, whose
 * results go to helper listener classes. requestForecast parses the XML reply into weatherData,
 * and buildWeatherNotification formats it for showNotification.
 */
package apps.monitorings.appweather;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import apps.monitorings.appweather.utils.Utils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import weather.app.helpers.CitiesErrorListener;
import weather.app.helpers.CitiesResponseListener;
import weather.app.helpers.LocationFailureListener;
import weather.app.helpers.LocationSuccessListener;
import weather.app.common.utils.WeatherUtils;

public class WidgetService extends Service {

    //Location data
    public String latitude = "55.76";
    /**
     * These default coordinates stay in place until a location lookup or stored values replace
     * them; requestCityForecast sends whatever values are here.
     */
    public String longitude = "37.62";
    /**
     * When true, showNotification shows a fixed label instead of the city name from the reply.
     * This class only ever assigns false.
     */
    public boolean usingPlaceholderLocation = false;

    public static final int DEFAULT_CODE = 0;

    /**
     * Static and takes the service as a parameter. It queries cities near service.latitude and
     * service.longitude, with replies going to CitiesResponseListener and errors to
     * CitiesErrorListener. It reads service.context, so onStartCommand must have run first.
     */
    public static void requestCityForecast(WidgetService service) {
        RequestQueue queue = Utils.getQueue(service.context);
        String url = "https://services.gismeteo.ru/inform-service/inf_chrome/cities/?count=1&lat_lng=1&with_facts=1&lat=" + service.latitude + "&lng=" + service.longitude + "&lang=ru";

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new CitiesResponseListener(service), new CitiesErrorListener(service));
        queue.add(stringRequest);
    }

    /**
     * Does the same extraction as WeatherService.formatWeather, plus the city label from the
     * reply. Failures are swallowed, so a bad reply leaves any earlier notification in place and
     * schedules no retry.
     */
    public static void buildWeatherNotification(WidgetService service) {
        try {
            Calendar calendar = Calendar.getInstance();
            String dayOfTheWeek = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()).substring(0, 1).toUpperCase() + calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()).substring(1).toLowerCase();

            String temp = "";

            // Parsed only for the sign: "7" shows as "+7°", while "0" and "-2" are shown unchanged
            // with "°".
            float temp1 = Integer.valueOf(service.weatherData.getJSONObject("location").getJSONObject("fact").getJSONObject("values").getString("t"));
            if (temp1 > 0) {
                temp = "+" + service.weatherData.getJSONObject("location").getJSONObject("fact").getJSONObject("values").getString("t") + "°";
            } else {
                temp = service.weatherData.getJSONObject("location").getJSONObject("fact").getJSONObject("values").getString("t") + "°";
            }
            String pressure = service.context.getResources().getString(R.string.format_davlenie, service.weatherData.getJSONObject("location").getJSONObject("fact").getJSONObject("values").getString("p"));
            String windDirection = service.weatherData.getJSONObject("location").getJSONObject("fact").getJSONObject("values").getString("wd");
            String wind = service.context.getResources().getString(R.string.format_veter, service.weatherData.getJSONObject("location").getJSONObject("fact").getJSONObject("values").getString("ws"), WeatherUtils.windDirections[Integer.valueOf(windDirection)]);
            // The city label comes from the reply's "location" name, not from preferences.
            String cityLabel = service.weatherData.getJSONObject("location").getString("name");
            String icon = service.weatherData.getJSONObject("location").getJSONObject("fact").getJSONObject("values").getString("icon").replace(".", "_");

            service.showNotification(temp, pressure, wind, cityLabel, icon, dayOfTheWeek);

        } catch (Exception e) {

        }
    }

    /**
     * Posts under id 1001, the same id WeatherService uses, so whichever service posts last
     * replaces the other's notification. Unlike WeatherService, it updates no widget and never
     * calls startForeground.
     */
    public final void showNotification(String temp, String pressure, String wind, String cityLabel, String icon, String day) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // This channelId differs from the one in WeatherService, so on API 26+ a separate
            // channel with the same visible name is created.
            NotificationChannel channel = new NotificationChannel(channelId, "Погода сейчас", NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("Виджет");
            channel.enableVibration(false);
            channel.setSound(null, null);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);

        }

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_IMMUTABLE);

        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.widget_push);

        // The fixed label overrides the reply's city name whenever usingPlaceholderLocation is
        // true.
        remoteViews.setTextViewText(R.id.pushCity, usingPlaceholderLocation ? "Ваше местоположение" : cityLabel);
        remoteViews.setTextViewText(R.id.pushVlaga, wind);

        remoteViews.setTextViewText(R.id.pushDav, pressure);
        remoteViews.setTextViewText(R.id.pushDay, day);

        remoteViews.setTextViewText(R.id.pushTemp, temp);
        remoteViews.setBitmap(R.id.pushImg, "setImageBitmap", WeatherUtils.drawableToBitmap(WeatherUtils.getIconDrawable(icon, getApplicationContext())));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // context is assigned in onStartCommand, so this builder depends on that having run.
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
            // Cancelling first makes this a fresh post rather than an in-place update of
            // notification 1001.
            notificationHelper.cancel(null, 1001);
            notificationHelper.notify(1001, nb.build());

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
        }
    }

    //Basic service data
    public Context context;
    public SharedPreferences pref;
    /**
     * Set by the listener in requestForecast just before buildWeatherNotification reads it.
     */
    public JSONObject weatherData;

    /**
     * Differs from WeatherService.channelId, so the two services post on different channels.
     */
    public String channelId = "POGODA_WIDGETV2";

    //Location data
    public String cityId = "4368";

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service only runs when started.
        return null;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // context and pref are set here rather than in onCreate, and every request and
        // notification path reads them afterwards.
        context = this;
        pref = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // When the flag is true, the stored values are used and no location lookup takes place.
        boolean weatherAlreadyFetched = pref.getBoolean("userData", false);
        if (!weatherAlreadyFetched) {
            // check for location permission
            boolean permissionState = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

            // Without both permissions, the coordinates come from the HTTP lookup in
            // requestLocation instead of the device.
            if (permissionState == false) {
                requestLocation();
            } else {
                FusedLocationProviderClient locationApi = LocationServices.getFusedLocationProviderClient(context);

                // getLastLocation can succeed with no location at all. Both listeners run on the
                // main thread and receive this service to continue the chain.
                Task<Location> task = locationApi.getLastLocation();
                task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new LocationSuccessListener(this));
                task.addOnFailureListener(TaskExecutors.MAIN_THREAD, new LocationFailureListener(this));
            }
        } else {
            // Clears the placeholder flag so the reply's city name is shown. Stored lat and lng
            // are loaded, but only cityId feeds requestForecast.
            usingPlaceholderLocation = false;
            latitude = pref.getString("lat", "55.76");
            longitude = pref.getString("lng", "37.62");
            cityId = pref.getString("city_id", "4368");
            requestForecast();
        }
        super.onCreate();
        // The service is not restarted if its process is killed; a new start is needed.
        return START_NOT_STICKY;
    }

    /**
     * The lookup must return a JSON object with both "latitude" and "longitude". The chain ends
     * silently, with no notification, when either key is missing, when a JSONException occurs or
     * when the request fails.
     */
    public final void requestLocation() {
        RequestQueue queue = Utils.getQueue(context);
        String url = "https://ipfind.co/me?auth=YOUR_IPFIND_API_KEY";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response.has("longitude") && response.has("latitude")) {
                            try {
                                latitude = response.getString("latitude");
                                longitude = response.getString("longitude");
                                // The coordinates are strings taken as returned and are placed
                                // into the city query unchanged.
                                requestCityForecast(WidgetService.this);
                            } catch (JSONException e) {

                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });

        queue.add(jsonObjectRequest);
    }

    /**
     * Uses only cityId. As in WeatherService, the XML reply becomes JSON and its "weather" object
     * is stored. Here a parse failure or request error is dropped with no retry alarm.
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
                            JSONObject mainObject = parser.build().toJson();

                            weatherData = mainObject.getJSONObject("weather");

                            buildWeatherNotification(WidgetService.this);

                        } catch (Exception e) {

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        queue.add(stringRequest);
    }

}
