package com.cynobex.msstorage.apputilities;

import android.util.Log;

/**
 * The app's log calls. Each one goes to android.util.Log only while SM_ALLOW_LOG is set.
 * Logging is off by default: a deep link with logs=true turns it on (Utility.setLogsAdjust), and a
 * deep link without it turns it off again.
 */
public class Logcat {

    public static boolean SM_ALLOW_LOG = false;

    public static void e(String tag, String msg) {
        if (SM_ALLOW_LOG)
            Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (SM_ALLOW_LOG)
            Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (SM_ALLOW_LOG)
            Log.i(tag, msg);
    }
}
