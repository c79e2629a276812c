/*
 * Starts cloud upload or restore jobs from static fields that a caller fills before starting the
 * service. onStartCommand passes each non-null intent to handleEvent, which reads type to pick
 * DownloadFiles for 3, Uploadobj for any other value except -1, and nothing for -1; both get the
 * shared mOnAWSFinished callback and mediaList. setNotification builds a restore progress
 * notification and stores its manager, builder and tap intent in static fields of
 * MediaFileManagerActivity. onDestroy sends an explicit broadcast to
 * SensorRestarterBroadcastReceiver.
 */
package com.cynobex.msstorage.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.cynobex.msstorage.MediaFileManagerActivity;
import com.cynobex.msstorage.R;
import com.cynobex.msstorage.amazon.services.DownloadFiles;
import com.cynobex.msstorage.amazon.services.UploadFiles;
import com.cynobex.msstorage.apputilities.Logcat;
import com.cynobex.msstorage.interfaces.OnAWSFinished;
import com.cynobex.msstorage.ms_objects.MediaFile;
import com.cynobex.msstorage.ms_objects.Uploadobj;
import com.cynobex.msstorage.receivers.AlarmReceiver;
import com.cynobex.msstorage.receivers.SensorRestarterBroadcastReceiver;

import java.util.ArrayList;

public class MyCloudService extends Service {

    /**
     * Job selector read by handleEvent: -1 means no job, 3 means restore, and any other value goes
     * to Uploadobj.
     */
    public static int type = -1;
    /**
     * Files handed as is to whichever job handleEvent starts.
     */
    public static ArrayList<MediaFile> mediaList;
    /**
     * Not read here: the Toast for a sticky restart's null intent is made on the service itself,
     * since a restart comes in a new process where this field is null.
     */
    public static Context mContext;
    public static OnAWSFinished mOnAWSFinished;
    /**
     * Passed only to DownloadFiles, so it matters only when type is 3.
     */
    public static int mediaType;
    private String tag = "MyCloudService";

    public MyCloudService() {
    }

    /**
     * Takes a context but neither stores nor uses it.
     */
    public MyCloudService(Context ctxt) {
        Log.i("HERE", "here I am!");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logcat.e(tag, "onStartCommand");
        super.onStartCommand(intent, flags, startId);
        if (intent != null) {
            // A job starts unless both UploadFiles.isRunning and DownloadFiles.isRunning are true;
            // with only one of them running, a new job still starts.
            if (!UploadFiles.isRunning || !DownloadFiles.isRunning) {
                handleEvent(intent, flags);
            }
        } else {
            // A null intent comes from a sticky restart; no job is started for it, only a toast is
            // shown.
            Toast.makeText(this, "Not Deliverd", Toast.LENGTH_LONG).show();
        }
        // Each start returns START_STICKY, so a killed service is recreated and can reach the
        // null-intent branch above.
        return START_STICKY;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("EXIT", "ondestroy!");
        // The explicit component intent is delivered only to SensorRestarterBroadcastReceiver.
        Intent broadcastIntent = new Intent(this, SensorRestarterBroadcastReceiver.class);
        sendBroadcast(broadcastIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void handleEvent(Intent intent, int flags) {

        Logcat.e(tag, "handleEvent");
        Logcat.e(tag, "type :" + type);
        if (type == 3) {
            // Jobs get the application context, whose lifetime is not tied to this service.
            new DownloadFiles(mOnAWSFinished, getApplicationContext(), mediaList, mediaType, type).setNotification();

        } else {
            if (type != -1) {
                new Uploadobj(mOnAWSFinished, getApplicationContext(), mediaList, type).setNotification();
            }
        }
    }

    /**
     * Uses its parameter, not the static mContext, for the builder, intents and strings, while the
     * manager comes from the service itself. Both branches post under
     * DownloadFiles.NOTIFICATION_ID, so a second call replaces the first notification.
     */
    public void setNotification(Context mContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//Android Oreo notification
            Logcat.e(tag, "sendNotification    O");

            // The channel id is DownloadFiles.NOTIFICATION_ID as text, and setChannelId below must
            // use the same string or the notification is not posted on Android 8 and later.
            NotificationChannel mChannel = new NotificationChannel(String.valueOf(DownloadFiles.NOTIFICATION_ID), "YOUR_CHANNEL_NAME", NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription("YOUR_NOTIFICATION_CHANNEL_DISCRIPTION");
            MediaFileManagerActivity.mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The first creation fixes the channel's sound, so the progress updates stay silent
            mChannel.setSound(null, null);
            mChannel.setShowBadge(true); // We want the notification to be shown in the app-bar count.
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.GREEN);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            MediaFileManagerActivity.mNotifyManager.createNotificationChannel(mChannel);

            MediaFileManagerActivity.mBuilder = new NotificationCompat.Builder(mContext);

            // Sends AlarmReceiver a broadcast when a user clicks on the notification.
            Intent notificationIntent = new Intent(mContext, AlarmReceiver.class);

            notificationIntent.putExtra("DATA_TYPE", AlarmReceiver.COPY_TO_CLOUD);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for AlarmReceiver
            // and overwrites its extras on each call.
            MediaFileManagerActivity.contentIntent = PendingIntent.getBroadcast(mContext, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            MediaFileManagerActivity.mBuilder.setContentTitle(mContext.getResources().getString(R.string.restore_media))
                    .setContentText(mContext.getResources().getString(R.string.restore_in_progress))
                    .setContentIntent(MediaFileManagerActivity.contentIntent)
                    .setSmallIcon(R.drawable.iclancher72)
                    .setChannelId(String.valueOf(DownloadFiles.NOTIFICATION_ID));

            // Max 100 with progress 0 and indeterminate false draws an empty determinate bar.
            MediaFileManagerActivity.mBuilder.setProgress(100, 0, false);
            // Issues the notification
            MediaFileManagerActivity.mNotifyManager.notify(DownloadFiles.NOTIFICATION_ID, MediaFileManagerActivity.mBuilder.build());
        } else {
            // Before Android 8 there is no channel, and auto-cancel removes the notification once
            // it is tapped.
            Intent notificationIntent = new Intent(mContext, AlarmReceiver.class);
            notificationIntent.putExtra("DATA_TYPE", AlarmReceiver.COPY_TO_CLOUD);

            MediaFileManagerActivity.contentIntent = PendingIntent.getBroadcast(mContext, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            MediaFileManagerActivity.mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            MediaFileManagerActivity.mBuilder = new NotificationCompat.Builder(mContext);
            MediaFileManagerActivity.mBuilder.setContentTitle(mContext.getResources().getString(R.string.restore_media))
                    .setContentText(mContext.getResources().getString(R.string.restore_in_progress))
                    .setContentIntent(MediaFileManagerActivity.contentIntent)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.iclancher72);
            MediaFileManagerActivity.mBuilder.setProgress(100, 0, false);
            MediaFileManagerActivity.mNotifyManager.notify(DownloadFiles.NOTIFICATION_ID, MediaFileManagerActivity.mBuilder.build());
        }

    }
}
