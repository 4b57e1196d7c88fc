/*
 * Stand-in for the Yandex Mobile Ads SDK (not served by any registry): a banner size in dp.
 * Loaders deliver an ad object that shows nothing.
 */
package com.yandex.mobile.ads.banner;

import android.content.Context;

public class BannerAdSize {
    private final int width;
    private final int height;

    BannerAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A sticky banner is 50 dp high below 728 dp of width, 90 dp from there. */
    public static BannerAdSize stickySize(Context context, int width) {
        return new BannerAdSize(width, width < 728 ? 50 : 90);
    }

    public int getHeight() {
        return height;
    }
}
