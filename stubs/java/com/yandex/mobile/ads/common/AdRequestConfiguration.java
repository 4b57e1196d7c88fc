/*
 * Stand-in for the Yandex Mobile Ads SDK (not served by any registry): a request for an ad unit.
 * Loaders deliver an ad object that shows nothing.
 */
package com.yandex.mobile.ads.common;

public class AdRequestConfiguration {
    private final String adUnitId;

    AdRequestConfiguration(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public static class Builder {
        private final String adUnitId;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public AdRequestConfiguration build() {
            return new AdRequestConfiguration(adUnitId);
        }
    }
}
