/*
 * Stand-in for MPAndroidChart (not served by any registry): the chart legend.
 * It keeps the data and settings given to it and draws nothing.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
