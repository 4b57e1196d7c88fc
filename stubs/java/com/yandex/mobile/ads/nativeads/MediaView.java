/*
 * Stand-in for the Yandex Mobile Ads SDK (not served by any registry): the native ad media view.
 * Loaders deliver an ad object that shows nothing.
 */
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
