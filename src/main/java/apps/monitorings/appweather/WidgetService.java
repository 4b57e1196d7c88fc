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
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import e.i.b.o;
import e.s.a;

import g.a.b.p;
import g.a.b.q;
import g.a.b.u;
import g.a.b.x.g_2;
import g.a.b.x.k_2;
import g.d.a.e.f.j.l.l_2;
import g.d.a.e.h.f.e_2;
import g.d.a.e.i.c;
import g.d.a.e.l.i_2;

import i.a.a.b;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import weather.app.helpers.CitiesErrorListener;
import weather.app.helpers.CitiesResponseListener;
import weather.app.helpers.LocationFailureListener;
import weather.app.helpers.LocationSuccessListener;
import weather.app.helpers.util.WeatherUtils;

/**
 * Service that finds the user's location, unless a city is already saved, and then shows the
 * current conditions in an ongoing notification.
 */
public class WidgetService extends Service {

    //Location data
    public String latitude = "55.76";
    public String longitude = "37.62";
    /**
     * When true, the notification shows a generic label instead of the location name from the
     * response.
     */
    public boolean usingPlaceholderLocation = false;

    public static final int DEFAULT_CODE = 0;

    /**
     * The coordinates go into the query unescaped, so they must be plain numeric strings.
     */
    public static void requestCityForecast(WidgetService service) {
        p queue = a.o(service.context);
        String url = "https://services.gismeteo.ru/inform-service/inf_chrome/cities/?count=1&lat_lng=1&with_facts=1&lat=" + service.latitude + "&lng=" + service.longitude + "&lang=ru";

        k_2 stringRequest = new k_2(0, url,
                new CitiesResponseListener(service), new CitiesErrorListener(service));
        queue.a(stringRequest);
    }

    /**
     * Unlike WeatherService, the city label here comes from the response's location "name", not
     * from the saved settings.
     */
    public static void buildWeatherNotification(WidgetService service) {
        try {
            Calendar calendar = Calendar.getInstance();
            String dayOfTheWeek = "";
            dayOfTheWeek = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()).substring(0, 1).toUpperCase() + calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()).substring(1).toLowerCase();

            String temp = "";
            String dav = "";
            String xvetr = "";
            String vetr = "";
            String vlaga = "";
            String day = dayOfTheWeek;

            float temp1 = Integer.valueOf(service.weatherData.getJSONObject("location").getJSONObject("fact").getJSONObject("values").getString("t"));
            if (temp1 > 0) {
                temp = "+" + service.weatherData.getJSONObject("location").getJSONObject("fact").getJSONObject("values").getString("t") + "°";
            } else {
                temp = service.weatherData.getJSONObject("location").getJSONObject("fact").getJSONObject("values").getString("t") + "°";
            }
            dav = service.context.getResources().getString(R.string.format_davlenie, service.weatherData.getJSONObject("location").getJSONObject("fact").getJSONObject("values").getString("p"));
            xvetr = service.weatherData.getJSONObject("location").getJSONObject("fact").getJSONObject("values").getString("wd");
            vetr = service.context.getResources().getString(R.string.format_veter, service.weatherData.getJSONObject("location").getJSONObject("fact").getJSONObject("values").getString("ws"), WeatherUtils.windDirections[Integer.valueOf(xvetr)]);
            // This is the location name, passed on as vlaga. The icon code is passed as vlaga2.
            vlaga = service.weatherData.getJSONObject("location").getString("name");
            String vlaga2 = service.weatherData.getJSONObject("location").getJSONObject("fact").getJSONObject("values").getString("icon").replace(".", "_");

            service.showNotification(temp, dav, vetr, vlaga, vlaga2, day);

        } catch (Exception e) {

        }
    }

    /**
     * Parameters in order: temperature text, pressure text, wind text, city label, icon code,
     * weekday.
     */
    public final void showNotification(String temand, String dav, String vetr, String vlaga, String vlaga2, String day) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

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

        remoteViews.setTextViewText(R.id.pushCity, usingPlaceholderLocation ? "Ваше местоположение" : vlaga);
        remoteViews.setTextViewText(R.id.pushVlaga, vetr);

        remoteViews.setTextViewText(R.id.pushDav, dav);
        remoteViews.setTextViewText(R.id.pushDay, day);

        remoteViews.setTextViewText(R.id.pushTemp, temand);
        remoteViews.setBitmap(R.id.pushImg, "setImageBitmap", WeatherUtils.toBitmap(WeatherUtils.loadIcon(vlaga2, getApplicationContext())));

        // The channel id field here differs from WeatherService's string, so the two services post
        // into separate channels while sharing notification id 1001.
        if (Build.VERSION.SDK_INT >= 26) {

            e.i.b.k_2 nb = new e.i.b.k_2(context, channelId);
            nb.t.icon = R.drawable.ic_push_ico;
            nb.j = Notification.PRIORITY_MAX;
            nb.q = remoteViews;
            nb.g = contentIntent;
            nb.d(Notification.FLAG_ONGOING_EVENT, true);
            nb.c(34);
            nb.t.vibrate = null;
            nb.f(null);
            nb.d(Notification.FLAG_AUTO_CANCEL, false);

            o notificationHelper = new o(context);
            // Cancelling first makes the custom view get posted afresh rather than merged into the
            // one already shown.
            notificationHelper.b.cancel(null, 1001);
            notificationHelper.a(1001, nb.a());

        } else {

            e.i.b.k_2 mBuilder = new e.i.b.k_2(this, null);
            mBuilder.t.icon = R.drawable.ic_push_ico;
            mBuilder.f(null);
            mBuilder.t.vibrate = null;
            mBuilder.d(Notification.FLAG_AUTO_CANCEL, false);
            mBuilder.t.contentView = remoteViews;
            mBuilder.d(Notification.FLAG_ONGOING_EVENT, true);
            mBuilder.j = Notification.PRIORITY_MAX;
            mBuilder.g = contentIntent;

            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(1001);
            nm.notify(1001, mBuilder.a());
        }
    }

    //Basic service data
    public Context context;
    public SharedPreferences pref;
    public JSONObject weatherData;

    public String channelId = "POGODA_WIDGETV2";

    //Location data
    public String cityId = "4368";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = this;
        pref = getSharedPreferences("settings", Context.MODE_PRIVATE);
        pref.edit();
        // When "userData" is true, the saved coordinates and city are used and no location lookup
        // happens.
        boolean weatherAlreadyFetched = pref.getBoolean("userData", false);
        if (!weatherAlreadyFetched) {
            // check for location permission
            boolean permissionState = e.i.c.a.a(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && e.i.c.a.a(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

            if (permissionState == false) {
                requestLocation();
            } else {
                int gpsStatus = c.a;

                g.d.a.e.f.j.c locationApi = new e_2(context);

                l_2.a locationRequestBuilder = new l_2.a<>();
                locationRequestBuilder.a_5 = g.d.a.e.h.f.c.a;
                locationRequestBuilder.d = 2414;

                i_2 task = locationApi.c(0, locationRequestBuilder.a());
                task.d(g.d.a.e.l.k_2.a, new LocationSuccessListener(this));
                task.c(g.d.a.e.l.k_2.a, new LocationFailureListener(this));
            }
        } else {
            // Saved data stands for a real city, so the generic label is not used.
            usingPlaceholderLocation = false;
            latitude = pref.getString("lat", "55.76");
            longitude = pref.getString("lng", "37.62");
            cityId = pref.getString("city_id", "4368");
            pref.getString("city_name", "Москва");
            // Goes straight to the forecast by the saved city id, skipping the city lookup by
            // coordinates.
            requestForecast();
        }
        super.onCreate();
        // The system will not restart the service after killing it.
        return START_NOT_STICKY;
    }

    public final void requestLocation() {
        p queue = a.o(context);
        String url = "https://ipfind.co/me?auth=YOUR_IPFIND_API_KEY";

        g_2 jsonObjectRequest = new g_2(0, url, null,
                new q.b() {
                    @Override
                    public void a(Object response) {
                        JSONObject weatherInfo = (JSONObject) response;
                        // A response lacking either key leaves latitude and longitude unchanged
                        // and sends no further request.
                        if (weatherInfo.has("longitude") && weatherInfo.has("latitude")) {
                            try {
                                // getString also returns numeric JSON values as text, ready to be
                                // placed into the query.
                                latitude = weatherInfo.getString("latitude");
                                longitude = weatherInfo.getString("longitude");
                                requestCityForecast(WidgetService.this);
                            } catch (JSONException e) {

                            }
                        }
                    }
                },
                new q.a() {
                    @Override
                    public void a(u error) {

                    }
                });

        queue.a(jsonObjectRequest);
    }

    public final void requestForecast() {
        p queue = a.o(context);
        String url = "https://services.gismeteo.ru/inform-service/inf_chrome/forecast/?city=" + cityId + "&lang=ru";

        k_2 stringRequest = new k_2(0, url,
                new q.b() {
                    @Override
                    public void a(Object response) {
                        String responseString = (String) response;
                        try {

                            b.b_2 parser = new b.b_2(responseString);
                            JSONObject mainObject = parser.a().i;

                            // Only the "weather" object is kept, and buildWeatherNotification
                            // reads every value from it.
                            weatherData = mainObject.getJSONObject("weather");

                            buildWeatherNotification(WidgetService.this);

                        } catch (Exception e) {

                        }
                    }
                }, new q.a() {
            @Override
            public void a(u error) {

            }
        });
        queue.a(stringRequest);
    }

}
