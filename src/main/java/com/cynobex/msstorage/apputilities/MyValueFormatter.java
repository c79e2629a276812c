/*
 * Formats chart values for the MPAndroidChart library through a single DecimalFormat that groups
 * thousands with commas and always shows one decimal place.
 */
package com.cynobex.msstorage.apputilities;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class MyValueFormatter implements IValueFormatter {
    private DecimalFormat mFormat;

    public MyValueFormatter() {
        // The pattern gives 1234.56 as "1,234.6" and 0 as "0.0", because the "0" before and after
        // the point forces those digits.
        mFormat = new DecimalFormat("###,###,##0.0");
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        // Only the numeric value is used; the entry, data set index and view port handler have no
        // effect on the text.
        return mFormat.format(value);
    }
}
