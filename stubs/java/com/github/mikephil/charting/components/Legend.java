// Stand-in for MPAndroidChart's Legend (not served by any registry): written from the app's callers,
// which configure it and then disable it; its setters only store.
package com.github.mikephil.charting.components;

/**
 * A chart's legend settings.
 */
public class Legend {

    public enum LegendPosition {
        RIGHT_OF_CHART
    }

    private LegendPosition position = LegendPosition.RIGHT_OF_CHART;
    private float xEntrySpace;
    private float yEntrySpace;
    private float yOffset;
    private boolean enabled = true;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public void setXEntrySpace(float space) {
        this.xEntrySpace = space;
    }

    public void setYEntrySpace(float space) {
        this.yEntrySpace = space;
    }

    public void setYOffset(float offset) {
        this.yOffset = offset;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
