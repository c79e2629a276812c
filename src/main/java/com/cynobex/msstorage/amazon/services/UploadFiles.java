/*
 * Uploads a list of local media files to an S3 bucket on a background thread and then tidies up on
 * the UI thread. onPreExecute opens the local database, which the background loop needs in order
 * to skip files already recorded as uploaded and to record each new upload. For every other file
 * that still exists, doInBackground starts a public-read upload, polls it to drive a shared
 * progress notification, uploads a JPEG thumbnail for videos, and then saves the file's details.
 * onPostExecute reports success or failure through a notification, a toast and the listener, can
 * delete the local copies, starts ScanTask to rebuild the Utility file lists, clears isRunning and
 * stops the cloud service.
 */
package com.cynobex.msstorage.amazon.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.amazonaws.mobileconnectors.s3.transfermanager.Upload;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.cynobex.msstorage.R;
import com.cynobex.msstorage.amazon.MainS3;
import com.cynobex.msstorage.apputilities.Logcat;
import com.cynobex.msstorage.apputilities.Utility;
import com.cynobex.msstorage.database.DatabaseFunctionsSM;
import com.cynobex.msstorage.interfaces.OnAWSFinished;
import com.cynobex.msstorage.ms_fragments.AudiosFragment;
import com.cynobex.msstorage.ms_fragments.ImagesFragment;
import com.cynobex.msstorage.ms_fragments.VideosFragment;
import com.cynobex.msstorage.ms_objects.Global;
import com.cynobex.msstorage.ms_objects.MediaFile;
import com.cynobex.msstorage.ms_objects.PreferenceData;
import com.cynobex.msstorage.ms_objects.RecursiveFileObserver;
import com.cynobex.msstorage.ms_objects.Uploadobj;
import com.cynobex.msstorage.services.MyCloudService;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The Boolean result is true when the whole list is processed without an exception and false as
 * soon as any step throws; the String parameters and Integer progress type are not read by the
 * code shown.
 */
public class UploadFiles extends AsyncTask<String,Integer,Boolean>
{
    private static final String tag = "UploadFiles";
    private Context mContext;
    private ArrayList<MediaFile> mediaFiles;
    private int mode;
    /**
     * Number of files in the list, used as the divisor for the percentage shown in the
     * notification.
     */
    private long mTotalFile = 0;
    private String mFolder;
    private OnAWSFinished ouf;
    /**
     * Selects the notification to update (0 uses Uploadobj, 1 uses RecursiveFileObserver) and
     * whether a listener is kept and called (0, 2 or 3).
     */
    private int from;
    /**
     * Static and public, so it is shared by every instance: set in onPreExecute and cleared only
     * at the end of onPostExecute, so it stays true if the task never reaches onPostExecute.
     */
    public static boolean isRunning=false;
    int notificationId;
    MainS3 mainS3;
    private MyCloudService myCloudService;
    Intent mServiceIntent;

    public UploadFiles(OnAWSFinished ouf, Context context, String folder,ArrayList<MediaFile> mediaFiles, int mode, int from, int notificationId) {

        this.mFolder = folder;
        this.mContext = context;
        this.mediaFiles = mediaFiles;
        this.mode = mode;
        this.from = from;
        this.notificationId=notificationId;
        // Only these callers get a listener. A null ouf falls back to the context, and if the
        // context does not implement OnAWSFinished the ClassCastException is swallowed, leaving
        // ouf null so onPostExecute skips the callback.
        if(from==0||from==2||from==3)
        {
            try
            {
                if(ouf!=null)
                {
                    this.ouf = ouf;
                }
                else
                {
                    this.ouf = (OnAWSFinished) mContext;
                }
            }
            catch (Exception e)
            {

            }
        }
        // MainS3 supplies the S3 client for the TransferManager. The MyCloudService instance is
        // only used for its class, so the intent can stop that service when the task ends.
        mainS3 = new MainS3(mContext);
        myCloudService = new MyCloudService(context);
        mServiceIntent = new Intent(context, myCloudService.getClass());

    }

    @Override
    protected void onPreExecute()
    {
        isRunning = true;
        // Runs on the UI thread before doInBackground, so the database is open before
        // isFileAlreadySaved and saveMedia are called from the worker thread.
        DatabaseFunctionsSM.openDB(mContext);
    }
    @Override
    protected Boolean doInBackground(String... params)
    {
        try {

            // Initiate the TransferManager for the media files
            TransferManager transferManager = new TransferManager(mainS3.getAmazonS3Client());

            // A null or empty list skips all work and still returns true, so onPostExecute reports
            // a successful backup.
            if(mediaFiles!=null&&mediaFiles.size()>0)
            {
                mTotalFile = mediaFiles.size();
                Logcat.e("UploadFiles","UploadFiles TotalSize : "+mTotalFile);
                int totalProgress =0;
                for (MediaFile mediaFile : mediaFiles)
                {
                    Logcat.e("UploadFiles","UploadFiles Type : "+mediaFile.getMediaType()+" MediaFile : "+mediaFile.getName());
                    // Duplicates are detected by file name only, so a file whose name matches an
                    // earlier record is skipped even if its path differs.
                    boolean isAlreadySaved = DatabaseFunctionsSM.isFileAlreadySaved(mediaFile.getName());
                    if(isAlreadySaved==false)
                    {
                        File uploadFile = new File(mediaFile.getPath());
                        // A file missing from disk is neither uploaded, counted in totalProgress
                        // nor recorded, so the percentage can finish below 100.
                        if(uploadFile.exists())
                        {
                            Logcat.e("UploadFiles","UploadFiles Key : "+mediaFile.getName());
                            // The key is the folder prefix, then whatever path getMediaFolder
                            // returns for the type, then the UTF-8 URL-encoded name; for example,
                            // "my photo.jpg" becomes "my+photo.jpg".
                            String key = mFolder+ MainS3.getMediaFolder(mediaFile.getMediaType()) +URLEncoder.encode(mediaFile.getName(),"UTF-8");
                            Logcat.e("UploadFiles","UploadFiles Key : "+key);

                            PutObjectRequest putObjectRequest = new PutObjectRequest("spacemanager", key, uploadFile);
                            putObjectRequest.withCannedAcl(CannedAccessControlList.PublicRead);

                            // upload returns at once with a handle; the transfer runs on the
                            // TransferManager's own threads while this loop polls it.
                            Upload upload = transferManager.upload(putObjectRequest);
                            // Counted before polling, so the percentage reflects files started
                            // rather than bytes sent: the 2nd of 4 files shows 50% for its whole
                            // transfer.
                            totalProgress++;
                            while (upload.isDone() == false)
                            {
                                int percentDone = 0;
                                if(totalProgress!=0)
                                {
                                    // totalProgress * 100 is an int, divided by the long total and
                                    // cast back; for example, 1 of 3 gives 100 / 3 = 33.
                                    percentDone  = (int) ((totalProgress * 100) / mTotalFile);
                                }
                                Logcat.e(tag, "Progress Percentage : " + percentDone);
                                // Upload notification update
                                if(from==0)
                                {
                                    // On Android O and later a notification must name a channel,
                                    // so the channel is created on every poll. Creating a channel
                                    // whose id already exists does not add a second channel.
                                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                                        Logcat.e("UploadFiles", "sendNotification    O");
                                        NotificationChannel androidChannel = new NotificationChannel(String.valueOf(Uploadobj.NOTIFICATION_ID), "YOUR_CHANNEL_NAME", NotificationManager.IMPORTANCE_DEFAULT);
                                        // Configure the notification channel.
                                        androidChannel.setDescription("YOUR_NOTIFICATION_CHANNEL_DISCRIPTION");
                                        // Muting the channel keeps the updates sent every 200 ms
                                        // from making sound.
                                        androidChannel.setSound(null,null);
                                        androidChannel.setShowBadge(true);
                                        androidChannel.enableLights(true);
                                        androidChannel.setLightColor(Color.GREEN);
                                        androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                                        Uploadobj.mNotifyManager.createNotificationChannel(androidChannel);
                                        Uploadobj.mBuilder.setProgress(100, percentDone, false).setContentText(percentDone+"%")
                                                .setContentTitle(mContext.getString(R.string.uploading_files)).setChannelId(String.valueOf(Uploadobj.NOTIFICATION_ID)).setAutoCancel(true);
                                        Uploadobj.mNotifyManager.notify(Uploadobj.NOTIFICATION_ID, Uploadobj.mBuilder.build());
                                    }
                                    else{
                                        Uploadobj.mBuilder.setSound(null);
                                        Uploadobj.mBuilder.setProgress(100, percentDone, false).setContentText(percentDone+"%")
                                                .setContentTitle(mContext.getString(R.string.uploading_files)).setAutoCancel(true);
                                        Uploadobj.mNotifyManager.notify(Uploadobj.NOTIFICATION_ID, Uploadobj.mBuilder.build());
                                    }
                                }
                                else if(from==1)
                                {
                                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                                        Logcat.e("UploadFiles", "sendNotification    O");
                                        NotificationChannel androidChannel = new NotificationChannel(String.valueOf(RecursiveFileObserver.NOTIFICATION_ID), "YOUR_CHANNEL_NAME", NotificationManager.IMPORTANCE_DEFAULT);
                                        // Configure the notification channel.
                                        androidChannel.setDescription("YOUR_NOTIFICATION_CHANNEL_DISCRIPTION");
                                        androidChannel.setSound(null,null);
                                        androidChannel.setShowBadge(true);
                                        androidChannel.enableLights(true);
                                        androidChannel.setLightColor(Color.GREEN);
                                        androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                                        RecursiveFileObserver.mNotifyManager.createNotificationChannel(androidChannel);
                                        RecursiveFileObserver.mBuilder.setProgress(100, percentDone, false).setContentText(percentDone+"%")
                                                .setContentTitle(mContext.getString(R.string.moving_files)).setChannelId(String.valueOf(RecursiveFileObserver.NOTIFICATION_ID)).setAutoCancel(true);
                                        RecursiveFileObserver.mNotifyManager.notify(RecursiveFileObserver.NOTIFICATION_ID, RecursiveFileObserver.mBuilder.build());
                                    }
                                    else{
                                        RecursiveFileObserver.mBuilder.setSound(null);
                                        RecursiveFileObserver.mBuilder.setProgress(100, percentDone, false).setContentText(percentDone+"%")
                                                .setContentTitle(mContext.getString(R.string.moving_files)).setAutoCancel(true);
                                        RecursiveFileObserver.mNotifyManager.notify(RecursiveFileObserver.NOTIFICATION_ID, RecursiveFileObserver.mBuilder.build());
                                    }

                                }
                                // Polls every 200 ms. An interrupt only ends the polling loop, and
                                // waitForCompletion below still blocks until the transfer ends.
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    Logcat.e(tag, "FileUpload Interrupt : " + e.toString());
                                    break;
                                }
                            }
                            // Throws when the upload failed, so the file is neither recorded nor deleted
                            upload.waitForCompletion();

                            // Type 1 is handled as video; other types go straight to saveMedia.
                            if(mediaFile.getMediaType()==1)
                            {
                                // Video: upload a thumbnail taken from the frame at 5 seconds
                                String mediaFileThumb = mediaFile.getName().lastIndexOf('.') < 0 ? mediaFile.getName() : mediaFile.getName().substring(0, mediaFile.getName().lastIndexOf('.'));
                                // The thumbnail key uses media folder 4 and the name without its
                                // last extension plus ".jpg": "clip.mp4" becomes "clip.jpg", and a
                                // name with no dot keeps its full name.
                                String keyThumb = mFolder+ MainS3.getMediaFolder(4) +URLEncoder.encode(mediaFileThumb,"UTF-8")+".jpg";
                                // A temporary local folder under Global.ROOT holds the JPEG until
                                // it has been uploaded.
                                File dir = new File(Global.ROOT + "/Mega Space/SM Temp Thumbnail");
                                if (!dir.exists())
                                    dir.mkdirs();
                                // The local file name uses the one-argument URLEncoder.encode,
                                // which relies on the platform default charset rather than the
                                // explicit UTF-8 used for the key.
                                File uploadFileThumb = new File(Global.ROOT + "/Mega Space/SM Temp Thumbnail/" + URLEncoder.encode(mediaFileThumb) + ".jpg");
                                Bitmap bitmap ;
                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                retriever.setDataSource(mediaFile.getPath());
                                // The time is in microseconds, so 5000000 requests the frame at 5
                                // seconds. A null result, as for a shorter video, falls back to
                                // the bundled default video image.
                                bitmap = retriever.getFrameAtTime(5000000);

                                if(bitmap==null)
                                {
                                    bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_video_new);
                                }
                                FileOutputStream fos = null;
                                // Any failure while writing or uploading the thumbnail is only
                                // printed, so the video is still recorded as saved without a
                                // thumbnail.
                                try {
                                    fos = new FileOutputStream(uploadFileThumb);
                                    // JPEG quality 50 keeps the thumbnail small; the stream is
                                    // flushed and closed before the upload reads the file.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                                    fos.flush();
                                    fos.close();
                                    PutObjectRequest putObjectRequestThumb = new PutObjectRequest("spacemanager", keyThumb, uploadFileThumb);
                                    putObjectRequestThumb.withCannedAcl(CannedAccessControlList.PublicRead);
                                    Upload uploadThumb = transferManager.upload(putObjectRequestThumb);
                                    // Only isDone is checked here, with no waitForCompletion, so a
                                    // failed thumbnail upload does not throw; the temp file is
                                    // deleted in either case.
                                    while (uploadThumb.isDone() == false)
                                    {
                                        try {
                                            Thread.sleep(200);
                                        } catch (InterruptedException e) {
                                            Logcat.e(tag, "Thumbnail UploadInterrupt : " + e.toString());
                                            break;
                                        }
                                    }
                                    uploadFileThumb.delete();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Recorded only after waitForCompletion returns, so a file whose
                            // upload threw is not saved and will be tried again on a later run.
                            DatabaseFunctionsSM.saveMedia(mediaFile.getName(), mediaFile.getPath(), mediaFile.getMediaType(), mediaFile.getSize(),
                                    mediaFile.getMemoryType(), mediaFile.getThumbnail(), mediaFile.getDate(),mediaFile.getSizeLong()+"");
                        }
                    } else {
                        // Skipped files still count, so the percentage stays aligned with the
                        // position in the list.
                        totalProgress++;
                        Logcat.e(tag, "FileUpload MediaFile : " + mediaFile.getName() + " Already uploaded");

                    }
                }
                // Reached only when the list is non-empty and nothing threw. An exception goes
                // straight to the catch below, which skips this call.
                transferManager.shutdownNow();
            }
            return true;

        } catch (Exception e)
        {
            // One failure aborts all remaining files. Files uploaded before it stay recorded, so a
            // rerun skips them.
            Logcat.e(tag, "UploadFiles Error : " + e.toString());
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean isUploaded)
    {
        super.onPostExecute(isUploaded);

        // Runs on the UI thread after doInBackground, with its result as isUploaded.
        String message =  "";
        if(isUploaded)
        {
            message =  mContext.getString(R.string.backup_successfully);
            // Mode 0 deletes the local copy of every file in the list after a successful run,
            // including files skipped as already uploaded.
            if (mode == 0)
            {
                for (MediaFile mediaFile : mediaFiles)
                {
                    Utility.deleteFile(mediaFile.getPath());
                    if (mediaFile.getMediaType() == 0)
                    {
                        // Removes the entry from the fragment's static image list, when that list
                        // exists, before the image is dropped from the media store and the gallery
                        // is refreshed.
                        if(ImagesFragment.arrayImages != null)
                        ImagesFragment.arrayImages.remove(mediaFile);
                        try {
                            Utility.removeImagesFromMediaScanner(mContext, mediaFile.getPath());
                        } catch (Exception ex)
                        {

                        }
                        Utility.GalleryRefresh(mContext);
                    }
                    else if (mediaFile.getMediaType() == 1)
                    {
                        if(VideosFragment.arrayVideos != null)
                        VideosFragment.arrayVideos.remove(mediaFile);
                        try
                        {
                            Utility.removeVideoFromMediaScanner(mContext, mediaFile.getPath());
                        }
                        catch (Exception ex)
                        {

                        }
                        Utility.GalleryRefresh(mContext);

                    }else if (mediaFile.getMediaType() == 2) {
                        if(AudiosFragment.arrayAudios != null)
                        AudiosFragment.arrayAudios.remove(mediaFile);
                        try
                        {
                            // Only a non-empty path is passed on for audio; failures to update the
                            // media store are ignored for all three types.
                            if(mediaFile.getPath() != null && !mediaFile.getPath().equals(""))
                                Utility.removeAudioFromMediaScanner(mContext, mediaFile.getPath());
                        }
                        catch (Exception ex)
                        {

                        }
                    }
                }
            }
            // The need_refresh flag is set to true on every successful run, whether or not any
            // files were deleted.
            PreferenceData.setBooleanPref("need_refresh",mContext,true);
            // The thread pool executor lets the rescan run alongside other AsyncTasks instead of
            // waiting behind them on the default serial executor.
            new ScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }
        else
         message =  mContext.getString(R.string.backup_failed);
        // The final update clears the progress bar with setProgress(0, 0, false) and replaces the
        // percentage with the result message; callers with from 2 or 3 get no notification.
        if(from==0)
        {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                Logcat.e("UploadFiles", "sendNotification    O");
                NotificationChannel androidChannel = new NotificationChannel(String.valueOf(Uploadobj.NOTIFICATION_ID), "YOUR_CHANNEL_NAME", NotificationManager.IMPORTANCE_DEFAULT);
                // Configure the notification channel.
                androidChannel.setDescription("YOUR_NOTIFICATION_CHANNEL_DISCRIPTION");
                androidChannel.setSound(null,null);
                androidChannel.setShowBadge(true);
                androidChannel.enableLights(true);
                androidChannel.setLightColor(Color.GREEN);
                androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                Uploadobj.mNotifyManager.createNotificationChannel(androidChannel);
                Uploadobj.mBuilder.setContentText(message).setProgress(0, 0, false).setChannelId(String.valueOf(Uploadobj.NOTIFICATION_ID));
                Uploadobj.mNotifyManager.notify(Uploadobj.NOTIFICATION_ID, Uploadobj.mBuilder.build());
            }
            else{
                Uploadobj.mBuilder.setSound(null);
                Uploadobj.mBuilder.setContentText(message).setProgress(0, 0, false);
                Uploadobj.mNotifyManager.notify(Uploadobj.NOTIFICATION_ID, Uploadobj.mBuilder.build());
            }
        }
        else if(from==1)
        {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                Logcat.e("UploadFiles", "sendNotification    O");
                NotificationChannel androidChannel = new NotificationChannel(String.valueOf(RecursiveFileObserver.NOTIFICATION_ID), "YOUR_CHANNEL_NAME", NotificationManager.IMPORTANCE_DEFAULT);
                // Configure the notification channel.
                androidChannel.setDescription("YOUR_NOTIFICATION_CHANNEL_DISCRIPTION");
                androidChannel.setSound(null,null);
                androidChannel.setShowBadge(true);
                androidChannel.enableLights(true);
                androidChannel.setLightColor(Color.GREEN);
                androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                RecursiveFileObserver.mNotifyManager.createNotificationChannel(androidChannel);
                RecursiveFileObserver.mBuilder.setContentText(message).setProgress(0, 0, false).setChannelId(String.valueOf(RecursiveFileObserver.NOTIFICATION_ID));
                RecursiveFileObserver.mNotifyManager.notify(RecursiveFileObserver.NOTIFICATION_ID, RecursiveFileObserver.mBuilder.build());
            }
            else{
                RecursiveFileObserver.mBuilder.setSound(null);
                RecursiveFileObserver.mBuilder.setContentText(message).setProgress(0, 0, false);
                RecursiveFileObserver.mNotifyManager.notify(RecursiveFileObserver.NOTIFICATION_ID, RecursiveFileObserver.mBuilder.build());
            }
        }

        // The toast is shown for every caller, whatever the value of from.
        Toast.makeText(mContext,message,Toast.LENGTH_LONG).show();
        // Gets the same list and mode that the task was built with, whether the run succeeded or
        // failed.
        if(from==0||from==2||from==3)
        {
            if(ouf!=null)
            {
                ouf.uploadFinished(mediaFiles,mode);

            }
        }
        // These are the last steps, so the flag is cleared and the service stopped only after the
        // deletions, notification and callback.
        isRunning = false;
        mContext.stopService(mServiceIntent);


    }

    /**
     * Clears and refills Utility's static lists of files, first from primary external storage and
     * then from a secondary or SD card directory.
     */
    private class ScanTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {

            Utility.fileItems.clear();
            Utility.scanForFilesAndDirectories(Environment.getExternalStorageDirectory(),mContext);
            String path="";
            File directory = null;
            Utility.fileItemsSdcard.clear();
            try {
                // When SECONDARY_STORAGE is unset, getenv returns null and new File(null) throws
                // NullPointerException, which leads to the fallback below.
                directory = new File(System.getenv("SECONDARY_STORAGE"));
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    String[] pathsList = Utility.getExternalStorageDirectories(mContext);
                    // Keeps only the last path returned. If no path is returned or the call
                    // throws, path stays "" and the scan starts from new File("").
                    for (int i = 0; i < pathsList.length; i++) {
                        String path1 = pathsList[i];
                        Logcat.e("UploadFiles", "UploadFiles PAth : " + path1);
                        path=path1;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();

                }
                directory = new File(path);
                // getenv is called with the chosen path as the variable name, so the first value
                // logged is usually null; the second is the directory actually scanned.
                Logcat.e("UploadFiles", "SD card Path : " + System.getenv(path) + "  yourFile : " + directory.getAbsolutePath());
            }
            // Scans whichever directory was chosen above, from the environment variable or from
            // the fallback path.
            Utility.scanForFilesAndDirectoriesSdcard(directory,mContext);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }

    }
}
