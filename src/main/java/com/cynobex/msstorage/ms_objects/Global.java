package com.cynobex.msstorage.ms_objects;

import android.os.Environment;

/**
 * App-wide state shared between the screens, adapters and upload/download tasks.
 */
public class Global {

    /** Lists are sorted by date, so the adapters show day headers. */
    public static boolean IS_OREDER_BYDATE = false;
    /** The media manager was opened from the cloud tab. */
    public static boolean IS_FROM_CLOUDSTORAGE = false;
    /** The media manager was opened from the SD card tab. */
    public static boolean IS_FROM_SDCARDSTORAGE = false;
    /** Files are being ticked in the media lists. */
    public static boolean IS_EDITING_ENABLED = false;
    /** A download, delete or upload has changed the files, so the storage tabs refresh. */
    public static boolean IS_DOWNLOAD_DELETE_UPLOAD = false;
    public static boolean IS_CLOUD_IMAGE_EDITING = false;
    /** Local files were deleted. */
    public static boolean IS_DELETED_LOCAL = false;
    public static boolean isWaiting = false;

    /**
     * The external storage root. Paths under it count as internal storage (MediaFile), and
     * restored files go under ROOT + "/Mega Space/".
     */
    public static String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
}
