/*
 * Loads and shows an app-open ad on request, gated by values that SplashScreen writes to the "ads"
 * preferences: the ad unit id startId, the first-launch time and a grace period showadsbytime in
 * seconds. The loaded ad is held in a static field until the user dismisses it.
 */
package apps.monitorings.appweather;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.mobile.ads.appopenad.AppOpenAd;
import com.yandex.mobile.ads.appopenad.AppOpenAdEventListener;
import com.yandex.mobile.ads.appopenad.AppOpenAdLoadListener;
import com.yandex.mobile.ads.appopenad.AppOpenAdLoader;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

public class StartAds  {
    private static AppOpenAd mAppOpenAd;
    static Context mContext;

    /**
     * The context must be an Activity, because the loaded ad is shown on it through a cast.
     * Returns without loading when no ad id is stored or while the grace period runs. With
     * firstTime 1000 and showadsbytime 86400, ads load only once the current time reaches 87400
     * seconds; missing values default to 0, so no wait applies.
     */
    public static void InitAds(final Context context){
        mContext = context;
        final SharedPreferences sp = context.getSharedPreferences("ads", Context.MODE_PRIVATE);

        AppOpenAdLoader appOpenAdLoader = new AppOpenAdLoader(mContext);
        String ad_id = sp.getString("startId", "");
        if (ad_id.isEmpty()) {
            return;
        }
        long cTime = System.currentTimeMillis() / 1000;
        if (cTime - sp.getLong("firstTime", 0) < sp.getInt("showadsbytime", 0)) {
            return;
        }
        final AdRequestConfiguration adRequestConfiguration = new AdRequestConfiguration.Builder(ad_id).build();
        appOpenAdLoader.setAdLoadListener(new AppOpenAdLoadListener() {
            @Override
            public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
                // The ad is shown as soon as it loads, and load failures are ignored.
                mAppOpenAd = appOpenAd;
                mAppOpenAd.show((Activity) context);
                mAppOpenAd.setAdEventListener(new AppOpenAdEventListener() {
                    @Override
                    public void onAdShown() {
                    }

                    @Override
                    public void onAdFailedToShow(@NonNull AdError adError) {
                    }

                    @Override
                    public void onAdDismissed() {
                        //Clean resources after dismiss.
                        StartAds.clearAppOpenAd();
                    }

                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdImpression(@Nullable ImpressionData impressionData) {
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
            }
        });

        appOpenAdLoader.loadAd(adRequestConfiguration);
    }

    /**
     * Detaches the listener and drops the static reference; the null check makes a repeated call
     * do nothing.
     */
    private static void clearAppOpenAd() {
        if(mAppOpenAd != null) {
            mAppOpenAd.setAdEventListener(null);
            mAppOpenAd = null;
        }
    }
}
