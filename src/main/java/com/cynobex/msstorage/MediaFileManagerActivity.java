/*
 * Runs the three-tab media screen (images, videos, audio) over local, SD card or cloud files, and
 * drives selection, sorting, upload, cloud delete and restore on the lists that the fragments keep
 * in static fields. A selection is held twice: in each MediaFile's checked flag and in the shared
 * queue mediaFilesToUpload. The seek-bar sheet, select-all, the fragments' callbacks and
 * setSelected all edit both, and calculateUploadFilesSizeWithoutType turns the queue into the
 * title summary held in strTotalSize. IS_MENU chooses the menu layout, and onPrepareOptionsMenu
 * copies it into Global.IS_EDITING_ENABLED, so each invalidateOptionsMenu also switches editing
 * mode. ScanTask, getFilesApi and DeleteFile do the background rescans, cloud listing and cloud
 * deletes, and results from uploads and downloads come back through the OnAWSFinished callbacks,
 * which clear ticks and reset the saved seek-bar percentages.
 */
package com.cynobex.msstorage;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cynobex.msstorage.amazon.Constants;
import com.cynobex.msstorage.amazon.MainS3;
import com.cynobex.msstorage.amazon.services.DownloadFiles;
import com.cynobex.msstorage.amazon.services.UploadFiles;
import com.cynobex.msstorage.apputilities.JSONParser2;
import com.cynobex.msstorage.apputilities.Logcat;
import com.cynobex.msstorage.apputilities.Utility;
import com.cynobex.msstorage.database.DatabaseFunctionsSM;
import com.cynobex.msstorage.interfaces.OnAWSFinished;
import com.cynobex.msstorage.interfaces.RefreshMediaFragment;
import com.cynobex.msstorage.interfaces.RefreshMediaFragmentAudio;
import com.cynobex.msstorage.interfaces.RefreshMediaFragmentVideo;
import com.cynobex.msstorage.interfaces.UpgradeToPremium;
import com.cynobex.msstorage.interfaces.notifycustomactionbar;
import com.cynobex.msstorage.ms_fragments.AudiosFragment;
import com.cynobex.msstorage.ms_fragments.CloudStorageFragment;
import com.cynobex.msstorage.ms_fragments.ImagesFragment;
import com.cynobex.msstorage.ms_fragments.LocalStorageFragment;
import com.cynobex.msstorage.ms_fragments.SdcardStorageFragment;
import com.cynobex.msstorage.ms_fragments.VideosFragment;
import com.cynobex.msstorage.ms_objects.FileFromAPI;
import com.cynobex.msstorage.ms_objects.Global;
import com.cynobex.msstorage.ms_objects.MediaFile;
import com.cynobex.msstorage.ms_objects.PreferenceData;
import com.cynobex.msstorage.ms_objects.Uploadobj;
import com.cynobex.msstorage.receivers.AlarmReceiver;
import com.cynobex.msstorage.services.MyCloudService;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Implements OnAWSFinished so Uploadobj and DownloadFiles can report back through uploadFinished,
 * downloadFinished and deleteFinish. It implements notifycustomactionbar so the three fragments,
 * which get this activity in setupViewPager, can call refreshactionbar and checkforselected_menu.
 * It implements UpgradeToPremium, and that reference is also published in the static
 * sUpgradeToPremium.
 */
public class MediaFileManagerActivity extends AppCompatActivity implements OnAWSFinished, notifycustomactionbar, UpgradeToPremium {
    private static final String tag = "MediaFileManagerActivity";
    /**
     * The shared upload and selection queue, read and written by this activity and reached
     * statically from elsewhere. chooseImagesToUpload, chooseVideosToUpload and
     * chooseAudiosToUpload rebuild one media type's share, setSelected adds or removes per item,
     * and uploadFinished and ScanTask replace it with a new list. Code that kept a reference to
     * the old list keeps seeing the old contents after a replacement.
     */
    public static ArrayList<MediaFile> mediaFilesToUpload = new ArrayList<MediaFile>();


    /**
     * Positions of the items in the inflated menu, used with Menu.getItem. getItem works by index,
     * so these must follow the item order in menu_mediafilemanager. onPrepareOptionsMenu uses them
     * in one branch and findItem by id in the other.
     */
    public static final int MENU_DELETE = 0;
    public static final int MENU_RESTORE = 1;
    public static final int MENU_SORTBY = 2;
    public static final int MENU_SELECT = 3;
    public static final int MENU_SELECTALL = 4;
    /**
     * The latest summary from calculateUploadFilesSizeWithoutType: a count, the word file or
     * files, and a humanized size for one tab's media type. Many branches check whether it
     * contains R.string.blank_size to decide whether anything of that type is selected, so it must
     * be recomputed before those checks, or they act on the previous tab's value.
     */
    static String strTotalSize = "";
    /**
     * storageSource mirrors where the files come from: 2 for cloud, 1 for SD card, 0 for local. ScanTask picks what
     * to scan from it.
     */
    static int storageSource = 0;
    /**
     * Set by onPause when the queue is empty and no file view was flagged. onResume clears it and
     * rescans through ScanTask, so a return to the screen with nothing selected reloads the lists.
     */
    public static boolean IS_PAUSE = false;
    /**
     * Becomes true once any seek bar in the select sheet moves. The Select Files button clears
     * ticks for zero budgets and refreshes the title only while it is set. action_select clears it
     * only when all three saved percentages are 0, so a touch in an earlier session can carry
     * over.
     */
    public static boolean Is_SELECT_TOUCH = false;
    /**
     * Set when the image seek bar moves; action_select clears it and the video and audio flags
     * before each opening of the sheet. The Select Files button acts only on the types whose flags
     * are set, so types the user did not touch keep their selection.
     */
    public static boolean IS_SELECT_IMAGE = false;
    /**
     * Selection-menu state that onPrepareOptionsMenu reads. Each write in this class is followed
     * by invalidateOptionsMenu or a direct onPrepareOptionsMenu call, so the visible items and
     * Global.IS_EDITING_ENABLED follow it.
     */
    public static boolean IS_MENU = false;
    public static boolean IS_SELECT_VIDEO = false;
    public static boolean IS_SELECT_AUDIO = false;
    /**
     * When true, the next onPause leaves IS_PAUSE false and resets this flag, so it holds back
     * exactly one rescan on return.
     */
    public static boolean IS_VIEW_FILE = false;
    /**
     * Set to this activity in onCreate, so it points at the most recently created instance.
     */
    public static UpgradeToPremium sUpgradeToPremium;
    /**
     * Optional hooks into the image, video and audio fragments. ScanTask calls RefreshAdapter and
     * DeleteFile calls SetEmptyImageView on each one that is not null, so a fragment that never
     * registers is skipped.
     */
    public static RefreshMediaFragment refreshMediaFragment;
    public static RefreshMediaFragmentVideo refreshMediaFragmentVideo;
    public static RefreshMediaFragmentAudio refreshMediaFragmentAudio;
    /**
     * Replaced with a new list in deleteSelectedFiles on every delete run. DeleteFile compares its
     * completed count against its size, so it must not change while a batch runs.
     */
    public static ArrayList<MediaFile> deletedItems;
    /**
     * Created in setNotification and kept static together with mNotifyManager and contentIntent.
     * The restore notification is posted under NOTIFICATION_ID, so any later notify with that id
     * replaces it rather than adding a second one.
     */
    public static NotificationCompat.Builder mBuilder;
    public static NotificationManager mNotifyManager;
    public static final int NOTIFICATION_ID = 1019;
    public static PendingIntent contentIntent;
    /**
     * Built in onCreate from the class of myCloudService; onDestroy passes it to stopService.
     */
    Intent mServiceIntent;
    private MyCloudService myCloudService;
    public ViewPager viewPager;
    /**
     * Static so that the static updateTextSize can retitle and recolor the bar. It and tabLayout
     * hold the views of the most recently created instance.
     */
    private static ActionBar mActionBar;
    private static TabLayout tabLayout;
    ViewPagerAdapter adapter;
    AlertDialog mProgressDialog;
    notifycustomactionbar notifyActionbar;
    private Menu mMenu;
    private TextView freesizetextImages, freesizetextVideos, freesizetextAudios, sortdatetitle, sortnametitle, sortsizetitle;
    private TextView maxsizetextImages, maxsizetextVideos, maxsizetextAudios;
    private SeekBar sbImagesManual, sbVideosManual, sbAudiosManual;
    private Button SelectFilesbtn;
    private String freeSizeStringImages, freeSizeStringVideos, freeSizeStringAudios;
    /**
     * The byte budget chosen per media type. The seek bars set it as a percentage of the type's
     * total, select-all sets it to the whole total, checkforselected_menu sets it from the queued
     * bytes of that type, and resets set it to 0. chooseImagesToUpload, chooseVideosToUpload and
     * chooseAudiosToUpload pick files against it.
     */
    private long freeSizeLongImages, freeSizeLongVideos, freeSizeLongAudios;
    /**
     * Full byte size of each type's current fragment list. It uses cloud sizes when
     * Global.IS_FROM_CLOUDSTORAGE is set and local file sizes otherwise. It is recomputed in
     * onCreate and each time the select sheet opens, and is the 100% point of the matching seek
     * bar.
     */
    private long totalSizeLongImages, totalSizeLongVideos, totalSizeLongAudios;
    /**
     * Seek-bar positions from 0 to 100. They are saved in preferences under the
     * progressPercentage…AutoLocal keys, so the select sheet reopens at the last chosen position.
     * action_select loads them from there.
     */
    private int progressImages = 0, progressVideos = 0, progressAudios = 0;
    /**
     * Holds the select sheet so the Select Files button can dismiss it. openSortSheet and
     * openUploadSheet use local dialogs of the same name and leave this field untouched.
     */
    private Dialog mBottomSheetDialog;
    private ImageView sortdescby_name, sortdescby_date, sortdescby_size, sortascby_name, sortascby_date, sortascby_size;
    /**
     * Sort state for the sort sheet. Each sort click first clears all six flags through
     * changeStatusofSortbtn(false) and then sets one, so at most one is true afterwards. When none
     * is true, initSortSheetview highlights ascending size.
     */
    private boolean isSortascby_name, isSortdescby_name, isSortdescby_date, isSortascby_date, isSortdescby_size, isSortascby_size;
    /**
     * Byte total of queued files of the media type last passed to
     * calculateUploadFilesSizeWithoutType, which resets it to 0 on every call. The upload sheet
     * compares it with limit_upload.
     */
    public static long generaltotalsize;
    /**
     * Scratch lists rebuilt on every call of the matching choose…ToUpload method; their contents
     * are then merged into mediaFilesToUpload.
     */
    private ArrayList<MediaFile> arrayImagesToUpload;
    private ArrayList<MediaFile> arrayVideosToUpload;
    private ArrayList<MediaFile> arrayAudiosToUpload;
    private boolean isfrom_cloudstorage;
    /**
     * OnAWSFinished implementation to receive callback when upload process is finished
     */
    private OnAWSFinished mOnAWSFinished;
    AlertDialog alertDialog;
    private LinearLayout movetocloud_relativ, copytocloud_relativ;
    /**
     * Set just before each size check in the upload sheet, to the same value on both branches.
     */
    private long limit_upload;
    private MediaFile fileToDeleteFromDB;
    /**
     * Successful DeleteFile completions in the current batch. deleteSelectedFiles zeroes it, and
     * DeleteFile zeroes it again once it equals deletedItems.size(). Failed deletes are not
     * counted, so after any failure the batch never reaches the size and the success toast is not
     * shown.
     */
    int DeleteCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved language is applied after super.onCreate but before setContentView, so the
        // inflated layout and every later getString call use that locale.
        super.onCreate(savedInstanceState);
        setLocale();
        setContentView(R.layout.activity_medialfilemanager);
        // Both self-references are assigned before setupViewPager, which hands notifyActionbar to
        // the three fragment factories; setting it later would pass null.
        notifyActionbar = this;
        sUpgradeToPremium = this;
        try {
            mOnAWSFinished = this;
        } catch (Exception e) {
        }
        // The service object is only used to get its class for mServiceIntent.
        myCloudService = new MyCloudService(this);
        mServiceIntent = new Intent(this, myCloudService.getClass());
        // Any error here, including a null action bar, is caught and ignored.
        try {
            mActionBar = getSupportActionBar();
            mActionBar.setElevation(0);
            mActionBar.setHomeButtonEnabled(true);
            mActionBar.setDisplayHomeAsUpEnabled(true);
        } catch (final Throwable ignored) {
        }
        // The default order is newest first by date, matching setDefaultvalue, which marks
        // descending date in the sort sheet.
        Global.IS_OREDER_BYDATE = true;
        isfrom_cloudstorage = PreferenceData.getBooleanPref("fromcloudfrag", this);
        // The adapter must be attached before setupWithViewPager, because the tabs are created
        // from the adapter's three page titles; getTabAt(0) to getTabAt(2) below depend on those
        // tabs existing.
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // One inflated layout supplies the three tab views, found by id and set as the custom
        // views of tabs 0, 1 and 2 in that order.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.custom_tabmediashow, null, false);
        LinearLayout tabImages = (LinearLayout) v.findViewById(R.id.ll);
        LinearLayout tabVideos = (LinearLayout) v.findViewById(R.id.ll2);
        LinearLayout tabAudios = (LinearLayout) v.findViewById(R.id.ll3);

        tabLayout.getTabAt(0).setCustomView(tabImages);
        tabLayout.getTabAt(1).setCustomView(tabVideos);
        tabLayout.getTabAt(2).setCustomView(tabAudios);

        getSupportActionBar().setElevation(0);
        // The entry flags from Global set both the default title and storageSource, which ScanTask later
        // reads.
        if (Global.IS_FROM_CLOUDSTORAGE) {
            // The entry flags decide both the default title and storageSource; cloud is checked
            // before SD card, so if both flags are set the cloud wins.
            mActionBar.setTitle(R.string.Mediafilemanager_cloudstprage);
            storageSource = 2;
        } else if (Global.IS_FROM_SDCARDSTORAGE) {
            mActionBar.setTitle(R.string.Mediafilemanager_sdcardstprage);
            storageSource = 1;
        } else {
            mActionBar.setTitle(R.string.Mediafilemanager_Name);
            storageSource = 0;
        }
        // PAGE_NUMBER arrives as a string extra. A missing extra opens the images tab, "1" opens
        // videos and "2" opens audio, while a non-numeric value makes Integer.parseInt throw
        // NumberFormatException here.
        String str = getIntent().getStringExtra("PAGE_NUMBER");
        int pn = (str == null) ? 0 : Integer.parseInt(str);
        selectPage(pn);
        // Only for page 0 is the custom tab view marked selected directly here.
        if (pn == 0)
            updateTabSelection(0);
        // Must run before the sort sheet first opens, since initSortSheetview reads the flag it
        // sets.
        setDefaultvalue();


        // On each tab change the summary is recomputed for that tab's media type. A blank summary
        // returns the bar to its normal look and menu; otherwise the selection look and the edit
        // menu are shown, with the count and size of that type in the title.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Logcat.e(tag, "Media onTabSelected: ");
                updateTextSize(MediaFileManagerActivity.this, tab.getPosition(), getResources().getString(R.string.blank_size));
                if (strTotalSize.contains(getString(R.string.blank_size))) {
                    Logcat.e(tag, "Media onTabSelected: 0 file, 0 B");
                    actionBarCloseClickNew(tab.getPosition());
                    IS_MENU = false;
                    invalidateOptionsMenu();
                } else {
                    Logcat.e(tag, "Media onTabSelected: 0 file, 0 B else");
                    actionBarShowSelection(tab.getPosition());
                    IS_MENU = true;
                    invalidateOptionsMenu();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Totals are taken from whatever lists the fragments hold when the activity is created;
        // initselectmediaSheetview recomputes them each time the select sheet opens.
        if (Global.IS_FROM_CLOUDSTORAGE) {
            totalSizeLongAudios = MediaFile.getTotalFileSizeCloud(AudiosFragment.arrayAudios);
            totalSizeLongVideos = MediaFile.getTotalFileSizeCloud(VideosFragment.arrayVideos);
            totalSizeLongImages = MediaFile.getTotalFileSizeCloud(ImagesFragment.arrayImages);
        } else {
            totalSizeLongAudios = MediaFile.getTotalFileSize(AudiosFragment.arrayAudios);
            totalSizeLongVideos = MediaFile.getTotalFileSize(VideosFragment.arrayVideos);
            totalSizeLongImages = MediaFile.getTotalFileSize(ImagesFragment.arrayImages);
        }
    }

    /**
     * Only shows a reminder toast while UploadFiles.isRunning is true; it stops nothing itself.
     */
    private static void stopAnimation(Context context) {
        if (UploadFiles.isRunning) {
            Toast.makeText(context, R.string.upload_is_running_check_notification, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Compares each running service's class name with the given class and returns on the first
     * match. On newer Android versions getRunningServices only lists the caller's own services,
     * which is enough for a service of this app.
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

    /**
     * This will be used for change the Actionbar text
     *
     * @param context
     * @param tab_position
     * @param blank_size
     */
    public static void updateTextSize(Context context, int tab_position, String blank_size) {
        // Recomputes strTotalSize for tab_position and retitles the static bar. With editing on, a
        // blank summary restores the source's default title and storageSource, and any other
        // summary becomes the title on the dark selection colors. With editing off, only the blank
        // case changes anything, and a non-blank summary leaves the title as it was.
        strTotalSize = calculateUploadFilesSizeWithoutType(tab_position, context);
        if (Global.IS_EDITING_ENABLED) {
            Logcat.e(tag, "Media updateTextSize: " + Global.IS_EDITING_ENABLED);
            if (strTotalSize.contains(blank_size)) {
                if (Global.IS_FROM_CLOUDSTORAGE) {
                    mActionBar.setTitle(R.string.Mediafilemanager_cloudstprage);
                    storageSource = 2;
                } else if (Global.IS_FROM_SDCARDSTORAGE) {
                    mActionBar.setTitle(R.string.Mediafilemanager_sdcardstprage);
                    storageSource = 1;
                } else {
                    mActionBar.setTitle(R.string.Mediafilemanager_Name);
                    storageSource = 0;
                }
            } else {
                // The selection look applies the dark background to both the action bar and the
                // tab strip; API 16 and later use a drawable and older ones a fixed color.
                mActionBar.setTitle(strTotalSize);
                mActionBar.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.selected_tab_background)));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    tabLayout.setBackground(ContextCompat.getDrawable(context, R.color.selected_tab_background));
                } else {
                    tabLayout.setBackgroundColor(Color.parseColor("#353538"));
                }
                strTotalSize = calculateUploadFilesSizeWithoutType(tab_position, context);
                Logcat.e(tag, "Media actionBarShowSelection: Global.IS_EDITING_ENABLED :" + strTotalSize);
                mActionBar.setTitle(strTotalSize);
            }
        } else {
            Logcat.e(tag, "Media updateTextSize: else");
            if (Global.IS_EDITING_ENABLED) {
                Logcat.e(tag, "Media updateTextSize: Global.IS_EDITING_ENABLED");
                strTotalSize = calculateUploadFilesSizeWithoutType(tab_position, context);
                Logcat.e(tag, "Media updateTextSize: totalSize:" + strTotalSize);
            }
            // Outside editing, only an empty selection resets the title and storageSource; nothing
            // is shown for a non-empty one.
            if (strTotalSize.contains(blank_size)) {
                Logcat.e(tag, "Media updateTextSize: 0 file, 0 B:");
                if (Global.IS_FROM_CLOUDSTORAGE) {
                    mActionBar.setTitle(R.string.Mediafilemanager_cloudstprage);
                    storageSource = 2;
                } else if (Global.IS_FROM_SDCARDSTORAGE) {
                    mActionBar.setTitle(R.string.Mediafilemanager_sdcardstprage);
                    storageSource = 1;
                } else {
                    mActionBar.setTitle(R.string.Mediafilemanager_Name);
                    storageSource = 0;
                }
            }
        }
    }

    /**
     * Sums the sizes and counts of queued files whose media type equals iType, using the codes 0
     * images, 1 videos and 2 audio that match the tab order. It stores the byte sum in
     * generaltotalsize and returns count, word and humanized size. Example: two queued videos of 3
     * MB and 5 MB with iType 1 give a count of 2 and 8 MB.
     */
    private static String calculateUploadFilesSizeWithoutType(int iType, Context context) {
        long size = 0;
        // Reset before the check, so an empty or null queue leaves generaltotalsize at 0 and the
        // result reads zero files with a zero size.
        generaltotalsize = 0;
        long totalcount = 0;
        if (mediaFilesToUpload != null && mediaFilesToUpload.size() > 0) {
            if (Global.IS_FROM_CLOUDSTORAGE) {
                size = MediaFile.getTotalFileSizeCloudWithType(mediaFilesToUpload, iType);
            } else {
                size = MediaFile.getTotalFileSizeCloudWithType(mediaFilesToUpload, iType);
            }
            generaltotalsize = size;
            totalcount = MediaFile.getTotalFileSelectedWithType(mediaFilesToUpload, iType);
        }
        String sizeHuminized = Utility.getFileSize(size, context);
        // Only counts above one take R.string.files; 0 and 1 both take the singular R.string.file.
        if (totalcount > 1) {
            return totalcount + context.getString(R.string.files) + ", " + sizeHuminized;
        } else {
            return totalcount + context.getString(R.string.file) + ", " + sizeHuminized;
        }
    }

    void setDefaultvalue() {
        isSortdescby_date = true;
    }

    /**
     * Initialize Bottom Sheet Select mediafiles View
     *
     * @param view
     */
    void initselectmediaSheetview(View view) {
        // Binds the select sheet that openSeletmediafileSheet has just inflated. The views are new
        // on each opening, so the totals, texts and listeners are all set again each time.
        sbImagesManual = (SeekBar) view.findViewById(R.id.seekBar_images);
        sbVideosManual = (SeekBar) view.findViewById(R.id.seekBar_videos);
        sbAudiosManual = (SeekBar) view.findViewById(R.id.seekBar_audios);
        freesizetextImages = (TextView) view.findViewById(R.id.freetextima_size);
        freesizetextVideos = (TextView) view.findViewById(R.id.freetextvideos_size);
        freesizetextAudios = (TextView) view.findViewById(R.id.freetextaudios_size);
        maxsizetextImages = (TextView) view.findViewById(R.id.maximum_imagessize);
        maxsizetextVideos = (TextView) view.findViewById(R.id.maximum_videossize);
        maxsizetextAudios = (TextView) view.findViewById(R.id.maximum_audiossize);
        SelectFilesbtn = (Button) view.findViewById(R.id.selectfile_btn);

        // Totals are recomputed here so that each bar's 100% matches the lists as they are now,
        // for example after a rescan or delete.
        if (Global.IS_FROM_CLOUDSTORAGE) {
            totalSizeLongAudios = MediaFile.getTotalFileSizeCloud(AudiosFragment.arrayAudios);
            totalSizeLongVideos = MediaFile.getTotalFileSizeCloud(VideosFragment.arrayVideos);
            totalSizeLongImages = MediaFile.getTotalFileSizeCloud(ImagesFragment.arrayImages);
        } else {
            totalSizeLongAudios = MediaFile.getTotalFileSize(AudiosFragment.arrayAudios);
            totalSizeLongVideos = MediaFile.getTotalFileSize(VideosFragment.arrayVideos);
            totalSizeLongImages = MediaFile.getTotalFileSize(ImagesFragment.arrayImages);
        }

        maxsizetextImages.setText(Formatter.formatFileSize(this, totalSizeLongImages));
        maxsizetextVideos.setText(Formatter.formatFileSize(this, totalSizeLongVideos));
        maxsizetextAudios.setText(Formatter.formatFileSize(this, totalSizeLongAudios));

        // Whichever branch runs, the type's progress drawable ends up installed before the saved
        // percentage is applied.
        if (progressImages == 0) {
            sbImagesManual.setProgressDrawable(null);
            sbImagesManual.setProgressDrawable(getDrawable(R.drawable.imageseekbar_progress));
        } else {
            sbImagesManual.setProgressDrawable(getDrawable(R.drawable.imageseekbar_progress));
        }

        if (progressVideos == 0) {
            sbVideosManual.setProgressDrawable(null);
            sbVideosManual.setProgressDrawable(getDrawable(R.drawable.videos_seekbarprogress));
        } else {
            sbVideosManual.setProgressDrawable(getDrawable(R.drawable.videos_seekbarprogress));
        }

        if (progressAudios == 0) {
            sbAudiosManual.setProgressDrawable(null);
            sbAudiosManual.setProgressDrawable(getDrawable(R.drawable.audios_seekbarprogress));
        } else {
            sbAudiosManual.setProgressDrawable(getDrawable(R.drawable.audios_seekbarprogress));
        }
        // The saved positions are applied before the listeners below are attached, so these calls
        // do not fire onProgressChanged and leave Is_SELECT_TOUCH and the budgets untouched.
        sbImagesManual.setProgress(progressImages);
        sbVideosManual.setProgress(progressVideos);
        sbAudiosManual.setProgress(progressAudios);
        Logcat.e(tag, "Progress After Img : " + progressImages + " Video : " + progressVideos + " Audio : " + progressAudios);

        // The size labels show the budgets carried in the fields from earlier use, not values
        // recomputed from the restored percentages.
        freeSizeStringImages = Formatter.formatFileSize(this, freeSizeLongImages);
        freesizetextImages.setText(freeSizeStringImages);

        freeSizeStringVideos = Formatter.formatFileSize(this, freeSizeLongVideos);
        freesizetextVideos.setText(freeSizeStringVideos);

        freeSizeStringAudios = Formatter.formatFileSize(this, freeSizeLongAudios);
        freesizetextAudios.setText(freeSizeStringAudios);

        // Turns the image percentage into a byte budget. With 800 MB of images at 25%,
        // freeSizeLongImages becomes 200 MB. The button label shows the sum of all three budgets,
        // and an empty list disables the bar and forces it to 0.
        sbImagesManual.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (ImagesFragment.arrayImages != null) {
                    if (ImagesFragment.arrayImages.size() != 0) {
                        // Multiplies before dividing, so small totals keep their precision until
                        // the last step. For example, 150 bytes at 33% gives 4950 / 100 = 49 after
                        // integer division, rather than 0.
                        freeSizeLongImages = (totalSizeLongImages * progress) / 100;
                        freeSizeStringImages = Formatter.formatFileSize(MediaFileManagerActivity.this, freeSizeLongImages);
                        freesizetextImages.setText(freeSizeStringImages);
                        Long totalfreesize = freeSizeLongVideos + freeSizeLongAudios + freeSizeLongImages;
                        setselectfilebtn_text(totalfreesize);
                        Is_SELECT_TOUCH = true;
                        IS_SELECT_IMAGE = true;
                    } else {
                        // For an empty image list the bar is disabled and reset, while a null list
                        // leaves onProgressChanged without effect; the touch callbacks below
                        // handle the null case as well.
                        seekBar.setEnabled(false);
                        seekBar.setProgress(0);
                    }
                }
            }

            // Start and stop of a touch only enable or disable the bar, based on whether the image
            // list has items; they do not change any budget.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (ImagesFragment.arrayImages != null) {
                    if (ImagesFragment.arrayImages.size() != 0) {
                        seekBar.setEnabled(true);
                    } else {
                        seekBar.setEnabled(false);
                        seekBar.setProgress(0);
                    }
                } else {
                    seekBar.setEnabled(false);
                    seekBar.setProgress(0);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (ImagesFragment.arrayImages != null) {
                    if (ImagesFragment.arrayImages.size() != 0) {
                        seekBar.setEnabled(true);
                    } else {
                        seekBar.setEnabled(false);
                        seekBar.setProgress(0);
                    }
                } else {
                    seekBar.setEnabled(false);
                    seekBar.setProgress(0);
                }
            }
        });

        // Works like the image bar with video fields and media type 1. It also re-enables the bar
        // on every change, and it resets the bar when the list is null.
        sbVideosManual.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (VideosFragment.arrayVideos != null) {
                    if (VideosFragment.arrayVideos.size() != 0) {
                        seekBar.setEnabled(true);
                        // For example, 1 GB of videos at 50% gives a budget of half a gigabyte,
                        // added with the other two budgets into the button label.
                        freeSizeLongVideos = (totalSizeLongVideos * progress) / 100;
                        freeSizeStringVideos = Formatter.formatFileSize(MediaFileManagerActivity.this, freeSizeLongVideos);
                        freesizetextVideos.setText(freeSizeStringVideos);
                        Long totalfreesize = freeSizeLongVideos + freeSizeLongAudios + freeSizeLongImages;
                        setselectfilebtn_text(totalfreesize);
                        Is_SELECT_TOUCH = true;
                        IS_SELECT_VIDEO = true;
                    } else {
                        seekBar.setEnabled(false);
                        seekBar.setProgress(0);
                    }
                } else {
                    seekBar.setEnabled(false);
                    seekBar.setProgress(0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (VideosFragment.arrayVideos != null) {
                    if (VideosFragment.arrayVideos.size() != 0) {
                        seekBar.setEnabled(true);
                    } else {
                        seekBar.setEnabled(false);
                        seekBar.setProgress(0);
                    }
                } else {
                    seekBar.setEnabled(false);
                    seekBar.setProgress(0);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (VideosFragment.arrayVideos != null) {
                    if (VideosFragment.arrayVideos.size() != 0) {
                        seekBar.setEnabled(true);
                    } else {
                        seekBar.setEnabled(false);
                        seekBar.setProgress(0);
                    }
                } else {
                    seekBar.setEnabled(false);
                    seekBar.setProgress(0);
                }
            }
        });
        // Works like the image bar with audio fields and media type 2, and resets the bar when the
        // list is null.
        sbAudiosManual.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (AudiosFragment.arrayAudios != null) {
                    if (AudiosFragment.arrayAudios.size() != 0) {
                        freeSizeLongAudios = (totalSizeLongAudios * progress) / 100;
                        freeSizeStringAudios = Formatter.formatFileSize(MediaFileManagerActivity.this, freeSizeLongAudios);
                        freesizetextAudios.setText(freeSizeStringAudios);
                        Long totalfreesize = freeSizeLongVideos + freeSizeLongAudios + freeSizeLongImages;
                        setselectfilebtn_text(totalfreesize);
                        Is_SELECT_TOUCH = true;
                        IS_SELECT_AUDIO = true;
                    } else {
                        seekBar.setEnabled(false);
                        seekBar.setProgress(0);
                    }
                } else {
                    seekBar.setEnabled(false);
                    seekBar.setProgress(0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (AudiosFragment.arrayAudios != null) {
                    if (AudiosFragment.arrayAudios.size() != 0) {
                        seekBar.setEnabled(true);
                    } else {
                        seekBar.setEnabled(false);
                        seekBar.setProgress(0);
                    }
                } else {
                    seekBar.setEnabled(false);
                    seekBar.setProgress(0);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (AudiosFragment.arrayAudios != null) {
                    if (AudiosFragment.arrayAudios.size() != 0) {
                        seekBar.setEnabled(true);
                    } else {
                        seekBar.setEnabled(false);
                        seekBar.setProgress(0);
                    }
                } else {
                    seekBar.setEnabled(false);
                    seekBar.setProgress(0);
                }
            }
        });

        // For each type whose bar moved in this opening, a positive budget picks files through the
        // matching choose…ToUpload method. A zero budget, once Is_SELECT_TOUCH is set, unticks the
        // whole list and drops that type from the queue. The adapters then redraw, the title and
        // menu follow the current tab's summary, and the positions are saved before the sheet
        // closes.
        SelectFilesbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (IS_SELECT_IMAGE) {
                    if (freeSizeLongImages > 0) {
                        chooseImagesToUpload();
                    } else {
                        if (Is_SELECT_TOUCH) {
                            if (ImagesFragment.arrayImages != null) {
                                for (int i = 0; i < ImagesFragment.arrayImages.size(); i++) {
                                    ImagesFragment.arrayImages.get(i).setChecked(false);
                                }
                            }
                            // Walks backward so that removing index i does not shift the entries
                            // still to be visited.
                            for (int i = mediaFilesToUpload.size() - 1; i >= 0; i--) {
                                if (mediaFilesToUpload.get(i).getMediaType() == 0) {
                                    mediaFilesToUpload.remove(i);
                                }
                            }
                        }
                    }
                }

                if (IS_SELECT_VIDEO) {
                    if (freeSizeLongVideos > 0) {
                        chooseVideosToUpload();
                    } else {
                        if (Is_SELECT_TOUCH) {
                            if (VideosFragment.arrayVideos != null) {
                                for (int i = 0; i < VideosFragment.arrayVideos.size(); i++) {
                                    VideosFragment.arrayVideos.get(i).setChecked(false);
                                }
                            }

                            for (int i = mediaFilesToUpload.size() - 1; i >= 0; i--) {
                                if (mediaFilesToUpload.get(i).getMediaType() == 1) {
                                    mediaFilesToUpload.remove(i);
                                }
                            }
                        }
                    }
                }

                if (IS_SELECT_AUDIO) {
                    if (freeSizeLongAudios > 0) {
                        chooseAudiosToUpload();
                    } else {
                        if (Is_SELECT_TOUCH) {
                            if (AudiosFragment.arrayAudios != null) {
                                for (int i = 0; i < AudiosFragment.arrayAudios.size(); i++) {
                                    AudiosFragment.arrayAudios.get(i).setChecked(false);
                                }
                            }

                            for (int i = mediaFilesToUpload.size() - 1; i >= 0; i--) {
                                if (mediaFilesToUpload.get(i).getMediaType() == 2) {
                                    mediaFilesToUpload.remove(i);
                                }
                            }
                        }
                    }
                }

                // Each fragment adapter that exists gets the same budget with the type code 0, 1
                // or 2 and its list, and then redraws.
                if (Is_SELECT_TOUCH) {
                    if (IS_SELECT_IMAGE) {
                        if (ImagesFragment.filesAdapter != null) {
                            ImagesFragment.filesAdapter.chooseImagesToUpload(freeSizeLongImages, 0, ImagesFragment.arrayImages);
                            ImagesFragment.filesAdapter.notifyDataSetChanged();
                        }
                    }
                    if (IS_SELECT_VIDEO) {
                        if (VideosFragment.filesAdapter != null) {
                            VideosFragment.filesAdapter.chooseImagesToUpload(freeSizeLongVideos, 1, VideosFragment.arrayVideos);
                            VideosFragment.filesAdapter.notifyDataSetChanged();
                        }
                    }
                    if (IS_SELECT_AUDIO) {
                        if (AudiosFragment.filesAdapter != null) {
                            AudiosFragment.filesAdapter.chooseImagesToUpload(freeSizeLongAudios, 2, AudiosFragment.arrayAudios);
                            AudiosFragment.filesAdapter.notifyDataSetChanged();
                        }
                    }
                }


                // The title and menu mode are decided from the current tab only, even when other
                // types also changed.
                if (Is_SELECT_TOUCH) {
                    onofmenubuttonclicked();
                    updateTextSize(MediaFileManagerActivity.this, tabLayout.getSelectedTabPosition(), getResources().getString(R.string.blank_size));
                    if (strTotalSize.contains(getString(R.string.blank_size))) {
                        actionBarCloseClickNew(tabLayout.getSelectedTabPosition());
                        IS_MENU = false;
                        Logcat.e(tag, "Media onClick: Is_SELECT_TOUCH :" + Is_SELECT_TOUCH);
                        invalidateOptionsMenu();
                    } else {
                        actionBarShowSelection(tabLayout.getSelectedTabPosition());
                        IS_MENU = true;
                        Logcat.e(tag, "Media onClick: Is_SELECT_TOUCH :" + Is_SELECT_TOUCH);
                        invalidateOptionsMenu();
                    }
                }
                // The select-all title follows whether any item of the current tab's list is
                // ticked. mMenu must already exist, which holds once onCreateOptionsMenu has run.
                int iTabPosition = viewPager.getCurrentItem();
                if (iTabPosition == 0) {
                    if (MediaFile.checkiffileselected(ImagesFragment.arrayImages)) {
                        mMenu.getItem(MENU_SELECTALL).setTitle(getString(R.string.action_deselect_all_images));
                    } else {
                        mMenu.getItem(MENU_SELECTALL).setTitle(getString(R.string.action_select_all_images));
                    }
                } else if (iTabPosition == 1) {
                    if (MediaFile.checkiffileselected(VideosFragment.arrayVideos)) {
                        mMenu.getItem(MENU_SELECTALL).setTitle(getString(R.string.action_deselect_all_videos));
                    } else {
                        mMenu.getItem(MENU_SELECTALL).setTitle(getString(R.string.action_select_all_videos));
                    }
                } else {
                    if (MediaFile.checkiffileselected(AudiosFragment.arrayAudios)) {
                        mMenu.getItem(MENU_SELECTALL).setTitle(getString(R.string.action_deselect_all_audios));
                    } else {
                        mMenu.getItem(MENU_SELECTALL).setTitle(getString(R.string.action_select_all_audios));
                    }
                }
                // Positions are read back from the bars and persisted, so the next opening of the
                // sheet starts at them.
                progressImages = sbImagesManual.getProgress();
                progressVideos = sbVideosManual.getProgress();
                progressAudios = sbAudiosManual.getProgress();
                saveProgress();
                // This is the only way to close the sheet, because openSeletmediafileSheet makes
                // it non-cancelable.
                mBottomSheetDialog.dismiss();
            }
        });
    }

    /**
     * Always invalidates the menu and writes the three percentages to preferences. It restores the
     * source's default title and storageSource only when the summary is blank and all three
     * percentages are 0.
     */
    private void saveProgress() {
        invalidateOptionsMenu();
        if (strTotalSize.contains(getString(R.string.blank_size)) && progressImages == 0 && progressVideos == 0 && progressAudios == 0) {
            if (Global.IS_FROM_CLOUDSTORAGE) {
                Logcat.e(tag, "Media actionBarCloseClickNew: IS_FROM_CLOUDSTORAGE");
                mActionBar.setTitle(R.string.Mediafilemanager_cloudstprage);
                storageSource = 2;
            } else if (Global.IS_FROM_SDCARDSTORAGE) {
                Logcat.e(tag, "Media actionBarCloseClickNew: IS_FROM_SDCARDSTORAGE");
                mActionBar.setTitle(R.string.Mediafilemanager_sdcardstprage);
                storageSource = 1;
            } else {
                Logcat.e(tag, "Media actionBarCloseClickNew: IS_FROM_LOCALSTORAGE");
                mActionBar.setTitle(R.string.Mediafilemanager_Name);
                storageSource = 0;
            }

        }
        PreferenceData.setIntPref("progressPercentageImagesAutoLocal", MediaFileManagerActivity.this, progressImages);
        PreferenceData.setIntPref("progressPercentageVideosAutoLocal", MediaFileManagerActivity.this, progressVideos);
        PreferenceData.setIntPref("progressPercentageAudiosAutoLocal", MediaFileManagerActivity.this, progressAudios);
        Logcat.e(tag, "Save Details Images : " + progressImages + " Videos :" + progressVideos + " Audios : " + progressAudios);
    }

    /**
     * Greedy pick in list order: items are ticked and queued while the running total is below the
     * budget, so the last pick can overshoot it. Example: a 200 MB budget and videos of 120, 100
     * and 90 MB; 0 < 200 takes the first (120), 120 < 200 takes the second (220), and 220 stops
     * the loop, so 220 MB are queued. The old video share of the queue is then replaced by the new
     * pick.
     */
    private void chooseVideosToUpload() {
        if (VideosFragment.arrayVideos != null) {
            for (int i = 0; i < VideosFragment.arrayVideos.size(); i++) {
                VideosFragment.arrayVideos.get(i).setChecked(false);
            }
            // A new list on each call, so picks from an earlier call do not survive.
            arrayVideosToUpload = new ArrayList<MediaFile>();
            long allowedSize = freeSizeLongVideos;
            long size = 0;
            for (int i = 0; i < VideosFragment.arrayVideos.size(); i++) {
                VideosFragment.arrayVideos.get(i).setChecked(false);
                // The check is on the total before this item is added, which is why the last pick
                // can push the total past the budget.
                if (size < allowedSize) {
                    VideosFragment.arrayVideos.get(i).setChecked(true);
                    arrayVideosToUpload.add(VideosFragment.arrayVideos.get(i));
                    if (!Global.IS_FROM_CLOUDSTORAGE) {
                        File file = new File(VideosFragment.arrayVideos.get(i).getPath());
                        if (file.exists()) {
                            size += VideosFragment.arrayVideos.get(i).getSizeLong();
                        } else {
                            // For a local file that no longer exists, the item is still ticked and
                            // queued, and only its size is not counted, so the next item is tried
                            // against the same total.
                            continue;
                        }
                    } else {
                        size += VideosFragment.arrayVideos.get(i).getSizeLong();
                    }
                } else {
                    break;
                }
            }
            // Old video entries are removed before the new pick is added, so lowering the budget
            // also shrinks the queue.
            for (int i = mediaFilesToUpload.size() - 1; i >= 0; i--) {
                if (mediaFilesToUpload.get(i).getMediaType() == 1) {
                    mediaFilesToUpload.remove(i);
                }

            }
            // contains() keeps a file from being queued twice.
            for (int j = 0; j < arrayVideosToUpload.size(); j++) {
                if (!mediaFilesToUpload.contains(arrayVideosToUpload.get(j))) {
                    mediaFilesToUpload.add(arrayVideosToUpload.get(j));
                }
            }
        } else {
            // With no video list, the type is simply dropped from the queue.
            for (int i = mediaFilesToUpload.size() - 1; i >= 0; i--) {
                if (mediaFilesToUpload.get(i).getMediaType() == 1) {
                    mediaFilesToUpload.remove(i);
                }
            }
        }
    }

    /**
     * Same greedy pick as chooseVideosToUpload, over images with media type 0. Example: a 100 MB
     * budget and photos of 60, 60 and 5 MB queues the first two (120 MB) and stops at the third,
     * because 120 is not below 100.
     */
    private void chooseImagesToUpload() {
        if (ImagesFragment.arrayImages != null) {
            for (int i = 0; i < ImagesFragment.arrayImages.size(); i++) {
                ImagesFragment.arrayImages.get(i).setChecked(false);
            }
            arrayImagesToUpload = new ArrayList<MediaFile>();
            long allowedSize = freeSizeLongImages;
            long size = 0;
            for (int i = 0; i < ImagesFragment.arrayImages.size(); i++) {
                ImagesFragment.arrayImages.get(i).setChecked(false);
                if (size < allowedSize) {
                    ImagesFragment.arrayImages.get(i).setChecked(true);
                    arrayImagesToUpload.add(ImagesFragment.arrayImages.get(i));
                    if (!Global.IS_FROM_CLOUDSTORAGE) {
                        File file = new File(ImagesFragment.arrayImages.get(i).getPath());
                        if (file.exists()) {
                            size += ImagesFragment.arrayImages.get(i).getSizeLong();
                        } else {
                            continue;
                        }

                    } else {
                        size += ImagesFragment.arrayImages.get(i).getSizeLong();
                    }
                } else {
                    break;
                }
            }

            for (int i = mediaFilesToUpload.size() - 1; i >= 0; i--) {
                if (mediaFilesToUpload.get(i).getMediaType() == 0) {
                    mediaFilesToUpload.remove(i);
                }
            }

            for (int j = 0; j < arrayImagesToUpload.size(); j++) {
                if (!mediaFilesToUpload.contains(arrayImagesToUpload.get(j))) {
                    mediaFilesToUpload.add(arrayImagesToUpload.get(j));
                }
            }
        } else {
            for (int i = mediaFilesToUpload.size() - 1; i >= 0; i--) {
                if (mediaFilesToUpload.get(i).getMediaType() == 0) {
                    mediaFilesToUpload.remove(i);
                }
            }
        }
    }

    /**
     * Same greedy pick as chooseVideosToUpload, over audio with media type 2. A zero budget never
     * reaches this method; the button's zero branch handles it instead.
     */
    private void chooseAudiosToUpload() {
        if (AudiosFragment.arrayAudios != null) {
            for (int i = 0; i < AudiosFragment.arrayAudios.size(); i++) {
                AudiosFragment.arrayAudios.get(i).setChecked(false);
            }
            arrayAudiosToUpload = new ArrayList<MediaFile>();
            long allowedSize = freeSizeLongAudios;
            long size = 0;
            for (int i = 0; i < AudiosFragment.arrayAudios.size(); i++) {
                AudiosFragment.arrayAudios.get(i).setChecked(false);
                if (size < allowedSize) {
                    AudiosFragment.arrayAudios.get(i).setChecked(true);
                    arrayAudiosToUpload.add(AudiosFragment.arrayAudios.get(i));
                    if (!Global.IS_FROM_CLOUDSTORAGE) {
                        File file = new File(AudiosFragment.arrayAudios.get(i).getPath());
                        if (file.exists()) {
                            size += AudiosFragment.arrayAudios.get(i).getSizeLong();
                        } else {
                            continue;
                        }
                    } else {
                        size += AudiosFragment.arrayAudios.get(i).getSizeLong();
                    }
                } else {
                    break;
                }

            }
            for (int i = mediaFilesToUpload.size() - 1; i >= 0; i--) {
                if (mediaFilesToUpload.get(i).getMediaType() == 2) {
                    mediaFilesToUpload.remove(i);
                }
            }
            for (int j = 0; j < arrayAudiosToUpload.size(); j++) {
                if (!mediaFilesToUpload.contains(arrayAudiosToUpload.get(j))) {
                    mediaFilesToUpload.add(arrayAudiosToUpload.get(j));
                }
            }
        } else {
            for (int i = mediaFilesToUpload.size() - 1; i >= 0; i--) {
                if (mediaFilesToUpload.get(i).getMediaType() == 2) {
                    mediaFilesToUpload.remove(i);
                }
            }
        }
    }

    /**
     * The label shows the combined budget of all three types, formatted by
     * Formatter.formatFileSize, for example 200 MB chosen for images plus 50 MB for audio.
     */
    public void setselectfilebtn_text(long totalsize) {
        SelectFilesbtn.setText(getString(R.string.sheet_selectfilesbutton) + " (" + Formatter.formatFileSize(this, totalsize) + ")");
    }

    /**
     * Initialize Bottom Sheet Sort View
     *
     * @param view
     */
    void initSortSheetview(View view) {
        // Binds a freshly inflated sort sheet and restores the highlight from the six sort flags;
        // all six arrows and three titles must be found, since changeStatusofSortbtn touches every
        // one of them.
        sortdescby_name = (ImageView) view.findViewById(R.id.arrowdesc_name);
        sortascby_name = (ImageView) view.findViewById(R.id.arrowasce_name);
        sortdescby_date = (ImageView) view.findViewById(R.id.arrowdesc_date);
        sortascby_date = (ImageView) view.findViewById(R.id.arrowasce_date);
        sortdescby_size = (ImageView) view.findViewById(R.id.arrowdesc_size);
        sortascby_size = (ImageView) view.findViewById(R.id.arrowasce_size);
        sortnametitle = (TextView) view.findViewById(R.id.sortby_name);
        sortdatetitle = (TextView) view.findViewById(R.id.sortby_date);
        sortsizetitle = (TextView) view.findViewById(R.id.sortby_size);
        //setsortbtnview
        if (isSortdescby_date) {
            // The checks run in a fixed order, descending date first. The final else highlights
            // ascending size, which is also what shows if no flag is set.
            sortdescby_date.setSelected(true);
            sortdatetitle.setTextColor(ContextCompat.getColor(this, R.color.green_button));
        } else if (isSortdescby_name) {
            sortdescby_name.setSelected(true);
            sortnametitle.setTextColor(ContextCompat.getColor(this, R.color.green_button));
        } else if (isSortdescby_size) {
            sortdescby_size.setSelected(true);
            sortsizetitle.setTextColor(ContextCompat.getColor(this, R.color.green_button));
        } else if (isSortascby_name) {
            sortascby_name.setSelected(true);
            sortnametitle.setTextColor(ContextCompat.getColor(this, R.color.green_button));
        } else if (isSortascby_date) {
            sortascby_date.setSelected(true);
            sortdatetitle.setTextColor(ContextCompat.getColor(this, R.color.green_button));
        } else {
            sortascby_size.setSelected(true);
            sortsizetitle.setTextColor(ContextCompat.getColor(this, R.color.green_button));
        }
        // Each sort click clears every arrow and flag, marks one, and sorts every adapter that
        // exists, so all three tabs keep the same order.
        sortdescby_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the descending-date click sets Global.IS_OREDER_BYDATE to true and the two
                // name clicks set it to false; the ascending-date and size clicks leave it as it
                // was.
                Global.IS_OREDER_BYDATE = false;
                changeStatusofSortbtn(false);
                isSortdescby_name = true;
                sortdescby_name.setSelected(true);
                sortnametitle.setTextColor(ContextCompat.getColor(MediaFileManagerActivity.this, R.color.green_button));
                if (ImagesFragment.filesAdapter != null) {
                    ImagesFragment.filesAdapter.sortmediabynamedesc();
                }
                if (VideosFragment.filesAdapter != null) {
                    VideosFragment.filesAdapter.sortmediabynamedesc();
                }
                if (AudiosFragment.filesAdapter != null) {
                    AudiosFragment.filesAdapter.sortmediabynamedesc();
                }
            }
        });
        sortascby_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Global.IS_OREDER_BYDATE = false;
                changeStatusofSortbtn(false);
                isSortascby_name = true;
                sortascby_name.setSelected(true);
                sortnametitle.setTextColor(ContextCompat.getColor(MediaFileManagerActivity.this, R.color.green_button));
                if (ImagesFragment.filesAdapter != null) {
                    ImagesFragment.filesAdapter.sortmediabyname();
                }
                if (VideosFragment.filesAdapter != null) {
                    VideosFragment.filesAdapter.sortmediabyname();
                }
                if (AudiosFragment.filesAdapter != null) {
                    AudiosFragment.filesAdapter.sortmediabyname();
                }
            }
        });
        // Restores the default order that onCreate and setDefaultvalue start with.
        sortdescby_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Global.IS_OREDER_BYDATE = true;
                changeStatusofSortbtn(false);
                sortdescby_date.setSelected(true);
                isSortdescby_date = true;
                sortdatetitle.setTextColor(ContextCompat.getColor(MediaFileManagerActivity.this, R.color.green_button));
                if (ImagesFragment.filesAdapter != null) {
                    ImagesFragment.filesAdapter.sortmediabydatedesc();
                }
                if (VideosFragment.filesAdapter != null) {
                    VideosFragment.filesAdapter.sortmediabydatedesc();
                }
                if (AudiosFragment.filesAdapter != null) {
                    AudiosFragment.filesAdapter.sortmediabydatedesc();
                }
            }
        });

        // Unlike the descending-date click, this one does not touch Global.IS_OREDER_BYDATE.
        sortascby_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeStatusofSortbtn(false);
                isSortascby_date = true;
                sortascby_date.setSelected(true);
                sortdatetitle.setTextColor(ContextCompat.getColor(MediaFileManagerActivity.this, R.color.green_button));
                if (ImagesFragment.filesAdapter != null) {
                    ImagesFragment.filesAdapter.sortmediabydate();
                }
                if (VideosFragment.filesAdapter != null) {
                    VideosFragment.filesAdapter.sortmediabydate();
                }
                if (AudiosFragment.filesAdapter != null) {
                    AudiosFragment.filesAdapter.sortmediabydate();
                }
            }
        });
        sortdescby_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeStatusofSortbtn(false);
                isSortdescby_size = true;
                sortdescby_size.setSelected(true);
                sortsizetitle.setTextColor(ContextCompat.getColor(MediaFileManagerActivity.this, R.color.green_button));
                if (ImagesFragment.filesAdapter != null) {
                    ImagesFragment.filesAdapter.sortmediabydescsize();
                }
                if (VideosFragment.filesAdapter != null) {
                    VideosFragment.filesAdapter.sortmediabydescsize();
                }
                if (AudiosFragment.filesAdapter != null) {
                    AudiosFragment.filesAdapter.sortmediabydescsize();
                }
            }
        });
        sortascby_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeStatusofSortbtn(false);
                isSortascby_size = true;
                sortascby_size.setSelected(true);
                sortsizetitle.setTextColor(ContextCompat.getColor(MediaFileManagerActivity.this, R.color.green_button));
                if (ImagesFragment.filesAdapter != null) {
                    ImagesFragment.filesAdapter.sortmediabysize();
                }
                if (VideosFragment.filesAdapter != null) {
                    VideosFragment.filesAdapter.sortmediabysize();
                }
                if (AudiosFragment.filesAdapter != null) {
                    AudiosFragment.filesAdapter.sortmediabysize();
                }

            }
        });
    }

    /**
     * Sets all six arrows and all six flags to flag and returns the three titles to their neutral
     * color. Every caller here passes false, so the result is a cleared sheet ready for one new
     * choice.
     */
    void changeStatusofSortbtn(boolean flag) {
        sortdescby_name.setSelected(flag);
        sortdescby_date.setSelected(flag);
        sortdescby_size.setSelected(flag);
        sortascby_name.setSelected(flag);
        sortascby_date.setSelected(flag);
        sortascby_size.setSelected(flag);
        sortnametitle.setTextColor(ContextCompat.getColor(this, R.color.piecharlist_typename));
        sortdatetitle.setTextColor(ContextCompat.getColor(this, R.color.piecharlist_typename));
        sortsizetitle.setTextColor(ContextCompat.getColor(this, R.color.piecharlist_typename));
        isSortdescby_name = flag;
        isSortascby_name = flag;
        isSortdescby_date = flag;
        isSortascby_date = flag;
        isSortdescby_size = flag;
        isSortascby_size = flag;
    }

    /**
     * Deselects the custom view of the currently selected tab before selecting the target's, so
     * one custom view at most shows as selected; then it moves the tab indicator.
     */
    void updateTabSelection(int currentTab) {
        tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getCustomView().setSelected(false);
        tabLayout.getTabAt(currentTab).getCustomView().setSelected(true);
        tabLayout.setScrollPosition(currentTab, 0f, true);
    }

    /**
     * Moves the indicator and the pager together, so both point at the same tab.
     */
    void selectPage(int currentTab) {
        tabLayout.setScrollPosition(currentTab, 0f, true);
        viewPager.setCurrentItem(currentTab);
    }

    /**
     * Keeps the menu in mMenu for all later getItem calls. Until this runs mMenu is null, so
     * methods that retitle MENU_SELECTALL depend on the menu having been created.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present
        getMenuInflater().inflate(R.menu.menu_mediafilemamanager, menu);
        mMenu = menu;
        // MENU_RESTORE gets the restore icon for a cloud source and the cloud icon for local or SD
        // sources.
        if (Global.IS_FROM_CLOUDSTORAGE) {
            mMenu.getItem(MENU_RESTORE).setIcon(ContextCompat.getDrawable(this, R.drawable.appbar_ic_restore));
        } else {
            mMenu.getItem(MENU_RESTORE).setIcon(ContextCompat.getDrawable(this, R.drawable.appbar_ic_cloud));
        }
        int iTabsPosition = viewPager.getCurrentItem();
        switch (iTabsPosition) {
            case 0:
                mMenu.getItem(MENU_SELECTALL).setTitle(getString(R.string.action_select_all_images));
                break;
            case 1:
                mMenu.getItem(MENU_SELECTALL).setTitle(getString(R.string.action_select_all_videos));
                break;
            case 2:
                mMenu.getItem(MENU_SELECTALL).setTitle(getString(R.string.action_select_all_audios));
                break;
        }
        // This check decides the final select-all title: deselect when any item of the current tab
        // is ticked, select otherwise.
        if (iTabsPosition == 0) {
            if (MediaFile.checkiffileselected(ImagesFragment.arrayImages)) {
                mMenu.getItem(MENU_SELECTALL).setTitle(getString(R.string.action_deselect_all_images));
            } else {
                mMenu.getItem(MENU_SELECTALL).setTitle(getString(R.string.action_select_all_images));
            }
        } else if (iTabsPosition == 1) {
            if (MediaFile.checkiffileselected(VideosFragment.arrayVideos)) {
                mMenu.getItem(MENU_SELECTALL).setTitle(getString(R.string.action_deselect_all_videos));
            } else {
                mMenu.getItem(MENU_SELECTALL).setTitle(getString(R.string.action_select_all_videos));
            }
        } else {
            if (MediaFile.checkiffileselected(AudiosFragment.arrayAudios)) {
                mMenu.getItem(MENU_SELECTALL).setTitle(getString(R.string.action_deselect_all_audios));
            } else {
                mMenu.getItem(MENU_SELECTALL).setTitle(getString(R.string.action_select_all_audios));
            }
        }
        return true;
    }

    /**
     * Stops the service, then clears selection, the editing flag and the budgets, and saves zero
     * percentages, so the next visit opens with nothing selected and empty bars.
     */
    @Override
    protected void onDestroy() {
        stopService(mServiceIntent);
        super.onDestroy();
        Logcat.e(tag, "onDestroy : ");
        // Here all Images,Videos,Audio values are reset to 0
        actionBarCloseClick();
        Global.IS_EDITING_ENABLED = false;
        progressImages = progressAudios = progressVideos = 0;
        freeSizeLongImages = freeSizeLongAudios = freeSizeLongVideos = 0;
        saveProgress();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // The pager position decides which media type the select-all item acts on.
        int iTab = viewPager.getCurrentItem();
        // Home during editing leaves selection mode. A blank summary clears ticks in all three
        // lists; otherwise only the current tab's type is unticked. Outside editing the
        // percentages and budgets are zeroed, saved, and the screen is closed.
        if (item.getItemId() == android.R.id.home) {
            if (Global.IS_EDITING_ENABLED) {
                if (strTotalSize.contains(getString(R.string.blank_size))) {
                    actionBarCloseClick();
                    IS_MENU = false;
                    // Called directly so the menu reflects IS_MENU at once; this also sets
                    // Global.IS_EDITING_ENABLED from it.
                    onPrepareOptionsMenu(mMenu);
                } else {
                    // Removes the selected items of the current tab's media type from the upload list
                    removeAllItemFromUploadListMediaTypeWise(tabLayout.getSelectedTabPosition());
                    IS_MENU = false;
                    onPrepareOptionsMenu(mMenu);
                }
            } else {
                // Here all Images,Videos,Audio values are reset to 0
                progressImages = progressAudios = progressVideos = 0;
                freeSizeLongImages = freeSizeLongAudios = freeSizeLongVideos = 0;
                // The same three keys that saveProgress writes, so the select sheet reopens at 0.
                PreferenceData.setIntPref("progressPercentageImagesAutoLocal", MediaFileManagerActivity.this, progressImages);
                PreferenceData.setIntPref("progressPercentageVideosAutoLocal", MediaFileManagerActivity.this, progressVideos);
                PreferenceData.setIntPref("progressPercentageAudiosAutoLocal", MediaFileManagerActivity.this, progressAudios);
                finish();
            }
            return true;
        }
        // Delete is refused while an upload or a download is running. For local and SD sources the
        // queue goes to Uploadobj with operation code 2; a cloud source first checks that
        // something is ticked and asks for confirmation.
        if (id == R.id.action_delete) {
            boolean isDeleteAllowed = true;
            if (UploadFiles.isRunning) {
                isDeleteAllowed = false;
            }
            if (DownloadFiles.isRunning) {
                isDeleteAllowed = false;
            }
            if (isDeleteAllowed) {
                if (!Global.IS_FROM_CLOUDSTORAGE) {
                    Logcat.e(tag, "Media onOptionsItemSelected: delete Global.IS_FROM_CLOUDSTORAGE not");
                    new Uploadobj(mOnAWSFinished, this, mediaFilesToUpload, 2);
                } else {
                    Logcat.e(tag, "Media onOptionsItemSelected: delete Global.IS_FROM_CLOUDSTORAGE");
                    itemdeleteclicked();
                }
            } else {
                Toast.makeText(this, getString(R.string.can_not_delete), Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        // A set sign_out preference sends the user to the signup screen with tab 0 and signup
        // disabled. Otherwise a local or SD source opens the move or copy sheet, and a cloud
        // source starts a restore.
        if (id == R.id.action_uploadcloud) {
            if (PreferenceData.getBooleanPref("sign_out", this)) {
                Intent intent = new Intent(this, CloudSignupSMActivity.class);
                intent.putExtra("tab_type", "0");
                intent.putExtra("disableSignup", true);
                startActivity(intent);
            } else {
                if (!Global.IS_FROM_CLOUDSTORAGE) {
                    openUploadSheet();
                } else {
                    onEditRestoreClick();
                }
            }
            return true;
        }
        if (id == R.id.action_sortby) {
            openSortSheet();
            return true;
        }

        // Clears the per-type touch flags so that only bars moved in this opening act. It then
        // loads the saved percentages, and Is_SELECT_TOUCH is reset only when all three are 0.
        if (id == R.id.action_select) {
            IS_SELECT_IMAGE = false;
            IS_SELECT_VIDEO = false;
            IS_SELECT_AUDIO = false;
            progressImages = PreferenceData.getIntPref("progressPercentageImagesAutoLocal", MediaFileManagerActivity.this);
            progressVideos = PreferenceData.getIntPref("progressPercentageVideosAutoLocal", MediaFileManagerActivity.this);
            progressAudios = PreferenceData.getIntPref("progressPercentageAudiosAutoLocal", MediaFileManagerActivity.this);
            if (progressAudios == 0 && progressImages == 0 & progressVideos == 0) {
                Is_SELECT_TOUCH = false;
            }
            Logcat.e(tag, "Get Save Details Images : " + progressImages + " Videos :" + progressVideos + " Audios : " + progressAudios);
            openSeletmediafileSheet();
            return true;
        }
        // Select all / deselect all for the current tab
        if (id == R.id.action_select_all) {
            // Editing is switched on before the switch, so a select-all works from normal mode
            // too.
            Global.IS_EDITING_ENABLED = true;
            if (Global.IS_EDITING_ENABLED) {
                switch (iTab) {
                    // Images
                    case 0:
                        if (ImagesFragment.arrayImages != null) {
                            if (ImagesFragment.arrayImages.size() != 0) {
                                // Select or deselect is decided by comparing the current
                                // MENU_SELECTALL title with this tab's select-all string.
                                if (mMenu.getItem(MENU_SELECTALL).getTitle().equals(getString(R.string.action_select_all_images))) {
                                    Logcat.e(tag, "select all");
                                    setSelected(ImagesFragment.arrayImages, true);
                                    if (ImagesFragment.filesAdapter != null) {
                                        ImagesFragment.filesAdapter.notifyDataSetChanged();
                                    }
                                    // Select-all sets the budget to the whole list size and the
                                    // percentage to 100, so the select sheet later shows a full
                                    // bar for this type.
                                    freeSizeLongImages = totalSizeLongImages;
                                    progressImages = 100;
                                    PreferenceData.setIntPref("progressPercentageImagesAutoLocal", MediaFileManagerActivity.this, progressImages);
                                    mMenu.getItem(MENU_SELECTALL).setTitle(getString(R.string.action_deselect_all_images));
                                    IS_MENU = true;
                                    invalidateOptionsMenu();
                                } else {
                                    // Deselect unticks the list, which also removes those items
                                    // from the queue, zeroes the budget and percentage, and
                                    // restores the source's default title.
                                    setSelected(ImagesFragment.arrayImages, false);
                                    if (ImagesFragment.filesAdapter != null) {
                                        ImagesFragment.filesAdapter.notifyDataSetChanged();
                                    }
                                    mMenu.getItem(MENU_SELECTALL).setTitle(getString(R.string.action_select_all_images));
                                    progressImages = 0;
                                    PreferenceData.setIntPref("progressPercentageImagesAutoLocal", MediaFileManagerActivity.this, progressImages);
                                    freeSizeLongImages = 0;
                                    // The selection look is applied first, and
                                    // actionBarCloseClickResetTitle below then returns the bar to
                                    // its normal look and title.
                                    onofmenubuttonclicked();
                                    updateTextSize(MediaFileManagerActivity.this, tabLayout.getSelectedTabPosition(), getString(R.string.blank_size));
                                    Logcat.e(tag, "strTotalSize : " + strTotalSize);
                                    actionBarCloseClickResetTitle();
                                    IS_MENU = false;
                                    invalidateOptionsMenu();
                                }
                            } else {
                                // An empty or missing list leaves nothing to select, so the normal
                                // menu returns.
                                IS_MENU = false;
                                invalidateOptionsMenu();
                            }
                        } else {
                            IS_MENU = false;
                            invalidateOptionsMenu();
                        }
                        break;
                    // Videos
                    case 1:
                        // Same select and deselect logic as for images, with the video list,
                        // budget and keys.
                        if (VideosFragment.arrayVideos != null) {
                            if (VideosFragment.arrayVideos.size() != 0) {
                                if (mMenu.getItem(MENU_SELECTALL).getTitle().equals(getString(R.string.action_select_all_videos))) {
                                    setSelected(VideosFragment.arrayVideos, true);
                                    if (VideosFragment.filesAdapter != null) {
                                        VideosFragment.filesAdapter.notifyDataSetChanged();
                                    }
                                    freeSizeLongVideos = totalSizeLongVideos;
                                    progressVideos = 100;
                                    PreferenceData.setIntPref("progressPercentageVideosAutoLocal", MediaFileManagerActivity.this, progressVideos);
                                    mMenu.getItem(MENU_SELECTALL).setTitle(getString(R.string.action_deselect_all_videos));
                                    IS_MENU = true;
                                    invalidateOptionsMenu();
                                } else {
                                    setSelected(VideosFragment.arrayVideos, false);
                                    if (VideosFragment.filesAdapter != null) {
                                        VideosFragment.filesAdapter.notifyDataSetChanged();
                                    }
                                    mMenu.getItem(MENU_SELECTALL).setTitle(getString(R.string.action_select_all_videos));
                                    progressVideos = 0;
                                    PreferenceData.setIntPref("progressPercentageVideosAutoLocal", MediaFileManagerActivity.this, progressVideos);
                                    freeSizeLongVideos = 0;
                                    onofmenubuttonclicked();
                                    updateTextSize(MediaFileManagerActivity.this, tabLayout.getSelectedTabPosition(), getResources().getString(R.string.blank_size));
                                    Logcat.e(tag, "strTotalSize : " + strTotalSize);
                                    actionBarCloseClickResetTitle();
                                    IS_MENU = false;
                                    invalidateOptionsMenu();
                                }
                            } else {
                                IS_MENU = false;
                                invalidateOptionsMenu();
                            }
                        } else {
                            IS_MENU = false;
                            invalidateOptionsMenu();
                        }
                        break;
                    // Music
                    case 2:
                        // Same select and deselect logic as for images, with the audio list,
                        // budget and keys.
                        if (AudiosFragment.arrayAudios != null) {
                            if (AudiosFragment.arrayAudios.size() != 0) {
                                if (mMenu.getItem(MENU_SELECTALL).getTitle().equals(getString(R.string.action_select_all_audios))) {
                                    setSelected(AudiosFragment.arrayAudios, true);
                                    if (AudiosFragment.filesAdapter != null) {
                                        AudiosFragment.filesAdapter.notifyDataSetChanged();
                                    }
                                    freeSizeLongAudios = totalSizeLongAudios;
                                    progressAudios = 100;
                                    PreferenceData.setIntPref("progressPercentageAudiosAutoLocal", MediaFileManagerActivity.this, progressAudios);
                                    mMenu.getItem(MENU_SELECTALL).setTitle(getString(R.string.action_deselect_all_audios));
                                    IS_MENU = true;
                                    invalidateOptionsMenu();
                                } else {
                                    setSelected(AudiosFragment.arrayAudios, false);
                                    if (AudiosFragment.filesAdapter != null) {
                                        AudiosFragment.filesAdapter.notifyDataSetChanged();
                                    }
                                    mMenu.getItem(MENU_SELECTALL).setTitle(getString(R.string.action_select_all_audios));
                                    progressAudios = 0;
                                    PreferenceData.setIntPref("progressPercentageAudiosAutoLocal", MediaFileManagerActivity.this, progressAudios);
                                    freeSizeLongAudios = 0;
                                    onofmenubuttonclicked();
                                    updateTextSize(MediaFileManagerActivity.this, tabLayout.getSelectedTabPosition(), getResources().getString(R.string.blank_size));
                                    Logcat.e(tag, "strTotalSize : " + strTotalSize);
                                    actionBarCloseClickResetTitle();
                                    IS_MENU = false;
                                    invalidateOptionsMenu();
                                }
                            } else {
                                IS_MENU = false;
                                invalidateOptionsMenu();
                            }
                        } else {
                            IS_MENU = false;
                            invalidateOptionsMenu();
                        }
                        break;
                }
                // Checks whether the title text contains the word Deselect; when it does, the
                // selection colors and close icon are applied.
                if (mMenu.getItem(MENU_SELECTALL).getTitle().toString().contains("Deselect")) {
                    onofmenubuttonclicked();
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Looks for a ticked item in any of the three lists, stopping each scan at the first hit.
     * Confirmation is asked only when at least one is found.
     */
    public void itemdeleteclicked() {
        Logcat.e(tag, "onEditDeleteClick ");
        boolean anySelected = false;
        if (ImagesFragment.arrayImages != null) {
            for (int i = 0; i < ImagesFragment.arrayImages.size(); i++) {
                if (ImagesFragment.arrayImages.get(i).isChecked()) {
                    anySelected = true;
                    break;
                }
            }
        }
        if (VideosFragment.arrayVideos != null) {
            for (int i = 0; i < VideosFragment.arrayVideos.size(); i++) {
                if (VideosFragment.arrayVideos.get(i).isChecked()) {
                    anySelected = true;
                    break;
                }
            }
        }
        if (AudiosFragment.arrayAudios != null) {
            for (int i = 0; i < AudiosFragment.arrayAudios.size(); i++) {
                if (AudiosFragment.arrayAudios.get(i).isChecked()) {
                    anySelected = true;
                    break;
                }
            }
        }
        Logcat.e(tag, "anySelected: " + anySelected);
        // Nothing is deleted without the confirmation dialog; an empty selection only shows a
        // toast.
        if (anySelected) {
            openDeleteConfirmation();
        } else {
            Toast.makeText(this, getString(R.string.please_select_image_to_delete), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The neutral button only dismisses, and Yes runs deleteSelectedFiles.
     */
    private void openDeleteConfirmation() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.attention));
        builder.setMessage(getResources().getString(R.string.are_you_sure_delete_cloud));
        builder.setNeutralButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteSelectedFiles();
            }
        });
        builder.create().show();
    }

    /**
     * Collects the ticked items of all three lists, removes each from its fragment list, the
     * shared Utility lists and the queue, and starts one DeleteFile task per item with its cloud
     * key. Ticks and budgets are reset as soon as the tasks are started, before any of them
     * finishes.
     */
    private void deleteSelectedFiles() {
        try {
            // deletedItems is replaced on every run, and DeleteFile compares its completed count,
            // restarted here, against this list's size.
            deletedItems = new ArrayList<MediaFile>();
            // Restarted with the new list, so counts from an earlier batch do not carry over.
            DeleteCount = 0;
            String key = null;
            if (ImagesFragment.arrayImages != null) {
                for (int i = 0; i < ImagesFragment.arrayImages.size(); i++) {
                    if (ImagesFragment.arrayImages.get(i).isChecked()) {
                        deletedItems.add(ImagesFragment.arrayImages.get(i));
                    }
                }
            }
            if (VideosFragment.arrayVideos != null) {
                for (int i = 0; i < VideosFragment.arrayVideos.size(); i++) {
                    if (VideosFragment.arrayVideos.get(i).isChecked()) {
                        deletedItems.add(VideosFragment.arrayVideos.get(i));
                    }
                }
            }
            if (AudiosFragment.arrayAudios != null) {
                for (int i = 0; i < AudiosFragment.arrayAudios.size(); i++) {
                    if (AudiosFragment.arrayAudios.get(i).isChecked()) {
                        deletedItems.add(AudiosFragment.arrayAudios.get(i));
                    }
                }
            }
            if (deletedItems.size() > 0) {
                // Items are taken from the fragment lists only after the collection loops end, so
                // those loops never see a list that changes under them.
                for (MediaFile mediaFile : deletedItems) {
                    if (mediaFile.getMediaType() == 0) {
                        ImagesFragment.arrayImages.remove(mediaFile);
                        Utility.fileItems.remove(mediaFile);
                        Utility.fileItemsSdcard.remove(mediaFile);
                    }
                    if (mediaFile.getMediaType() == 1) {
                        VideosFragment.arrayVideos.remove(mediaFile);
                        Utility.fileItems.remove(mediaFile);
                        Utility.fileItemsSdcard.remove(mediaFile);
                    }
                    if (mediaFile.getMediaType() == 2) {
                        AudiosFragment.arrayAudios.remove(mediaFile);
                        Utility.fileItems.remove(mediaFile);
                        Utility.fileItemsSdcard.remove(mediaFile);
                    }
                    // The file also leaves the upload queue, so a later upload cannot pick up a
                    // deleted entry.
                    mediaFilesToUpload.remove(mediaFile);
                    // The key joins the account folder, the type's media folder and the
                    // URL-encoded file name.
                    key = Constants.getAmazonFolder(this) + MainS3.getMediaFolder(mediaFile.getMediaType()) + URLEncoder.encode(mediaFile.getName());
                    /*For delete thumbnail of video*/
                    String thumbnailKey = null;
                    // Videos also have a thumbnail under media folder 4. Its key is the name with
                    // the last extension dropped plus ".jpg", so "clip.mp4" gives "clip.jpg" (and
                    // "clip", with no extension, too).
                    if (mediaFile.getMediaType() == 1) {
                        String baseName = mediaFile.getName();
                        baseName = baseName.lastIndexOf('.') < 0 ? baseName : baseName.substring(0, baseName.lastIndexOf('.'));
                        thumbnailKey = Constants.getAmazonFolder(this) + MainS3.getMediaFolder(4) + URLEncoder.encode(baseName, "UTF-8") + ".jpg";
                    }
                    Logcat.e(tag, "generated key : " + key);
                    fileToDeleteFromDB = mediaFile;
                    // Set before each task starts; getFilesApi clears it again after a successful
                    // cloud refresh.
                    Global.IS_DOWNLOAD_DELETE_UPLOAD = true;
                    // thumbnailKey stays null for images and audios, and DeleteFile then makes only one
                    // delete call.
                    new DeleteFile(fileToDeleteFromDB).execute(key, thumbnailKey);
                }
                // Runs once after all tasks have started; each task also calls actionBarCloseClick
                // again when it completes successfully.
                actionBarCloseClick();
                Global.IS_CLOUD_IMAGE_EDITING = false;
                progressImages = progressAudios = progressVideos = 0;
                freeSizeLongImages = freeSizeLongAudios = freeSizeLongVideos = 0;
                saveProgress();
            } else {
                Toast.makeText(this, getString(R.string.please_select_image_to_delete), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // An exception here, such as from the UTF-8 encode, ends the loop early; tasks that
            // have already started still run.
            Logcat.e(tag, "Delete Error MSg : " + e.getMessage());
        }
    }

    /**
     * Same scan as itemdeleteclicked, but it leads to the restore confirmation instead.
     */
    public void onEditRestoreClick() {
        Logcat.e(tag, "onEditRestoreClick ");
        boolean anySelected = false;

        if (ImagesFragment.arrayImages != null) {
            for (int i = 0; i < ImagesFragment.arrayImages.size(); i++) {
                if (ImagesFragment.arrayImages.get(i).isChecked()) {
                    anySelected = true;
                    break;
                }
            }
        }
        if (VideosFragment.arrayVideos != null) {
            for (int i = 0; i < VideosFragment.arrayVideos.size(); i++) {
                if (VideosFragment.arrayVideos.get(i).isChecked()) {
                    anySelected = true;
                    break;
                }
            }
        }
        if (AudiosFragment.arrayAudios != null) {
            for (int i = 0; i < AudiosFragment.arrayAudios.size(); i++) {
                if (AudiosFragment.arrayAudios.get(i).isChecked()) {
                    anySelected = true;
                    break;
                }
            }
        }
        Logcat.e(tag, "anySelected: " + anySelected);
        // No dialog when nothing is ticked; the toast asks for a selection instead.
        if (anySelected) {
            openRestoreConfirmation();
        } else {
            Toast.makeText(this, getString(R.string.please_select_image_to_restore), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The neutral button only dismisses, and Yes runs restoreSelectedFiles.
     */
    private void openRestoreConfirmation() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);

        builder.setTitle(getResources().getString(R.string.restore));
        builder.setMessage(getResources().getString(R.string.are_you_sure_restore_cloud));

        builder.setNeutralButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                restoreSelectedFiles();
            }
        });


        builder.create().show();

    }

    /**
     * Refuses while a download runs or when offline. It gathers the ticked items of all three
     * lists and drops those whose names already exist locally or on the SD card. The rest go to
     * DownloadFiles with a type code from the current tab, and the progress notification is
     * posted.
     */
    private void restoreSelectedFiles() {
        // The flag is set before any check, so it is set even when the restore is refused.
        Global.IS_DOWNLOAD_DELETE_UPLOAD = true;
        if (!DownloadFiles.isRunning) {
            if (Utility.isOnline(this)) {
                ArrayList<MediaFile> selectedFiles = new ArrayList<MediaFile>();
                if (ImagesFragment.arrayImages != null) {
                    for (int i = 0; i < ImagesFragment.arrayImages.size(); i++) {
                        if (ImagesFragment.arrayImages.get(i).isChecked()) {
                            selectedFiles.add(ImagesFragment.arrayImages.get(i));
                        }
                    }
                }
                if (VideosFragment.arrayVideos != null) {
                    for (int i = 0; i < VideosFragment.arrayVideos.size(); i++) {
                        if (VideosFragment.arrayVideos.get(i).isChecked()) {
                            selectedFiles.add(VideosFragment.arrayVideos.get(i));
                        }
                    }
                }
                if (AudiosFragment.arrayAudios != null) {
                    for (int i = 0; i < AudiosFragment.arrayAudios.size(); i++) {
                        if (AudiosFragment.arrayAudios.get(i).isChecked()) {
                            selectedFiles.add(AudiosFragment.arrayAudios.get(i));
                        }
                    }
                }
                ArrayList<MediaFile> temp = new ArrayList<MediaFile>(), tempSdcard = new ArrayList<MediaFile>();
                // tempCloud is Utility.fileItems itself, not a copy.
                ArrayList<MediaFile> tempCloud = Utility.fileItems;
                // Files already present on the device are not restored again
                if (selectedFiles.size() > 0) {
                    // Walks backward so that removing index ii leaves the indices still to be
                    // visited valid, and breaks after a removal so the same position is not
                    // compared again.
                    for (int ii = selectedFiles.size() - 1; ii >= 0; ii--) {
                        for (int jj = 0; jj < tempCloud.size(); jj++) {
                            try {
                                // Names are URL-encoded on both sides and compared ignoring case,
                                // so "Photo.JPG" on the cloud matches "photo.jpg" on the device
                                // and is skipped.
                                if (URLEncoder.encode(selectedFiles.get(ii).getName()).equalsIgnoreCase(URLEncoder.encode(tempCloud.get(jj).getName()))) {
                                    selectedFiles.remove(ii);
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // The same name check against the SD card list, with no per-item exception
                // handling this time.
                if (selectedFiles.size() > 0) {
                    for (int ii = selectedFiles.size() - 1; ii >= 0; ii--) {
                        for (int jj = 0; jj < Utility.fileItemsSdcard.size(); jj++) {
                            if (URLEncoder.encode(selectedFiles.get(ii).getName()).equalsIgnoreCase(URLEncoder.encode(Utility.fileItemsSdcard.get(jj).getName()))) {
                                selectedFiles.remove(ii);
                                break;
                            }

                        }
                    }
                }

                if (selectedFiles.size() > 0) {
                    // Its result is not kept.
                    MediaFile.getTotalFileSize(selectedFiles);
                    // When the connectivity check returns false, nothing more happens here.
                    if (Utility.checkNetworkConnectivity(this, getString(R.string.restore_files))) {
                        Toast.makeText(this, R.string.restoring, Toast.LENGTH_LONG).show();
                        // Tab 0 gives type code 0 and tab 1 gives 1; any other position gives 2.
                        int iSelectedTab = viewPager.getCurrentItem();
                        switch (iSelectedTab) {
                            case 0:
                                new DownloadFiles(mOnAWSFinished, this, selectedFiles, 0, 3).execute();
                                break;
                            case 1:
                                new DownloadFiles(mOnAWSFinished, this, selectedFiles, 1, 3).execute();
                                break;
                            default:
                                new DownloadFiles(mOnAWSFinished, this, selectedFiles, 2, 3).execute();
                                break;
                        }
                        // The notification is posted right after the download starts, at 0 of 100.
                        setNotification();
                        Global.IS_CLOUD_IMAGE_EDITING = false;
                    }
                } else {
                    Toast.makeText(this, R.string.no_files_to_restore, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, R.string.restore_is_already_running, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * This will come in actionbarclose click menu
     */
    public void actionBarCloseClick() {
        // Leaves selection mode. It returns the menu to normal mode, which also turns editing off
        // in onPrepareOptionsMenu, restores the back arrow and normal colors, unticks all three
        // lists through setSelected (which also drops them from the queue), and resets the
        // select-all title.
        try {
            IS_MENU = false;
            invalidateOptionsMenu();
            modifyActionBar(R.string.app_name, R.drawable.appbar_ic_back, true);
            mActionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.petrol)));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tabLayout.setBackground(ContextCompat.getDrawable(this, R.color.petrol));
            } else {
                tabLayout.setBackgroundColor(Color.parseColor("#332CB1"));
            }
            // A list is unticked only when its fragment adapter exists, so ticks in a fragment
            // without an adapter stay set.
            if (ImagesFragment.filesAdapter != null) {
                setSelected(ImagesFragment.arrayImages, false);
                ImagesFragment.filesAdapter.notifyDataSetChanged();
            }
            if (VideosFragment.filesAdapter != null) {
                setSelected(VideosFragment.arrayVideos, false);
                VideosFragment.filesAdapter.notifyDataSetChanged();
            }
            if (AudiosFragment.filesAdapter != null) {
                setSelected(AudiosFragment.arrayAudios, false);
                AudiosFragment.filesAdapter.notifyDataSetChanged();
            }
            // An exception before this line is swallowed, which leaves the remaining steps undone.
            resetmenubar();
        } catch (Exception e) {
        }
    }

    /**
     * Retitles select-all from the pager position; positions above 1 get the audio title. mMenu
     * must already exist.
     */
    public void resetmenubar() {
        int iTabItem = viewPager.getCurrentItem();
        switch (iTabItem) {
            case 0:
                mMenu.getItem(MENU_SELECTALL).setTitle(getString(R.string.action_select_all_images));
                break;
            case 1:
                mMenu.getItem(MENU_SELECTALL).setTitle(getString(R.string.action_select_all_videos));
                break;
            default:
                mMenu.getItem(MENU_SELECTALL).setTitle(getString(R.string.action_select_all_audios));
                break;
        }
    }

    /**
     * Applies only the selection look (close icon and dark colors); it changes neither the title
     * nor the menu mode.
     */
    public void onofmenubuttonclicked() {
        modifyActionBar(R.string.app_name, R.drawable.appbar_ic_close, true);
        mActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.selected_tab_background)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            tabLayout.setBackground(ContextCompat.getDrawable(this, R.color.selected_tab_background));
        } else {
            tabLayout.setBackgroundColor(Color.parseColor("#353538"));
        }
    }

    /**
     * For each item, a ticked item is first removed from the queue, then its tick is set to
     * selected, and a selected item is queued again. Example: three images with only the second
     * ticked and queued; true ends with all three queued once, and false removes the second and
     * queues none. Null or empty lists return without refreshing the summary.
     */
    private void setSelected(ArrayList<MediaFile> mediaFiles, boolean selected) {
        if (mediaFiles != null) {
            if (mediaFiles.size() > 0) {
                for (int i = 0; i < mediaFiles.size(); i++) {
                    // Removing before re-adding keeps an already-ticked item from being queued
                    // twice on a select-all.
                    if (mediaFiles.get(i).isChecked()) {
                        mediaFilesToUpload.remove(mediaFiles.get(i));
                    }
                    mediaFiles.get(i).setChecked(selected);
                    if (selected) {
                        mediaFilesToUpload.add(mediaFiles.get(i));
                    }
                }
                // Refreshes the summary for the selected tab, whichever list was passed.
                updateTextSize(MediaFileManagerActivity.this, tabLayout.getSelectedTabPosition(), getString(R.string.blank_size));
            }
        }
    }

    /**
     * Only the home indicator and its enabled state change; errors, such as a null action bar, are
     * ignored.
     */
    public void modifyActionBar(int title, int backDrawable, boolean displaySpinner) {
        try {
            mActionBar.setHomeAsUpIndicator(backDrawable);
            mActionBar.setHomeButtonEnabled(displaySpinner);
            mActionBar.setDisplayHomeAsUpEnabled(displaySpinner);
        } catch (final Throwable ignored) {
        }
    }

    /**
     * Builds the adapter with the image, video and audio fragments in that order; this order is
     * what ties tab positions to media type codes 0, 1 and 2 everywhere in this class.
     */
    private void setupViewPager(ViewPager viewPager) {

        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        adapter.addFragment(ImagesFragment.newInstance(notifyActionbar), getString(R.string.images));
        adapter.addFragment(VideosFragment.newInstance(notifyActionbar), getString(R.string.videos));
        adapter.addFragment(AudiosFragment.newInstance(notifyActionbar), getString(R.string.audio));
        // With three pages the limit is 2, so all three fragments stay alive and their static
        // adapters stay usable from any tab.
        viewPager.setOffscreenPageLimit(adapter.getCount() > 1 ? adapter.getCount() - 1 : 1);
        viewPager.setAdapter(adapter);
    }

    /**
     * When type is 0, the uploaded files are removed from the fragment lists and the shared
     * Utility lists. For any type, ticks are then cleared, the queue emptied, the summary
     * refreshed, a centered toast shown, selection mode left and the budgets reset.
     */
    @Override
    public void uploadFinished(ArrayList<MediaFile> alUploadFiles, int type) {
        // A list that is null is skipped, together with the shared Utility lists, for that media
        // type.
        if (type == 0) {
            // Uploaded files are removed from the lists
            for (MediaFile mediaFile : alUploadFiles) {
                if (mediaFile.getMediaType() == 0) {
                    if (ImagesFragment.arrayImages != null) {
                        ImagesFragment.arrayImages.remove(mediaFile);
                        Utility.fileItems.remove(mediaFile);
                        Utility.fileItemsSdcard.remove(mediaFile);
                    }
                }
                if (mediaFile.getMediaType() == 1) {
                    if (VideosFragment.arrayVideos != null) {
                        VideosFragment.arrayVideos.remove(mediaFile);
                        Utility.fileItems.remove(mediaFile);
                        Utility.fileItemsSdcard.remove(mediaFile);
                    }
                }

                if (mediaFile.getMediaType() == 2) {
                    if (AudiosFragment.arrayAudios != null) {
                        AudiosFragment.arrayAudios.remove(mediaFile);
                        Utility.fileItems.remove(mediaFile);
                        Utility.fileItemsSdcard.remove(mediaFile);
                    }
                }
            }
        }
        // Refresh the lists
        setSelected(ImagesFragment.arrayImages, false);
        if (ImagesFragment.filesAdapter != null) {
            ImagesFragment.filesAdapter.notifyDataSetChanged();
        }
        setSelected(VideosFragment.arrayVideos, false);
        if (VideosFragment.filesAdapter != null) {
            VideosFragment.filesAdapter.notifyDataSetChanged();
        }
        setSelected(AudiosFragment.arrayAudios, false);
        if (AudiosFragment.filesAdapter != null) {
            AudiosFragment.filesAdapter.notifyDataSetChanged();
        }
        // Replaced after setSelected(false) has already removed the ticked items, so any leftover
        // entries that were not ticked are dropped too.
        mediaFilesToUpload = new ArrayList<MediaFile>();
        // Recomputed on the new empty queue, so the summary now reports nothing selected.
        updateTextSize(MediaFileManagerActivity.this, tabLayout.getSelectedTabPosition(), getResources().getString(R.string.blank_size));
        Toast toast = Toast.makeText(this, R.string.upload_finished, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        actionBarCloseClick();
        /*
         * Here all Images,Videos,Audio values are reset to 0
         * */
        progressImages = progressAudios = progressVideos = 0;
        freeSizeLongImages = freeSizeLongAudios = freeSizeLongVideos = 0;
        saveProgress();
    }

    /**
     * A finished restore only zeroes the budgets, leaves selection mode and redraws the three
     * adapters; it does not reload the lists.
     */
    @Override
    public void downloadFinished(ArrayList<MediaFile> alDownloadFiles, int type) {
        Logcat.e(tag, "restore finish");
        // Here all Images,Videos,Audio values are reset to 0
        progressImages = progressAudios = progressVideos = 0;
        freeSizeLongImages = freeSizeLongAudios = freeSizeLongVideos = 0;
        saveProgress();
        actionBarCloseClick();
        reloadlistview();
    }

    /**
     * Always zeroes the budgets. It leaves selection mode only when Global.IS_DELETED_LOCAL is
     * set, and clears that flag so the next call starts from false.
     */
    @Override
    public void deleteFinish(boolean isDeleted) {
        progressImages = progressAudios = progressVideos = 0;
        freeSizeLongImages = freeSizeLongAudios = freeSizeLongVideos = 0;
        saveProgress();
        if (Global.IS_DELETED_LOCAL) {
            actionBarCloseClick();
            Global.IS_DELETED_LOCAL = false;
        } else {
            Logcat.e(tag, "Runnable Flag : " + Global.IS_DELETED_LOCAL);
        }
    }

    /**
     * Acts only when an amazon_folder preference is stored. An empty or null queue marks IS_PAUSE
     * unless a file view was flagged, and a non-empty queue never marks it, so leaving with a
     * pending selection keeps that selection on return.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Logcat.e(tag, "onPause : ");
        if (PreferenceData.getStringPref("amazon_folder", this) != null) {
            if (mediaFilesToUpload != null) {
                if (mediaFilesToUpload.size() == 0) {
                    if (!IS_VIEW_FILE) {
                        IS_PAUSE = true;
                    } else {
                        IS_PAUSE = false;
                        IS_VIEW_FILE = false;
                    }
                } else {
                    IS_PAUSE = false;
                    IS_VIEW_FILE = false;
                }
            } else {
                if (!IS_VIEW_FILE) {
                    IS_PAUSE = true;
                } else {
                    IS_PAUSE = false;
                    IS_VIEW_FILE = false;
                }
            }
        }
    }

    /**
     * After a marked pause, an empty queue leads to zeroed budgets, saved zero percentages and a
     * fresh ScanTask, so files changed while away show up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Logcat.e(tag, "onResume : " + storageSource + " IS_PAUSE : " + IS_PAUSE);
        // Cleared first, so this resume rescans at most once.
        if (IS_PAUSE) {
            IS_PAUSE = false;
            if (mediaFilesToUpload != null) {
                if (mediaFilesToUpload.size() == 0) {
                    progressImages = progressAudios = progressVideos = 0;
                    freeSizeLongImages = freeSizeLongAudios = freeSizeLongVideos = 0;
                    saveProgress();
                    new ScanTask().execute();
                }
            } else {
                if (mediaFilesToUpload.size() == 0) {
                    progressImages = progressAudios = progressVideos = 0;
                    freeSizeLongImages = freeSizeLongAudios = freeSizeLongVideos = 0;
                    saveProgress();
                    new ScanTask().execute();
                }
            }
        }
    }

    /**
     * Bottom Sheet Dialog to SelectMediaFiles
     */
    public void openSeletmediafileSheet() {
        // initselectmediaSheetview runs before the dialog is built, so its listeners only reach
        // mBottomSheetDialog when a click happens, after it has been assigned below.
        View view = getLayoutInflater().inflate(R.layout.selectmediafiles, null);
        initselectmediaSheetview(view);

        mBottomSheetDialog = new Dialog(this, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        // Not cancelable, so back and outside taps do not close the sheet; the Select Files button
        // does.
        mBottomSheetDialog.setCancelable(false);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.show();


    }

    /**
     * Uses a local dialog, unlike the select sheet, since no listener in initSortSheetview needs
     * to dismiss it; back and outside taps close it.
     */
    public void openSortSheet() {
        View v = getLayoutInflater().inflate(R.layout.sortmediafiles, null);
        initSortSheetview(v);
        Dialog mBottomSheetDialog = new Dialog(this, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(v);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.show();
    }

    /**
     * Rescans the storage named by storageSource, then puts the fresh lists into the three fragments and
     * clears every tick and the upload queue. The progress dialog cannot be dismissed by the user
     * while this runs.
     */
    private class ScanTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;
        /**
         * Filled only in the fallback path below; it stays empty when SECONDARY_STORAGE gives a
         * path.
         */
        String strSDCardPath = "";
        ArrayList<MediaFile> sdcardFiles = new ArrayList<MediaFile>();

        /**
         * The dialog is shown before the background work starts and is non-cancelable, so the user
         * waits until onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(MediaFileManagerActivity.this);
            pd.setMessage(getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... unused) {   //LAUNCH PROCEDURE TO COLLECT THE FILES FROM THE SMARTPHONE AND OTHER SOURCES

            // storageSource 2 loads from the cloud, 1 scans the SD card, and anything else scans primary
            // external storage.
            if (storageSource == 2) {
                // Builds the listing request with the account folder, the saved language and
                // account, device and campaign values as query parameters, opens the database and
                // starts getFilesApi. ScanTask does not wait for it, so onPostExecute takes the
                // CloudStorageFragment lists as they are at that moment.
                if (Utility.isOnline(MediaFileManagerActivity.this)) {
                    String translationFileCode = PreferenceData.getStringPref("language", MediaFileManagerActivity.this);
                    String url = "https://files-api.example/spacemanager/Apis/gets3files?apisource=0&packageId=com.cynobex.msstorage&platformId=1&bucketname=spacemanager&type=6&userId="
                            + Constants.getAmazonFolder(MediaFileManagerActivity.this) + "&language=" + translationFileCode
                            + "&version=2&isPremium=" + Utility.isUserPremium(MediaFileManagerActivity.this) + "&isOrganic=" + Utility.isOrganic(MediaFileManagerActivity.this) + "&isUnlocked=" + Utility.getPremimSDK(MediaFileManagerActivity.this)
                            + "&gpsAdid=" + Utility.getAdvertisingID(MediaFileManagerActivity.this) + "&model=" + Utility.getModel() + "&flowName=" + Utility.getFlowName(MediaFileManagerActivity.this)
                            + "&deviceId=" + Utility.getDeviceIdFromDevice(MediaFileManagerActivity.this) + "&phoneNumber=" + Utility.getSubscribePhoneNumber(MediaFileManagerActivity.this) + "&loginPhonenumber=" + Utility.getPhoneNumber(MediaFileManagerActivity.this)
                            + "&utm_source=Adjust&" + "utm_medium=" + Utility.getUTMMedium(MediaFileManagerActivity.this) + "&utm_campaign=External";
                    Logcat.e(tag, "url : " + url);
                    DatabaseFunctionsSM.openDB(MediaFileManagerActivity.this);
                    Logcat.e(tag, "Get Data From Cloud : url");
                    // Starts a second task from this background thread.
                    new getFilesApi().execute(url);
                } else {
                    Logcat.e(tag, "Get Data From Cloud : no_internet_connection");
                    // The toast is posted to the UI thread, since doInBackground runs elsewhere.
                    MediaFileManagerActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), R.string.no_internet_connection, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } else if (storageSource == 1) {
                // The shared list is cleared first, so the SD scan starts from an empty list.
                Utility.fileItems.clear();
                File sdcardRoot;
                try {
                    // System.getenv returns null when SECONDARY_STORAGE is unset, and new
                    // File(null) then throws NullPointerException, which sends control to the
                    // fallback below.
                    sdcardRoot = new File(System.getenv("SECONDARY_STORAGE"));
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        // The loop keeps overwriting strSDCardPath, so with two reported paths the
                        // second one is used.
                        String[] allsdPath = Utility.getExternalStorageDirectories(getApplicationContext());
                        for (int i = 0; i < allsdPath.length; i++) {
                            Logcat.e(tag, "All SD PAth PAth : " + allsdPath[i]);
                            strSDCardPath = allsdPath[i];
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    // If no path was found, the path stays as the field's initial value.
                    sdcardRoot = new File(strSDCardPath);
                    Logcat.e(tag, "SD card Path : " + System.getenv(strSDCardPath) + "  sdcardRoot : " + sdcardRoot.getAbsolutePath());
                }

                // The result is kept in sdcardFiles; onPostExecute takes the lists from
                // SdcardStorageFragment.
                sdcardFiles = Utility.scanForFilesAndDirectoriesSdcard(sdcardRoot, getApplicationContext());
            } else {
                // Scans primary external storage after clearing the shared list; onPostExecute
                // then reads the results through Utility.getMediaFiles.
                Utility.fileItems.clear();
                Utility.scanForFilesAndDirectories(Environment.getExternalStorageDirectory(), getApplicationContext());
            }
            return null;
        }

        /**
         * Points the fragments' static lists at the source's lists, unticks everything, replaces
         * the queue, refreshes the summary and dismisses the dialog before choosing the bar mode
         * and refreshing the fragments. Any exception only dismisses the dialog, leaving the
         * remaining steps undone.
         */
        @Override
        protected void onPostExecute(Void unused) {   //UPDATE THE ARRAYS OF REFERENCE WHICH WILL FEED THE LISTS THAT ARE SHOWED IN THE FRAGMENTS
            Logcat.e(tag, "ScanTask onPostExecute");
            try {
                if (storageSource == 2) {
                    ImagesFragment.arrayImages = CloudStorageFragment.imagesArrayCloud;
                    VideosFragment.arrayVideos = CloudStorageFragment.videosArrayCloud;
                    AudiosFragment.arrayAudios = CloudStorageFragment.audiosArrayCloud;
                } else if (storageSource == 1) {
                    ImagesFragment.arrayImages = SdcardStorageFragment.arrayImages;
                    VideosFragment.arrayVideos = SdcardStorageFragment.arrayVideos;
                    AudiosFragment.arrayAudios = SdcardStorageFragment.arrayAudios;
                } else {
                    ImagesFragment.arrayImages = Utility.getMediaFiles(0);
                    VideosFragment.arrayVideos = Utility.getMediaFiles(1);
                    AudiosFragment.arrayAudios = Utility.getMediaFiles(2);
                }
                // Unticking also removes those items from the old queue, which is then replaced
                // anyway.
                setSelected(ImagesFragment.arrayImages, false);
                if (ImagesFragment.filesAdapter != null) {
                    ImagesFragment.filesAdapter.notifyDataSetChanged();
                }
                setSelected(VideosFragment.arrayVideos, false);
                if (VideosFragment.filesAdapter != null) {
                    VideosFragment.filesAdapter.notifyDataSetChanged();
                }
                setSelected(AudiosFragment.arrayAudios, false);
                if (AudiosFragment.filesAdapter != null) {
                    AudiosFragment.filesAdapter.notifyDataSetChanged();
                }
                mediaFilesToUpload = new ArrayList<MediaFile>();
                // With the new empty queue the summary reports nothing selected, so the branch
                // below normally takes the normal-mode path.
                updateTextSize(MediaFileManagerActivity.this, tabLayout.getSelectedTabPosition(), getResources().getString(R.string.blank_size));
                if (pd != null)
                    pd.dismiss();

                if (strTotalSize.contains(getString(R.string.blank_size))) {
                    actionBarCloseClickNew(tabLayout.getSelectedTabPosition());
                    IS_MENU = false;
                    invalidateOptionsMenu();
                } else {
                    actionBarShowSelection(tabLayout.getSelectedTabPosition());
                    IS_MENU = true;
                    invalidateOptionsMenu();
                }
                // Only the fragments that have registered a refresh hook rebuild their adapters.
                if (refreshMediaFragment != null) {
                    refreshMediaFragment.RefreshAdapter();
                }
                if (refreshMediaFragmentVideo != null) {
                    refreshMediaFragmentVideo.RefreshAdapter();
                }
                if (refreshMediaFragmentAudio != null) {
                    refreshMediaFragmentAudio.RefreshAdapter();
                }
            } catch (Exception e) {
                if (pd != null)
                    pd.dismiss();
            }
        }
    }

    /**
     * Fragments and titles are added in pairs, so index i in both lists refers to the same page.
     * getItem returns the same fragment instance each time rather than creating a new one.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Must be called before the adapter is set on the pager, since getCount reads the list
         * size.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logcat.e(tag, "onStop : ");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logcat.e(tag, "onRestart : ");
    }

    /**
     * The dialog is created before the sheet is initialised, so the move and copy listeners can
     * dismiss it.
     */
    public void openUploadSheet() {
        View v = getLayoutInflater().inflate(R.layout.uploadmediafile, null);
        Dialog mBottomSheetDialog = new Dialog(this, R.style.MaterialDialogSheet);
        initUploadSheetview(v, mBottomSheetDialog);
        mBottomSheetDialog.setContentView(v);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.show();

    }

    /**
     * Move and copy run the same chain of checks: premium, active user, a non-empty queue,
     * connectivity, then the size limit. They differ only in the Uploadobj operation code, 0 for
     * move and 1 for copy. A non-premium user gets the premium prompt, and the sheet is dismissed
     * whatever the outcome.
     */
    void initUploadSheetview(View view, Dialog mBottomSheetDialog) {
        movetocloud_relativ = (LinearLayout) view.findViewById(R.id.movetocloud_relativ);
        copytocloud_relativ = (LinearLayout) view.findViewById(R.id.copytocloud_relativ);
        movetocloud_relativ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utility.isUserPremium(MediaFileManagerActivity.this)) {
                    if (Utility.isActiveUser) {
                        // The flag is set before the empty-queue check, so it is set even when
                        // there is nothing to upload.
                        Global.IS_DOWNLOAD_DELETE_UPLOAD = true;
                        if (mediaFilesToUpload.size() == 0) {
                            Toast.makeText(MediaFileManagerActivity.this, R.string.choose_something_to_upload, Toast.LENGTH_SHORT).show();
                        } else {
                            // When the connectivity check returns false, nothing more happens in
                            // this branch.
                            if (Utility.checkNetworkConnectivity(MediaFileManagerActivity.this, getString(R.string.move_to_cloud_storage))) {
                                if (Utility.isUserPremium(MediaFileManagerActivity.this)) {
                                    limit_upload = 2000000000000L;
                                } else {
                                    limit_upload = 2000000000000L;
                                }
                                /**
                                 * Here generaltotalsize is the size of the selected files,
                                 * set in calculateUploadFilesSizeWithoutType()
                                 */
                                if (generaltotalsize <= limit_upload) {
                                    Logcat.e(tag, "move to cloud");
                                    // The queue is passed as is; the result comes back through
                                    // uploadFinished.
                                    new Uploadobj(mOnAWSFinished, MediaFileManagerActivity.this, mediaFilesToUpload, 0);
                                } else {
                                    if (Utility.isUserPremium(MediaFileManagerActivity.this)) {
                                        if (Utility.isActiveUser) {
                                            Toast.makeText(MediaFileManagerActivity.this, getString(R.string.total_size_limit_crossed), Toast.LENGTH_LONG).show();
                                        } else {
                                            Utility.alert(MediaFileManagerActivity.this, "", getString(R.string.lookup_fail_msg_new));
                                        }
                                    } else {
                                        showPremiumDialog();
                                    }
                                }
                            }
                        }
                    } else {
                        Utility.alert(MediaFileManagerActivity.this, "", getString(R.string.lookup_fail_msg_new));
                    }
                } else {
                    showAlertDialogForPremium();
                }
                // Dismissed even after a refusal, so the user must reopen the sheet to try again.
                mBottomSheetDialog.dismiss();
            }
        });
        // Same checks as move; on success the queue goes to Uploadobj with operation code 1.
        copytocloud_relativ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utility.isUserPremium(MediaFileManagerActivity.this)) {
                    if (Utility.isActiveUser) {
                        Global.IS_DOWNLOAD_DELETE_UPLOAD = true;
                        if (mediaFilesToUpload.size() == 0) {
                            Toast.makeText(MediaFileManagerActivity.this, R.string.choose_something_to_upload, Toast.LENGTH_SHORT).show();
                        } else {
                            if (Utility.checkNetworkConnectivity(MediaFileManagerActivity.this, getString(R.string.copy_to_cloud_storage))) {
                                if (Utility.isUserPremium(MediaFileManagerActivity.this)) {
                                    limit_upload = 2000000000000L;
                                } else {
                                    limit_upload = 2000000000000L;
                                }
                                if (generaltotalsize <= limit_upload) {
                                    new Uploadobj(mOnAWSFinished, MediaFileManagerActivity.this, mediaFilesToUpload, 1);
                                } else {
                                    if (Utility.isUserPremium(MediaFileManagerActivity.this)) {
                                        if (Utility.isActiveUser) {
                                            Toast.makeText(MediaFileManagerActivity.this, getString(R.string.total_size_limit_crossed), Toast.LENGTH_LONG).show();
                                        } else {
                                            Utility.alert(MediaFileManagerActivity.this, "", getString(R.string.lookup_fail_msg_new));
                                        }
                                    } else {
                                        showPremiumDialog();
                                    }
                                }
                            }
                        }
                    } else {
                        Utility.alert(MediaFileManagerActivity.this, "", getString(R.string.lookup_fail_msg_new));
                    }
                } else {
                    showAlertDialogForPremium();
                }
                mBottomSheetDialog.dismiss();
            }
        });
    }

    /**
     * Shows the size-limit message with an upgrade offer; any error while building or showing it
     * is ignored.
     */
    private void showPremiumDialog() {
        try {
            android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this);
            alertDialog.setMessage(getString(R.string.total_size_limit_crossed) + "\n" + getString(R.string.upgrade_account));
            alertDialog.setNegativeButton(getString(R.string.cancel), null);
            alertDialog.setPositiveButton(getString(R.string.upgrade), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // When Utility.isDeeplinkUser is true and getInAppPurchase is false, the
                    // external browser opens only if isOpenPageFlow holds and getSDKEndp is
                    // non-empty; otherwise a toast appears. Every other case opens
                    // UpgradePremiumActivity.
                    if (Utility.isDeeplinkUser(MediaFileManagerActivity.this)) {
                        if (!Utility.getInAppPurchase(MediaFileManagerActivity.this)) {
                            if (Utility.isOpenPageFlow(MediaFileManagerActivity.this)) {
                                if (!Utility.getSDKEndp(MediaFileManagerActivity.this).toString().equalsIgnoreCase("")) {
                                    Utility.OpenInExternalBrowser(MediaFileManagerActivity.this);
                                } else {
                                    Toast.makeText(MediaFileManagerActivity.this, getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(MediaFileManagerActivity.this, getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Intent intent = new Intent(MediaFileManagerActivity.this, UpgradePremiumActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(MediaFileManagerActivity.this, UpgradePremiumActivity.class);
                        startActivity(intent);
                    }
                }
            });
            alertDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * call this method when you need to create or update notification
     */
    public void setNotification() {
        // Creates or updates the restore progress notification. On Android O and later it needs a
        // channel, so a channel is registered under the notification id first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Logcat.e(tag, "sendNotification    O");
            // The channel id is NOTIFICATION_ID as a string, and the builder below uses the same
            // id. Registering a channel that already exists does not change its sound or
            // importance.
            NotificationChannel mChannel = new NotificationChannel(String.valueOf(NOTIFICATION_ID), "YOUR_CHANNEL_NAME", NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription("YOUR_NOTIFICATION_CHANNEL_DISCRIPTION");
            mNotifyManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            // The first creation fixes the channel's sound, so the progress updates stay silent
            mChannel.setSound(null, null);
            mChannel.setShowBadge(true);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.GREEN);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            mNotifyManager.createNotificationChannel(mChannel);
            // The builder is recreated on each call, so earlier progress on the static builder is
            // replaced by 0 of 100.
            mBuilder = new NotificationCompat.Builder(this);
            Intent contentResultIntent = new Intent(this, AlarmReceiver.class);
            contentResultIntent.putExtra("DATA_TYPE", 1);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
            // extras. A tap sends AlarmReceiver a broadcast.
            contentIntent = PendingIntent.getBroadcast(this, 0, contentResultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentTitle("Restoring Media").setContentText("Restore in progress").setContentIntent(contentIntent).setSmallIcon(R.drawable.iclancher72).setChannelId(String.valueOf(NOTIFICATION_ID));
            // A determinate bar at 0 out of 100.
            mBuilder.setProgress(100, 0, false);
            mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());
        } else {
            // Before Android O no channel is needed; this branch also sets auto-cancel, so a tap
            // removes the notification.
            Intent contentResultIntent = new Intent(this, AlarmReceiver.class);
            contentResultIntent.putExtra("DATA_TYPE", 1);
            contentIntent = PendingIntent.getBroadcast(this, 0, contentResultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mNotifyManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setContentTitle("Restoring Media").setContentText("Restore in progress").setContentIntent(contentIntent).setAutoCancel(true).setSmallIcon(R.drawable.iclancher72);
            mBuilder.setProgress(100, 0, false);
            mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());
        }
    }

    /**
     * Called by the fragments to switch the bar to its selection look.
     */
    @Override
    public void refreshactionbar() {
        onofmenubuttonclicked();
    }

    /**
     * Called by a fragment after its ticks change. It sets the tab's budget to the queued bytes of
     * that type and the percentage to budget divided by total. Example: 199 MB queued of 600 MB of
     * images gives 19900 / 600 = 33 after integer division, saved so the select sheet opens at 33.
     * The bar mode then follows strTotalSize as it stands, which this method does not recompute.
     */
    @Override
    public void checkforselected_menu(int iTab) {
        if (iTab == 0) {
            if (mediaFilesToUpload != null && mediaFilesToUpload.size() > 0) {
                long size = 0;
                if (Global.IS_FROM_CLOUDSTORAGE) {
                    size = MediaFile.getTotalFileSizeCloudWithType(mediaFilesToUpload, 0);
                } else {
                    size = MediaFile.getTotalFileSizeCloudWithType(mediaFilesToUpload, 0);
                }
                freeSizeLongImages = size;
                // Multiplying by 100 before dividing keeps the percentage from truncating to 0 for
                // partial selections.
                progressImages = (int) ((freeSizeLongImages * 100) / totalSizeLongImages);
                PreferenceData.setIntPref("progressPercentageImagesAutoLocal", MediaFileManagerActivity.this, progressImages);
            } else {
                freeSizeLongImages = 0;
                progressImages = 0;
                PreferenceData.setIntPref("progressPercentageImagesAutoLocal", MediaFileManagerActivity.this, progressImages);
            }
            // Deselect is offered as soon as one image is ticked.
            if (MediaFile.checkiffileselected(ImagesFragment.arrayImages)) {
                mMenu.getItem(MENU_SELECTALL).setTitle(getString(R.string.action_deselect_all_images));
            } else {
                mMenu.getItem(MENU_SELECTALL).setTitle(getString(R.string.action_select_all_images));
            }
        } else if (iTab == 1) {
            if (mediaFilesToUpload != null && mediaFilesToUpload.size() > 0) {
                long size = 0;
                if (Global.IS_FROM_CLOUDSTORAGE) {
                    size = MediaFile.getTotalFileSizeCloudWithType(mediaFilesToUpload, 1);
                } else {
                    size = MediaFile.getTotalFileSizeCloudWithType(mediaFilesToUpload, 1);
                }
                freeSizeLongVideos = size;
                progressVideos = (int) ((freeSizeLongVideos * 100) / totalSizeLongVideos);
                PreferenceData.setIntPref("progressPercentageVideosAutoLocal", MediaFileManagerActivity.this, progressVideos);
            } else {
                freeSizeLongVideos = 0;
                progressVideos = 0;
                PreferenceData.setIntPref("progressPercentageVideosAutoLocal", MediaFileManagerActivity.this, progressVideos);
            }
            if (MediaFile.checkiffileselected(VideosFragment.arrayVideos)) {
                mMenu.getItem(MENU_SELECTALL).setTitle(getString(R.string.action_deselect_all_videos));
            } else {
                mMenu.getItem(MENU_SELECTALL).setTitle(getString(R.string.action_select_all_videos));
            }
        } else {
            if (mediaFilesToUpload != null && mediaFilesToUpload.size() > 0) {
                long size = 0;
                if (Global.IS_FROM_CLOUDSTORAGE) {
                    size = MediaFile.getTotalFileSizeCloudWithType(mediaFilesToUpload, 2);
                } else {
                    size = MediaFile.getTotalFileSizeCloudWithType(mediaFilesToUpload, 2);
                }
                freeSizeLongAudios = size;
                progressAudios = (int) ((freeSizeLongAudios * 100) / totalSizeLongAudios);
                PreferenceData.setIntPref("progressPercentageAudiosAutoLocal", MediaFileManagerActivity.this, progressAudios);
            } else {
                freeSizeLongAudios = 0;
                progressAudios = 0;
                PreferenceData.setIntPref("progressPercentageAudiosAutoLocal", MediaFileManagerActivity.this, progressAudios);
            }
            if (MediaFile.checkiffileselected(AudiosFragment.arrayAudios)) {
                mMenu.getItem(MENU_SELECTALL).setTitle(getString(R.string.action_deselect_all_audios));
            } else {
                mMenu.getItem(MENU_SELECTALL).setTitle(getString(R.string.action_select_all_audios));
            }
        }
        Logcat.e(tag, "select : : strtosize :" + strTotalSize);
        // Uses the summary as last computed, so the caller is expected to have refreshed it for
        // this tab.
        if (strTotalSize.contains(getString(R.string.blank_size))) {
            actionBarCloseClickNew(tabLayout.getSelectedTabPosition());
            IS_MENU = false;
            invalidateOptionsMenu();
        } else {
            actionBarShowSelection(tabLayout.getSelectedTabPosition());
            IS_MENU = true;
            invalidateOptionsMenu();
        }
    }

    /**
     * Redraws the adapters that exist without changing their data.
     */
    public void reloadlistview() {
        if (ImagesFragment.filesAdapter != null) {
            ImagesFragment.filesAdapter.notifyDataSetChanged();
        }
        if (VideosFragment.filesAdapter != null) {
            VideosFragment.filesAdapter.notifyDataSetChanged();
        }
        if (AudiosFragment.filesAdapter != null) {
            AudiosFragment.filesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a Locale from the saved language code and pushes it into this activity's Resources,
     * through setLocale on API 17 and later and the locale field before that.
     */
    private void setLocale() {
        try {
            String lang = PreferenceData.getStringPref("language", this);
            // A null saved language makes the Locale constructor throw, and the catch below leaves
            // the current locale in place.
            Locale myLocale = new Locale(lang);
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                conf.setLocale(myLocale);
            } else {
                conf.locale = myLocale;
            }
            res.updateConfiguration(conf, dm);
        } catch (Exception ignored) {
        }
    }

    /**
     * Same routing as the upgrade button in showPremiumDialog.
     */
    @Override
    public void clickOnUpgradeToPremium() {
        if (Utility.isDeeplinkUser(this)) {
            if (!Utility.getInAppPurchase(this)) {
                if (Utility.isOpenPageFlow(this)) {
                    if (!Utility.getSDKEndp(this).toString().equalsIgnoreCase("")) {
                        Utility.OpenInExternalBrowser(this);
                    } else {
                        Toast.makeText(this, getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();
                }
            } else {
                startActivity(new Intent(this, UpgradePremiumActivity.class));
            }
        } else {
            startActivity(new Intent(this, UpgradePremiumActivity.class));
        }
    }

    /**
     * The built dialog is kept in the alertDialog field so the Cancel button can dismiss it.
     */
    public void showAlertDialogForPremium() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.premium_msg));
        builder.setPositiveButton("" + getResources().getString(R.string.upgrade_now),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        if (Utility.isDeeplinkUser(MediaFileManagerActivity.this)) {
                            if (!Utility.getInAppPurchase(MediaFileManagerActivity.this)) {
                                if (Utility.isOpenPageFlow(MediaFileManagerActivity.this)) {
                                    if (!Utility.getSDKEndp(MediaFileManagerActivity.this).toString().equalsIgnoreCase("")) {
                                        Utility.OpenInExternalBrowser(MediaFileManagerActivity.this);
                                    } else {
                                        Toast.makeText(MediaFileManagerActivity.this, getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(MediaFileManagerActivity.this, getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Intent intent = new Intent(MediaFileManagerActivity.this, UpgradePremiumActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(MediaFileManagerActivity.this, UpgradePremiumActivity.class);
                            startActivity(intent);
                        }
                    }
                });

        builder.setNegativeButton("" + getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        alertDialog.dismiss();
                    }
                });
        // Assigned before show, so the field is set before any button can be clicked.
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Returns the bar to its normal look and, when the summary for the given tab is blank,
     * restores the source's default title and storageSource. A non-blank summary leaves the title
     * text untouched.
     */
    public void actionBarCloseClickNew(int iSelectedTabPosition) {
        Logcat.e(tag, "actionBarCloseClickNew");
        try {
            IS_MENU = false;
            // invalidateOptionsMenu only schedules onPrepareOptionsMenu, so
            // Global.IS_EDITING_ENABLED still holds its earlier value at the check below.
            invalidateOptionsMenu();
            modifyActionBar(R.string.app_name, R.drawable.appbar_ic_back, true);
            mActionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.petrol)));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tabLayout.setBackground(ContextCompat.getDrawable(this, R.color.petrol));
            } else {
                tabLayout.setBackgroundColor(Color.parseColor("#332CB1"));
            }
            if (Global.IS_EDITING_ENABLED) {
                Logcat.e(tag, "Media actionBarCloseClickNew: Global.IS_EDITING_ENABLED");
                strTotalSize = calculateUploadFilesSizeWithoutType(iSelectedTabPosition, MediaFileManagerActivity.this);
                Logcat.e(tag, "Media actionBarCloseClickNew: totalSize:" + strTotalSize);
            }
            // Checks the summary as it now stands: recomputed for this tab when editing was on, or
            // left from an earlier call otherwise.
            if (strTotalSize.contains(getString(R.string.blank_size))) {
                if (Global.IS_FROM_CLOUDSTORAGE) {
                    Logcat.e(tag, "Media actionBarCloseClickNew: IS_FROM_CLOUDSTORAGE");
                    mActionBar.setTitle(R.string.Mediafilemanager_cloudstprage);
                    storageSource = 2;
                } else if (Global.IS_FROM_SDCARDSTORAGE) {
                    Logcat.e(tag, "Media actionBarCloseClickNew: IS_FROM_SDCARDSTORAGE");
                    mActionBar.setTitle(R.string.Mediafilemanager_sdcardstprage);
                    storageSource = 1;
                } else {
                    Logcat.e(tag, "Media actionBarCloseClickNew: IS_FROM_LOCALSTORAGE");
                    mActionBar.setTitle(R.string.Mediafilemanager_Name);
                    storageSource = 0;
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Shows the selection look, sets the edit menu and puts the given tab's count and size in the
     * title.
     */
    private void actionBarShowSelection(int iSelectedTabPosition) {
        Logcat.e(tag, "actionBarShowSelection");
        IS_MENU = true;
        invalidateOptionsMenu();
        modifyActionBar(R.string.app_name, R.drawable.appbar_ic_close, true);
        mActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.selected_tab_background)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            tabLayout.setBackground(ContextCompat.getDrawable(this, R.color.selected_tab_background));
        } else {
            tabLayout.setBackgroundColor(Color.parseColor("#353538"));
        }
        // Recomputing here also updates generaltotalsize, which the upload sheet compares with the
        // limit.
        strTotalSize = calculateUploadFilesSizeWithoutType(iSelectedTabPosition, MediaFileManagerActivity.this);
        Logcat.e(tag, "Media actionBarShowSelection: Global.IS_EDITING_ENABLED :" + strTotalSize);
        mActionBar.setTitle(strTotalSize);
    }

    /**
     * Removes the selected items of the given tab's media type.
     */
    public void removeAllItemFromUploadListMediaTypeWise(int iSelectedTabPosition) {
        // Leaves selection mode for one media type. It unticks only that tab's list (which also
        // removes those items from the queue), zeroes its budget and saved percentage, resets
        // select-all and restores the source's default title. Ticks of other types stay in the
        // queue. Errors are swallowed.
        try {
            IS_MENU = false;
            invalidateOptionsMenu();
            modifyActionBar(R.string.app_name, R.drawable.appbar_ic_back, true);
            mActionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.petrol)));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tabLayout.setBackground(ContextCompat.getDrawable(this, R.color.petrol));
            } else {
                tabLayout.setBackgroundColor(Color.parseColor("#332CB1"));
            }
            // Each type is handled only when its fragment adapter exists, so without an adapter
            // nothing is unticked for that type.
            if (iSelectedTabPosition == 0) {
                if (ImagesFragment.filesAdapter != null) {
                    setSelected(ImagesFragment.arrayImages, false);
                    ImagesFragment.filesAdapter.notifyDataSetChanged();
                    progressImages = 0;
                    PreferenceData.setIntPref("progressPercentageImagesAutoLocal", MediaFileManagerActivity.this, progressImages);
                    freeSizeLongImages = 0;
                    mMenu.getItem(MENU_SELECTALL).setTitle(getString(R.string.action_select_all_images));
                }
            }
            if (iSelectedTabPosition == 1) {
                if (VideosFragment.filesAdapter != null) {
                    setSelected(VideosFragment.arrayVideos, false);
                    VideosFragment.filesAdapter.notifyDataSetChanged();
                    progressVideos = 0;
                    PreferenceData.setIntPref("progressPercentageVideosAutoLocal", MediaFileManagerActivity.this, progressVideos);
                    freeSizeLongVideos = 0;
                    mMenu.getItem(MENU_SELECTALL).setTitle(getString(R.string.action_select_all_videos));
                }
            }
            if (iSelectedTabPosition == 2) {
                if (AudiosFragment.filesAdapter != null) {
                    setSelected(AudiosFragment.arrayAudios, false);
                    AudiosFragment.filesAdapter.notifyDataSetChanged();
                    progressAudios = 0;
                    PreferenceData.setIntPref("progressPercentageAudiosAutoLocal", MediaFileManagerActivity.this, progressAudios);
                    freeSizeLongAudios = 0;
                    mMenu.getItem(MENU_SELECTALL).setTitle(getString(R.string.action_select_all_audios));
                }
            }
            if (Global.IS_FROM_CLOUDSTORAGE) {
                mActionBar.setTitle(R.string.Mediafilemanager_cloudstprage);
                storageSource = 2;
            } else if (Global.IS_FROM_SDCARDSTORAGE) {
                mActionBar.setTitle(R.string.Mediafilemanager_sdcardstprage);
                storageSource = 1;
            } else {
                mActionBar.setTitle(R.string.Mediafilemanager_Name);
                storageSource = 0;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fetches the cloud listing as JSON and parses its Images, Videos and Audios arrays into
     * per-type lists with codes 0, 1 and 2. The combined list only signals success to
     * onPostExecute, which reads the per-type fields.
     */
    public class getFilesApi extends AsyncTask<String, Void, ArrayList<FileFromAPI>> {
        ArrayList<FileFromAPI> imagesfromAPI;
        ArrayList<FileFromAPI> videosfromAPI;
        ArrayList<FileFromAPI> audiosfromAPI;

        @Override
        protected ArrayList<FileFromAPI> doInBackground(String... url) {
            Logcat.e(tag, "Get Data From Cloud : doInBackground");
            JSONParser2 jParser = new JSONParser2(MediaFileManagerActivity.this);
            try {
                JSONObject jsonObject;
                ArrayList<FileFromAPI> filesArray = new ArrayList<>();
                // A null JSON object means no usable response and leads to a null result.
                jsonObject = jParser.getJSONFromUrl(url[0], 1, null);
                if (jsonObject != null) {
                    if (jsonObject.has("Images")) {
                        // A missing key leaves that type's field null, which
                        // setCloudDataActivityMedia later skips.
                        imagesfromAPI = FileFromAPI.getFilesFromJsonArray(jsonObject.getJSONArray("Images"), 0);
                        filesArray.addAll(imagesfromAPI);
                    }
                    if (jsonObject.has("Videos")) {
                        videosfromAPI = FileFromAPI.getFilesFromJsonArray(jsonObject.getJSONArray("Videos"), 1);
                        filesArray.addAll(videosfromAPI);
                    }
                    if (jsonObject.has("Audios")) {
                        audiosfromAPI = FileFromAPI.getFilesFromJsonArray(jsonObject.getJSONArray("Audios"), 2);
                        filesArray.addAll(audiosfromAPI);
                    }
                    return filesArray;
                } else {
                    return null;
                }
            } catch (Exception e) {
                // Any exception, including a JSON type mismatch, is logged and yields null, so the
                // stored cloud rows are kept.
                Logcat.e(tag, "ContentApi Error doInBackground: " + e.toString());
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<FileFromAPI> result) {
            try {
                Logcat.e(tag, "Get Data From Cloud : onPostExecute ");
                // Only a non-empty result replaces the stored rows; an empty or null one leaves
                // the database as it is.
                if (result != null && result.size() > 0) {
                    Global.IS_DOWNLOAD_DELETE_UPLOAD = false;
                    // The table is cleared before any new rows are written, so an exception
                    // partway through leaves only the rows saved so far.
                    DatabaseFunctionsSM.deleteAllMediaNew();
                    setCloudDataActivityMedia(imagesfromAPI, 0);
                    setCloudDataActivityMedia(videosfromAPI, 1);
                    setCloudDataActivityMedia(audiosfromAPI, 2);
                    Logcat.e(tag, "Get Data FromCloud : onPostExecute : success");
                } else {
                    Logcat.e(tag, "Get Data FromCloud : onPostExecute : fail elseContentApi Error ");
                }
            } catch (Exception e) {
                Logcat.e(tag, "Get Data FromCloud : onPostExecute : fail catchContentApi Error ");
            }
        }
    }

    /**
     * Saves one database row per listing entry. Each entry's byte size string is parsed; a
     * non-numeric value throws, stops this loop and is caught in the caller, so later types are
     * not saved either. A row is skipped when a row with the same name already exists.
     */
    private void setCloudDataActivityMedia(ArrayList<FileFromAPI> arrayLists, int mediaType) {
        if (arrayLists != null && arrayLists.size() > 0) {
            ArrayList<MediaFile> mediaFiles = new ArrayList<>();
            for (int i = 0; i < arrayLists.size(); i++) {
                // Element 0 of the result must be an integer string, since it is parsed with
                // Integer.parseInt below.
                String[] calculatedSize = MediaFile.getCalculatedSize(Long.parseLong(arrayLists.get(i).getSizeBytes()));
                String thumbnail = "";
                // Only videos get a thumbnail path; images and audio keep an empty thumbnail.
                if (mediaType == 1) {
                    String baseName = arrayLists.get(i).getName();
                    // Video thumbnails live under media folder 4, named after the video without
                    // its last extension ("clip.mp4" becomes "clip.jpg", and so does "clip").
                    baseName = baseName.lastIndexOf('.') < 0 ? baseName : baseName.substring(0, baseName.lastIndexOf('.'));
                    try {
                        thumbnail = "https://s3.amazonaws.com/spacemanager/" + Constants.getAmazonFolder(this) + MainS3.getMediaFolder(4) + baseName + ".jpg";
                    } catch (Exception e) {
                        Logcat.e(tag, String.valueOf(e));
                    }
                }
                MediaFile mediaFile = new MediaFile(arrayLists.get(i).getName(), arrayLists.get(i).getPath(), mediaType, Integer.parseInt(calculatedSize[0]), calculatedSize[1], thumbnail, arrayLists.get(i).getDate(), Long.parseLong(arrayLists.get(i).getSizeBytes()));
                mediaFiles.add(mediaFile);
                // The check is by name alone, so two entries with the same name, even of different
                // types, are saved only once.
                if (!DatabaseFunctionsSM.isFileAlreadySaved(arrayLists.get(i).getName())) {
                    DatabaseFunctionsSM.saveMedia(mediaFile.getName(), mediaFile.getPath(), mediaFile.getMediaType(), mediaFile.getSize(), mediaFile.getMemoryType(), mediaFile.getThumbnail(), mediaFile.getDate(), mediaFile.getSizeLong() + "");
                }
            }
        }
    }

    /**
     * Like actionBarCloseClickNew, but it always restores the source's default title and never
     * recomputes the summary.
     */
    public void actionBarCloseClickResetTitle() {
        try {
            IS_MENU = false;
            invalidateOptionsMenu();
            modifyActionBar(R.string.app_name, R.drawable.appbar_ic_back, true);
            mActionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.petrol)));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tabLayout.setBackground(ContextCompat.getDrawable(this, R.color.petrol));
            } else {
                tabLayout.setBackgroundColor(Color.parseColor("#332CB1"));
            }
            if (Global.IS_FROM_CLOUDSTORAGE) {
                mActionBar.setTitle(R.string.Mediafilemanager_cloudstprage);
                storageSource = 2;
            } else if (Global.IS_FROM_SDCARDSTORAGE) {
                mActionBar.setTitle(R.string.Mediafilemanager_sdcardstprage);
                storageSource = 1;
            } else {
                mActionBar.setTitle(R.string.Mediafilemanager_Name);
                storageSource = 0;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Editing mode changes here: Global.IS_EDITING_ENABLED is copied from IS_MENU. Editing shows
     * delete, the restore or cloud item, select and select-all and hides sort; normal mode hides
     * delete and the cloud item and shows sort, select and select-all.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (IS_MENU) {
            // Each change through mMenu relies on onCreateOptionsMenu having stored the menu; the
            // menu argument is only passed on to super.
            Global.IS_EDITING_ENABLED = true;
            mMenu.getItem(MENU_DELETE).setVisible(true);
            mMenu.getItem(MENU_RESTORE).setVisible(true);
            mMenu.getItem(MENU_SORTBY).setVisible(false);
            mMenu.getItem(MENU_SELECT).setVisible(true);
            mMenu.getItem(MENU_SELECTALL).setVisible(true);
        } else {
            Global.IS_EDITING_ENABLED = false;
            mMenu.findItem(R.id.action_delete).setVisible(false);
            mMenu.findItem(R.id.action_uploadcloud).setVisible(false);
            mMenu.findItem(R.id.action_sortby).setVisible(true);
            mMenu.findItem(R.id.action_select).setVisible(true);
            mMenu.findItem(R.id.action_select_all).setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Zeroes and saves the percentages, then refills whichever LocalStorageFragment lists exist
     * from Utility.getMediaFiles, using type codes 0 for images, 2 for audio and 1 for videos.
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first; the reset and refill below still run in the same call.
        super.onBackPressed();
        progressImages = progressVideos = progressAudios = 0;
        saveProgress();
        // Only lists that already exist are refilled; a null list stays null.
        if (LocalStorageFragment.arrayImages != null) {
            LocalStorageFragment.arrayImages.clear();
            LocalStorageFragment.arrayImages = Utility.getMediaFiles(0);
        }
        if (LocalStorageFragment.arrayAudios != null) {
            LocalStorageFragment.arrayAudios.clear();
            LocalStorageFragment.arrayAudios = Utility.getMediaFiles(2);
        }
        if (LocalStorageFragment.arrayVideos != null) {
            LocalStorageFragment.arrayVideos.clear();
            LocalStorageFragment.arrayVideos = Utility.getMediaFiles(1);
        }
        finish();
    }

    /**
     * Required by notifycustomactionbar; it does nothing here.
     */
    @Override
    public void RefreshSize() {
    }

    /**
     * Deletes one file's cloud objects in the background and updates the database and screen when
     * it finishes. One task runs per item of a delete batch, and the tasks share DeleteCount and
     * deletedItems.
     */
    private class DeleteFile extends AsyncTask<String, Integer, Boolean> {
        MediaFile mediaFile;

        public DeleteFile(MediaFile mediaFile) {
            this.mediaFile = mediaFile;
        }

        /**
         * Deletes key[0] and then, when key[1] is not null, key[1], each through a new MainS3. Any
         * exception makes the task report failure, even if the first delete had already succeeded.
         */
        @Override
        protected Boolean doInBackground(String... key) {
            boolean isSuccess = true;
            try {
                MainS3 mainS3 = new MainS3(MediaFileManagerActivity.this);
                mainS3.deleteFile(key[0]);
                if (key[1] != null) {
                    mainS3 = new MainS3(MediaFileManagerActivity.this);
                    mainS3.deleteFile(key[1]);
                }
            } catch (Exception e) {
                Logcat.e(tag, "delete error : " + e.toString());
                isSuccess = false;
            }
            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                // The row is removed by file name, and only when one exists.
                if (mediaFile != null && DatabaseFunctionsSM.isFileAlreadySaved(mediaFile.getName())) {
                    DatabaseFunctionsSM.deleteMedia(mediaFile.getName());
                }
                DeleteCount++;
                // Only the success that brings the count to the batch size shows the toast and the
                // fragments' empty views. With three items that is the third success; a failure in
                // between keeps the count short, so neither appears.
                if (DeleteCount == deletedItems.size()) {

                    Toast.makeText(MediaFileManagerActivity.this, getString(R.string.delete_successful), Toast.LENGTH_SHORT).show();
                    DeleteCount = 0;
                    if (refreshMediaFragment != null)
                        refreshMediaFragment.SetEmptyImageView();
                    if (refreshMediaFragmentVideo != null)
                        refreshMediaFragmentVideo.SetEmptyImageView();
                    if (refreshMediaFragmentAudio != null)
                        refreshMediaFragmentAudio.SetEmptyImageView();
                }
                // Every success, not only the last one, redraws the lists, refreshes the summary
                // and leaves selection mode.
                reloadlistview();
                updateTextSize(MediaFileManagerActivity.this, tabLayout.getSelectedTabPosition(), getResources().getString(R.string.blank_size));
                actionBarCloseClick();
            } else {
                // A failure only shows a toast; the item was already removed from the lists in
                // deleteSelectedFiles.
                Toast.makeText(MediaFileManagerActivity.this, getString(R.string.delete_unsuccessful), Toast.LENGTH_SHORT).show();
            }
            Logcat.e(tag, "delete process completed");
            super.onPostExecute(success);
        }

    }
}
