/*
 * Stand-in for the Yandex Mobile Ads SDK (not served by any registry): the ad object a full-screen loader delivers.
 * Loaders deliver an ad object that shows nothing.
 */
package com.yandex.mobile.ads.common;

import android.app.Activity;

/** Remembers the unit it was loaded for and where it was shown; shows nothing. */
public abstract class FullscreenAd<L> {
    private final String adUnitId;
    private L listener;
    private Activity shownOn;

    protected FullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdEventListener(L listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        shownOn = activity;
    }
}
