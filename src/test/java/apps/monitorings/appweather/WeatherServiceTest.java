/*
 * Checks WeatherService, its widget updates and the chain of alarms around it. A started service
 * must post ongoing notification 1001 and put the same temperature into the weather widget. An
 * unreadable forecast or a failed forecast request instead schedules a retry alarm about three
 * minutes ahead. A boot broadcast schedules the first alarm, and firing it starts the service and
 * sets the next alarm thirty minutes on. The alarm helper cancels each alarm it checks, so one
 * test can step through a chain of alarms.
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
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeatherServiceTest.UpdatesByProvider.class)
public class WeatherServiceTest {
    /** Robolectric keeps no widget host for updates by provider; a device updates each of its widgets. */
    @Implements(AppWidgetManager.class)
    public static class UpdatesByProvider extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Passes the views to each widget id bound to that provider, so getViewFor shows
            // updates made for the whole provider.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    Application app;
    NotificationManager notifications;
    ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        app = RuntimeEnvironment.getApplication();
        notifications = app.getSystemService(NotificationManager.class);
        // Alarms are read through the shadow, which records what was scheduled without firing it.
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Asserts the next alarm goes to UpReceiver in about that many seconds, and removes it. */
    void assertAlarmIn(int seconds) throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Time left before the alarm fires, measured now, after the work that set it.
        long in = alarm.getTriggerAtMs() - System.currentTimeMillis();
        // Allows up to five seconds already spent since scheduling: for 180 s the gap must be
        // above 175 000 ms and at most 180 000 ms.
        assertTrue(in + " ms", in > seconds * 1000L - 5000 && in <= seconds * 1000L);
        assertEquals(UpReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Cancelling removes this alarm, so the next peek finds the one after it.
        app.getSystemService(AlarmManager.class).cancel(alarm.operation);
    }

    @Test
    public void startPostsTheOngoingNotificationAndUpdatesWeatherWidgets() throws Exception {
        int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WeatherWidget.class, R.layout.weather_widget);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The widget must already show Moscow before the service is started with another city.
        assertTrue(Harness.idleUntil(() -> text(widgets.getViewFor(widget), R.id.wpushCity).equals("Москва"), 10000));
        Robolectric.buildService(WeatherService.class, new Intent(app, WeatherService.class)
                .putExtra("city_id", "4364").putExtra("city_name", "Казань")).create().startCommand(0, 1);
        assertTrue(Harness.idleUntil(() -> shadowOf(notifications).getNotification(1001) != null
                && text(widgets.getViewFor(widget), R.id.wpushCity).equals("Казань"), 10000));
        // Expected values come from the forecast for the same city id, so the test does not depend
        // on fixed numbers.
        JSONObject values = Harness.forecast("4364");

        Notification n = shadowOf(notifications).getNotification(1001);
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        View content = n.contentView.apply(app, null);
        assertEquals("Казань", text(content, R.id.pushCity));
        // Only positive temperatures get a plus sign: 5 gives +5°, 0 gives 0° and -3 gives -3°.
        assertEquals((values.getInt("t") > 0 ? "+" : "") + values.getInt("t") + "°", text(content, R.id.pushTemp));
        assertEquals(values.getString("p") + " мм рт. ст.", text(content, R.id.pushDav));
        // The widget must show exactly the notification's temperature text.
        assertEquals(text(content, R.id.pushTemp), text(widgets.getViewFor(widget), R.id.wpushTemp));
    }

    @Test
    public void unreadableForecastRetriesInThreeMinutes() throws Exception {
        Robolectric.buildService(WeatherService.class, new Intent(app, WeatherService.class)
                .putExtra("city_id", "999").putExtra("city_name", "Нигде")).create().startCommand(0, 1);
        assertTrue(Harness.idleUntil(() -> alarms.peekNextScheduledAlarm() != null, 10000));
        assertAlarmIn(180);
        // No notification may be posted when the forecast cannot be read.
        assertNull(shadowOf(notifications).getNotification(1001));
    }

    @Test
    public void failedRequestRetriesInThreeMinutes() throws Exception {
        StandInServer.FAILING.add("/inf_chrome/forecast/");
        try {
            // This start passes no city extras, and the same three-minute retry is expected when
            // the forecast request fails.
            Robolectric.buildService(WeatherService.class, new Intent(app, WeatherService.class)).create().startCommand(0, 1);
            assertTrue(Harness.idleUntil(() -> alarms.peekNextScheduledAlarm() != null, 10000));
            assertAlarmIn(180);
        } finally {
            StandInServer.FAILING.clear();
        }
    }

    @Test
    public void bootSchedulesUpdatesAndEachAlarmRestartsTheService() throws Exception {
        // Limiting the broadcast to the app's package keeps it to receivers in this app.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The alarm is kept here because assertAlarmIn cancels it; its PendingIntent is then sent
        // by hand to act as the alarm firing.
        ShadowAlarmManager.ScheduledAlarm boot = alarms.peekNextScheduledAlarm();
        assertAlarmIn(60);

        // Firing must start the service and schedule the next alarm 1800 s ahead.
        boot.operation.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(WeatherService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertAlarmIn(1800);
    }
}
