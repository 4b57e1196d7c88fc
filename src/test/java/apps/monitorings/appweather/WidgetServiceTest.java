/*
 * Runs WidgetService under Robolectric and checks the city name that appears in notification 1001.
 * Each test first calls Harness.setUp and may save settings. It then calls notifiedCity, which
 * starts the service, waits for the notification and reads the pushCity text from the
 * notification's inflated content view.
 */
package apps.monitorings.appweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetServiceTest {
    Application app;
    NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        app = RuntimeEnvironment.getApplication();
        notifications = app.getSystemService(NotificationManager.class);
    }

    String notifiedCity() throws Exception {
        // create has to come before startCommand, as in Android's service lifecycle;
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(WidgetService.class, new Intent(app, WidgetService.class)).create().startCommand(0, 1);
        // Fails the test unless idleUntil reports that notification 1001 was posted within its
        // 10000 limit; without the wait, the lookup below could see null.
        assertTrue(Harness.idleUntil(() -> shadowOf(notifications).getNotification(1001) != null, 10000));
        // contentView is the notification's RemoteViews; apply inflates it into real views so that
        // the TextView can be read.
        return ((TextView) shadowOf(notifications).getNotification(1001).contentView.apply(app, null)
                .findViewById(R.id.pushCity)).getText().toString();
    }

    @Test
    public void withoutPermissionFindsThePlaceByIpThenItsCity() throws Exception {
        assertEquals("Москва", notifiedCity());
    }

    @Test
    public void userDataUsesTheSavedCity() throws Exception {
        // apply() updates the in-memory preferences at once, so the service started next already
        // sees userData set to true and city id 4364.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putBoolean("userData", true).putString("city_id", "4364").apply();
        assertEquals("Казань", notifiedCity());
    }
}
