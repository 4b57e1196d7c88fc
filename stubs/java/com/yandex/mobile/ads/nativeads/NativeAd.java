/*
 * Stand-in for the Yandex Mobile Ads SDK (not served by any registry): a native ad.
 * Loaders deliver an ad object that shows nothing.
 */
package com.yandex.mobile.ads.nativeads;

public class NativeAd {
    private final String adUnitId;
    private NativeAdViewBinder binder;

    NativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Fails as the SDK does when the container or an asset view is missing. */
    public void bindNativeAd(NativeAdViewBinder binder) throws NativeAdException {
        if (binder.getNativeAdView() == null || binder.getAssets().containsValue(null)) {
            throw new NativeAdException("missing view");
        }
        this.binder = binder;
    }
}
