/*
 * Acts on push data messages according to their "type" value. "current" starts WeatherService,
 * "service" reschedules updates with the "time" value, and "open" brings MainActivity forward.
 * "info" and "update" post a notification with a custom layout holding "title" and "msg" that
 * opens "url" when tapped. Before each such notification, createNotificationChannel makes sure the
 * channel exists on Android 8 and later, where a channel id is required.
 */
package apps.monitorings.appweather;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import weather.app.common.utils.WeatherUtils;

public class FBService extends FirebaseMessagingService {

    /**
     * Set to the service itself at the start of every message.
     */
    public Context context;
    /**
     * Used both to create the channel and to build notifications on Android 8 and later.
     */
    public String channelId = "POGODA_INFO";


    /**
     * A message without "type" matches none of the checks and is ignored. The checks are separate
     * ifs, but a single value can match only one of them.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {

        context = this;

        if ("current".equals(message.getData().get("type"))) {
            Intent intent = new Intent(context, WeatherService.class);
            startService(intent);
        }

        if ("service".equals(message.getData().get("type"))) {
            // A missing or non-numeric "time" throws NumberFormatException out of this method
            // before anything is scheduled.
            int timer = Integer.parseInt(message.getData().get("time"));
            WeatherUtils.scheduleUpdate(this, timer);
        }
        if ("open".equals(message.getData().get("type"))) {
            Intent intent = new Intent(context, MainActivity.class);
            // NEW_TASK is required to start an activity from a service. CLEAR_TOP with SINGLE_TOP
            // clears anything above an existing MainActivity and delivers to it rather than
            // creating another.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }

        if ("info".equals(message.getData().get("type"))) {

            String title = message.getData().get("title");
            String msg = message.getData().get("msg");
            String url = message.getData().get("url");
            createNotificationChannel();
            // Tapping the notification opens the message's url in whatever app handles ACTION_VIEW
            // for it.
            Intent launchIntent = new Intent(Intent.ACTION_VIEW);
            launchIntent.setData(Uri.parse(url));
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE);

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.info_push);
            views.setTextViewText(R.id.pushInfoTitle, title);
            views.setTextViewText(R.id.pushInfoMsg, msg);

            // Before Android 8 there are no channels, so the builder gets a null channel id and
            // the layout via setContent. Later versions use channelId and setCustomContentView.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                NotificationCompat.Builder nb = new NotificationCompat.Builder(context, (String) null);
                nb.setSmallIcon(R.drawable.ic_push_ico);
                nb.setAutoCancel(true);
                nb.setContent(views);
                nb.setPriority(NotificationCompat.PRIORITY_MAX);
                nb.setDefaults(3);
                nb.setContentIntent(resultPendingIntent);
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // The fixed id 1002 means a new info message replaces the previous one instead of
                // adding another.
                notificationManager.notify(1002, nb.build());
            } else {

                NotificationCompat.Builder nb = new NotificationCompat.Builder(context, channelId);
                nb.setSmallIcon(R.drawable.ic_push_ico);
                nb.setPriority(NotificationCompat.PRIORITY_MAX);
                nb.setCustomContentView(views);
                nb.setContentIntent(resultPendingIntent);
                nb.setDefaults(3);
                nb.setAutoCancel(true);
                NotificationManagerCompat notificationHelper = NotificationManagerCompat.from(context);
                notificationHelper.notify(1002, nb.build());
            }
        }

        if ("update".equals(message.getData().get("type"))) {

            String title = message.getData().get("title");
            String msg = message.getData().get("msg");
            String url = message.getData().get("url");

            createNotificationChannel();
            Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE);

            // Follows the same flow as the info branch, with its own layout and id 1003, so an
            // update notice and an info notice can be shown together.
            RemoteViews view = new RemoteViews(this.getPackageName(), R.layout.update_push);
            view.setTextViewText(R.id.pushUpTitle, title);
            view.setTextViewText(R.id.pushUpMsg, msg);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                NotificationCompat.Builder nb = new NotificationCompat.Builder(context, (String) null);
                nb.setSmallIcon(R.drawable.ic_push_ico);
                nb.setAutoCancel(true);
                nb.setContent(view);
                nb.setPriority(NotificationCompat.PRIORITY_MAX);
                nb.setDefaults(3);
                nb.setContentIntent(resultPendingIntent);
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(1003, nb.build());
            } else {

                NotificationCompat.Builder nb = new NotificationCompat.Builder(context, channelId);
                nb.setSmallIcon(R.drawable.ic_push_ico);
                nb.setPriority(NotificationCompat.PRIORITY_MAX);
                nb.setCustomContentView(view);
                nb.setContentIntent(resultPendingIntent);
                // On Android 8 and later this notice is ongoing, so it cannot be swiped away,
                // while auto-cancel still removes it when tapped.
                nb.setOngoing(true);
                nb.setDefaults(3);
                nb.setAutoCancel(true);
                NotificationManagerCompat notificationHelper = NotificationManagerCompat.from(context);
                notificationHelper.notify(1003, nb.build());
            }

        }
    }

    /**
     * Creates the high-importance channel on Android 8 and later and does nothing on older
     * versions. It runs before every notification; registering an existing id again does not
     * duplicate the channel. Any exception is swallowed.
     */
    public final void createNotificationChannel() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                NotificationChannel serviceChannel = new NotificationChannel(
                        channelId,
                        "Погода сейчас",
                        NotificationManager.IMPORTANCE_HIGH
                );
                serviceChannel.setDescription("Прогноз");
                NotificationManager manager = getSystemService(NotificationManager.class);
                manager.createNotificationChannel(serviceChannel);
            } catch (Exception ex) {
            }
        }
    }
}
