/*
 * Stand-in for MPAndroidChart (not served by any registry): one point.
 * It keeps the data and settings given to it and draws nothing.
 */
package com.github.mikephil.charting.data;

public class Entry {
    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
