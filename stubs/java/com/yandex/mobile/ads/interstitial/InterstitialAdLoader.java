/*
 * Stand-in for the Yandex Mobile Ads SDK (not served by any registry): the interstitial ad loader.
 * Loaders deliver an ad object that shows nothing.
 */
package com.yandex.mobile.ads.interstitial;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequestConfiguration;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAdLoader {
    /** Every unit id a loader was asked for, in order. */
    public static final List<String> requested = new ArrayList<>();
    private InterstitialAdLoadListener listener;

    public InterstitialAdLoader(Context context) {
    }

    public void setAdLoadListener(InterstitialAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequestConfiguration configuration) {
        requested.add(configuration.getAdUnitId());
        if (listener != null) listener.onAdLoaded(new InterstitialAd(configuration.getAdUnitId()));
    }
}
