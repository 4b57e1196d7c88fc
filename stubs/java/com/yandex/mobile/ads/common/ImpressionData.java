/*
 * Stand-in for the Yandex Mobile Ads SDK (not served by any registry): impression data.
 * Loaders deliver an ad object that shows nothing.
 */
package com.yandex.mobile.ads.common;

public interface ImpressionData {
}
