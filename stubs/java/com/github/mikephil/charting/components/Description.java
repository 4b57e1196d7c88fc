/*
 * Stand-in for MPAndroidChart (not served by any registry): the chart description.
 * It keeps the data and settings given to it and draws nothing.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
