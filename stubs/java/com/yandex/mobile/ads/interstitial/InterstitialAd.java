/*
 * Stand-in for the Yandex Mobile Ads SDK (not served by any registry): an interstitial ad.
 * Loaders deliver an ad object that shows nothing.
 */
package com.yandex.mobile.ads.interstitial;

import com.yandex.mobile.ads.common.FullscreenAd;

public class InterstitialAd extends FullscreenAd<InterstitialAdEventListener> {
    InterstitialAd(String adUnitId) {
        super(adUnitId);
    }
}
