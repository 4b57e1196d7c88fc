/*
 * Drives FCMService.onMessageReceived directly with data-only messages and checks the effect of
 * each "type". "current" starts WeatherService, "service" schedules an alarm "time" seconds ahead,
 * and "open" starts MainActivity in a new task. "info" and "update" post notifications that open
 * the given url, and a message without a type starts nothing and posts nothing.
 */
package apps.monitorings.appweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FBServiceTest {
    Application app;
    FCMService service;

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        app = RuntimeEnvironment.getApplication();
        // The service is only created, never started or bound; the tests call its message handler
        // themselves.
        service = Robolectric.buildService(FCMService.class).create().get();
    }

    void push(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("app@fcm.googleapis.com");
        // Data comes as key-value pairs: push("type", "service", "time", "600") adds type=service
        // and time=600. An odd count throws on the missing value.
        for (int i = 0; i < data.length; i += 2) message.addData(data[i], data[i + 1]);
        service.onMessageReceived(message.build());
    }

    @Test
    public void olderTypesStartScheduleAndOpen() {
        push("type", "current");
        assertEquals(WeatherService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        push("type", "service", "time", "600");
        long in = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis();
        // A "time" of 600 seconds must put the alarm no more than 600000 ms ahead. The 5 second
        // slack covers the time spent between scheduling and reading the clock.
        assertTrue(in > 595_000 && in <= 600_000);

        push("type", "open");
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // The new-task flag is checked because the activity is started from a service, not from an
        // activity.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void messageWithoutTypeIsIgnored() {
        push("title", "Новости", "msg", "Текст");
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Besides starting nothing, the message posts no notification.
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }

    @Test
    public void infoAndUpdatePostNotificationsThatOpenTheUrl() throws Exception {
        push("type", "info", "title", "Новости", "msg", "Текст", "url", "https://example.org/news");
        push("type", "update", "title", "Обновление", "msg", "Новая версия", "url", "https://example.org/app");
        NotificationManager nm = app.getSystemService(NotificationManager.class);

        // The service posts info under id 1002 and update under id 1003, so both stay after the
        // two pushes.
        Notification info = shadowOf(nm).getNotification(1002);
        // The notification's custom view is inflated with apply so its text can be read.
        assertEquals("Новости", ((TextView) info.contentView.apply(app, null).findViewById(R.id.pushInfoTitle)).getText().toString());
        // The tap intent carries the pushed url as its data.
        assertEquals("https://example.org/news", shadowOf(info.contentIntent).getSavedIntent().getDataString());
        Notification update = shadowOf(nm).getNotification(1003);
        assertEquals("Новая версия", ((TextView) update.contentView.apply(app, null).findViewById(R.id.pushUpMsg)).getText().toString());
        // The update notification opens its url with a view action.
        assertEquals(Intent.ACTION_VIEW, shadowOf(update.contentIntent).getSavedIntent().getAction());
    }
}
