// Stand-in for MPAndroidChart's Easing (not served by any registry): only the easing options the
// app passes to PieChart.animateY.
package com.github.mikephil.charting.animation;

/**
 * Easing curves for chart animations.
 */
public class Easing {

    public enum EasingOption {
        EaseInOutQuad,
        EaseInOutSine
    }
}
