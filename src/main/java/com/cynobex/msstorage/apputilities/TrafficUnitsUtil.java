package com.cynobex.msstorage.apputilities;

import com.cynobex.msstorage.ms_objects.MediaFile;

/**
 * A byte count as a whole number of units and the unit label, for the scanned file rows. The
 * thresholds and labels ("Mb", "Kb", "B") are those of MediaFile.getCalculatedSize.
 */
public class TrafficUnitsUtil {

    private final String value, postfix;

    private TrafficUnitsUtil(String value, String postfix) {
        this.value = value;
        this.postfix = postfix;
    }

    public static TrafficUnitsUtil getTodayTraffic(long bytes) {
        String[] details = MediaFile.getCalculatedSize(bytes);
        return new TrafficUnitsUtil(details[0], details[1]);
    }

    public String getValue() {
        return value;
    }

    public String getPostfix() {
        return postfix;
    }
}
