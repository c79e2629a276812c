/*
 * Lets the user cap how much external storage images, videos and audio may use and, once automatic
 * mode is switched on, offers to move the oldest files above each cap to cloud storage.
 * setSettings reads capacity and free space with StatFs and starts three background tasks that
 * list and size each media type. The audio task's onPostExecute then restores saved caps or seeds
 * them from measured sizes, and positions the seek bars. Each later bar move turns a percentage
 * into a byte cap and recomputes the free space still available. The apply button saves the caps
 * to preferences, starts FileObserverService and calls runAutoCheck, which hands each type's
 * excess to a selectAndUpload method.
 */
package com.cynobex.msstorage;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cynobex.msstorage.amazon.services.UploadFiles;
import com.cynobex.msstorage.apputilities.Logcat;
import com.cynobex.msstorage.apputilities.Utility;
import com.cynobex.msstorage.database.DatabaseFunctionsSM;
import com.cynobex.msstorage.interfaces.OnAWSFinished;
import com.cynobex.msstorage.interfaces.UpgradeToPremium;
import com.cynobex.msstorage.ms_objects.MediaFile;
import com.cynobex.msstorage.ms_objects.PreferenceData;
import com.cynobex.msstorage.ms_objects.Uploadobj;
import com.cynobex.msstorage.receivers.AlarmReceiver;
import com.cynobex.msstorage.services.FileObserverService;
import com.cynobex.msstorage.services.MyCloudService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Implements OnAWSFinished so that upload, download and delete completions can clear the move
 * flags. Implements UpgradeToPremium so that the instance published in sUpgradeToPremium can route
 * upgrade clicks to the right screen.
 */
public class AutomaticSpaceManNewActivity extends AppCompatActivity implements OnAWSFinished, UpgradeToPremium {
    private static final String tag = "AutomaticSpaceManNewActivity";
    private SeekBar sbImagesManual;
    private SeekBar sbVideosManual;
    private SeekBar sbAudiosManual;


    /**
     * Files picked for an image move by selectAndUpload. The dialog's Move files handler reads
     * this field only when it is clicked, so the list it uploads is whatever the field holds at
     * that moment.
     */
    private ArrayList<MediaFile> arrayMediaToUpload;
    /**
     * Per-type file lists filled by the size tasks and sorted by date, oldest first. The
     * selectAndUpload methods walk them in this order, so the oldest files are always offered for
     * moving first.
     */
    private ArrayList<MediaFile> arrayImages;
    private ArrayList<MediaFile> arrayVideos;
    private ArrayList<MediaFile> arrayAudios;
    /**
     * Stacked bar of five weighted segments (free, images, videos, audios, other) inside a
     * LinearLayout whose weight sum is set to 100. setInternalStorageAfter redraws it.
     */
    private LinearLayout linearInternalStorageAfter;
    private View progressViewInternalAfter;
    private View progressViewInternalImagesAfter;
    private View progressViewInternalVideosAfter;
    private View progressViewInternalAudiosAfter;
    private View progressViewInternalOtherAfter;

    /**
     * The maxsizetext labels show a remaining-space line for each type. The freesizetext labels
     * show the byte cap currently chosen for that type, and FreeRemainingSize shows
     * TotalRemainingSizeLong.
     */
    private TextView maxsizetextImages;
    private TextView maxsizetextVideos;
    private TextView maxsizetextAudios;

    private TextView freesizetextImages;
    private TextView freesizetextVideos;
    private TextView freesizetextAudios;
    private TextView FreeRemainingSize;

    private Button applybtn;
    /**
     * usedSize and availableSize are the bytes in use and free on external storage, as read in
     * setSettings. totalSize and limit_upload are the cloud total and the cap that the
     * selectAndUpload methods compare.
     */
    private long usedSize, availableSize, totalSize, limit_upload, usedsizeimagevideos, usedsizeaudiovideo, usedsizeaudioimage, usedsizeapksimagesvideos,
            usedSizeimageaudio, usedsizevideoaudios, usedsizeaudioapksvideos, usedsizevideoimages, usedsizeaudioapksimage;
    /**
     * The totalSizeLong fields hold the measured bytes of each media type. The matching
     * lctotalSizeLong fields hold the cap in bytes chosen on that type's bar, and runAutoCheck
     * subtracts one from the other to find the excess to move.
     */
    private long totalSizeLongImages, lctotalSizeLongImages, totalSizeLongVideos, lctotalSizeLongVideos, totalSizeLongAudios, lctotalSizeLongAudios;
    /**
     * Capacity of external storage in bytes. Every percentage in this class is measured against
     * it, so a value of 0 would make those long divisions throw ArithmeticException.
     */
    private long totalSizeLong;
    private long maxImagesSizeLong, maxVideosSizeLong, maxAudiosSizeLong;


    private String halfavailablesize, maxImagesSize, maxVideosSize, maxAudiosSize;
    /**
     * All three start equal to availableSize in setSettings. TotalRemainingSizeLong is then kept
     * as totalSizeLong minus the three caps and othersSize: the free space a bar may still claim
     * before a raise is clamped.
     */
    private long halfavailablesizelong, halfavailablesizemainlong, TotalRemainingSizeLong;
    /**
     * These flags are only ever assigned false in this class. The seek bar listeners test them
     * before passing a move on.
     */
    private Boolean isseekbar_imgstop;
    private Boolean isseekbar_vidstop;
    private Boolean isseekbar_audstop;
    /**
     * Bar positions as percentages of totalSizeLong, from 0 to 100. Each one is also the baseline
     * that a new position is compared with, to tell a raise from a lowering.
     */
    private int progressImages;
    private int progressVideos;
    private int progressAudios;
    /**
     * Mirrors the fileObserver preference and decides whether the apply button activates or
     * deactivates automatic mode.
     */
    private Boolean activeAuto;
    private int mErrorCode;
    private String mMessage;
    private OnAWSFinished mOnAWSFinished;
    private ArrayList<MediaFile> arrayMediaToUploadAudio;
    private ArrayList<MediaFile> arrayMediaToUploadVideo;

    /**
     * Notification builder and manager created by setNotification. They are held in static fields
     * rather than on the instance.
     */
    public static NotificationCompat.Builder mBuilder;
    public static NotificationManager mNotifyManager;
    /**
     * Assigned the current instance in onCreate.
     */
    public static UpgradeToPremium sUpgradeToPremium;
    Intent mServiceIntent;
    private MyCloudService myCloudService;


    /**
     * Bytes in one percent of storage, computed as totalSizeLong / 100 with integer division;
     * 4,096,000,000 bytes gives 40,960,000. It is set in the audio task's onPostExecute and is 0
     * until then.
     */
    long OneProgressValue;
    int flag = 0;
    /**
     * Stays 0 until the audio task's onPostExecute has positioned the bars. While it is 0, the
     * seek bar handlers take a new position as their baseline and skip the free-space comparison.
     */
    int existFlag = 0;
    /**
     * Used bytes not covered by the three caps. It is fixed at load as usedSize minus the caps.
     */
    private long othersSize;


    AlertDialog alertDialog;
    /**
     * IS_DEACTIVATE is true from a deactivation until the next load finishes; while set, the size
     * tasks seed caps from measured sizes instead of saved preferences. Each IS_MOVE flag records
     * that the user moved that bar, which runAutoCheck requires before offering a move.
     */
    boolean IS_DEACTIVATE = false;
    boolean IS_MOVE_IMG_SEEKER = false;
    boolean IS_MOVE_VIDEO_SEEKER = false;
    boolean IS_MOVE_AUDIO_SEEKER = false;
    /**
     * The three per-type ids are the request codes passed to the selectAndUpload methods.
     * NOTIFICATION_ID also serves as the channel id on Android O and later.
     */
    public static final int NOTIFICATION_ID = 1019;
    public static final int IMAGES_NOTIFICATION_ID = 1020;
    public static final int VIDEOS_NOTIFICATION_ID = 1021;
    public static final int AUDIOS_NOTIFICATION_ID = 1022;
    PendingIntent contentIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved language is applied before setContentView so that the layout and strings
        // inflate in that language.
        setLocale();
        setContentView(R.layout.activity_automaticspaceman);
        sUpgradeToPremium = this;

        // getSupportActionBar returns null when the theme has no action bar. The exception that
        // follows is caught and logged here.
        try {
            actionBarTitleSize();
            mOnAWSFinished = this;

        } catch (Exception e) {
            Logcat.e("actionBarTitleSize", "Exception: " + e.toString());
        }

        // initGlobals must run before setSettings, which writes to the text views and seek bars
        // that initGlobals looks up.
        initGlobals();
        setSettings();
        // The service instance is used only for its class. onDestroy stops the service through
        // mServiceIntent.
        myCloudService = new MyCloudService(AutomaticSpaceManNewActivity.this);
        mServiceIntent = new Intent(this, myCloudService.getClass());

    }

    public void actionBarTitleSize() {
        ActionBar mActionBar = getSupportActionBar();
        TextView tv = new TextView(getApplicationContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(lp);
        tv.setText(getString(R.string.Automatic_space_managment));
        tv.setTextColor(Color.WHITE);
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setCustomView(tv);
    }

    /**
     * Reads storage capacity and free space, zeroes the caps and starts the three size tasks. It
     * runs from onCreate and again after a deactivation.
     */
    private void setSettings() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        // The long getters exist from API 18; older versions fall back to the int getters. Their
        // values are widened to long before multiplying, so the product does not overflow int. For
        // example, 1,000,000 blocks of 4,096 bytes give 4,096,000,000.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            long blockSize = stat.getBlockSizeLong();
            long totalBlocks = stat.getBlockCountLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            totalSizeLong = totalBlocks * blockSize;
            availableSize = availableBlocks * blockSize;
        } else {
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            long availableBlocks = stat.getAvailableBlocks();
            totalSizeLong = totalBlocks * blockSize;
            availableSize = availableBlocks * blockSize;
        }
        // Example: a total of 4,096,000,000 with 1,024,000,000 available gives usedSize
        // 3,072,000,000.
        usedSize = totalSizeLong - availableSize;
        halfavailablesizelong = availableSize;
        halfavailablesizemainlong = availableSize;
        TotalRemainingSizeLong = availableSize;
        halfavailablesize = Formatter.formatFileSize(this, halfavailablesizelong);


        maxsizetextImages.setText(getString(R.string.remaining_free_space) + " " + halfavailablesize);
        maxsizetextVideos.setText(getString(R.string.remaining_free_space) + " " + halfavailablesize);
        maxsizetextAudios.setText(getString(R.string.remaining_free_space) + " " + halfavailablesize);


        // Caps are zeroed here so that the audio task either restores the saved caps or seeds them
        // from measured sizes, never mixing in values from the previous load.
        lctotalSizeLongImages = 0;
        lctotalSizeLongAudios = 0;
        lctotalSizeLongVideos = 0;

        maxImagesSizeLong = 0;

        maxAudiosSizeLong = 0;
        maxVideosSizeLong = 0;

        isseekbar_imgstop = false;
        isseekbar_vidstop = false;
        isseekbar_audstop = false;
        // execute() queues these tasks on AsyncTask's default serial executor, so they run one
        // after another. The image task does the storage scan when Utility.fileItems is null
        // before the other two run, and both the image and video sizes are already set when the
        // audio task's onPostExecute combines all three.
        new getImagesMediaSize().execute();
        new getVideosMediaSize().execute();
        new getAudiosMediaSize().execute();

    }

    /**
     * Looks up the views, sets the button text and bar state from the fileObserver preference,
     * zeroes the progress baselines and registers the listeners. The deactivate branch calls it
     * again to redo all of this with the preference cleared.
     */
    private void initGlobals() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sbImagesManual = (SeekBar) findViewById(R.id.seekBar_images);
        sbVideosManual = (SeekBar) findViewById(R.id.seekBar_videos);
        sbAudiosManual = (SeekBar) findViewById(R.id.seekBar_audios);

        freesizetextImages = (TextView) findViewById(R.id.freetextima_size);
        freesizetextVideos = (TextView) findViewById(R.id.freetextvideos_size);
        freesizetextAudios = (TextView) findViewById(R.id.freetextaudios_size);


        FreeRemainingSize = (TextView) findViewById(R.id.totalfreesize);


        maxsizetextImages = (TextView) findViewById(R.id.maximum_imagessize);
        maxsizetextVideos = (TextView) findViewById(R.id.maximum_videossize);
        maxsizetextAudios = (TextView) findViewById(R.id.maximum_audiossize);


        linearInternalStorageAfter = (LinearLayout) findViewById(R.id.linear_internal_storage_after);
        progressViewInternalAfter = findViewById(R.id.progress_view_internal_after);
        progressViewInternalImagesAfter = findViewById(R.id.progress_view_internal_images_after);
        progressViewInternalVideosAfter = findViewById(R.id.progress_view_internal_videos_after);
        progressViewInternalAudiosAfter = findViewById(R.id.progress_view_internal_audios_after);
        progressViewInternalOtherAfter = findViewById(R.id.progress_view_internal_other_after);

        applybtn = (Button) findViewById(R.id.apply_btn);
        // When automatic mode is already on, the bars are locked so the saved caps cannot change
        // until the user deactivates.
        activeAuto = PreferenceData.getBooleanPref("fileObserver", this);
        if (activeAuto == true) {
            applybtn.setText(R.string.automativ_deactivate);
            disable_allseeker();
        } else {
            applybtn.setText(R.string.automativ_applybutton);
            enable_allseeker();
        }
        progressImages = 0;
        progressAudios = 0;
        progressVideos = 0;
        // Image bar listener. While an upload is running the bar snaps back to progressImages;
        // otherwise the new position goes to setimagesseekbar.
        sbImagesManual.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Logcat.e(tag, "onStopTrackingTouch");

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Logcat.e(tag, "onStartTrackingTouch");
                isseekbar_vidstop = false;
                isseekbar_audstop = false;
                isseekbar_imgstop = false;

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Logcat.e(tag, "onProgressChanged");
                if (!UploadFiles.isRunning) {

                    // isseekbar_vidstop and isseekbar_audstop are false here, so this check
                    // passes. IS_MOVE_IMG_SEEKER is also set by the setProgress calls made while
                    // loading; onPostExecute clears it again afterwards.
                    if (!isseekbar_vidstop || !isseekbar_audstop) {
                        IS_MOVE_IMG_SEEKER = true;
                        setimagesseekbar(progress);
                    }

                } else {
                    Toast.makeText(AutomaticSpaceManNewActivity.this,getString(R.string.backup_in_progress),Toast.LENGTH_SHORT).show();

                    // setProgress calls this listener again with fromUser false. The revert
                    // therefore passes through this branch a second time, and stops there because
                    // the position no longer changes.
                    sbImagesManual.setProgress(progressImages);
                }

            }
        });

        // Video bar listener. It handles moves the same way as the image bar and snaps back to
        // progressVideos while an upload runs.
        sbVideosManual.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isseekbar_vidstop = false;
                isseekbar_audstop = false;
                isseekbar_imgstop = false;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!UploadFiles.isRunning) {
                    if (!isseekbar_imgstop || !isseekbar_audstop) {
                        IS_MOVE_VIDEO_SEEKER = true;
                        setvideosseekbar(progress);
                    }

                } else {
                    Toast.makeText(AutomaticSpaceManNewActivity.this,getString(R.string.backup_in_progress),Toast.LENGTH_SHORT).show();

                    sbVideosManual.setProgress(progressVideos);
                }

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Audio bar listener. It handles moves the same way and snaps back to progressAudios while
        // an upload runs.
        sbAudiosManual.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                isseekbar_vidstop = false;
                isseekbar_audstop = false;
                isseekbar_imgstop = false;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!UploadFiles.isRunning) {

                    if (!isseekbar_imgstop || !isseekbar_vidstop) {
                        IS_MOVE_AUDIO_SEEKER = true;
                        setaudiosseekbar(progress);
                    }

                } else {
                    Toast.makeText(AutomaticSpaceManNewActivity.this,getString(R.string.backup_in_progress),Toast.LENGTH_SHORT).show();

                    sbAudiosManual.setProgress(progressAudios);
                }

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Only a premium, active user may toggle automatic mode, and never while an upload runs.
        // The other cases show the upgrade dialog, the lookup failure dialog or a toast, and leave
        // the mode unchanged.
        applybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isPremiumUser = Utility.isUserPremium(AutomaticSpaceManNewActivity.this);
                if (isPremiumUser) {
                    if (Utility.isActiveUser) {
                        if (!UploadFiles.isRunning) {
                            if (activeAuto == false) {
                                Logcat.e(tag, "amazon folder :" + PreferenceData.getStringPref("amazon_folder", AutomaticSpaceManNewActivity.this));
                                // Activation needs a stored cloud folder value that is neither the
                                // empty string nor "0". Otherwise the fileObserver flag is cleared
                                // and the sign-in alert opens.
                                if (!PreferenceData.getStringPref("amazon_folder", AutomaticSpaceManNewActivity.this).equals("") && !PreferenceData.getStringPref("amazon_folder", AutomaticSpaceManNewActivity.this).equals("0")) {
                                    activeAuto = true;
                                    // initGlobals reads the fileObserver flag on the next launch
                                    // to decide whether the bars start locked.
                                    PreferenceData.setBooleanPref("fileObserver", AutomaticSpaceManNewActivity.this, true);
                                    PreferenceData.setBooleanPref("move_images_auto", AutomaticSpaceManNewActivity.this, true);
                                    PreferenceData.setBooleanPref("move_videos_auto", AutomaticSpaceManNewActivity.this, true);
                                    PreferenceData.setBooleanPref("move_audios_auto", AutomaticSpaceManNewActivity.this, true);
                                    Intent FileObSer = new Intent(AutomaticSpaceManNewActivity.this, FileObserverService.class);
                                    startService(FileObSer);
                                    applybtn.setText(R.string.automativ_deactivate);
                                    disable_allseeker();
                                    flag = 0;
                                    // runAutoCheck saves the caps the bars now show and offers to
                                    // move each type's excess.
                                    runAutoCheck();
                                    IS_DEACTIVATE = false;


                                } else {
                                    activeAuto = false;

                                    PreferenceData.setBooleanPref("fileObserver", AutomaticSpaceManNewActivity.this, false);
                                    alertForSignIn(getString(R.string.signin_alert));
                                }


                            } else {
                                // Deactivation clears every saved percentage and cap, including
                                // the apks entries, and stops FileObserverService. The next load
                                // then seeds caps from measured sizes.
                                activeAuto = false;
                                PreferenceData.setBooleanPref("fileObserver", AutomaticSpaceManNewActivity.this, false);
                                PreferenceData.setBooleanPref("move_images_auto", AutomaticSpaceManNewActivity.this, false);
                                PreferenceData.setBooleanPref("move_videos_auto", AutomaticSpaceManNewActivity.this, false);
                                PreferenceData.setBooleanPref("move_audios_auto", AutomaticSpaceManNewActivity.this, false);
                                Intent FileObSer = new Intent(AutomaticSpaceManNewActivity.this, FileObserverService.class);
                                stopService(FileObSer);

                                PreferenceData.setIntPref("progressPercentageImagesAuto", AutomaticSpaceManNewActivity.this, 0);
                                PreferenceData.setIntPref("progressPercentageVideosAuto", AutomaticSpaceManNewActivity.this, 0);
                                PreferenceData.setIntPref("progressPercentageAudiosAuto", AutomaticSpaceManNewActivity.this, 0);
                                PreferenceData.setIntPref("progressPercentageApksAuto", AutomaticSpaceManNewActivity.this, 0);

                                PreferenceData.setLongPref("maximumimages", AutomaticSpaceManNewActivity.this, (long) 0);
                                PreferenceData.setLongPref("maximumvideos", AutomaticSpaceManNewActivity.this, (long) 0);
                                PreferenceData.setLongPref("maximumaudios", AutomaticSpaceManNewActivity.this, (long) 0);
                                PreferenceData.setLongPref("maximumapks", AutomaticSpaceManNewActivity.this, (long) 0);


                                // initGlobals re-reads the fileObserver preference, now false,
                                // which unlocks the bars and zeroes the progress baselines.
                                initGlobals();
                                applybtn.setText(R.string.automativ_applybutton);
                                enable_allseeker();
                                flag = 0;

                                // With IS_DEACTIVATE set, the tasks that setSettings starts below
                                // take caps and percentages from measured sizes. Setting existFlag
                                // to 0 lets the resulting setProgress calls reset the baselines
                                // without a free-space comparison.
                                IS_DEACTIVATE = true;
                                existFlag = 0;
                                IS_MOVE_IMG_SEEKER = false;
                                IS_MOVE_VIDEO_SEEKER = false;
                                IS_MOVE_AUDIO_SEEKER = false;
                                // This uses the caps as they stood before setSettings zeroes them.
                                // The figure is interim until the audio task recomputes free
                                // space.
                                TotalRemainingSizeLong = totalSizeLong - (lctotalSizeLongVideos + lctotalSizeLongImages + lctotalSizeLongAudios + othersSize);
                                FreeRemainingSize.setText(getString(R.string.remaining_free_space) + " : " + Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, TotalRemainingSizeLong));
                                setSettings();
                            }


                        } else {
                            Toast.makeText(AutomaticSpaceManNewActivity.this,getString(R.string.backup_in_progress),Toast.LENGTH_SHORT).show();

                        }

                    } else {
                        showDialog(getString(R.string.lookup_fail_msg_new));
                    }
                } else {

                    showAlertDialogForPremium();
                }


            }
        });

    }

    /**
     * Shows a non-cancelable message dialog with a single OK button. It is used when the user is
     * premium but not active.
     */
    private void showDialog(String msg) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(msg);
        builder.setPositiveButton(getString(R.string.ok_dialog),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();


                    }
                });
        android.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Deeplink users without an in-app purchase go to the external browser when the open page flow
     * is on and the endpoint is not empty, and see an error toast otherwise. Every other user
     * opens UpgradePremiumActivity. The dialog is kept in alertDialog so that Cancel can dismiss
     * it.
     */
    public void showAlertDialogForPremium() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.premium_msg))
                .setPositiveButton("" + getResources().getString(R.string.upgrade_now), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        boolean isDeeplinkUser = Utility.isDeeplinkUser(AutomaticSpaceManNewActivity.this);
                        boolean isInAppPurchase = Utility.getInAppPurchase(AutomaticSpaceManNewActivity.this);
                        if (isDeeplinkUser && !isInAppPurchase) {
                            boolean isOpenPageFlow = Utility.isOpenPageFlow(AutomaticSpaceManNewActivity.this);
                            if (isOpenPageFlow) {
                                if (!Utility.getSDKEndp(AutomaticSpaceManNewActivity.this).toString().equalsIgnoreCase("")) {
                                    Utility.OpenInExternalBrowser(AutomaticSpaceManNewActivity.this);
                                } else {
                                    Toast.makeText(AutomaticSpaceManNewActivity.this, getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();

                                }
                            } else {
                                Toast.makeText(AutomaticSpaceManNewActivity.this, getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();

                            }

                        } else {
                            Intent iii = new Intent(AutomaticSpaceManNewActivity.this, UpgradePremiumActivity.class);
                            startActivity(iii);
                        }
                    }
                })
                .setNegativeButton("" + getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        alertDialog.dismiss();
                    }
                });
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Lists images and sums their size in the background. It is queued first of the three tasks,
     * so it runs the storage scan when Utility.fileItems is still null.
     */
    private class getImagesMediaSize extends AsyncTask<String, Integer, Long> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Long doInBackground(String... params) {
            arrayImages = new ArrayList<>();
            if (Utility.fileItems == null) {
                File dir = Environment.getExternalStorageDirectory();
                Utility.scanForFilesAndDirectories(dir, getApplicationContext());
            }
            arrayImages = Utility.getMediaFiles(0);
            // Sorting by ascending date puts the oldest files first, the order in which
            // selectAndUpload takes them.
            Collections.sort(arrayImages, new Comparator() {
                public int compare(Object o1, Object o2) {
                    return ((MediaFile) o1).getDate().compareTo(((MediaFile) o2).getDate());
                }
            });
            totalSizeLongImages = Utility.getMediaSize(0, AutomaticSpaceManNewActivity.this);
            // After a deactivation the cap is seeded from the measured size. For example,
            // 512,000,000 bytes of 4,096,000,000 gives 51,200,000,000 / 4,096,000,000 = 12 after
            // integer division.
            if (IS_DEACTIVATE == true) {
                lctotalSizeLongImages = totalSizeLongImages;
                progressImages = (int) (lctotalSizeLongImages * 100 / totalSizeLong);
            }
            return totalSizeLongImages;
        }


        @Override
        protected void onPostExecute(Long result) {

            Logcat.e(tag, "getImagesMediaSize result: " + result);
            if (result != null) {
                // Replaces the background total with the summed sizes of the listed files.
                // runAutoCheck compares this value against the image cap.
                totalSizeLongImages = MediaFile.getTotalFileSize(arrayImages);
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Video counterpart of the image task. Its onPostExecute only logs, so the total from
     * Utility.getMediaSize is the one kept.
     */
    private class getVideosMediaSize extends AsyncTask<String, Integer, Long> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Long doInBackground(String... params) {
            arrayVideos = new ArrayList<>();
            arrayVideos = Utility.getMediaFiles(1);
            Collections.sort(arrayVideos, new Comparator() {
                public int compare(Object o1, Object o2) {
                    return ((MediaFile) o1).getDate().compareTo(((MediaFile) o2).getDate());
                }
            });
            totalSizeLongVideos = Utility.getMediaSize(1, AutomaticSpaceManNewActivity.this);
            if (IS_DEACTIVATE == true) {
                lctotalSizeLongVideos = totalSizeLongVideos;
                progressVideos = (int) (lctotalSizeLongVideos * 100 / totalSizeLong);
            }
            return totalSizeLongVideos;
        }


        @Override
        protected void onPostExecute(Long result) {
            Logcat.e(tag, "getVideosMediaSize result: " + result);

            super.onPostExecute(result);
        }
    }

    /**
     * Runs last of the three tasks, so its onPostExecute is where all three measured sizes are
     * available and the screen is filled in.
     */
    private class getAudiosMediaSize extends AsyncTask<String, Integer, Long> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Long doInBackground(String... params) {
            arrayAudios = new ArrayList<>();
            arrayAudios = Utility.getMediaFiles(2);
            Collections.sort(arrayAudios, new Comparator() {
                public int compare(Object o1, Object o2) {
                    return ((MediaFile) o1).getDate().compareTo(((MediaFile) o2).getDate());
                }
            });
            totalSizeLongAudios = Utility.getMediaSize(2, AutomaticSpaceManNewActivity.this);
            if (IS_DEACTIVATE == true) {
                lctotalSizeLongAudios = totalSizeLongAudios;
                progressAudios = (int) (lctotalSizeLongAudios * 100 / totalSizeLong);

            }
            return totalSizeLongAudios;
        }


        @Override
        protected void onPostExecute(Long result) {
            Logcat.e(tag, "getAudiosMediaSize result: " + result);

            if (result != null) {

                // On a normal load, the caps and percentages saved by runAutoCheck are restored.
                // After a deactivation they were cleared, and this block is skipped.
                if (IS_DEACTIVATE == false) {


                    lctotalSizeLongImages = PreferenceData.getLongPref("maximumimages", AutomaticSpaceManNewActivity.this);
                    lctotalSizeLongVideos = PreferenceData.getLongPref("maximumvideos", AutomaticSpaceManNewActivity.this);
                    lctotalSizeLongAudios = PreferenceData.getLongPref("maximumaudios", AutomaticSpaceManNewActivity.this);
                    Logcat.e(tag, "Get Save Long Details Images : " + lctotalSizeLongImages + " Videos :" + lctotalSizeLongVideos + " Audios : " + lctotalSizeLongAudios);
                    progressImages = PreferenceData.getIntPref("progressPercentageImagesAuto", AutomaticSpaceManNewActivity.this);
                    progressVideos = PreferenceData.getIntPref("progressPercentageVideosAuto", AutomaticSpaceManNewActivity.this);
                    progressAudios = PreferenceData.getIntPref("progressPercentageAudiosAuto", AutomaticSpaceManNewActivity.this);
                    Logcat.e(tag, "Get Save Details Images : " + progressImages + " Videos :" + progressVideos + " Audios : " + progressAudios);
                    // Any saved percentage above 0 means automatic mode was applied with those
                    // caps, so the bars stay locked.
                    if (progressImages > 0 || progressVideos > 0 || progressAudios > 0) {
                        disable_allseeker();
                        flag = 1;
                    }
                    // Fills each type's labels from the max size fields that setSettings zeroed.
                    // When a field is 0 the label shows a zero size, and the position-0 blocks
                    // below can overwrite it.
                    if (maxImagesSizeLong > 0) {
                        maxsizetextImages.setText(getString(R.string.remaining_free_space) + " " + Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, maxImagesSizeLong));
                        maxImagesSize = Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, halfavailablesizelong - maxImagesSizeLong);
                        freesizetextImages.setText(maxImagesSize);
                    } else {
                        maxImagesSize = Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, 0);
                        freesizetextImages.setText(maxImagesSize);
                    }

                    if (maxVideosSizeLong > 0) {
                        maxVideosSize = Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, maxImagesSizeLong - maxVideosSizeLong);
                        freesizetextVideos.setText(maxVideosSize);
                        maxsizetextVideos.setText(getString(R.string.remaining_free_space) + " " + Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, maxVideosSizeLong));
                    } else {
                        maxVideosSize = Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, 0);
                        freesizetextVideos.setText(maxVideosSize);
                    }

                    if (maxAudiosSizeLong > 0) {
                        maxAudiosSize = Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, maxVideosSizeLong - maxAudiosSizeLong);
                        freesizetextAudios.setText(maxAudiosSize);
                        maxsizetextAudios.setText(getString(R.string.remaining_free_space) + "" + " " + Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, maxAudiosSizeLong));
                    } else {
                        maxAudiosSize = Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, 0);
                        freesizetextAudios.setText(maxAudiosSize);
                    }
                }



                /* Calculate one percentage progress*/
                OneProgressValue = (totalSizeLong * 1) / 100;


                // A type with no saved percentage takes its measured size as cap and the matching
                // position; 512,000,000 of 4,096,000,000 gives 12. Because existFlag is still 0,
                // setProgress re-enters setimagesseekbar when the position changes, and that call
                // resets the cap to 12 × 40,960,000 = 491,520,000.
                if (progressImages == 0) {
                    lctotalSizeLongImages = totalSizeLongImages;
                    progressImages = (int) (lctotalSizeLongImages * 100 / totalSizeLong);
                    sbImagesManual.setProgress(progressImages);
                    // Position 0 means the type fills less than 1% of storage; 30,000,000 bytes
                    // gives 3,000,000,000 / 4,096,000,000 = 0. The bar cannot show this, so the
                    // exact size is written to the label instead.
                    if (progressImages == 0) {
                        if (IS_DEACTIVATE == true) {
                            lctotalSizeLongImages = totalSizeLongImages;
                        }
                        maxImagesSize = Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, lctotalSizeLongImages);

                        freesizetextImages.setText(maxImagesSize);
                        maxsizetextImages.setText(getString(R.string.remaining_free_space) + " " + Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, maxImagesSizeLong));
                        usedsizeimagevideos = (lctotalSizeLongVideos + lctotalSizeLongImages);
                        usedSizeimageaudio = (lctotalSizeLongImages + lctotalSizeLongAudios);
                        usedsizeaudioapksvideos = (lctotalSizeLongVideos + lctotalSizeLongAudios);
                    }

                } else {
                    // For a restored percentage, setProgress moves the bar. Since existFlag is
                    // still 0, the callback sets the cap to that percentage times OneProgressValue
                    // whenever the position changes.
                    sbImagesManual.setProgress(progressImages);
                }


                // Videos are seeded the same way as images.
                if (progressVideos == 0) {
                    lctotalSizeLongVideos = totalSizeLongVideos;
                    progressVideos = (int) (lctotalSizeLongVideos * 100 / totalSizeLong);
                    sbVideosManual.setProgress(progressVideos);
                    if (progressVideos == 0) {
                        if (IS_DEACTIVATE == true) {
                            lctotalSizeLongVideos = totalSizeLongVideos;
                        }
                        maxVideosSize = Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, lctotalSizeLongVideos);
                        freesizetextVideos.setText(maxVideosSize);
                        maxsizetextVideos.setText(getString(R.string.remaining_free_space) + " " + Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, maxVideosSizeLong));
                        usedsizevideoaudios = (lctotalSizeLongVideos + lctotalSizeLongAudios);
                        usedsizevideoimages = (lctotalSizeLongVideos + lctotalSizeLongImages);
                        usedsizeaudioapksimage = (lctotalSizeLongAudios + lctotalSizeLongImages);
                    }

                } else {
                    sbVideosManual.setProgress(progressVideos);
                }


                // Audios are seeded the same way. The 6.25% of a 256,000,000-byte library becomes
                // position 6.
                if (progressAudios == 0) {
                    lctotalSizeLongAudios = totalSizeLongAudios;
                    progressAudios = (int) (lctotalSizeLongAudios * 100 / totalSizeLong);
                    sbAudiosManual.setProgress(progressAudios);
                    if (progressAudios == 0) {
                        if (IS_DEACTIVATE == true) {
                            lctotalSizeLongAudios = totalSizeLongAudios;
                        }
                        maxAudiosSize = Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, lctotalSizeLongAudios);
                        freesizetextAudios.setText(maxAudiosSize);
                        maxsizetextAudios.setText(getString(R.string.remaining_free_space) + " " + Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, maxAudiosSizeLong));
                        usedsizeaudioimage = (lctotalSizeLongImages + lctotalSizeLongAudios);
                        usedsizeaudiovideo = (lctotalSizeLongVideos + lctotalSizeLongAudios);
                        usedsizeapksimagesvideos = (lctotalSizeLongImages + lctotalSizeLongVideos);


                    }

                } else {
                    sbAudiosManual.setProgress(progressAudios);
                }


                // existFlag is raised only after every setProgress call above, so none of those
                // calls went through the free-space comparison.
                existFlag = 1;
                // othersSize absorbs all used space that the caps do not cover, so the next line
                // always gives totalSizeLong minus usedSize. Example: used 3,072,000,000 with caps
                // totalling 1,761,280,000 gives othersSize 1,310,720,000 and free space
                // 1,024,000,000.
                othersSize = (usedSize - (lctotalSizeLongVideos + lctotalSizeLongImages + lctotalSizeLongAudios));
                Logcat.e(tag, "othersSize Size SIZE : " + Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, othersSize) + "Bytes : " + othersSize);
                TotalRemainingSizeLong = totalSizeLong - (lctotalSizeLongVideos + lctotalSizeLongImages + lctotalSizeLongAudios + othersSize);
                FreeRemainingSize.setText(getString(R.string.remaining_free_space) + " : " + Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, TotalRemainingSizeLong));
                Logcat.e(tag, "Existing Details Images : " + lctotalSizeLongImages + " Videos :" + lctotalSizeLongVideos + " Audios : " + lctotalSizeLongAudios);
                setInternalStorageAfter();
                // Clearing the move flags drops the marks left by the loading setProgress calls.
                // runAutoCheck then acts only on bars the user moves after this point.
                IS_DEACTIVATE = false;
                IS_MOVE_IMG_SEEKER = false;
                IS_MOVE_VIDEO_SEEKER = false;
                IS_MOVE_AUDIO_SEEKER = false;

            }

            super.onPostExecute(result);
        }
    }

    public void enable_allseeker() {
        sbImagesManual.setEnabled(true);
        sbVideosManual.setEnabled(true);
        sbAudiosManual.setEnabled(true);
    }

    public void disable_allseeker() {
        sbImagesManual.setEnabled(false);
        sbVideosManual.setEnabled(false);
        sbAudiosManual.setEnabled(false);
    }


    /**
     * Turns a new image bar position into a byte cap. A raise costing more than the free space is
     * clamped, a lowering releases space, and when no free space is left only lowerings change the
     * cap. Every path ends by redrawing the chart.
     */
    public void setimagesseekbar(int progress) {
        Logcat.e(tag, "setimagesseekbar");

        int currentImageProgress = progress;

/* Existing scenario*/
        if (existFlag == 0) {
            // During loading, the position becomes the baseline and currentImageProgress becomes
            // 0, so the difference below is 0 and the plain assignment branch runs.
            progressImages = progress;
            currentImageProgress = 0;
        }

/* Calculation for SeekBar Progress*/
        int DifferentSeekBarProgress = 0;
        // The difference is taken as a magnitude; only an increase is compared against
        // remaining below. A current value of 0 always gives a difference of 0.
        if (currentImageProgress > progressImages) {
            DifferentSeekBarProgress = currentImageProgress - progressImages;
        } else if (currentImageProgress == 0) {
            DifferentSeekBarProgress = 0;
        } else {
            DifferentSeekBarProgress = progressImages - currentImageProgress;
        }

        // Example with one percent worth 40,960,000 and 1,024,000,000 free: moving from 12 to 20
        // costs 8 × 40,960,000 = 327,680,000, which fits. The cap becomes 819,200,000 and free
        // space falls by the cap's growth, from 1,024,000,000 to 696,320,000.
        if (TotalRemainingSizeLong != 0) {
            long upgradTotalImageSizeLong = OneProgressValue * DifferentSeekBarProgress;
            Logcat.e(tag, "setimagesseekbar  upgradTotalImageSizeLong :" + upgradTotalImageSizeLong);
            // If a raise costs more than the free space, the loop stops at the first step from
            // progressImages where OneProgressValue × step reaches the free space. It then adds
            // all remaining free space to the cap, leaving 0; with 1,024,000,000 free that happens
            // at step 25. If no step up to 100 qualifies, nothing changes.
            if (currentImageProgress > progressImages && upgradTotalImageSizeLong > TotalRemainingSizeLong) {
                Toast.makeText(AutomaticSpaceManNewActivity.this, getString(R.string.no_more_space), Toast.LENGTH_SHORT).show();

                for (int step = progressImages; step < 101; step++) {
                    if (OneProgressValue * step >= TotalRemainingSizeLong) {
                        lctotalSizeLongImages = lctotalSizeLongImages + TotalRemainingSizeLong;
                        TotalRemainingSizeLong = totalSizeLong - (lctotalSizeLongVideos + lctotalSizeLongImages + lctotalSizeLongAudios + othersSize);
                        FreeRemainingSize.setText(getString(R.string.remaining_free_space) + " : " + Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, TotalRemainingSizeLong));
                        progressImages = step;
                        Logcat.e(tag, "progreass Image :" + progressImages);
                        // setProgress re-enters this method with no free space left, which leads
                        // into the outer else branch below.
                        sbImagesManual.setProgress(progressImages);
                        break;
                    }
                }
            } else {
                // A lowering, or a raise that fits, sets the cap to exactly position ×
                // OneProgressValue. Any byte value from an earlier clamp or from preferences is
                // therefore rounded to whole percents.
                progressImages = progress;
                lctotalSizeLongImages = OneProgressValue * progressImages;
                TotalRemainingSizeLong = totalSizeLong - (lctotalSizeLongVideos + lctotalSizeLongImages + lctotalSizeLongAudios + othersSize);
                FreeRemainingSize.setText(getString(R.string.remaining_free_space) + " : " + Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, TotalRemainingSizeLong));
            }


            maxImagesSize = Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, lctotalSizeLongImages);
            freesizetextImages.setText(maxImagesSize);
            maxsizetextImages.setText(getString(R.string.remaining_free_space) + " " + Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, maxImagesSizeLong));

        } else {

            // With no free space left, a lowering still releases space. Position 0 zeroes the cap,
            // and any other position sets the cap to position × OneProgressValue.
            if (currentImageProgress < progressImages) {
                if (currentImageProgress == 0) {

                    lctotalSizeLongImages = 0;
                    TotalRemainingSizeLong = totalSizeLong - (lctotalSizeLongVideos + lctotalSizeLongImages + lctotalSizeLongAudios + othersSize);
                    FreeRemainingSize.setText(getString(R.string.remaining_free_space) + " : " + Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, TotalRemainingSizeLong));

                } else {

                    progressImages = progress;
                    lctotalSizeLongImages = progressImages * OneProgressValue;
                    TotalRemainingSizeLong = totalSizeLong - (lctotalSizeLongVideos + lctotalSizeLongImages + lctotalSizeLongAudios + othersSize);
                    FreeRemainingSize.setText(getString(R.string.remaining_free_space) + " : " + Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, TotalRemainingSizeLong));
                }

                maxImagesSize = Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, lctotalSizeLongImages);
                freesizetextImages.setText(maxImagesSize);
                maxsizetextImages.setText(getString(R.string.remaining_free_space) + " " + Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, maxImagesSizeLong));
            } else {

                // A raise with no free space is refused: the baseline is recomputed from the cap,
                // and the bar is pushed back to it. A clamped cap of 1,515,520,000 gives 37. The
                // setProgress call re-enters once and stops when the position no longer changes.
                if (currentImageProgress == 0) {
                    progressImages = 0;

                } else {
                    progressImages = (int) (lctotalSizeLongImages * 100 / totalSizeLong);
                    sbImagesManual.setProgress(progressImages);
                }
                maxImagesSize = Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, lctotalSizeLongImages);
                freesizetextImages.setText(maxImagesSize);
                maxsizetextImages.setText(getString(R.string.remaining_free_space) + " " + Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, maxImagesSizeLong));

            }

        }


        // Redraws the chart from the updated caps and TotalRemainingSizeLong.
        setInternalStorageAfter();

    }

    /*
    Video seek bar
    */


    public void setvideosseekbar(int progress) {
        // Video counterpart of setimagesseekbar, with the same branches, driven by progressVideos
        // and lctotalSizeLongVideos. The worked numbers in that method apply here unchanged.
        Logcat.e(tag, "setvideosseekbar");

        int currentVideoProgress = progress;
        if (existFlag == 0) {
            progressVideos = progress;
            currentVideoProgress = 0;
        }

/* Calculation for SeekBar Progress*/
        int DifferentSeekBarProgress = 0;
        if (currentVideoProgress > progressVideos) {
            DifferentSeekBarProgress = currentVideoProgress - progressVideos;
        } else if (currentVideoProgress == 0) {
            DifferentSeekBarProgress = 0;
        } else {
            DifferentSeekBarProgress = progressVideos - currentVideoProgress;
        }

        if (TotalRemainingSizeLong != 0) {
            long upgradTotalVideoSizeLong = OneProgressValue * DifferentSeekBarProgress;
            Logcat.e(tag, "setvideosseekbar  upgradTotalVideoSizeLong:" + upgradTotalVideoSizeLong);


            // A raise beyond the free space is clamped: the video cap takes all remaining free
            // space, and the bar moves to the first step whose OneProgressValue multiple reaches
            // it.
            if (currentVideoProgress > progressVideos && upgradTotalVideoSizeLong > TotalRemainingSizeLong) {
                Toast.makeText(AutomaticSpaceManNewActivity.this, getString(R.string.no_more_space), Toast.LENGTH_SHORT).show();

                for (int step = progressVideos; step < 101; step++) {
                    if (OneProgressValue * step >= TotalRemainingSizeLong) {
                        lctotalSizeLongVideos = lctotalSizeLongVideos + TotalRemainingSizeLong;
                        TotalRemainingSizeLong = totalSizeLong - (lctotalSizeLongVideos + lctotalSizeLongImages + lctotalSizeLongAudios + othersSize);
                        FreeRemainingSize.setText(getString(R.string.remaining_free_space) + " : " + Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, TotalRemainingSizeLong));
                        progressVideos = step;
                        sbVideosManual.setProgress(progressVideos);
                        break;
                    }
                }
            } else {
                progressVideos = progress;
                lctotalSizeLongVideos = OneProgressValue * progressVideos;
                TotalRemainingSizeLong = totalSizeLong - (lctotalSizeLongVideos + lctotalSizeLongImages + lctotalSizeLongAudios + othersSize);
                FreeRemainingSize.setText(getString(R.string.remaining_free_space) + " : " + Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, TotalRemainingSizeLong));
            }


            maxVideosSize = Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, lctotalSizeLongVideos);
            freesizetextVideos.setText(maxVideosSize);
            maxsizetextVideos.setText(getString(R.string.remaining_free_space) + " " + Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, maxVideosSizeLong));

        } else {
            // With no free space left, only a lowering below progressVideos changes the video cap;
            // a raise is pushed back to the cap's own percentage.
            if (currentVideoProgress < progressVideos) {
                if (currentVideoProgress == 0) {
                    lctotalSizeLongVideos = 0;
                    TotalRemainingSizeLong = totalSizeLong - (lctotalSizeLongVideos + lctotalSizeLongImages + lctotalSizeLongAudios + othersSize);
                    FreeRemainingSize.setText(getString(R.string.remaining_free_space) + " : " + Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, TotalRemainingSizeLong));
                } else {
                    progressVideos = progress;
                    lctotalSizeLongVideos = progressVideos * OneProgressValue;
                    TotalRemainingSizeLong = totalSizeLong - (lctotalSizeLongVideos + lctotalSizeLongImages + lctotalSizeLongAudios + othersSize);
                    FreeRemainingSize.setText(getString(R.string.remaining_free_space) + " : " + Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, TotalRemainingSizeLong));
                }

                maxVideosSize = Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, lctotalSizeLongVideos);
                freesizetextVideos.setText(maxVideosSize);
                maxsizetextVideos.setText(getString(R.string.remaining_free_space) + " " + Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, maxVideosSizeLong));
            } else {
                if (currentVideoProgress == 0) {

                    progressVideos = 0;

                } else {
                    progressVideos = (int) (lctotalSizeLongVideos * 100 / totalSizeLong);
                    sbVideosManual.setProgress(progressVideos);
                }

                maxVideosSize = Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, lctotalSizeLongVideos);
                freesizetextVideos.setText(maxVideosSize);
                maxsizetextVideos.setText(getString(R.string.remaining_free_space) + " " + Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, maxVideosSizeLong));
            }

        }

        setInternalStorageAfter();

    }


    /*
Audios seek bar
*/

    public void setaudiosseekbar(int progress) {
        // Audio counterpart of setimagesseekbar, with the same branches, driven by progressAudios
        // and lctotalSizeLongAudios.
        Logcat.e(tag, "setaudiosseekbar :");

        int currentAudioProgress = progress;
        if (existFlag == 0) {
            progressAudios = progress;
            currentAudioProgress = 0;
        }

/* Calculation for SeekBar Progress*/
        int DifferentSeekBarProgress = 0;
        if (currentAudioProgress > progressAudios) {
            DifferentSeekBarProgress = currentAudioProgress - progressAudios;
        } else if (currentAudioProgress == 0) {
            DifferentSeekBarProgress = 0;
        } else {
            DifferentSeekBarProgress = progressAudios - currentAudioProgress;
        }
        if (TotalRemainingSizeLong != 0) {
            long upgradTotalAudioSizeLong = OneProgressValue * DifferentSeekBarProgress;
            Logcat.e(tag, "setaudiosseekbar upgradTotalAudioSizeLong:" + upgradTotalAudioSizeLong);
            // A raise beyond the free space gives the audio cap all remaining free space, so
            // TotalRemainingSizeLong becomes 0 and later raises take the refusal path.
            if (currentAudioProgress > progressAudios && upgradTotalAudioSizeLong > TotalRemainingSizeLong) {
                Toast.makeText(AutomaticSpaceManNewActivity.this, getString(R.string.no_more_space), Toast.LENGTH_SHORT).show();

                for (int step = progressAudios; step < 101; step++) {
                    if (OneProgressValue * step >= TotalRemainingSizeLong) {
                        lctotalSizeLongAudios = lctotalSizeLongAudios + TotalRemainingSizeLong;
                        TotalRemainingSizeLong = totalSizeLong - (lctotalSizeLongVideos + lctotalSizeLongImages + lctotalSizeLongAudios + othersSize);
                        FreeRemainingSize.setText(getString(R.string.remaining_free_space) + " : " + Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, TotalRemainingSizeLong));
                        progressAudios = step;
                        sbAudiosManual.setProgress(progressAudios);
                        break;
                    }
                }
            } else {
                progressAudios = progress;
                lctotalSizeLongAudios = OneProgressValue * progressAudios;
                TotalRemainingSizeLong = totalSizeLong - (lctotalSizeLongVideos + lctotalSizeLongImages + lctotalSizeLongAudios + othersSize);
                FreeRemainingSize.setText(getString(R.string.remaining_free_space) + " : " + Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, TotalRemainingSizeLong));
                Logcat.e(tag, "if else : lctotalSizeLongAudios : " + lctotalSizeLongAudios + " currentVideoProgress : " + currentAudioProgress + " progressAudios : " + progressAudios);

            }

            maxAudiosSize = Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, lctotalSizeLongAudios);
            freesizetextAudios.setText(maxAudiosSize);
            maxsizetextAudios.setText(getString(R.string.remaining_free_space) + " " + Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, maxAudiosSizeLong));
            Logcat.e(tag, "if lctotalSizeLongAudios : " + lctotalSizeLongAudios + " currentVideoProgress : " + currentAudioProgress + " progressAudios : " + progressAudios);

        } else {

            if (currentAudioProgress < progressAudios) {
                if (currentAudioProgress == 0) {

                    lctotalSizeLongAudios = 0;
                    TotalRemainingSizeLong = totalSizeLong - (lctotalSizeLongVideos + lctotalSizeLongImages + lctotalSizeLongAudios + othersSize);
                    FreeRemainingSize.setText(getString(R.string.remaining_free_space) + " : " + Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, TotalRemainingSizeLong));
                    Logcat.e(tag, "else if if  :  lctotalSizeLongAudios : " + lctotalSizeLongAudios + " currentVideoProgress : " + currentAudioProgress + " progressAudios : " + progressAudios);

                } else {
                    progressAudios = progress;
                    lctotalSizeLongAudios = progressAudios * OneProgressValue;
                    TotalRemainingSizeLong = totalSizeLong - (lctotalSizeLongVideos + lctotalSizeLongImages + lctotalSizeLongAudios + othersSize);
                    FreeRemainingSize.setText(getString(R.string.remaining_free_space) + " : " + Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, TotalRemainingSizeLong));

                }
                maxAudiosSize = Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, lctotalSizeLongAudios);
                freesizetextAudios.setText(maxAudiosSize);
                maxsizetextAudios.setText(getString(R.string.remaining_free_space) + " " + Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, maxAudiosSizeLong));
            } else {
                if (currentAudioProgress == 0) {
                    progressAudios = 0;

                } else {
                    progressAudios = (int) (lctotalSizeLongAudios * 100 / totalSizeLong);
                    sbAudiosManual.setProgress(progressAudios);
                }
                maxAudiosSize = Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, lctotalSizeLongAudios);
                freesizetextAudios.setText(maxAudiosSize);
                maxsizetextAudios.setText(getString(R.string.remaining_free_space) + " " + Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, maxAudiosSizeLong));
            }

        }
        setInternalStorageAfter();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in initGlobals closes this screen.
            case android.R.id.home:

                onBackPressed();
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sizes the five chart segments as whole percents of totalSizeLong. When
     * TotalRemainingSizeLong follows its usual formula, value equals othersSize; it is only
     * logged.
     */
    private void setInternalStorageAfter() {
        long value = totalSizeLong - (TotalRemainingSizeLong + lctotalSizeLongVideos + lctotalSizeLongImages + lctotalSizeLongAudios);
        long extra = totalSizeLong - (value);
        Logcat.e(tag, "extra : " + extra + " Perc : " + (float) ((extra * 100) / totalSizeLong));

        int max = 100;
        linearInternalStorageAfter.setWeightSum(max);
        // Other takes 100 minus the four rounded-down shares, so the five weights always sum to
        // the weight sum of 100. Example on 4,096,000,000 bytes: free 1,024,000,000, images
        // 491,520,000, videos 1,024,000,000 and audios 245,760,000 give 25, 12, 25 and 6, so other
        // is 32.
        float otherPerc = (max) - (((TotalRemainingSizeLong * 100) / totalSizeLong) + ((lctotalSizeLongImages * 100) / totalSizeLong) + ((lctotalSizeLongVideos * 100) / totalSizeLong) +
                ((lctotalSizeLongAudios * 100) / totalSizeLong));

        ((LinearLayout.LayoutParams) progressViewInternalAfter.getLayoutParams()).weight = (TotalRemainingSizeLong * 100) / totalSizeLong;
        ((LinearLayout.LayoutParams) progressViewInternalImagesAfter.getLayoutParams()).weight = (lctotalSizeLongImages * 100) / totalSizeLong;
        ((LinearLayout.LayoutParams) progressViewInternalVideosAfter.getLayoutParams()).weight = (lctotalSizeLongVideos * 100) / totalSizeLong;
        ((LinearLayout.LayoutParams) progressViewInternalAudiosAfter.getLayoutParams()).weight = (lctotalSizeLongAudios * 100) / totalSizeLong;
        ((LinearLayout.LayoutParams) progressViewInternalOtherAfter.getLayoutParams()).weight = otherPerc;

        // Changing LayoutParams in place does not start a layout pass, so requestLayout is needed
        // for the new weights to show.
        linearInternalStorageAfter.requestLayout();

        Logcat.e(tag, "setInternalStorageAfter Image : " + (lctotalSizeLongImages * 100) / totalSizeLong + " Video : " + (lctotalSizeLongVideos * 100) / totalSizeLong +
                " Audio : " + (lctotalSizeLongAudios * 100) / totalSizeLong + " Other : " + (value * 100) / totalSizeLong);
    }


    /**
     * Saves the current percentages and caps, which the audio task restores on later loads, and
     * locks the bars. For each type it then offers to move the excess of measured size over cap.
     */
    private void runAutoCheck() {
        PreferenceData.setIntPref("progressPercentageImagesAuto", AutomaticSpaceManNewActivity.this, progressImages);
        PreferenceData.setIntPref("progressPercentageVideosAuto", AutomaticSpaceManNewActivity.this, progressVideos);
        PreferenceData.setIntPref("progressPercentageAudiosAuto", AutomaticSpaceManNewActivity.this, progressAudios);


        PreferenceData.setLongPref("maximumimages", AutomaticSpaceManNewActivity.this, lctotalSizeLongImages);
        PreferenceData.setLongPref("maximumvideos", AutomaticSpaceManNewActivity.this, lctotalSizeLongVideos);
        PreferenceData.setLongPref("maximumaudios", AutomaticSpaceManNewActivity.this, lctotalSizeLongAudios);

        Logcat.e(tag, "Save Long Details Images : " + lctotalSizeLongImages + " Videos :" + lctotalSizeLongVideos + " Audios : " + lctotalSizeLongAudios);


        applybtn.setText(R.string.automativ_deactivate);
        activeAuto = true;
        disable_allseeker();


        // A type qualifies only when its bar was moved since the last load or completion and its
        // cap is above 0. For example, 512,000,000 bytes of images under a 327,680,000 cap passes
        // 184,320,000 to selectAndUpload.
        if (totalSizeLongImages > lctotalSizeLongImages && IS_MOVE_IMG_SEEKER && lctotalSizeLongImages > 0) {
            Logcat.e(tag, "Image move");
            selectAndUpload(totalSizeLongImages - lctotalSizeLongImages, arrayImages, getString(R.string.images), IMAGES_NOTIFICATION_ID);
        }

        if (totalSizeLongVideos > lctotalSizeLongVideos && IS_MOVE_VIDEO_SEEKER && lctotalSizeLongVideos > 0)

        {

            Logcat.e(tag, "video move");
            selectAndUploadVideo(totalSizeLongVideos - lctotalSizeLongVideos, arrayVideos, getString(R.string.videos), VIDEOS_NOTIFICATION_ID);
        }

        Logcat.e(tag, "Images : " + totalSizeLongAudios + " Videos :" + lctotalSizeLongAudios + " Audios : " + IS_MOVE_AUDIO_SEEKER);
        if (totalSizeLongAudios > lctotalSizeLongAudios && IS_MOVE_AUDIO_SEEKER && lctotalSizeLongAudios > 0) {
            Logcat.e(tag, "Audio move");
            selectAndUploadAudio(totalSizeLongAudios - lctotalSizeLongAudios, arrayAudios, getString(R.string.audio), AUDIOS_NOTIFICATION_ID);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Selects the oldest files of one type until they cover value, the excess over the limit,
     * checks the combined total against the cap, then either asks to move them or turns automatic
     * mode off.
     */
    private void selectAndUpload(long value, ArrayList<MediaFile> mArrayMedia, String mediaType, int requestCode) {
        // Nothing happens when the list is null, as it is before the image task has assigned it.
        if (mArrayMedia != null) {
            arrayMediaToUpload = new ArrayList<>();
            ArrayList<MediaFile> tempControlFiles = new ArrayList<>();
            long size = 0;
            // Takes files in list order, oldest first, until their on-disk sizes reach value, so
            // the selection can overshoot by up to one file. With value 184,320,000 and oldest
            // files of 100,000,000, 60,000,000 and 50,000,000 bytes, it stops after the third at
            // 210,000,000. A missing file is still added but adds nothing to size.
            for (int i = 0; i < mArrayMedia.size() && size < value; i++) {
                File file = new File(mArrayMedia.get(i).getPath());
                if (file.exists()) {
                    size = size + file.length();
                }

                arrayMediaToUpload.add(mArrayMedia.get(i));
                // Files already recorded by name in the database are left out of tempControlFiles,
                // so the total below does not count them on top of the database sum.
                if (!DatabaseFunctionsSM.isFileAlreadySaved(mArrayMedia.get(i).getName())) {
                    tempControlFiles.add(mArrayMedia.get(i));
                }
            }

            // The total starts from every file the database holds, or from 0 when it returns none,
            // and the newly picked files it lacks are added on top.
            ArrayList<MediaFile> arrayMediaTemp = DatabaseFunctionsSM.getAllMedia();
            if (arrayMediaTemp != null && arrayMediaTemp.size() > 0) {
                totalSize = MediaFile.getTotalFileSizeLong(arrayMediaTemp);
            } else {
                totalSize = 0;
            }
            totalSize += MediaFile.getTotalFileSize(tempControlFiles);

            boolean isPremiumUser = Utility.isUserPremium(AutomaticSpaceManNewActivity.this);
            if (isPremiumUser) {
                limit_upload = 2000000000000L;
            } else {
                limit_upload = 2000000000000L;
            }

            Logcat.e(tag, "selectand upload" + "  totalSize : " + totalSize + ":upload :" + limit_upload);
            Logcat.e(tag, "arraymediasize :" + arrayMediaToUpload.size());
            if (totalSize <= limit_upload) {
                // An empty selection shows no dialog, and automatic mode stays on.
                if (arrayMediaToUpload.size() == 0) {

                } else {

                    // The dialog reports how many files were picked and their summed size. Move
                    // files checks connectivity, then gives arrayMediaToUpload to Uploadobj along
                    // with mOnAWSFinished, which is this activity.
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(AutomaticSpaceManNewActivity.this);
                    builder.setTitle(getString(R.string.app_name));
                    builder.setMessage(getString(R.string.exceeded_limit) + " " + mediaType + "\n" + arrayMediaToUpload.size() + " " + mediaType
                            + "(" + Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, size) + ") " + getString(R.string.should_move));
                    builder.setCancelable(false);
                    builder.setPositiveButton(getString(R.string.move_files), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (Utility.checkNetworkConnectivity(AutomaticSpaceManNewActivity.this, getString(R.string.upload_files))) {
                                new Uploadobj(mOnAWSFinished, AutomaticSpaceManNewActivity.this, arrayMediaToUpload, 0);

                            }
                        }
                    });

                    builder.setNegativeButton(getString(R.string.not_now), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    android.app.AlertDialog alert = builder.create();
                    alert.show();
                }
            } else {
                // Over the cap, the user is told why and automatic mode is switched off as in
                // deactivation: saved caps are cleared, FileObserverService is stopped and the
                // bars are unlocked.
                if (Utility.isUserPremium(this)) {
                    if (Utility.isActiveUser) {
                        Toast.makeText(this, getString(R.string.total_size_limit_crossed), Toast.LENGTH_LONG).show();
                    } else {
                        Utility.alert(this, "", getString(R.string.lookup_fail_msg_new));
                    }
                } else {
                    showPremiumDialog();
                }
                activeAuto = false;

                PreferenceData.setBooleanPref("fileObserver", AutomaticSpaceManNewActivity.this, false);
                Intent FileObSer = new Intent(AutomaticSpaceManNewActivity.this, FileObserverService.class);
                stopService(FileObSer);

                PreferenceData.setIntPref("progressPercentageImagesAuto", AutomaticSpaceManNewActivity.this, 0);
                PreferenceData.setIntPref("progressPercentageVideosAuto", AutomaticSpaceManNewActivity.this, 0);
                PreferenceData.setIntPref("progressPercentageAudiosAuto", AutomaticSpaceManNewActivity.this, 0);
                PreferenceData.setIntPref("progressPercentageApksAuto", AutomaticSpaceManNewActivity.this, 0);

                PreferenceData.setLongPref("maximumimages", AutomaticSpaceManNewActivity.this, (long) 0);
                PreferenceData.setLongPref("maximumvideos", AutomaticSpaceManNewActivity.this, (long) 0);
                PreferenceData.setLongPref("maximumaudios", AutomaticSpaceManNewActivity.this, (long) 0);
                PreferenceData.setLongPref("maximumapks", AutomaticSpaceManNewActivity.this, (long) 0);


                applybtn.setText(R.string.automativ_applybutton);
                enable_allseeker();
            }
        }
    }

    /**
     * Posts a determinate progress notification at 0 of 100. Android O and later require a
     * channel, so one is created first with String.valueOf(NOTIFICATION_ID) as its id. On that
     * path the notification is posted under NOTIFICATION_ID, while older versions use the
     * notificationId passed in.
     */
    private void setNotification(int notificationId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Logcat.e(tag, "sendNotification    O");

            NotificationChannel androidChannel = new NotificationChannel(
                    String.valueOf(NOTIFICATION_ID),
                    "YOUR_CHANNEL_NAME", NotificationManager.IMPORTANCE_DEFAULT);
            androidChannel.setDescription("YOUR_NOTIFICATION_CHANNEL_DISCRIPTION");
            mNotifyManager =
                    (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            androidChannel.setShowBadge(true);
            androidChannel.enableLights(true);
            androidChannel.setLightColor(Color.GREEN);
            androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            mNotifyManager.createNotificationChannel(androidChannel);
            mBuilder = new NotificationCompat.Builder(this);
            Intent notificationIntent = new Intent(this, AlarmReceiver.class);
            notificationIntent.putExtra("DATA_TYPE", 1);
            contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentTitle(getString(R.string.move_file_notif))
                    .setContentText(getString(R.string.moving_file_progress))
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.iclancher72)
                    .setChannelId(String.valueOf(NOTIFICATION_ID));

            // Sets the progress indicator to a max value, the
            // current completion percentage, and "determinate"
            // state
            mBuilder.setProgress(100, 0, false);
            // Displays the progress bar for the first time.
            mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());
        } else {
            // On older versions, tapping the notification reopens this activity.
            contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, AutomaticSpaceManNewActivity.class), 0);
            mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setContentTitle(getString(R.string.move_file_notif))
                    .setContentText(getString(R.string.moving_file_progress))
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.iclancher72);

            // Sets the progress indicator to a max value, the
            // current completion percentage, and "determinate"
            // state
            mBuilder.setProgress(100, 0, false);
            // Displays the progress bar for the first time.
            mNotifyManager.notify(notificationId, mBuilder.build());
        }

    }


    /**
     * Switches automatic mode off the same way deactivation does, then offers an upgrade routed
     * like the Upgrade button in showAlertDialogForPremium. Any exception along the way is caught
     * and ignored.
     */
    private void showPremiumDialog() {

        try {
            activeAuto = false;

            PreferenceData.setBooleanPref("fileObserver", AutomaticSpaceManNewActivity.this, false);
            Intent FileObSer = new Intent(AutomaticSpaceManNewActivity.this, FileObserverService.class);
            stopService(FileObSer);

            PreferenceData.setIntPref("progressPercentageImagesAuto", AutomaticSpaceManNewActivity.this, 0);
            PreferenceData.setIntPref("progressPercentageVideosAuto", AutomaticSpaceManNewActivity.this, 0);
            PreferenceData.setIntPref("progressPercentageAudiosAuto", AutomaticSpaceManNewActivity.this, 0);
            PreferenceData.setIntPref("progressPercentageApksAuto", AutomaticSpaceManNewActivity.this, 0);

            PreferenceData.setLongPref("maximumimages", AutomaticSpaceManNewActivity.this, (long) 0);
            PreferenceData.setLongPref("maximumvideos", AutomaticSpaceManNewActivity.this, (long) 0);
            PreferenceData.setLongPref("maximumaudios", AutomaticSpaceManNewActivity.this, (long) 0);
            PreferenceData.setLongPref("maximumapks", AutomaticSpaceManNewActivity.this, (long) 0);


            applybtn.setText(R.string.automativ_applybutton);
            enable_allseeker();
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(AutomaticSpaceManNewActivity.this);
            builder.setMessage(getString(R.string.total_size_limit_crossed)
                    + "\n" + getString(R.string.upgrade_account));
            builder.setNegativeButton(getString(R.string.cancel), null);
            builder.setPositiveButton(getString(R.string.upgrade), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    boolean isDeeplinkUser = Utility.isDeeplinkUser(AutomaticSpaceManNewActivity.this);
                    boolean isInAppPurchase = Utility.getInAppPurchase(AutomaticSpaceManNewActivity.this);
                    if (isDeeplinkUser && !isInAppPurchase) {
                        boolean isOpenPageFlow = Utility.isOpenPageFlow(AutomaticSpaceManNewActivity.this);
                        if (isOpenPageFlow) {
                            if (!Utility.getSDKEndp(AutomaticSpaceManNewActivity.this).toString().equalsIgnoreCase("")) {
                                Utility.OpenInExternalBrowser(AutomaticSpaceManNewActivity.this);
                            } else {
                                Toast.makeText(AutomaticSpaceManNewActivity.this, getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(AutomaticSpaceManNewActivity.this, getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Intent iii = new Intent(AutomaticSpaceManNewActivity.this, UpgradePremiumActivity.class);
                        startActivity(iii);
                    }

                }
            });
            builder.show();
        } catch (Exception e) {
        }

    }

    /**
     * OK opens the cloud sign-up screen on tab "0". After a sign-out it passes disableSignup;
     * otherwise it passes the cloud flag.
     */
    void alertForSignIn(String msg) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(AutomaticSpaceManNewActivity.this);
        builder.setMessage(msg);
        builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (PreferenceData.getBooleanPref("sign_out", AutomaticSpaceManNewActivity.this)) {
                    Intent i = new Intent(AutomaticSpaceManNewActivity.this, CloudSignupSMActivity.class);
                    i.putExtra("tab_type", "0");
                    i.putExtra("disableSignup", true);
                    startActivity(i);
                } else {
                    Intent i = new Intent(AutomaticSpaceManNewActivity.this, CloudSignupSMActivity.class);
                    i.putExtra("tab_type", "0");
                    i.putExtra("cloud", true);
                    startActivity(i);
                }
            }

        });
        Logcat.d(tag, "Showing alert dialog: " + msg);
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * All three completion callbacks clear the move flags, so runAutoCheck offers another move
     * only after the user moves a bar again.
     */
    @Override
    public void uploadFinished(ArrayList<MediaFile> mediaToUpload, int requestCode) {
        IS_MOVE_IMG_SEEKER = false;
        IS_MOVE_VIDEO_SEEKER = false;
        IS_MOVE_AUDIO_SEEKER = false;
    }

    @Override
    public void downloadFinished(ArrayList<MediaFile> mediaToDownload, int requestCode) {
        IS_MOVE_IMG_SEEKER = false;
        IS_MOVE_VIDEO_SEEKER = false;
        IS_MOVE_AUDIO_SEEKER = false;
    }

    @Override
    public void deleteFinish(boolean is_Finish) {
        IS_MOVE_IMG_SEEKER = false;
        IS_MOVE_VIDEO_SEEKER = false;
        IS_MOVE_AUDIO_SEEKER = false;
    }

    /**
     * Reached through the UpgradeToPremium interface. It routes the user the same way as the
     * upgrade dialogs in this class.
     */
    @Override
    public void clickOnUpgradeToPremium() {
        boolean isDeeplinkUser = Utility.isDeeplinkUser(AutomaticSpaceManNewActivity.this);
        boolean isInAppPurchase = Utility.getInAppPurchase(AutomaticSpaceManNewActivity.this);
        if (isDeeplinkUser && !isInAppPurchase) {
            boolean isOpenPageFlow = Utility.isOpenPageFlow(AutomaticSpaceManNewActivity.this);
            if (isOpenPageFlow) {
                if (!Utility.getSDKEndp(AutomaticSpaceManNewActivity.this).toString().equalsIgnoreCase("")) {
                    Utility.OpenInExternalBrowser(AutomaticSpaceManNewActivity.this);
                } else {
                    Toast.makeText(AutomaticSpaceManNewActivity.this, getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(AutomaticSpaceManNewActivity.this, getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();
            }
        } else {
            startActivity(new Intent(AutomaticSpaceManNewActivity.this, UpgradePremiumActivity.class));
        }
    }


    /**
     * Video version of selectAndUpload. It keeps its own arrayMediaToUploadVideo, so a pending
     * image or audio dialog uploads its own selection and not this one.
     */
    private void selectAndUploadVideo(long value, ArrayList<MediaFile> mArrayMedia, String mediaType, int requestCode) {
        if (mArrayMedia != null) {
            arrayMediaToUploadVideo = new ArrayList<>();
            ArrayList<MediaFile> tempControlFiles = new ArrayList<>();
            long size = 0;
            for (int i = 0; i < mArrayMedia.size() && size < value; i++) {
                File file = new File(mArrayMedia.get(i).getPath());
                if (file.exists()) {
                    size = size + file.length();
                }
                arrayMediaToUploadVideo.add(mArrayMedia.get(i));
                if (!DatabaseFunctionsSM.isFileAlreadySaved(mArrayMedia.get(i).getName())) {
                    tempControlFiles.add(mArrayMedia.get(i));
                }
            }


            ArrayList<MediaFile> arrayMediaTemp = DatabaseFunctionsSM.getAllMedia();
            if (arrayMediaTemp != null && arrayMediaTemp.size() > 0) {
                totalSize = MediaFile.getTotalFileSizeLong(arrayMediaTemp);
            } else {
                totalSize = 0;
            }
            totalSize += MediaFile.getTotalFileSize(tempControlFiles);
            boolean isPremiumUser = Utility.isUserPremium(AutomaticSpaceManNewActivity.this);
            if (isPremiumUser) {
                limit_upload = 2000000000000L;
            } else {
                limit_upload = 2000000000000L;
            }
            Logcat.e(tag, "selectvideo totalSize : " + totalSize + ":upload :" + limit_upload);
            Logcat.e(tag, "array media " + arrayMediaToUploadVideo.size());
            if (totalSize <= limit_upload) {
                if (arrayMediaToUploadVideo.size() == 0) {

                } else {

                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(AutomaticSpaceManNewActivity.this);
                    builder.setTitle(getString(R.string.app_name));
                    builder.setMessage(getString(R.string.exceeded_limit) + " " + mediaType + "\n" + arrayMediaToUploadVideo.size() + " " + mediaType + "(" + Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, size) + ") " + getString(R.string.should_move));
                    builder.setCancelable(false);
                    builder.setPositiveButton(getString(R.string.move_files), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (Utility.checkNetworkConnectivity(AutomaticSpaceManNewActivity.this, getString(R.string.upload_files))) {
                                ArrayList<String> arrayMediaToUploadVideo_String = new ArrayList<>();
                                if (arrayMediaToUploadVideo != null && arrayMediaToUploadVideo.size() > 0) {
                                    Logcat.e(tag, "file size :" + arrayMediaToUploadVideo.size());
                                    for (int i = 0; i < arrayMediaToUploadVideo.size(); i++) {
                                        Logcat.e(tag, "name :" + arrayMediaToUploadVideo.get(i).getName());
                                        arrayMediaToUploadVideo_String.add(arrayMediaToUploadVideo.get(i).getName());
                                    }
                                }
                                new Uploadobj(mOnAWSFinished, AutomaticSpaceManNewActivity.this, arrayMediaToUploadVideo, 0);
                            }
                        }
                    });

                    builder.setNegativeButton(getString(R.string.not_now), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    android.app.AlertDialog alert = builder.create();
                    alert.show();
                }
            } else {
                if (Utility.isUserPremium(this)) {
                    if (Utility.isActiveUser) {
                        Toast.makeText(this, getString(R.string.total_size_limit_crossed), Toast.LENGTH_LONG).show();
                    } else {
                        Utility.alert(this, "", getString(R.string.lookup_fail_msg_new));
                    }
                } else {
                    showPremiumDialog();
                }
                activeAuto = false;

                PreferenceData.setBooleanPref("fileObserver", AutomaticSpaceManNewActivity.this, false);
                Intent FileObSer = new Intent(AutomaticSpaceManNewActivity.this, FileObserverService.class);
                stopService(FileObSer);

                PreferenceData.setIntPref("progressPercentageImagesAuto", AutomaticSpaceManNewActivity.this, 0);
                PreferenceData.setIntPref("progressPercentageVideosAuto", AutomaticSpaceManNewActivity.this, 0);
                PreferenceData.setIntPref("progressPercentageAudiosAuto", AutomaticSpaceManNewActivity.this, 0);
                PreferenceData.setIntPref("progressPercentageApksAuto", AutomaticSpaceManNewActivity.this, 0);

                PreferenceData.setLongPref("maximumimages", AutomaticSpaceManNewActivity.this, (long) 0);
                PreferenceData.setLongPref("maximumvideos", AutomaticSpaceManNewActivity.this, (long) 0);
                PreferenceData.setLongPref("maximumaudios", AutomaticSpaceManNewActivity.this, (long) 0);
                PreferenceData.setLongPref("maximumapks", AutomaticSpaceManNewActivity.this, (long) 0);


                applybtn.setText(R.string.automativ_applybutton);
                enable_allseeker();
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Stops the cloud service whose class was captured in onCreate. FileObserverService is
        // left as it is, so leaving this screen does not switch automatic mode off.
        stopService(mServiceIntent);
        Log.i("MAINACT", "onDestroy!");
        super.onDestroy();
    }

    /**
     * Audio version of selectAndUpload, with arrayMediaToUploadAudio as its own selection.
     */
    private void selectAndUploadAudio(long value, ArrayList<MediaFile> mArrayMedia, String mediaType, int requestCode) {
        if (mArrayMedia != null) {
            arrayMediaToUploadAudio = new ArrayList<>();
            ArrayList<MediaFile> tempControlFiles = new ArrayList<>();
            long size = 0;
            for (int i = 0; i < mArrayMedia.size() && size < value; i++) {
                File file = new File(mArrayMedia.get(i).getPath());
                if (file.exists()) {
                    size = size + file.length();
                }
                arrayMediaToUploadAudio.add(mArrayMedia.get(i));
                if (!DatabaseFunctionsSM.isFileAlreadySaved(mArrayMedia.get(i).getName())) {
                    tempControlFiles.add(mArrayMedia.get(i));
                }
            }


            ArrayList<MediaFile> arrayMediaTemp = DatabaseFunctionsSM.getAllMedia();
            if (arrayMediaTemp != null && arrayMediaTemp.size() > 0) {
                totalSize = MediaFile.getTotalFileSizeLong(arrayMediaTemp);
            } else {
                totalSize = 0;
            }
            totalSize += MediaFile.getTotalFileSize(tempControlFiles);
            boolean isPremiumUser = Utility.isUserPremium(AutomaticSpaceManNewActivity.this);
            if (isPremiumUser) {
                limit_upload = 2000000000000L;
            } else {
                limit_upload = 2000000000000L;
            }
            Logcat.e(tag, "selectaudio totalSize : " + totalSize + ":upload :" + limit_upload);
            if (totalSize <= limit_upload) {
                if (arrayMediaToUploadAudio.size() == 0) {

                } else {

                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(AutomaticSpaceManNewActivity.this);
                    builder.setTitle(getString(R.string.app_name));
                    builder.setMessage(getString(R.string.exceeded_limit) + " " + mediaType + "\n" + arrayMediaToUploadAudio.size() + " " + mediaType + "(" + Formatter.formatFileSize(AutomaticSpaceManNewActivity.this, size) + ") " + getString(R.string.should_move));
                    builder.setCancelable(false);
                    builder.setPositiveButton(getString(R.string.move_files), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (Utility.checkNetworkConnectivity(AutomaticSpaceManNewActivity.this, getString(R.string.upload_files))) {

                                new Uploadobj(mOnAWSFinished, AutomaticSpaceManNewActivity.this, arrayMediaToUploadAudio, 0);

                            }
                        }
                    });

                    builder.setNegativeButton(getString(R.string.not_now), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    android.app.AlertDialog alert = builder.create();
                    alert.show();
                }
            } else {
                if (Utility.isUserPremium(this)) {
                    if (Utility.isActiveUser) {
                        Toast.makeText(this, getString(R.string.total_size_limit_crossed), Toast.LENGTH_LONG).show();
                    } else {
                        Utility.alert(this, "", getString(R.string.lookup_fail_msg_new));
                    }
                } else {
                    showPremiumDialog();
                }
                activeAuto = false;

                PreferenceData.setBooleanPref("fileObserver", AutomaticSpaceManNewActivity.this, false);
                Intent FileObSer = new Intent(AutomaticSpaceManNewActivity.this, FileObserverService.class);
                stopService(FileObSer);

                PreferenceData.setIntPref("progressPercentageImagesAuto", AutomaticSpaceManNewActivity.this, 0);
                PreferenceData.setIntPref("progressPercentageVideosAuto", AutomaticSpaceManNewActivity.this, 0);
                PreferenceData.setIntPref("progressPercentageAudiosAuto", AutomaticSpaceManNewActivity.this, 0);
                PreferenceData.setIntPref("progressPercentageApksAuto", AutomaticSpaceManNewActivity.this, 0);

                PreferenceData.setLongPref("maximumimages", AutomaticSpaceManNewActivity.this, (long) 0);
                PreferenceData.setLongPref("maximumvideos", AutomaticSpaceManNewActivity.this, (long) 0);
                PreferenceData.setLongPref("maximumaudios", AutomaticSpaceManNewActivity.this, (long) 0);
                PreferenceData.setLongPref("maximumapks", AutomaticSpaceManNewActivity.this, (long) 0);


                applybtn.setText(R.string.automativ_applybutton);
                enable_allseeker();
            }
        }
    }

    /**
     * Applies the saved language to this activity's resources in place, so strings loaded
     * afterwards use it. Any exception is ignored and leaves the current locale.
     */
    private void setLocale() {
        try {
            String lang = PreferenceData.getStringPref("language", AutomaticSpaceManNewActivity.this);
            Locale myLocale = new Locale(lang);

            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            // Configuration.setLocale exists from API 17; older versions assign the public locale
            // field directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                conf.setLocale(myLocale);
            } else {
                conf.locale = myLocale;
            }
            res.updateConfiguration(conf, dm);

        } catch (Exception e) {
        }
    }

    /**
     * Reports whether a service of the given class appears among the running services, compared by
     * class name. From Android O, getRunningServices returns only the caller's own services to
     * third-party apps, which still includes this app's services.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i("isMyServiceRunning?", true + "");
                return true;
            }
        }
        Log.i("isMyServiceRunning?", false + "");
        return false;
    }
}
