/*
 * Uploadobj is a Dialog whose constructor does all the work at once and never shows the dialog
 * itself. Modes 0 and 1 start a cloud upload when the device is online. Mode 2 asks the user to
 * confirm, then deletes the selected files from local storage. An upload passes through several
 * gates in order: the sign-in preference, the UploadFiles.isRunning flag, a network check, a
 * filter against saved database records, and a size limit. It then builds the progress
 * notification and starts an UploadFiles task. A deletion updates the media scanner, the fragment
 * lists and adapters, reports through OnAWSFinished, and rescans storage in a background ScanTask.
 */
package com.cynobex.msstorage.ms_objects;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.cynobex.msstorage.CloudSignupSMActivity;
import com.cynobex.msstorage.MediaFileManagerActivity;
import com.cynobex.msstorage.R;
import com.cynobex.msstorage.amazon.Constants;
import com.cynobex.msstorage.amazon.services.UploadFiles;
import com.cynobex.msstorage.apputilities.Logcat;
import com.cynobex.msstorage.apputilities.Utility;
import com.cynobex.msstorage.database.DatabaseFunctionsSM;
import com.cynobex.msstorage.interfaces.OnAWSFinished;
import com.cynobex.msstorage.ms_fragments.AudiosFragment;
import com.cynobex.msstorage.ms_fragments.ImagesFragment;
import com.cynobex.msstorage.ms_fragments.VideosFragment;
import com.cynobex.msstorage.receivers.AlarmReceiver;

import java.io.File;
import java.util.ArrayList;

public class Uploadobj extends Dialog {


    /**
     * Context used for toasts, alert dialogs, preferences, system services and starting
     * CloudSignupSMActivity.
     */
    public Context activity;
    private static final String tag = "Uploadobj";
    /**
     * Static, so every new Uploadobj replaces it; uploads and deletions run on whatever list the
     * latest constructor stored.
     */
    public static ArrayList<MediaFile> mediaFiles;
    /**
     * Byte cap that totalSize is compared against in uploadFiles.
     */
    private long limit_upload;
    /**
     * Bytes of all saved media plus the new files. It is only updated when at least one new file
     * is found, so otherwise it keeps the value from an earlier call.
     */
    public static long totalSize;
    /**
     * May be null. The delete path checks for null, but uploadFiles passes it to UploadFiles as
     * is.
     */
    private OnAWSFinished mOnAWSFinished;
    /**
     * Broadcast PendingIntent for AlarmReceiver, attached to the progress notification.
     */
    PendingIntent contentIntent;
    public static NotificationCompat.Builder mBuilder;
    public static NotificationManager mNotifyManager;
    /**
     * Records the mode of the latest uploadFiles call, set before any of its checks run.
     */
    public static int mMode;
    /**
     * Used both as the notification id and, as a string, as the channel id. Passing it to
     * UploadFiles lets later updates replace this same notification.
     */
    public static final int NOTIFICATION_ID = 1013;

    /**
     * modePerformTask picks the action: 1 or 0 uploads, 2 asks to confirm deletion, and any other
     * value does nothing but store the fields. For example, mode 3 leaves mediaFiles set but
     * starts nothing.
     */
    public Uploadobj(OnAWSFinished onAWSFinished, Context activity, ArrayList<MediaFile> mList, int modePerformTask) {

        super(activity);
        this.mOnAWSFinished = onAWSFinished;
        this.activity = activity;
        mediaFiles = mList;
        // uploadFiles receives the mode itself here, so mMode becomes 1.
        if (modePerformTask == 1) {
            if (Utility.isOnline(activity)) {
                uploadFiles(modePerformTask);

            } else {
                Toast.makeText(activity, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
            }
        } else if (modePerformTask == 0) {

            // Mode 0 is the move-to-cloud action and passes 0 to uploadFiles.
            Logcat.e(tag, "onClick() : linearMoveToCloud");

            // uploadFiles checks Utility.isOnline again, so going offline between the two checks
            // still ends in a toast.
            if (Utility.isOnline(activity)) {

                uploadFiles(0);

            } else {


                Toast.makeText(activity, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
            }
        } else if (modePerformTask == 2) {

            // Deletion needs no network, so this branch skips the online check.
            OpenConfirmationDialog();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No content view is set; the confirmation and alert dialogs built from the builders are
        // what the user sees.
        super.onCreate(savedInstanceState);

    }


    /*****************************************************************************************************************
     * Open Conformation dialog
     */
    private void OpenConfirmationDialog() {

        // Only OK runs the deletion; Cancel just closes the prompt.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.delete_confirmation_message);
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {

                        // The prompt is dismissed before the loop, so it is gone while files are
                        // being deleted.
                        dialog.dismiss();

                        // Becomes true once any single file is deleted. One success among many
                        // failures still takes the success branch.
                        boolean flag = false;
                        for (int mi = 0; mi < mediaFiles.size(); mi++) {

                            //delete currently selected file
                            if (Utility.deleteFile(mediaFiles.get(mi).getPath())) {
                                flag = true;
                                //remove file from media scanner
                                if (mediaFiles.get(mi).getMediaType() == 0) {
                                    // Media scanner errors are swallowed, so one bad entry cannot
                                    // stop the loop.
                                    try {
                                        Utility.removeImagesFromMediaScanner(activity, mediaFiles.get(mi).getPath());
                                    } catch (Exception e) { }
                                    // ArrayList.remove(Object) drops the first element equal to
                                    // this MediaFile and does nothing if none matches.
                                    ImagesFragment.arrayImages.remove(mediaFiles.get(mi));
                                } else if (mediaFiles.get(mi).getMediaType() == 1) {
                                    try {
                                        Utility.removeVideoFromMediaScanner(activity, mediaFiles.get(mi).getPath());
                                    } catch (Exception e) { }
                                    VideosFragment.arrayVideos.remove(mediaFiles.get(mi));

                                } else if (mediaFiles.get(mi).getMediaType() == 2) {
                                    try {
                                        // Only audio entries check the path for null or empty
                                        // before the scanner call.
                                        if (mediaFiles.get(mi).getPath() != null && !mediaFiles.get(mi).getPath().equals(""))
                                            Utility.removeAudioFromMediaScanner(activity, mediaFiles.get(mi).getPath());
                                    } catch (Exception e) { }
                                    AudiosFragment.arrayAudios.remove(mediaFiles.get(mi));

                                }
                            } else {

                                // A file that could not be deleted is only logged and stays in its
                                // fragment list.
                                Logcat.e(tag, "2131624092" + mediaFiles.get(mi).getPath());
                            }

                        }
                        // The refresh, the selection reset and the success callback happen only if
                        // at least one file was removed.
                        if (flag) {

                            //Refresh Gallery
                            Utility.GalleryRefresh(activity);

                            //notify adapters
                            if (ImagesFragment.filesAdapter != null)
                                ImagesFragment.filesAdapter.notifyDataSetChanged();

                            // Each adapter is null-checked because a fragment may never have been
                            // created.
                            if (VideosFragment.filesAdapter != null)
                                VideosFragment.filesAdapter.notifyDataSetChanged();

                            if (AudiosFragment.filesAdapter != null)
                                AudiosFragment.filesAdapter.notifyDataSetChanged();


                            // Replaces the shared selection with a new empty list, so nothing
                            // stays queued for upload.
                            MediaFileManagerActivity.mediaFilesToUpload = new ArrayList<>();

                            // Resets the displayed selection size to 0 with its blank label.
                            MediaFileManagerActivity.updateTextSize(getContext(), 0, activity.getResources().getString(R.string.blank_size));
                            Toast.makeText(activity, R.string.file_deleted, Toast.LENGTH_LONG).show();

                            // The flag is set to true only here. The failure branch passes
                            // whatever value the flag already holds.
                            Global.IS_DELETED_LOCAL = true;
                            if (mOnAWSFinished != null) mOnAWSFinished.deleteFinish(Global.IS_DELETED_LOCAL);

                        } else {
                            Toast.makeText(activity, R.string.could_not_delete_file, Toast.LENGTH_LONG).show();
                            if (mOnAWSFinished != null) mOnAWSFinished.deleteFinish(Global.IS_DELETED_LOCAL);
                        }
                        // The rescan runs on the thread pool, whether or not anything was deleted,
                        // to rebuild the Utility file lists.
                        new ScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });

        // Closes the prompt without deleting anything.
        builder.setNegativeButton(activity.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    /**
     * The checks run in a fixed order, and each failing one ends the call with a message: sign-in,
     * running upload, online, network check, files present, new files, size limit. Only when all
     * of them pass is the notification set and the task started.
     */
    public void uploadFiles(final int mode) {

        mMode = mode;

        // An empty or "0" amazon_folder preference is treated as "not signed in". The user is sent
        // to sign in and nothing else runs.
        if (PreferenceData.getStringPref("amazon_folder", activity).equals("") || PreferenceData.getStringPref("amazon_folder", activity).equals("0")) {

            alertForSignIn(activity.getString(R.string.signin_alert));
            // return ends the call here, so none of the upload checks run.
            return;

        } else if (UploadFiles.isRunning) {

            // A toast is shown and nothing else runs, so two uploads never start from here.
            Toast.makeText(activity, activity.getString(R.string.upload_is_already_running), Toast.LENGTH_LONG).show();

        } else {


            if (Utility.isOnline(activity)) { //check internet connectivity

                // When this check fails, nothing further runs in this method.
                if (Utility.checkNetworkConnectivity(activity, activity.getString(R.string.upload_files))) {
                    // The database is opened before the isFileAlreadySaved and getAllMedia queries
                    // below.
                    DatabaseFunctionsSM.openDB(activity);

                    //check any new file added
                    ArrayList<MediaFile> arrUploadTemp = new ArrayList<>();
                    // Files are matched to saved records by name only. For example, with [a.jpg,
                    // b.jpg] and a.jpg already saved, arrUploadTemp becomes [b.jpg].
                    boolean isNewFileFound = false;
                    if (mediaFiles != null && mediaFiles.size() > 0) {
                        for (int i = 0; i < mediaFiles.size(); i++) {

                            if (!DatabaseFunctionsSM.isFileAlreadySaved(mediaFiles.get(i).getName())) {
                                arrUploadTemp.add(mediaFiles.get(i));
                                isNewFileFound = true;
                            }

                        }
                        if (isNewFileFound) {
                            ArrayList<MediaFile> arrLastUpload = DatabaseFunctionsSM.getAllMedia();

                            // Stays 0 when the database returns null or no records.
                            long leftSpace = 0;
                            if (arrLastUpload != null && arrLastUpload.size() > 0)
                                leftSpace = MediaFile.getTotalFileSizeLong(arrLastUpload);

                            // For example, 3,000 saved bytes plus 500 new bytes gives 3,500, which
                            // is then compared with limit_upload.
                            totalSize = leftSpace + MediaFile.getTotalFileSize(arrUploadTemp);
                            if (Utility.isUserPremium(activity)) {

                                limit_upload = 2000000000000L;//2 TB
                            } else {
                                limit_upload = 2000000000000L;
                            }
                            // Logs how many files were selected and how many records are saved.
                            Logcat.e(tag, "Total Upload File Total : " + mediaFiles.size() + "Upload : " + (arrLastUpload != null ? arrLastUpload.size() : 0));
                            //check total file size
                            if (totalSize <= limit_upload) {
                                // Equal to the limit still counts as within it.
                                Toast.makeText(activity, activity.getString(R.string.uploading_files), Toast.LENGTH_LONG).show();
                                // The whole mediaFiles list is handed over, not just
                                // arrUploadTemp.
                                UploadFiles uploadFiles = new UploadFiles(mOnAWSFinished, activity, Constants.getAmazonFolder(activity), mediaFiles, mode, 0, NOTIFICATION_ID);
                                // The task's progress updates use mBuilder and mNotifyManager, so
                                // they are set before it starts.
                                setNotification();
                                uploadFiles.execute();


                                // A second toast points the user to the progress notification.
                                Toast.makeText(activity, R.string.upload_is_running_check_notification, Toast.LENGTH_LONG).show();


                            } else { //if total size crossed the limit then check for premium

                                // Over the limit, a premium user gets a toast if
                                // Utility.isActiveUser is set, or an alert if not. Anyone else
                                // gets the upgrade dialog.
                                if (Utility.isUserPremium(activity)) {

                                    if (Utility.isActiveUser)
                                        Toast.makeText(activity, activity.getString(R.string.total_size_limit_crossed), Toast.LENGTH_LONG).show();
                                    else
                                        Utility.alert(activity, "", activity.getString(R.string.lookup_fail_msg_new));

                                } else {
                                    showPremiumDialog();
                                }

                            }
                        } else {
                            // Every selected name already has a saved record.
                            Toast.makeText(activity, activity.getString(R.string.files_already_uploaded), Toast.LENGTH_LONG).show();
                        }

                    } else {
                        // Reached when mediaFiles is null or empty.
                        Toast.makeText(activity, activity.getString(R.string.no_files_to_upload), Toast.LENGTH_LONG).show();
                    }

                }

            } else {
                // Offline: a toast is shown, and the database is never opened.
                Toast.makeText(activity, activity.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
            }
        }


    }

    /**
     * Any exception while building or showing the dialog is swallowed, so a failure shows nothing.
     */
    private void showPremiumDialog() {

        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setMessage(activity.getString(R.string.total_size_limit_crossed) + "\n" + activity.getString(R.string.upgrade_account));
            // A null listener still closes the dialog, because AlertDialog buttons dismiss by
            // default.
            alertDialog.setNegativeButton(activity.getString(R.string.cancel), null);

            alertDialog.setPositiveButton(activity.getString(R.string.upgrade), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // If the static upgrade callback is null, Upgrade only closes the dialog.
                    if (MediaFileManagerActivity.sUpgradeToPremium != null)
                        MediaFileManagerActivity.sUpgradeToPremium.clickOnUpgradeToPremium();
                }
            });
            alertDialog.show();
        }catch (Exception ignore){}

    }

    /**
     * <b>public void alertForSignIn()</b>
     * <p>Method to display alert for user signin and redirect to signing activity.
     * if on choice sign out, then directly user redirected to choose sign in
     * provider activity</p>
     */
    void alertForSignIn(String message) {

        // The single OK button always opens CloudSignupSMActivity on tab "0"; only the extra
        // differs.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        // Setting Dialog Message
        alertDialog.setMessage(message);
        alertDialog.setNeutralButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // After a sign-out the screen opens with signup disabled; otherwise it gets the
                // "cloud" extra.
                if (PreferenceData.getBooleanPref("sign_out", activity)) {
                    Intent mIntent = new Intent(activity, CloudSignupSMActivity.class);
                    mIntent.putExtra("tab_type", "0");
                    mIntent.putExtra("disableSignup", true);
                    activity.startActivity(mIntent);
                } else {
                    Intent mIntent = new Intent(activity, CloudSignupSMActivity.class);
                    mIntent.putExtra("tab_type", "0");
                    mIntent.putExtra("cloud", true);
                    activity.startActivity(mIntent);
                }

            }
        });

        // The alert is created and shown right after this log line.
        Logcat.d(tag, "Showing alert dialog: " + message);
        alertDialog.create().show();
    }


    /**
     * Must run before the upload task starts, because that task updates mBuilder and
     * mNotifyManager. Both branches post the same 0% progress notification; only Android O and
     * later need a channel first.
     */
    public void setNotification() {

        Logcat.e(tag, "sendNotification :" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Logcat.e(tag, "sendNotification    O");
            // The channel id matches the setChannelId call below; other notifications will not use
            // this channel.
            NotificationChannel notificationChannel = new NotificationChannel(String.valueOf(NOTIFICATION_ID), "YOUR_CHANNEL_NAME", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("YOUR_NOTIFICATION_CHANNEL_DISCRIPTION");


            // The manager is fetched here because it is needed to register the channel.
            mNotifyManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            // The first creation fixes the channel's sound, so the progress updates stay silent
            notificationChannel.setSound(null, null);
            notificationChannel.setShowBadge(true);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            mNotifyManager.createNotificationChannel(notificationChannel);


            // The context-only builder has no channel; setChannelId below supplies it on Android O
            // and later.
            mBuilder = new NotificationCompat.Builder(activity);

            // DATA_TYPE 1 tells AlarmReceiver why the broadcast was sent.
            Intent resultIntent = new Intent(activity, AlarmReceiver.class);
            resultIntent.putExtra("DATA_TYPE", 1);

            // Request code 0 with FLAG_UPDATE_CURRENT means a repeat call reuses the same
            // PendingIntent and replaces its extras. A tap sends AlarmReceiver a broadcast.
            contentIntent = PendingIntent.getBroadcast(activity,
                    0,
                    resultIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);


            mBuilder.setContentTitle(activity.getString(R.string.backup))
                    .setContentText(activity.getString(R.string.backup_in_progress))
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.iclancher72)
                    .setChannelId(String.valueOf(NOTIFICATION_ID));

            // A determinate bar at 0 of 100; later progress updates can only move it within that
            // range.
            mBuilder.setProgress(100, 0, false);
            // Displays the progress bar for the first time.
            mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());

        } else {
            // Before Android O no channel exists, so the builder gets no channel id.
            Logcat.e(tag, "sendNotification    else");
            Intent notificationIntent = new Intent(activity, AlarmReceiver.class);
            notificationIntent.putExtra("DATA_TYPE", 1);


            contentIntent = PendingIntent.getBroadcast(activity, 0, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);


            mNotifyManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

            mBuilder = new NotificationCompat.Builder(activity);

            mBuilder.setContentTitle(activity.getString(R.string.backup))
                    .setContentText(activity.getString(R.string.backup_in_progress))
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.iclancher72);

            mBuilder.setProgress(100, 0, false);
            // Displays the progress bar for the first time.
            mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());

        }
    }

    /**
     * Rebuilds Utility.fileItems from primary external storage and Utility.fileItemsSdcard from a
     * secondary volume, so the lists no longer hold deleted files.
     */
    private class ScanTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Each list is cleared before its scan so old entries do not remain.
            Utility.fileItems.clear();
            Utility.scanForFilesAndDirectories(Environment.getExternalStorageDirectory(), activity);

            String path = "";
            Utility.fileItemsSdcard.clear();
            File yourFile = null;
            try {
                // new File(null) throws NullPointerException when SECONDARY_STORAGE is unset,
                // which sends control to the fallback below.
                yourFile = new File(System.getenv("SECONDARY_STORAGE"));



            } catch (Exception e) {
                e.printStackTrace();
                // fall back to the last external storage directory found
                try {
                    // Only the last directory in the array is kept as path. If the array is empty
                    // or the call throws, path keeps its initial value.
                    String[] folders = Utility.getExternalStorageDirectories(activity);
                    for (int i = 0; i < folders.length; i++) {

                        Logcat.e(tag, "All SD PAth PAth : " + folders[i]);
                        path = folders[i];
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                yourFile = new File(path);
                Logcat.e(tag, "SD card Path : " + System.getenv(path) + "  yourFile : " + yourFile.getAbsolutePath());
            }


            // The secondary scan uses whichever File was chosen above.
            Utility.scanForFilesAndDirectoriesSdcard(yourFile, activity);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}
