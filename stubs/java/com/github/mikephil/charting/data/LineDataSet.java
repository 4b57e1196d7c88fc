/*
 * Stand-in for MPAndroidChart (not served by any registry): one line of points.
 * It keeps the data and settings given to it and draws nothing.
 */
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Unlike MPAndroidChart, a null entry list stays null here instead of becoming an empty list. No
 * minimum or maximum values are computed either.
 */
public class LineDataSet {
    public enum Mode { LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER }

    private final List<Entry> entries;
    private final String label;
    private Mode mode = Mode.LINEAR;
    private float cubicIntensity = 0.2f;
    private boolean drawFilled;
    private boolean drawCircles = true;
    private boolean drawValues = true;
    private float lineWidth = 1f;
    private int highLightColor;
    private int color;
    private int fillColor;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setCubicIntensity(float intensity) {
        cubicIntensity = intensity;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }
}
