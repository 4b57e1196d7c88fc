/*
 * Stand-in for MPAndroidChart (not served by any registry): an axis label formatter.
 * It keeps the data and settings given to it and draws nothing.
 */
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    public abstract String getFormattedValue(float value);
}
