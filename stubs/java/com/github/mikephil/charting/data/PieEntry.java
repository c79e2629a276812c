// Stand-in for MPAndroidChart's PieEntry (not served by any registry): one slice value, written from
// the app's callers (new PieEntry(float value, int tag)); only the members the app uses.
package com.github.mikephil.charting.data;

/**
 * A slice of a pie: its value (the entry's y) and the object the caller tags it with (the app passes
 * the slice's index). The x is left at 0; a pie places slices by their order in the data set.
 */
public class PieEntry extends Entry {

    public PieEntry(float value, Object data) {
        super(0f, value, data);
    }

    public float getValue() {
        return getY();
    }
}
