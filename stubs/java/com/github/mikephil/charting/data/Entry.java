// Stand-in for MPAndroidChart's Entry (not served by any registry): a chart value, written from the
// app's callers; only the members the app (and PieChart's drawing) uses.
package com.github.mikephil.charting.data;

/**
 * One value of a chart: an x position, a y value and an optional object the caller attaches.
 */
public class Entry {

    private float x;
    private float y;
    private Object data;

    public Entry(float x, float y, Object data) {
        this.x = x;
        this.y = y;
        this.data = data;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Object getData() {
        return data;
    }
}
