/*
 * Stand-in for MPAndroidChart (not served by any registry): the settings every chart part has.
 * It keeps the data and settings given to it and draws nothing.
 */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    private boolean enabled = true;
    private int textColor;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }
}
