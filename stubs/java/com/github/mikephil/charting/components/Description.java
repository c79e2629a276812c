// Stand-in for MPAndroidChart's Description (not served by any registry): the app only passes a null
// one to PieChart.setDescription, so it has no members; a chart draws no description.
package com.github.mikephil.charting.components;

/**
 * A chart's description text (none is drawn).
 */
public class Description {
}
