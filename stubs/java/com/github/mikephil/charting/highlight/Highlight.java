// Stand-in for MPAndroidChart's Highlight (not served by any registry): written from the app's
// callers; only what PieChart hands to OnChartValueSelectedListener.
package com.github.mikephil.charting.highlight;

/**
 * A selected value: x is the slice's index in its data set, y the slice's value.
 */
public class Highlight {

    private final float x;
    private final float y;
    private final int dataSetIndex;

    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}
