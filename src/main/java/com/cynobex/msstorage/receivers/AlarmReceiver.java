/*
 * Accepts broadcasts, including the one fired when the restore notification built in
 * MyCloudService is tapped, and takes no action on them; other classes read its NOTIFICATION_ID
 * and COPY_TO_CLOUD constants.
 */
package com.cynobex.msstorage.receivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.cynobex.msstorage.ms_objects.MediaFile;

import java.util.ArrayList;

public class AlarmReceiver extends BroadcastReceiver {
    private Context mContext;
    public static final int NOTIFICATION_ID = 1013;
    private ArrayList<MediaFile> arrayImages = null;
    PendingIntent contentIntent;
    public static NotificationManager mNotifyManager;
    public static NotificationCompat.Builder mBuilder;
    /**
     * Sent as the DATA_TYPE extra by the notification intents in AppListenerReceiver and
     * MyCloudService.
     */
    public static final int COPY_TO_CLOUD = 1;

    private Boolean already_uploaded = false;

    @Override
    public void onReceive(final Context context, Intent intent) {
    }


}
