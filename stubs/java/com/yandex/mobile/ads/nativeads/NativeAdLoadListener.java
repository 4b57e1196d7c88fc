/*
 * Stand-in for the Yandex Mobile Ads SDK (not served by any registry): native load events.
 * Loaders deliver an ad object that shows nothing.
 */
package com.yandex.mobile.ads.nativeads;

import com.yandex.mobile.ads.common.AdRequestError;

public interface NativeAdLoadListener {
    void onAdLoaded(NativeAd nativeAd);

    void onAdFailedToLoad(AdRequestError adRequestError);
}
