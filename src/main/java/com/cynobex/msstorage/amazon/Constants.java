/*
 * Holds the fixed S3 bucket name and its public URL prefix, and reads the per-user cloud folder
 * name from stored preferences.
 */
package com.cynobex.msstorage.amazon;

import android.content.Context;

import com.cynobex.msstorage.ms_objects.PreferenceData;

public class Constants {

    public static final String BUCKET_NAME = "spacemanager";
    public static final String AMAZON_SERVER_PATH = "https://s3.amazonaws.com/" + BUCKET_NAME + "/";

    public static String getAmazonFolder(Context context) {
        return PreferenceData.getStringPref("amazon_folder", context);
    }

}
