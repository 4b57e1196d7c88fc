/*
 * Stand-in for the Yandex Mobile Ads SDK (not served by any registry): the app-open ad loader.
 * Loaders deliver an ad object that shows nothing.
 */
package com.yandex.mobile.ads.appopenad;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequestConfiguration;

import java.util.ArrayList;
import java.util.List;

public class AppOpenAdLoader {
    /** Every unit id a loader was asked for, in order. */
    public static final List<String> requested = new ArrayList<>();
    private AppOpenAdLoadListener listener;

    public AppOpenAdLoader(Context context) {
    }

    public void setAdLoadListener(AppOpenAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequestConfiguration configuration) {
        requested.add(configuration.getAdUnitId());
        if (listener != null) listener.onAdLoaded(new AppOpenAd(configuration.getAdUnitId()));
    }
}
