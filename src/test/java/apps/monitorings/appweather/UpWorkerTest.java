/*
 * Runs UpWorker directly through TestWorkerBuilder and checks what it leaves behind. That is a
 * notification built from the current weather for the saved place, plus one enqueued unique work
 * for the next run, delayed by the pushTime setting. Another test counts Volley network threads
 * over several runs. The last test sends an alarm message to FCMService and checks that it
 * reschedules the same unique work.
 */
package apps.monitorings.appweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.TestWorkerBuilder;

import com.android.volley.NetworkDispatcher;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Executors;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpWorkerTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Looks up the unique work named by the package plus .updateNotity and requires exactly one
     * entry that is still waiting to run; work under another name or in another state fails here.
     */
    WorkInfo scheduled() throws Exception {
        List<WorkInfo> infos = WorkManager.getInstance(app)
                .getWorkInfosForUniqueWork(app.getPackageName() + ".updateNotity").get();
        assertEquals(1, infos.size());
        assertEquals(WorkInfo.State.ENQUEUED, infos.get(0).getState());
        return infos.get(0);
    }

    @Test
    public void postsTheWeatherNotificationAndSchedulesTheNextRun() throws Exception {
        StandInServer.Place place = Harness.savePlace(app, "Москва");
        // The notification permission is granted so the worker may post its notification.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        app.getSharedPreferences("ads", Context.MODE_PRIVATE).edit().putInt("pushTime", 900).apply();

        UpWorker worker = TestWorkerBuilder.from(app, UpWorker.class, Executors.newSingleThreadExecutor()).build();
        assertEquals(ListenableWorker.Result.success(), worker.doWork());
        // pushTime is in seconds: 900 becomes an initial delay of 900 000 ms.
        assertEquals(900_000, scheduled().getInitialDelayMillis());

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertTrue(Harness.idleUntil(() -> shadowOf(nm).getNotification(UpWorker.NOTIFI_CURRENT_ID) != null, 10000));
        // Expected values come from the same weather request the app makes, so the test does not
        // depend on fixed weather numbers.
        JSONObject current = Harness.get("https://api.msn.com/weather/overview?lat=" + place.lat + "&lon=" + place.lon)
                .getJSONArray("responses").getJSONObject(0).getJSONArray("weather").getJSONObject(0).getJSONObject("current");
        Notification n = shadowOf(nm).getNotification(UpWorker.NOTIFI_CURRENT_ID);
        // The title shows the condition in lower case and the temperature as a whole number.
        assertEquals("Москва: " + current.getInt("temp") + "°, " + current.getString("cap").toLowerCase(),
                n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ощущается как " + current.getInt("feels") + "°, ветер " + current.getInt("windSpd") + " км/ч",
                n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(UpWorker.CHANNEL_CURRENT, n.getChannelId());
    }

    static long networkThreads() {
        // Counts the live threads that are Volley network dispatchers.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void runsShareOneRequestQueue() throws Exception {
        Harness.savePlace(app, "Москва");
        TestWorkerBuilder.from(app, UpWorker.class, Executors.newSingleThreadExecutor()).build().doWork();
        // The baseline is taken after one run, when the queue's threads already exist; three more
        // runs must add none.
        long threads = networkThreads();
        for (int i = 0; i < 3; i++) TestWorkerBuilder.from(app, UpWorker.class, Executors.newSingleThreadExecutor()).build().doWork();
        assertEquals(threads, networkThreads());
    }

    @Test
    public void alarmPushReschedulesTheNotification() throws Exception {
        FCMService service = Robolectric.buildService(FCMService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com")
                .addData("type", "alarm").addData("seconds", "120").build());
        // The message's seconds value sets the delay: 120 becomes 120 000 ms.
        assertEquals(120_000, scheduled().getInitialDelayMillis());
    }
}
