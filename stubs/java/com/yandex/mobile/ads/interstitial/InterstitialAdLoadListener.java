/*
 * Stand-in for the Yandex Mobile Ads SDK (not served by any registry): interstitial load events.
 * Loaders deliver an ad object that shows nothing.
 */
package com.yandex.mobile.ads.interstitial;

import com.yandex.mobile.ads.common.AdRequestError;

public interface InterstitialAdLoadListener {
    void onAdLoaded(InterstitialAd interstitialAd);

    void onAdFailedToLoad(AdRequestError adRequestError);
}
