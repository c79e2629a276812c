// Stand-in for MPAndroidChart's ViewPortHandler (not served by any registry): the app names it only
// as a parameter type of IValueFormatter.getFormattedValue; PieChart hands its own in.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * The area of a chart's view that the chart draws into.
 */
public class ViewPortHandler {

    private final RectF contentRect = new RectF();

    public RectF getContentRect() {
        return contentRect;
    }
}
