/*
 * Stand-in for the Yandex Mobile Ads SDK (not served by any registry): the asset views of a native ad.
 * Loaders deliver an ad object that shows nothing.
 */
package com.yandex.mobile.ads.nativeads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each Builder setter stores its view under a fixed asset name, in call order, and build hands
 * that map and the container to the binder. NativeAd.bindNativeAd then throws NativeAdException if
 * the container is null or any setter was given a null view.
 */
public class NativeAdViewBinder {
    private final NativeAdView nativeAdView;
    private final Map<String, View> assets;

    NativeAdViewBinder(NativeAdView nativeAdView, Map<String, View> assets) {
        this.nativeAdView = nativeAdView;
        this.assets = assets;
    }

    public NativeAdView getNativeAdView() {
        return nativeAdView;
    }

    /** The bound views by asset name. */
    public Map<String, View> getAssets() {
        return assets;
    }

    public static class Builder {
        private final NativeAdView nativeAdView;
        private final Map<String, View> assets = new LinkedHashMap<>();

        public Builder(NativeAdView nativeAdView) {
            this.nativeAdView = nativeAdView;
        }

        private Builder put(String name, View view) {
            assets.put(name, view);
            return this;
        }

        public Builder setAgeView(TextView view) { return put("age", view); }

        public Builder setBodyView(TextView view) { return put("body", view); }

        public Builder setCallToActionView(TextView view) { return put("call_to_action", view); }

        public Builder setDomainView(TextView view) { return put("domain", view); }

        public Builder setFaviconView(ImageView view) { return put("favicon", view); }

        public Builder setFeedbackView(ImageView view) { return put("feedback", view); }

        public Builder setIconView(ImageView view) { return put("icon", view); }

        public Builder setMediaView(MediaView view) { return put("media", view); }

        public Builder setPriceView(TextView view) { return put("price", view); }

        public Builder setRatingView(View view) { return put("rating", view); }

        public Builder setReviewCountView(TextView view) { return put("review_count", view); }

        public Builder setSponsoredView(TextView view) { return put("sponsored", view); }

        public Builder setTitleView(TextView view) { return put("title", view); }

        public Builder setWarningView(TextView view) { return put("warning", view); }

        public NativeAdViewBinder build() {
            return new NativeAdViewBinder(nativeAdView, assets);
        }
    }
}
