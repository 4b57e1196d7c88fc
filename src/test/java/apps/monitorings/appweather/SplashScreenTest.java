/*
 * Starts SplashScreen the way the launcher does and checks three ways it can end. A first start
 * stores a time stamp and the downloaded ad config in the "ads" preferences, then asks in a dialog
 * whether to keep the place found for the device; yes saves that place and opens MainActivity. A
 * place without coordinates sends the user to the search screen. A config download error shows a
 * snackbar whose retry leads back to the dialog, where no also opens the search. Tests that edit
 * the StandInServer lists restore them in a finally block.
 */
package apps.monitorings.appweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import apps.monitorings.appweather.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    Context app;

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * An explicit launcher intent gives the splash the same action and category it gets from the
     * home screen.
     */
    static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("apps.monitorings.appweather", SplashScreen.class.getName());
    }

    @Test
    public void firstStartSavesConfigAndYesKeepsTheIpPlace() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launcher()).setup().get();
        SharedPreferences ads = app.getSharedPreferences("ads", Context.MODE_PRIVATE);
        // Zero is the default value, so a value above zero shows that the first start wrote the
        // time stamp during setup.
        long firstTime = ads.getLong("firstTime", 0);
        assertTrue(firstTime > 0);

        // The config values are read only after the dialog appears, since the test expects the
        // dialog to follow the config download.
        assertTrue(Harness.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 10000));
        assertEquals("R-M-DEMO-start", ads.getString("startId", ""));
        assertEquals("R-M-DEMO-interstitial", ads.getString("30days", ""));
        assertEquals(1800, ads.getInt("pushTime", 0));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains("Москва"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's queued main-thread work before the saved place is read.
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences place = app.getSharedPreferences(Utils.SP_NAME, Context.MODE_PRIVATE);
        assertEquals("Москва", place.getString("city", ""));
        assertEquals("55.7558", place.getString("lat", ""));
        assertEquals("Россия", place.getString("country", ""));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // A second launch must keep the first time stamp and not overwrite it.
        Robolectric.buildActivity(SplashScreen.class, launcher()).setup();
        assertEquals(firstTime, ads.getLong("firstTime", 0));
    }

    @Test
    public void placeWithoutCoordinatesOpensTheSearch() throws Exception {
        // The first place is taken out for this test and put back at the same index, so later
        // tests see the list unchanged.
        StandInServer.Place here = StandInServer.PLACES.remove(0);
        try {
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launcher()).setup().get();
            assertTrue(Harness.idleUntil(splash::isFinishing, 10000));
            assertEquals(SearchLocationActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        } finally {
            StandInServer.PLACES.add(0, here);
        }
    }

    @Test
    public void configErrorOffersRetryAndNoOpensTheSearch() throws Exception {
        // The config pattern is cleared in the finally block before the retry is clicked, so the
        // retry can succeed and the dialog can appear.
        StandInServer.FAILING.add("/config.example/");
        SplashScreen splash;
        try {
            splash = Robolectric.buildActivity(SplashScreen.class, launcher()).setup().get();
            assertTrue(Harness.idleUntil(() -> splash.findViewById(com.google.android.material.R.id.snackbar_text) != null, 10000));
        } finally {
            StandInServer.FAILING.clear();
        }
        assertEquals("Не удалось загрузить данные",
                ((TextView) splash.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        // No dialog may appear while the config is missing.
        assertNull(ShadowDialog.getLatestDialog());

        splash.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertTrue(Harness.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 10000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SearchLocationActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Declining the offered place must not save coordinates.
        assertFalse(app.getSharedPreferences(Utils.SP_NAME, Context.MODE_PRIVATE).contains("lat"));
    }
}
