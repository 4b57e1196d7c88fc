/*
 * Stand-in for the Yandex Mobile Ads SDK (not served by any registry): an error shown by an ad.
 * Loaders deliver an ad object that shows nothing.
 */
package com.yandex.mobile.ads.common;

public class AdError {
}
