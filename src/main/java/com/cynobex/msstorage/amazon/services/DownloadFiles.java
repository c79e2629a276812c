/*
 * Restores a list of media files from an S3 bucket into fixed folders on the device in the
 * background, and shows progress in a shared notification. doInBackground first checks that the
 * account folder in the bucket holds at least one object. It then downloads each file that is not
 * already on disk, polling each transfer and refreshing the notification. onPostExecute picks a
 * success or failure message and starts the nested ScanTask, which rebuilds Utility's file lists,
 * then calls the OnAWSFinished callback, clears the static isRunning flag and posts the final
 * notification and toast. The notification manager and builder are static fields of
 * MediaFileManagerActivity that setNotification assigns, so calling it before execute gives the
 * progress updates a builder to update.
 */
package com.cynobex.msstorage.amazon.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.s3.transfermanager.Download;
import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.cynobex.msstorage.MediaFileManagerActivity;
import com.cynobex.msstorage.R;
import com.cynobex.msstorage.amazon.Constants;
import com.cynobex.msstorage.amazon.FileSummary;
import com.cynobex.msstorage.amazon.MainS3;
import com.cynobex.msstorage.apputilities.Logcat;
import com.cynobex.msstorage.apputilities.Utility;
import com.cynobex.msstorage.interfaces.OnAWSFinished;
import com.cynobex.msstorage.ms_objects.Global;
import com.cynobex.msstorage.ms_objects.MediaFile;
import com.cynobex.msstorage.ms_objects.PreferenceData;
import com.cynobex.msstorage.receivers.AlarmReceiver;
import com.cynobex.msstorage.services.MyCloudService;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The String parameters of the task are never read and publishProgress is never called: progress
 * reaches the user only through the shared notification, and the Boolean result tells
 * onPostExecute whether every step finished without an exception.
 */
public class DownloadFiles extends AsyncTask<String, Integer, Boolean> {
    private static final String tag = "DownloadFiles";
    /**
     * Number of files requested; the denominator of the per-file percentage, set in doInBackground
     * before the loop.
     */
    private long mTotalFile = 0;
    /**
     * Receives downloadFinished once per run, from ScanTask.onPostExecute or from the exception
     * path of onPostExecute; it may be null, and both call sites check for that.
     */
    private OnAWSFinished mOnAWSFinished;
    private OnAWSFinished ouf;
    private Context mContext;
    /**
     * The files to restore; each entry's media type and name decide both the S3 key and the local
     * path, and the same list is handed back through the callback.
     */
    private ArrayList<MediaFile> mMediaFiles;
    /**
     * Used as the notification id and, turned into a string, as the channel id, so every update in
     * this class replaces the same notification.
     */
    public static final int NOTIFICATION_ID = 1019;
    private String mCustomePath;
    /**
     * Chooses the notification behaviour: values 0, 1 and 2 all post the same progress and result
     * notifications, and any other value posts none, though the toast and callback still happen.
     */
    private int type;
    /**
     * Supplies the S3 client for both the listing in getUploadedFiles and the TransferManager.
     */
    MainS3 mainS3;

    /**
     * Set in onPostExecute to the success or failure text before ScanTask starts, then read by
     * ScanTask.onPostExecute and by the exception path for the final notification and toast.
     */
    String message = "";

    /**
     * Built in the constructor and used only by the stopService call at the end of onPostExecute.
     */
    Intent mServiceIntent;
    private MyCloudService myCloudService;
    private int worktype;
    /**
     * Static, so it is shared by every instance: true from onPreExecute until the result is
     * reported, letting other code see that a restore is in progress.
     */
    public static boolean isRunning = false;

    /**
     * Runs on the caller's thread, so the directory creation below also happens there before the
     * task starts.
     */
    public DownloadFiles(
            OnAWSFinished onAWSFinished,
            Context context,
            ArrayList<MediaFile> mediaFiles, int type, int worktype) {
        this.mOnAWSFinished = onAWSFinished;
        this.mContext = context;
        this.mMediaFiles = mediaFiles;
        this.type = type;
        mainS3 = new MainS3(mContext);
        this.worktype = worktype;

        // The service object is used only for its class, to build the intent that onPostExecute
        // passes to stopService.
        myCloudService = new MyCloudService(context);
        mServiceIntent = new Intent(context, myCloudService.getClass());
        // Makes sure the public Pictures, Music and Movies directories exist; any failure is only
        // logged.
        createPublicDirectories();
    }

    /**
     * Runs on the main thread before doInBackground, so isRunning is already true when background
     * work begins.
     */
    @Override
    protected void onPreExecute() {
        isRunning = true;
    }

    /**
     * Runs on a worker thread. Any exception, whether from the listing, the transfer setup or
     * waitForCompletion, jumps to the single catch and returns false, so one failed file ends the
     * whole run and later files are not attempted.
     */
    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // Gate: the downloads run only if the account folder in the bucket holds at least one
            // object. An empty folder skips the loop and still returns true, which onPostExecute
            // reports as success.
            ArrayList<FileSummary> fileSummaries = getUploadedFiles();
            if (fileSummaries.size() > 0) {
                // Counted from the requested list, not from the listing, so the percentage tracks
                // files handled out of files asked for.
                mTotalFile = mMediaFiles.size();
                int i = 0;
                // One TransferManager serves every file in the loop and is shut down after it.
                TransferManager tx = new TransferManager(
                        mainS3.getAmazonS3Client());


                for (MediaFile mediaFile : mMediaFiles) {

                    // Key is account folder plus media folder plus URL-encoded name; for example,
                    // with folder acct, media type 1 and name my clip.mp4 it becomes
                    // acct/Videos/my+clip.mp4, since URLEncoder turns a space into '+'.
                    String key = Constants.getAmazonFolder(mContext) + getMediaFolder(mediaFile.getMediaType()) + URLEncoder.encode(mediaFile.getName());

                    i++;
                    // Local target comes from the same media type and the unencoded name, so the
                    // object is saved under the name the user sees.
                    String filePath = getDownloadedFilePath(mediaFile.getMediaType(), mediaFile.getName());
                    File file = new File(filePath);
                    Logcat.e(tag, "FileDownload filePath : " + filePath);
                    // A file already on disk is not downloaded again, which lets a repeated
                    // restore skip what it already fetched; it is still passed to the media
                    // scanner below.
                    if (!file.exists()) {

                        Logcat.e(tag, "FileDownload filePath not exist : " + filePath);
                        // Starts an asynchronous transfer from the fixed bucket into the target
                        // file; the loop below only watches it.
                        Download myDownload = tx.download(new GetObjectRequest("spacemanager", key), file);

                        // Poll the transfer and refresh the progress notification until it completes
                        while (!myDownload.isDone()) {

                            int progressPercentage = 0;
                            // Progress is per file, not per byte: with 4 files, every poll during
                            // the second file shows 2*100/4 = 50%, and the value does not change
                            // while that file downloads.
                            if (i != 0)
                                progressPercentage = (int) (i * 100 / mTotalFile);


                            RingtoneManager
                                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                            // The three cases post identical notifications; a type outside 0 to 2
                            // polls silently.
                            switch (type) {

                                case 0:
                                    // On Android O and later a notification needs a channel, so
                                    // the channel is created on each poll; creating an existing id
                                    // again does not add a second channel.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        Logcat.e(tag, "sendNotification    O");
                                        String CHANNEL_ID = String.valueOf(NOTIFICATION_ID);// The id of the channel.
                                        int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "YOUR_CHANNEL_NAME", importance);
                                        mChannel.setDescription("YOUR_NOTIFICATION_CHANNEL_DISCRIPTION");

                                        // Keeps the channel silent so frequent progress updates do
                                        // not make a sound.
                                        mChannel.setSound(null, null);


                                        mChannel.setShowBadge(true);
                                        mChannel.enableLights(true);
                                        mChannel.setLightColor(Color.GREEN);
                                        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                                        MediaFileManagerActivity.mNotifyManager.createNotificationChannel(mChannel);


                                        // Mutates the shared static builder, so the title, text
                                        // and bar set here stay on it for the final notification
                                        // in onPostExecute or ScanTask.
                                        MediaFileManagerActivity.mBuilder.setContentTitle(mContext.getString(R.string.restoring_media)).
                                                setContentText(progressPercentage + "%")
                                                .setChannelId(CHANNEL_ID)
                                                .setProgress(100, progressPercentage, false);
                                        MediaFileManagerActivity.mNotifyManager.notify(NOTIFICATION_ID, MediaFileManagerActivity.mBuilder.build());
                                    } else {

                                        // Before O the sound is turned off on the builder itself,
                                        // since there is no channel to hold that setting.
                                        MediaFileManagerActivity.mBuilder.setSound(null);
                                        MediaFileManagerActivity.mBuilder.
                                                setProgress(100, progressPercentage, false);
                                        MediaFileManagerActivity.mBuilder.setContentTitle(mContext.getString(R.string.restoring_media)).
                                                setContentText(progressPercentage + "%");
                                        MediaFileManagerActivity.mNotifyManager.notify(NOTIFICATION_ID, MediaFileManagerActivity.mBuilder.build());
                                    }


                                    break;
                                case 1:
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        Logcat.e(tag, "sendNotification    O");
                                        String CHANNEL_ID = String.valueOf(NOTIFICATION_ID);// The id of the channel.
                                        int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "YOUR_CHANNEL_NAME", importance);
                                        mChannel.setDescription("YOUR_NOTIFICATION_CHANNEL_DISCRIPTION");

                                        mChannel.setSound(null, null);


                                        mChannel.setShowBadge(true);
                                        mChannel.enableLights(true);
                                        mChannel.setLightColor(Color.GREEN);
                                        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                                        MediaFileManagerActivity.mNotifyManager.createNotificationChannel(mChannel);


                                        MediaFileManagerActivity.mBuilder.setContentTitle(mContext.getString(R.string.restoring_media)).
                                                setContentText(progressPercentage + "%")
                                                .setChannelId(CHANNEL_ID)
                                                .setProgress(100, progressPercentage, false);
                                        MediaFileManagerActivity.mNotifyManager.notify(NOTIFICATION_ID, MediaFileManagerActivity.mBuilder.build());
                                    } else {

                                        MediaFileManagerActivity.mBuilder.setSound(null);
                                        MediaFileManagerActivity.mBuilder.
                                                setProgress(100, progressPercentage, false).setContentTitle(mContext.getString(R.string.restoring_media)).

                                                setContentText(progressPercentage + "%");

                                        MediaFileManagerActivity.mNotifyManager.notify(NOTIFICATION_ID, MediaFileManagerActivity.mBuilder.build());
                                    }


                                    break;
                                case 2:
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        Logcat.e(tag, "sendNotification    O");
                                        String CHANNEL_ID = String.valueOf(NOTIFICATION_ID);// The id of the channel.
                                        int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "YOUR_CHANNEL_NAME", importance);
                                        mChannel.setDescription("YOUR_NOTIFICATION_CHANNEL_DISCRIPTION");

                                        mChannel.setSound(null, null);
                                        mChannel.setShowBadge(true);
                                        mChannel.enableLights(true);
                                        mChannel.setLightColor(Color.GREEN);
                                        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                                        MediaFileManagerActivity.mNotifyManager.createNotificationChannel(mChannel);


                                        MediaFileManagerActivity.mBuilder.setContentTitle(mContext.getString(R.string.restoring_media)).
                                                setContentText(progressPercentage + "%")
                                                .setChannelId(CHANNEL_ID)
                                                .setProgress(100, progressPercentage, false);
                                        MediaFileManagerActivity.mNotifyManager.notify(NOTIFICATION_ID, MediaFileManagerActivity.mBuilder.build());
                                    } else {

                                        MediaFileManagerActivity.mBuilder.setSound(null);
                                        MediaFileManagerActivity.mBuilder.
                                                setProgress(100, progressPercentage, false).setContentTitle(mContext.getString(R.string.restoring_media)).

                                                setContentText(progressPercentage + "%");

                                        MediaFileManagerActivity.mNotifyManager.notify(NOTIFICATION_ID, MediaFileManagerActivity.mBuilder.build());
                                    }


                                    break;
                                default:
                                    break;

                            }


                            // A 200 ms pause between polls limits how often the notification is
                            // rebuilt.
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                Logcat.e(tag, "FileDownload Interrupt : " + e.toString());
                                // break leaves only the polling loop. The wait below still takes
                                // the transfer's outcome.
                                break;
                            }
                        }
                        // Throws when the transfer failed, so the restore is reported as failed
                        myDownload.waitForCompletion();
                    } else {
                        Logcat.e(tag, "FileDownload filePath not exist : " + filePath);
                        Logcat.e(tag, "FileDownloadFile already exists");
                    }
                    // Asks the media scanner to index the file, whether it was just downloaded or
                    // was already present, so galleries and players can list it; no MIME type or
                    // callback is given.
                    MediaScannerConnection.scanFile(mContext,
                            new String[]{file.getPath()}, null,
                            null);

                }
                // Reached only when the loop ends without an exception.
                tx.shutdownNow();
            }
        } catch (Exception e) {

            // The error is only logged; the caller sees false and reports the restore as failed.
            Logcat.e(tag, "DownloadFileError : " + e.toString());
            return false;
        }

        return true;
    }


    /**
     * Runs on the main thread once doInBackground returns.
     */
    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        try {
            // Called before either branch; if it or anything after it throws, the catch below
            // reports failure and does the reporting work that ScanTask would otherwise do.
            Utility.GalleryRefresh(mContext);
            // Either way the callback, the flag reset and the final notification are deferred to
            // ScanTask.onPostExecute, so they happen after the file lists are rebuilt.
            if (result) {

                message = mContext.getString(R.string.restore_sucessfuly);
                // Only a successful restore sets this preference, marking that the file views need
                // reloading.
                PreferenceData.setBooleanPref("need_refresh", mContext, true);
                // Runs on the thread pool rather than the serial executor, so the rescan does not
                // wait behind other AsyncTasks queued on the serial one.
                new ScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else {
                message = mContext.getString(R.string.restore_failed);
                new ScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {

            // Exception path: ScanTask did not start, so the failure toast, the callback, the flag
            // reset and the final notification all happen here instead.
            Toast.makeText(mContext, R.string.restore_failed, Toast.LENGTH_LONG).show();

            if (mOnAWSFinished != null) {
                mOnAWSFinished.downloadFinished(mMediaFiles, 3);
            }
            isRunning = false;
            // Same per-type rule as the progress updates: types 0 to 2 post the result, any other
            // type posts nothing.
            switch (type) {

                case 0:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Logcat.e(tag, "sendNotification    O");
                        String CHANNEL_ID = String.valueOf(NOTIFICATION_ID);// The id of the channel.
                        int importance = NotificationManager.IMPORTANCE_DEFAULT;
                        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "YOUR_CHANNEL_NAME", importance);
                        mChannel.setDescription("YOUR_NOTIFICATION_CHANNEL_DISCRIPTION");


                        mChannel.setShowBadge(true);
                        mChannel.enableLights(true);
                        mChannel.setLightColor(Color.GREEN);
                        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                        MediaFileManagerActivity.mNotifyManager.createNotificationChannel(mChannel);


                        // setProgress(0, 0, false) removes the progress bar and leaves the title
                        // set during the downloads.
                        MediaFileManagerActivity.mBuilder


                                .setContentText(message) .setChannelId(CHANNEL_ID)
                                .setProgress(0, 0, false);

                        MediaFileManagerActivity.mNotifyManager.notify(NOTIFICATION_ID, MediaFileManagerActivity.mBuilder.build());
                    } else {

                        MediaFileManagerActivity.mBuilder


                                .setContentText(message)
                                .setProgress(0, 0, false);

                        MediaFileManagerActivity.mNotifyManager.notify(NOTIFICATION_ID, MediaFileManagerActivity.mBuilder.build());
                    }


                    break;
                case 1:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Logcat.e(tag, "sendNotification    O");
                        String CHANNEL_ID = String.valueOf(NOTIFICATION_ID);// The id of the channel.
                        int importance = NotificationManager.IMPORTANCE_DEFAULT;
                        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "YOUR_CHANNEL_NAME", importance);
                        mChannel.setDescription("YOUR_NOTIFICATION_CHANNEL_DISCRIPTION");


                        mChannel.setShowBadge(true);
                        mChannel.enableLights(true);
                        mChannel.setLightColor(Color.GREEN);
                        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                        MediaFileManagerActivity.mNotifyManager.createNotificationChannel(mChannel);


                        MediaFileManagerActivity.mBuilder


                                .setContentText(message) .setChannelId(CHANNEL_ID)
                                .setProgress(0, 0, false);

                        MediaFileManagerActivity.mNotifyManager.notify(NOTIFICATION_ID, MediaFileManagerActivity.mBuilder.build());
                    } else {

                        MediaFileManagerActivity.mBuilder


                                .setContentText(message)
                                .setProgress(0, 0, false);

                        MediaFileManagerActivity.mNotifyManager.notify(NOTIFICATION_ID, MediaFileManagerActivity.mBuilder.build());
                    }


                    break;
                case 2:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Logcat.e(tag, "sendNotification    O");
                        String CHANNEL_ID = String.valueOf(NOTIFICATION_ID);// The id of the channel.
                        int importance = NotificationManager.IMPORTANCE_DEFAULT;
                        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "YOUR_CHANNEL_NAME", importance);
                        mChannel.setDescription("YOUR_NOTIFICATION_CHANNEL_DISCRIPTION");


                        mChannel.setShowBadge(true);
                        mChannel.enableLights(true);
                        mChannel.setLightColor(Color.GREEN);
                        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                        MediaFileManagerActivity.mNotifyManager.createNotificationChannel(mChannel);


                        MediaFileManagerActivity.mBuilder


                                .setContentText(message).setChannelId(CHANNEL_ID)
                                .setProgress(0, 0, false);

                        MediaFileManagerActivity.mNotifyManager.notify(NOTIFICATION_ID, MediaFileManagerActivity.mBuilder.build());
                    } else {


                        MediaFileManagerActivity.mBuilder



                                .setContentText(message)
                                .setProgress(0, 0, false);

                        MediaFileManagerActivity.mNotifyManager.notify(NOTIFICATION_ID, MediaFileManagerActivity.mBuilder.build());
                    }


                    break;
                default:
                    break;

            }


        }
        // Runs after both branches, including the exception path, so the service is stopped on
        // every result even while ScanTask is still scanning.
        mContext.stopService(mServiceIntent);
    }

    /**
     * Media type 0 maps to images, 1 to videos, 2 to audios and 3 to documents, each under
     * Global.ROOT; any other type gives an empty string.
     */
    private String getDownloadedFilePath(int mediaTypeId, String name) {
        switch (mediaTypeId) {
            case 0:
                return Global.ROOT + "/Mega Space/SM Images/" + name;
            case 1:
                return Global.ROOT + "/Mega Space/SM Videos/" + name;
            case 2:
                return Global.ROOT + "/Mega Space/SM Audios/" + name;
            case 3:
                return Global.ROOT + "/Mega Space/SM Documents/" + name;
            default:
                return "";
        }
    }

    /**
     * Lists every object under the account folder across all pages and keeps those whose first key
     * segment equals that folder; doInBackground only checks that the result is not empty.
     */
    private ArrayList<FileSummary> getUploadedFiles() {
        ArrayList<FileSummary> mS3FileSummaryList = new ArrayList<>();


        // The folder is passed as the listing prefix, so S3 returns only keys that start with it.
        ObjectListing objectListing = mainS3.getAmazonS3Client().listObjects("spacemanager", Constants.getAmazonFolder(mContext));
        do {
            for (S3ObjectSummary objectSummary : objectListing.getObjectSummaries()) {
                // Only the text before the first '/' is compared with the account folder. A key
                // with no '/' is its own first segment.
                String keyFolder = objectSummary.getKey().split("/")[0].trim().replaceAll("[\n\r]", "").replace("", "");
                Logcat.e(tag, "Key Folder: " + keyFolder);
                Logcat.e(tag, "AmazonFolder: " + Constants.getAmazonFolder(mContext));
                // The prefix can also match other folders: with folder acct, the key
                // acct/Images/a.jpg gives acct and is kept, while acct2/Images/a.jpg gives acct2
                // and is dropped.
                if (keyFolder.equals(Constants.getAmazonFolder(mContext))) {

                    mS3FileSummaryList.add(new FileSummary(objectSummary));
                } else {
                    // A key of another folder is skipped; the rest of the page is still read.
                    continue;
                }
            }

            // Each pass keeps the summaries of the current page and then requests the following
            // page; the loop repeats while the newly fetched page reports that it is truncated.
            objectListing = mainS3.getAmazonS3Client().listNextBatchOfObjects(objectListing);

        } while (objectListing.isTruncated() == true);

        // Every summary kept here passed the folder test above.
        return mS3FileSummaryList;
    }

    /**
     * Checks the Pictures, Music and Movies public directories, plus Pictures again, and creates
     * any that are missing; errors are logged and never thrown, so construction always goes on.
     */
    private void createPublicDirectories() {
        try {
            File mediaStorageDir = new File(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString());
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    Logcat.d(tag, "Directory creation Oops! Failed create "
                            + "images directory");
                }
            }

            File musicStorageDir = new File(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).toString());
            if (!musicStorageDir.exists()) {
                if (!musicStorageDir.mkdirs()) {
                    Logcat.d(tag, "Directory creation"
                            + "Oops! Failed create "
                            + "audio  directory");
                }
            }


            File moviesStorageDir = new File(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).toString());
            if (!moviesStorageDir.exists()) {
                if (!moviesStorageDir.mkdirs()) {
                    Logcat.d(tag, "Directory creation Oops! Failed create "
                            + "videos directory");
                }
            }

            File picturesStorageDir = new File(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString());
            if (!picturesStorageDir.exists()) {
                if (!picturesStorageDir.mkdirs()) {
                    Logcat.d(tag, "Directory creation Oops! Failed create "
                            + "document directory");
                }
            }
        } catch (Exception e) {
            // A failure here, for example when storage is unavailable, does not stop the restore.
            Logcat.d(tag, "Directory creation Error : " + e.toString());
        }
    }


    /**
     * Assigns the static manager, builder and content intent on MediaFileManagerActivity and posts
     * the initial notification at 0%, so doInBackground and the result code have something to
     * update.
     */
    public void setNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Logcat.e(tag, "sendNotification    O");
            String CHANNEL_ID = String.valueOf(NOTIFICATION_ID);// The id of the channel.
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "YOUR_CHANNEL_NAME", importance);
            mChannel.setDescription("YOUR_NOTIFICATION_CHANNEL_DISCRIPTION");
            // The manager is fetched before the channel is created because
            // createNotificationChannel is called on it.
            MediaFileManagerActivity.mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // The first creation fixes the channel's sound, so the progress updates stay silent
            mChannel.setSound(null, null);

            mChannel.setShowBadge(true);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.GREEN);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            MediaFileManagerActivity.mNotifyManager.createNotificationChannel(mChannel);
            // A fresh builder each call discards any title, text or progress left from an earlier
            // run.
            MediaFileManagerActivity.mBuilder = new NotificationCompat.Builder(mContext);
            Intent channelIntent = new Intent(mContext,
                    AlarmReceiver.class);
            channelIntent.putExtra("DATA_TYPE", 1);
            // Tapping the notification sends a broadcast to AlarmReceiver with DATA_TYPE 1;
            // request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent and
            // replaces its extras.
            MediaFileManagerActivity.contentIntent = PendingIntent.getBroadcast(mContext,
                    0, channelIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // Title and text shown until the first poll in doInBackground replaces the text with a
            // percentage.
            MediaFileManagerActivity.mBuilder
                    .setContentTitle(mContext.getString(R.string.restoring_media))
                    .setContentText(mContext.getString(R.string.restore_in_progress))
                    .setContentIntent(MediaFileManagerActivity.contentIntent)
                    .setSmallIcon(R.drawable.iclancher72)
                    .setChannelId(CHANNEL_ID);
            // A determinate bar out of 100, matching the percentages that doInBackground posts.
            MediaFileManagerActivity.mBuilder.
                    setProgress(100, 0, false);

            MediaFileManagerActivity.mNotifyManager.notify(NOTIFICATION_ID, MediaFileManagerActivity.mBuilder.build());
        } else {
            // Before O no channel is needed; the same content is set, and setAutoCancel lets a tap
            // dismiss the notification.
            Intent channelIntent = new Intent(mContext,
                    AlarmReceiver.class);
            channelIntent.putExtra("DATA_TYPE", 1);
            MediaFileManagerActivity.contentIntent = PendingIntent.getBroadcast(mContext,
                    0, channelIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            MediaFileManagerActivity.mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            MediaFileManagerActivity.mBuilder = new NotificationCompat.Builder(mContext);
            MediaFileManagerActivity.mBuilder
                    .setContentTitle(mContext.getString(R.string.restoring_media))
                    .setContentText(mContext.getString(R.string.restore_in_progress))
                    .setContentIntent(MediaFileManagerActivity.contentIntent)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.iclancher72)
            ;
            MediaFileManagerActivity.mBuilder.
                    setProgress(100, 0, false);

            MediaFileManagerActivity.mNotifyManager.notify(NOTIFICATION_ID, MediaFileManagerActivity.mBuilder.build());
        }
    }

    /**
     * S3 subfolder for a media type, using the same 0 to 3 mapping as getDownloadedFilePath; any
     * other type gives an empty string, so the key becomes the account folder followed by the
     * encoded name.
     */
    private String getMediaFolder(int mediaType) {
        switch (mediaType) {
            case 0:
                return "/Images/";
            case 1:
                return "/Videos/";
            case 2:
                return "/Audios/";
            case 3:
                return "/Documents/";
        }
        return "";
    }


    /**
     * This rebuilds the Utility file lists for internal and secondary storage after a restore
     * (a failed one may still have fetched some files), then posts the final result.
     */
    private class ScanTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {


        }

        /**
         * Rebuilds both lists from scratch on a worker thread: the primary external storage first,
         * then one secondary storage root.
         */
        @Override
        protected Void doInBackground(Void... params) {

            // Clearing before each scan keeps entries from an earlier scan out of the new lists.
            Utility.fileItems.clear();
            Utility.scanForFilesAndDirectories(Environment.getExternalStorageDirectory(),mContext);
            File directory;
            Utility.fileItemsSdcard.clear();
            String ext_string = "";
            try {
                // If SECONDARY_STORAGE is not set, getenv returns null, the File constructor
                // throws, and the fallback below picks a path.
                directory = new File(System.getenv("SECONDARY_STORAGE"));
            } catch (Exception ex) {
                ex.printStackTrace();
                try {
                    // The loop keeps only the last entry: for two roots, /storage/A and
                    // /storage/B, the scan uses /storage/B. If the call throws or returns no
                    // entries, the path stays empty.
                    String[] allext = Utility.getExternalStorageDirectories(mContext);
                    for (int i = 0; i < allext.length; i++) {
                        Logcat.e(tag, "All SD PAth : PAth : " + allext[i]);
                        ext_string = allext[i];
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                directory = new File(ext_string);
                Logcat.e(tag, "SD card Path : " + System.getenv(ext_string) + "  yourFile : " + directory.getAbsolutePath());
            }
            // Scans whichever directory was chosen into Utility.fileItemsSdcard.
            Utility.scanForFilesAndDirectoriesSdcard(directory,mContext);

            return null;
        }

        /**
         * Runs on the main thread after the rescan, so the callback sees up-to-date file lists.
         */
        @Override
        protected void onPostExecute(Void result) {
            try {
                // The same code is sent for success and failure; the outcome reaches the user only
                // through message.
                if (mOnAWSFinished != null) {
                    mOnAWSFinished.downloadFinished(mMediaFiles, 3);
                }
                // Cleared only here and in the exception path of the outer onPostExecute, so the
                // flag stays true until the result has been reported.
                isRunning = false;

                // Types 0 to 2 replace the progress notification with the result message and no
                // bar; other types leave the notification as it is.
                switch (type) {

                    case 0:
                        Logcat.e(tag, "download image");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Logcat.e(tag, "sendNotification    O");
                            String CHANNEL_ID = String.valueOf(NOTIFICATION_ID);// The id of the channel.
                            int importance = NotificationManager.IMPORTANCE_DEFAULT;
                            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "YOUR_CHANNEL_NAME", importance);
                            mChannel.setDescription("YOUR_NOTIFICATION_CHANNEL_DISCRIPTION");


                            mChannel.setShowBadge(true);
                            mChannel.enableLights(true);
                            mChannel.setLightColor(Color.GREEN);
                            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                            MediaFileManagerActivity.mNotifyManager.createNotificationChannel(mChannel);
                            mChannel.setSound(null, null);

                            MediaFileManagerActivity.mBuilder


                                    .setContentText(message) .setChannelId(CHANNEL_ID)
                                    .setProgress(0, 0, false);

                            MediaFileManagerActivity.mNotifyManager.notify(NOTIFICATION_ID, MediaFileManagerActivity.mBuilder.build());
                        } else {

                            // Before O the builder is silenced directly, since there is no channel
                            // to carry the setting.
                            MediaFileManagerActivity.mBuilder
                                    .setSound(null)
                                    .setContentText(message)
                                    .setProgress(0, 0, false);
                            MediaFileManagerActivity.mNotifyManager.notify(NOTIFICATION_ID, MediaFileManagerActivity.mBuilder.build());
                        }


                        break;
                    case 1:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Logcat.e(tag, "sendNotification    O");
                            String CHANNEL_ID = String.valueOf(NOTIFICATION_ID);// The id of the channel.
                            int importance = NotificationManager.IMPORTANCE_DEFAULT;
                            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "YOUR_CHANNEL_NAME", importance);
                            mChannel.setDescription("YOUR_NOTIFICATION_CHANNEL_DISCRIPTION");
                            mChannel.setSound(null, null);

                            mChannel.setShowBadge(true);
                            mChannel.enableLights(true);
                            mChannel.setLightColor(Color.GREEN);
                            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                            MediaFileManagerActivity.mNotifyManager.createNotificationChannel(mChannel);


                            MediaFileManagerActivity.mBuilder


                                    .setContentText(message) .setChannelId(CHANNEL_ID)
                                    .setProgress(0, 0, false);

                            MediaFileManagerActivity.mNotifyManager.notify(NOTIFICATION_ID, MediaFileManagerActivity.mBuilder.build());
                        } else {

                            MediaFileManagerActivity.mBuilder
                                    .setSound(null)
                                    .setContentText(message)
                                    .setProgress(0, 0, false);
                            MediaFileManagerActivity.mNotifyManager.notify(NOTIFICATION_ID, MediaFileManagerActivity.mBuilder.build());
                        }


                        break;
                    case 2:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Logcat.e(tag, "sendNotification    O");
                            String CHANNEL_ID = String.valueOf(NOTIFICATION_ID);// The id of the channel.
                            int importance = NotificationManager.IMPORTANCE_DEFAULT;
                            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "YOUR_CHANNEL_NAME", importance);
                            mChannel.setDescription("YOUR_NOTIFICATION_CHANNEL_DISCRIPTION");
                            mChannel.setSound(null, null);


                            mChannel.setShowBadge(true);
                            mChannel.enableLights(true);
                            mChannel.setLightColor(Color.GREEN);
                            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                            MediaFileManagerActivity.mNotifyManager.createNotificationChannel(mChannel);


                            MediaFileManagerActivity.mBuilder



                                    .setContentText(message).setChannelId(CHANNEL_ID)
                                    .setProgress(0, 0, false);

                            MediaFileManagerActivity.mNotifyManager.notify(NOTIFICATION_ID, MediaFileManagerActivity.mBuilder.build());
                        } else {


                            MediaFileManagerActivity.mBuilder
                                    .setSound(null)
                                    .setContentText(message)
                                    .setProgress(0, 0, false);
                            MediaFileManagerActivity.mNotifyManager.notify(NOTIFICATION_ID, MediaFileManagerActivity.mBuilder.build());
                        }


                        break;
                    default:
                        break;

                }
                // The toast is shown for every type, centred on screen; any exception in this
                // method is swallowed, so a failure here skips the rest without any report.
                Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

            } catch (Exception e) {
            }

        }
    }
}
