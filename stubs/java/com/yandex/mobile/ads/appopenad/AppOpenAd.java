/*
 * Stand-in for the Yandex Mobile Ads SDK (not served by any registry): an app-open ad.
 * Loaders deliver an ad object that shows nothing.
 */
package com.yandex.mobile.ads.appopenad;

import com.yandex.mobile.ads.common.FullscreenAd;

public class AppOpenAd extends FullscreenAd<AppOpenAdEventListener> {
    AppOpenAd(String adUnitId) {
        super(adUnitId);
    }
}
