/*
 * Stand-in for the Yandex Mobile Ads SDK (not served by any registry): a banner request.
 * Loaders deliver an ad object that shows nothing.
 */
package com.yandex.mobile.ads.common;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
