/*
 * Stand-in for the Yandex Mobile Ads SDK (not served by any registry): ad SDK entry point.
 * Loaders deliver an ad object that shows nothing.
 */
package com.yandex.mobile.ads.common;

import android.content.Context;

public final class MobileAds {
    public interface InitializationListener {
        void onInitializationCompleted();
    }

    public static void initialize(Context context, InitializationListener listener) {
        listener.onInitializationCompleted();
    }
}
