/*
 * Stand-in for MPAndroidChart (not served by any registry): a value axis.
 * It keeps the data and settings given to it and draws nothing.
 */
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {
}
