/*
 * Reacts to package-installed broadcasts by checking free space on the data partition against a
 * user-set percentage of its total size. When the notify preference is on and free space falls
 * below that share, it shows a system-alert dialog and then posts a notification whose tap opens
 * AppMainActivity with the COPY_TO_CLOUD extra. Both steps happen in one onReceive pass. Any
 * exception, from an unknown package to a dialog that cannot be shown, ends the pass silently in
 * the final catch.
 */
package com.cynobex.msstorage.receivers;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.NotificationCompat;
import android.view.WindowManager;

import com.cynobex.msstorage.AppMainActivity;
import com.cynobex.msstorage.R;
import com.cynobex.msstorage.apputilities.Logcat;
import com.cynobex.msstorage.ms_objects.PreferenceData;

import java.io.File;

public class AppListenerReceiver extends BroadcastReceiver {

    private static final String tag = "AppListenerReceiver";
    /**
     * Reassigned on every low-space broadcast, so they hold the manager and builder of the last
     * notification posted.
     */
    NotificationManager mNotifyManager;
    NotificationCompat.Builder mBuilder;
    /**
     * Used both as the notification id and, as text, as the channel id on Android 8 and later.
     */
    public static final int NOTIFICATION_ID = 1014;

    public AppListenerReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logcat.e(tag, "there is a broadcast : " + context.getPackageName());
        try {

            // The data URI of a package broadcast has the form package:<name>, so its
            // scheme-specific part is the package name.
            String packageName = intent.getData().getEncodedSchemeSpecificPart();
            Logcat.e(tag, "packageName: " + packageName);
            // Only PACKAGE_ADDED is handled; every other action passes through with just the log
            // lines.
            if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
                Logcat.e(tag, " BroadcastReceiver onReceive called PACKAGE_ADDED");

                // Throws NameNotFoundException for an unknown package, which skips all remaining
                // steps through the outer catch.
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, 0);
                String appName = ai.loadLabel(context.getPackageManager()).toString();

                // The comparison gates only the log line below; the space check also runs when
                // this app itself is installed.
                if (!context.getPackageName().equals(packageName))
                    Logcat.e(tag, "PACKAGE_ADDED: " + appName);
                Logcat.e(tag, "KEY_NOTIFY: " + PreferenceData.getBooleanPref("notify", context));

                if (PreferenceData.getBooleanPref("notify", context)) {

                    // Calculate Free Space
                    long bytesAvailable = 0;
                    // Environment.getDataDirectory is the internal data partition, so external
                    // storage is not counted.
                    File path = Environment.getDataDirectory();
                    StatFs stat = new StatFs(path.getPath());
                    // The long-returning StatFs getters exist from API 18; older releases use the
                    // int versions, and storing them in long locals makes the product below a long
                    // multiplication.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        long blockSize = stat.getBlockSizeLong();
                        long totalBlocks = stat.getTotalBytes();
                        long availableBlocks = stat.getAvailableBlocksLong();
                        // Free bytes are block size times available blocks, e.g. 4,096 × 1,000,000
                        // = 4,096,000,000.
                        bytesAvailable = blockSize * availableBlocks;

                    } else {
                        long blockSize = stat.getBlockSize();
                        long totalBlocks = stat.getBlockCount();
                        long availableBlocks = stat.getAvailableBlocks();
                        bytesAvailable = blockSize * availableBlocks;
                    }

                    long availableSize = bytesAvailable;

                    Logcat.e(tag, "availableSize: " + availableSize);
                    // With a stored percentage of 0 the threshold is 0, and the dialog cannot
                    // appear because free space is never negative.
                    int progressPreference = PreferenceData.getIntPref("progressPercentage", context); //get progress percentage
                    // The stored value is a whole-number percentage of the total size. With 20% and
                    // 32,000,000,000 bytes in all, the threshold is 6,400,000,000.
                    Long freeSizeLongPreference = ((long) progressPreference * (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? stat.getTotalBytes() : (long) stat.getBlockSize() * stat.getBlockCount())) / 100;
                    Logcat.e(tag, "freeSizeLongPreference: " + freeSizeLongPreference);

                    // Strict comparison: free space exactly equal to the threshold counts as
                    // enough.
                    if (availableSize < freeSizeLongPreference) {  //check if available space is below the preferred limit
                        Logcat.e(tag, "availableSize < freeSizeLongPreference");

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(context.getString(R.string.app_name));
                        builder.setIcon(R.drawable.ic_launcher48);
                        builder.setMessage(context.getString(R.string.alert_size_limit) + " " + progressPreference + "%\nIf you wish to free up some space please check the notification");

                        // The button only closes the dialog; its listener does nothing else.
                        builder.setNeutralButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                        AlertDialog alert = builder.create();
                        // A receiver has no activity window, so the dialog is given a system alert
                        // window type to be drawn over other apps.
                        alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

                        // show runs before the notification code, so an exception here means no
                        // notification is posted.
                        alert.show();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//Android Oreo notification
                            Logcat.e(tag, "sendNotification    O");

                            // Creating a channel whose id already exists keeps most of its first
                            // settings, so edits to these calls do not change the channel on
                            // devices where it was created before.
                            NotificationChannel mChannel = new NotificationChannel(String.valueOf(NOTIFICATION_ID), "YOUR_CHANNEL_NAME", NotificationManager.IMPORTANCE_DEFAULT);
                            mChannel.setDescription("YOUR_NOTIFICATION_CHANNEL_DISCRIPTION");
                            mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                            mChannel.setShowBadge(true); // We want the notification to be shown in the app-bar count.
                            mChannel.enableLights(true);
                            mChannel.setLightColor(Color.GREEN);
                            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                            mNotifyManager.createNotificationChannel(mChannel);

                            mBuilder = new NotificationCompat.Builder(context);

                            // Starts an activity when a user clicks on the notification.
                            Intent notificationIntent = new Intent(context, AppMainActivity.class);

                            notificationIntent.putExtra("DATA_TYPE", AlarmReceiver.COPY_TO_CLOUD);

                            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for
                            // AppMainActivity and refreshes its DATA_TYPE extra.
                            PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                            mBuilder.setContentTitle("Backup")
                                    .setContentText("Backup in progress")
                                    .setContentIntent(contentIntent)
                                    .setSmallIcon(R.drawable.iclancher72)
                                    .setChannelId(String.valueOf(NOTIFICATION_ID));
                            // Draws an empty determinate bar, out of 100, at 0.
                            mBuilder.setProgress(100, 0, false);
                            // Posting under the fixed id replaces any earlier notification from
                            // this receiver.
                            mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());
                        } else {


                            // prepare intent which is triggered if the
                            // notification is selected

                            Intent notificationIntent = new Intent(context, AppMainActivity.class);
                            notificationIntent.putExtra("DATA_TYPE", AlarmReceiver.COPY_TO_CLOUD);

                            // Flags 0 return an existing matching PendingIntent unchanged, so its
                            // extras are not refreshed; the value sent here is COPY_TO_CLOUD in
                            // both branches.
                            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
                            mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            mBuilder = new NotificationCompat.Builder(context);
                            mBuilder.setContentTitle(context.getString(R.string.app_name))
                                    .setContentText("Go to Mega Space Storage to manage your content")
                                    .setContentIntent(contentIntent)
                                    .setAutoCancel(true)
                                    .setDefaults(Notification.DEFAULT_ALL)
                                    .setSmallIcon(R.drawable.iclancher72);
                            // Each setDefaults call replaces the previous value rather than adding
                            // to it, so after these lines only DEFAULT_VIBRATE is in effect.
                            mBuilder.setDefaults(Notification.DEFAULT_ALL);
                            mBuilder.setDefaults(Notification.DEFAULT_SOUND);
                            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
                            mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());
                        }


                    } else {
                        // Reached when free space is at or above the threshold; nothing is shown.
                        Logcat.e(tag, "availableSize > freeSizeLongPreference");
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
