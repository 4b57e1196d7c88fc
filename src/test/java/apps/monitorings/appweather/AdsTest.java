/*
 * Checks that the ad loaders are asked for the unit ids stored in the "ads" preferences once
 * "showadsbytime" seconds have passed since "firstTime". It also checks that nothing is requested
 * while that period runs or when the ids are empty. The loader classes here keep static
 * "requested" lists. setUp clears them, so each test sees only the requests its own activities
 * made.
 */
package apps.monitorings.appweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;

import com.yandex.mobile.ads.appopenad.AppOpenAdLoader;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;
import com.yandex.mobile.ads.nativeads.NativeAdLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    SharedPreferences ads;

    @Before
    public void setUp() throws Exception {
        Harness.setUp();
        Context app = RuntimeEnvironment.getApplication();
        // A saved place lets MainActivity start with a city to load.
        Harness.savePlace(app, "Казань");
        ads = app.getSharedPreferences("ads", Context.MODE_PRIVATE);
        ads.edit().putString("startId", "unit-start").putString("stickID", "unit-sticky")
                .putString("block1", "unit-native").putString("30days", "unit-30")
                .putLong("firstTime", System.currentTimeMillis() / 1000 - 100).apply();
        AppOpenAdLoader.requested.clear();
        NativeAdLoader.requested.clear();
        InterstitialAdLoader.requested.clear();
    }

    @Test
    public void adsLoadWithTheStoredUnitsOnceTheGracePeriodIsOver() throws Exception {
        ads.edit().putInt("showadsbytime", 60).apply();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AppOpenAdLoader.requested.contains("unit-start"));
        assertEquals("unit-native", NativeAdLoader.requested.get(0));
        assertEquals(View.VISIBLE, main.findViewById(R.id.adsBlock1).getVisibility());
        // A recreated activity, as after a rotation, must still show the native block.
        MainActivity turned = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        assertEquals(View.VISIBLE, turned.findViewById(R.id.adsBlock1).getVisibility());
        FrameLayout container = main.findViewById(R.id.ad_container_view);
        // The sticky banner is added as the container's first child, using the stored sticky id.
        assertEquals("unit-sticky", ((BannerAdView) container.getChildAt(0)).getAdUnitId());
        Robolectric.buildActivity(MonthActivity.class).setup();
        // Opening the month screen asks for the interstitial with the "30days" unit.
        assertEquals("unit-30", InterstitialAdLoader.requested.get(0));
    }

    @Test
    public void noAdDuringTheGracePeriodOrWithoutUnit() throws Exception {
        ads.edit().putInt("showadsbytime", 3600).apply();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Robolectric.buildActivity(MonthActivity.class).setup();
        // During the period, no banner is added to the container.
        assertEquals(0, ((FrameLayout) main.findViewById(R.id.ad_container_view)).getChildCount());
        // Now the period is zero but the start and native ids are empty. The lists are not cleared
        // before the checks below, so their emptiness also covers the MainActivity and
        // MonthActivity opened during the period above.
        ads.edit().putInt("showadsbytime", 0).putString("startId", "").putString("block1", "").apply();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(AppOpenAdLoader.requested.isEmpty());
        assertTrue(NativeAdLoader.requested.isEmpty());
        assertTrue(InterstitialAdLoader.requested.isEmpty());
    }
}
