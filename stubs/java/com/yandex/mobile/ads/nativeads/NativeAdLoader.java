/*
 * Stand-in for the Yandex Mobile Ads SDK (not served by any registry): the native ad loader.
 * Loaders deliver an ad object that shows nothing.
 */
package com.yandex.mobile.ads.nativeads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class NativeAdLoader {
    /** Every unit id a loader was asked for, in order. */
    public static final List<String> requested = new ArrayList<>();
    private NativeAdLoadListener listener;

    public NativeAdLoader(Context context) {
    }

    public void setNativeAdLoadListener(NativeAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(NativeAdRequestConfiguration configuration) {
        requested.add(configuration.getAdUnitId());
        if (listener != null) listener.onAdLoaded(new NativeAd(configuration.getAdUnitId()));
    }
}
