/*
 * Initializes the mobile ads SDK with an empty completion callback when the process starts, then
 * activates AppMetrica with the API key read from string resources.
 */
package apps.monitorings.appweather;

import android.app.Application;

import com.yandex.mobile.ads.common.MobileAds;

import io.appmetrica.analytics.AppMetrica;
import io.appmetrica.analytics.AppMetricaConfig;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        MobileAds.initialize(this, () -> {

        });

        // Initializing the AppMetrica SDK.
        AppMetrica.activate(this, AppMetricaConfig.newConfigBuilder(getResources()
                .getString(R.string.ya_metrica)).build());
    }
}
