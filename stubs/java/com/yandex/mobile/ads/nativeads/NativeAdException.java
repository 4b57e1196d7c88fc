/*
 * Stand-in for the Yandex Mobile Ads SDK (not served by any registry): a bind failure.
 * Loaders deliver an ad object that shows nothing.
 */
package com.yandex.mobile.ads.nativeads;

public class NativeAdException extends Exception {
    public NativeAdException(String message) {
        super(message);
    }
}
