/*
 * Background job that posts a notification with the current weather for the saved location. Each
 * run first schedules the next one through setAlarm, using the pushTime interval from the "ads"
 * preferences, so the chain continues even when the weather fetch fails. updateData requests the
 * forecast for the stored lat and lng and builds a title and text from the current conditions in
 * the response. showMainNotification then loads the condition icon and posts the notification
 * under one fixed ID, replacing the previous one.
 */
package apps.monitorings.appweather;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import apps.monitorings.appweather.utils.Utils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class UpWorker extends Worker {
    public static int UP_SECONDS = 1800;
    Context mContext;
    /**
     * A single ID for every weather notification, so each new post replaces the last one.
     */
    public static int    NOTIFI_CURRENT_ID = 1002;
    public static String CHANNEL_CURRENT = "CHANNEL_SERVICE_CURRENT";
    public static String CHANNEL_UPDATE = "CHANNEL_SERVICE_UPDATE";
    public UpWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        mContext = context;
    }

    @NonNull
    @Override
    public Result doWork() {
        SharedPreferences sp = mContext.getSharedPreferences("ads", Context.MODE_PRIVATE);
        // pushTime comes from the remote config; 1800 seconds, thirty minutes, applies until that
        // key is stored.
        setAlarm(mContext, sp.getInt("pushTime", 1800));
        try {

            updateData();
        }catch (Exception ign){}
        // Returns success as soon as the request is queued. The network response and any
        // notification arrive later on the queue's callbacks, after this work has already reported
        // success.
        return Result.success();
    }

    private void showMainNotification(String title, String text, String icon){
        // Notification channels exist only from API 26. Creating one with an existing ID does not
        // add a second channel, so running this on every post is allowed. Sound and vibration are
        // off, and the lock screen hides the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = mContext.getString(R.string.service_current_channel_name);
            String description = mContext.getString(R.string.service_current_channel_desc);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_CURRENT, name, importance);
            channel.setSound(null, null);
            channel.enableVibration(false);
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_SECRET);
            channel.setDescription(description);
            NotificationManager notificationManager = mContext.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
        try {
            // The current time, truncated to int, serves as the PendingIntent request code. The
            // intent opens the app's launcher activity.
            int requestID = (int) System.currentTimeMillis();
            SharedPreferences sp = mContext.getSharedPreferences(Utils.SP_NAME, Context.MODE_PRIVATE);
            Intent noteIntent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
            final PendingIntent _pIntent = PendingIntent.getActivity(mContext, requestID, noteIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mContext);
            final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext, CHANNEL_CURRENT);
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(text);

            // The icon loads asynchronously and the notification is built and posted only once the
            // bitmap is ready, so a failed icon load posts nothing.
            Glide.with(mContext)
                    .asBitmap()
                    .load(MainActivity.getUrlIcon(icon))
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // Nothing is shown without the notification permission
                            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }

                            mBuilder.setSmallIcon(R.drawable.ic_thermostat_24)
                                    .setLargeIcon(resource)
                                    .setContentIntent(_pIntent)
                                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                                    .setSound(null);

                            notificationManager.notify(NOTIFI_CURRENT_ID, mBuilder.build());
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
        }catch (Exception e){
            Log.i("%%%PUSH ERR>", e.getMessage());
        }
    }

    private void updateData(){
        SharedPreferences sp = mContext.getSharedPreferences(Utils.SP_NAME, Context.MODE_PRIVATE);
        RequestQueue queue = Utils.getQueue(mContext);
        // Coordinates come from the Utils.SP_NAME preferences, and unset keys leave both
        // parameters as empty strings.
        String url = "https://api.msn.com/weather/overview?&locale=ru-ru&lat=" + sp.getString("lat", "") + "&lon=" + sp.getString("lng", "") + "&regioncategories=content&appId=YOUR_MSN_APP_ID&apiKey=YOUR_MSN_API_KEY&ocid=superapp-mini-weather&wrapOData=false&includenowcasting=true&usemscloudcover=true&days=10&feature=lifeday&lifeDays=7&lifeModes=2&includestorm=true&units=C&includemapsmetadata=true";
        JsonObjectRequest weatherRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    // All values come from responses[0].weather[0].current plus units.speed, and
                    // any missing field throws into the catch, which drops this update without a
                    // notification. For example, city X, temp 5 and cap "Light Rain" give X, then
                    // R.string.temp formatted with "5", then ", light rain".
                    String title = sp.getString("city", "") + ": " + mContext.getString(R.string.temp, String.valueOf(response.getJSONArray("responses").getJSONObject(0).getJSONArray("weather").getJSONObject(0).getJSONObject("current").getInt("temp")))
                            + ", " + response.getJSONArray("responses").getJSONObject(0).getJSONArray("weather").getJSONObject(0).getJSONObject("current").getString("cap").toLowerCase();
                    // The wind part, including its unit, is lowercased as a whole after
                    // formatting.
                    String text = mContext.getString(R.string.am_current_feel, String.valueOf(response.getJSONArray("responses").getJSONObject(0).getJSONArray("weather").getJSONObject(0).getJSONObject("current").getInt("feels"))) +
                            ", " + mContext.getString(R.string.am_current_wind, String.valueOf(response.getJSONArray("responses").getJSONObject(0).getJSONArray("weather").getJSONObject(0).getJSONObject("current").getInt("windSpd")), response.getJSONObject("units").getString("speed")).toLowerCase();
                    showMainNotification(title, text, response.getJSONArray("responses").getJSONObject(0).getJSONArray("weather").getJSONObject(0).getJSONObject("current").getString("urlIcon"));
                }catch (Exception ignored){}
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored; the run already scheduled in doWork tries again.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        queue.add(weatherRequest);

    }

    /**
     * Enqueues one delayed run that needs a network connection, under a name derived from the
     * package with REPLACE, so it replaces any request enqueued earlier under that name. With
     * upSeconds 1800, the run starts no sooner than 30 minutes later and waits for connectivity if
     * none is available.
     */
    public static void setAlarm(@NonNull Context context, int upSeconds){
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        OneTimeWorkRequest notificationWork = new OneTimeWorkRequest.Builder(UpWorker.class).setConstraints(constraints).setInitialDelay(upSeconds, TimeUnit.SECONDS).build();
        WorkManager.getInstance(context).beginUniqueWork(context.getPackageName() + ".updateNotity", ExistingWorkPolicy.REPLACE, notificationWork).enqueue();
    }
}
