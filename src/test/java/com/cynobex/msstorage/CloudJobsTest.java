/*
 * Robolectric tests of the app's cloud jobs against an S3 bucket reached through
 * StandIns.s3Endpoint(). They cover listing the user's files on the main screen's cloud tab,
 * moving or copying ticked local files up, restoring and deleting cloud files, and the sign-in,
 * premium and failure paths around them. reset() puts the app's static lists, flags, notification
 * builders and database handle back to a fresh state and empties the user's keys, so each test
 * starts with an empty folder. Tests seed objects with put(), sign in with signIn(), drive the
 * screens through the open, tick and upload helpers, then use waitFor() until a task's isRunning
 * flag or a visible result changes. Only then do they check keys(), the database and the files on
 * disk.
 */
package com.cynobex.msstorage;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.Grant;
import com.amazonaws.services.s3.model.GroupGrantee;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.Permission;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.android.vending.billing.UnpaidBillingService;
import com.cynobex.msstorage.amazon.services.DownloadFiles;
import com.cynobex.msstorage.amazon.services.ListAmazonFiles;
import com.cynobex.msstorage.amazon.services.UploadFiles;
import com.cynobex.msstorage.apputilities.Utility;
import com.cynobex.msstorage.database.DatabaseFunctionsSM;
import com.cynobex.msstorage.ms_fragments.AudiosFragment;
import com.cynobex.msstorage.ms_fragments.CloudStorageFragment;
import com.cynobex.msstorage.ms_fragments.ImagesFragment;
import com.cynobex.msstorage.ms_fragments.LocalStorageFragment;
import com.cynobex.msstorage.ms_fragments.VideosFragment;
import com.cynobex.msstorage.ms_objects.Global;
import com.cynobex.msstorage.ms_objects.OptionsDialog;
import com.cynobex.msstorage.ms_objects.PreferenceData;
import com.cynobex.msstorage.ms_objects.Uploadobj;
import com.cynobex.msstorage.services.MyCloudService;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standins.AppLauncher;
import standins.StandIns;

import static com.cynobex.msstorage.apputilities.StorageScanTest.make;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * findViewByPosition only returns rows that are laid out, and the 1000dp height leaves room for
 * the rows these tests read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class CloudJobsTest {

    /** The signed-in user's id; the S3 keys are <USER>/Images|Videos|Audios|Thumbnails/<name>. */
    static final String USER = "5005";
    /**
     * Every object the tests put, list or delete is in this one bucket, and the checks read back
     * what the app uploaded from it, so the app writes here too.
     */
    static final String BUCKET = "spacemanager";

    /**
     * Set again in reset(), since Robolectric gives each test its own application instance.
     */
    Application app;

    @Before
    public void reset() throws Exception {
        // Started first, because reset() itself deletes objects through s3() at its end.
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
        // Global.ROOT is the external storage root, computed once when Global is loaded: fixed
        // on a phone, but here each test has its own external storage directory.
        Global.ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Static state outlives a test in the same process, so the lists, adapters and flags the
        // screens read are put back to their start values; a leftover list would carry files from
        // an earlier test's storage.
        Utility.fileItems.clear();
        Utility.fileItemsSdcard.clear();
        Utility.isActiveUser = true;
        LocalStorageFragment.arrayImages = LocalStorageFragment.arrayVideos = LocalStorageFragment.arrayAudios = null;
        CloudStorageFragment.imagesArrayCloud = CloudStorageFragment.videosArrayCloud = CloudStorageFragment.audiosArrayCloud = null;
        ImagesFragment.arrayImages = null;
        VideosFragment.arrayVideos = null;
        AudiosFragment.arrayAudios = null;
        ImagesFragment.filesAdapter = null;
        VideosFragment.filesAdapter = null;
        AudiosFragment.filesAdapter = null;
        // Starts with nothing ticked; a list left from an earlier test would make an upload or
        // delete act on its files.
        MediaFileManagerActivity.mediaFilesToUpload = new ArrayList<>();
        MediaFileManagerActivity.IS_MENU = MediaFileManagerActivity.IS_PAUSE = MediaFileManagerActivity.IS_VIEW_FILE = false;
        Global.IS_FROM_CLOUDSTORAGE = Global.IS_FROM_SDCARDSTORAGE = Global.IS_EDITING_ENABLED = false;
        Global.IS_DOWNLOAD_DELETE_UPLOAD = Global.IS_CLOUD_IMAGE_EDITING = Global.IS_DELETED_LOCAL = false;
        // Many of the waits below key on these flags being false, so each test must start with
        // them false.
        UploadFiles.isRunning = DownloadFiles.isRunning = ListAmazonFiles.isRunning = false;
        // -1 is a type no test asks for; the service test sets 3 itself.
        MyCloudService.type = -1;
        // As in a new process: no upload or restore notification has been made yet.
        Uploadobj.mBuilder = null;
        Uploadobj.mNotifyManager = null;
        MediaFileManagerActivity.mBuilder = null;
        MediaFileManagerActivity.mNotifyManager = null;
        // The database of the previous test is gone with its files.
        if (DatabaseFunctionsSM.db != null)
            DatabaseFunctionsSM.closeDB();
        // Left null, so nothing reuses the handle of a database whose files belonged to the
        // previous test.
        DatabaseFunctionsSM.db = null;
        // keys(USER) lists by the bare prefix, without a slash, so it also catches root keys such
        // as USER + ".jpg" that one test puts; the loop empties whatever an earlier test left.
        AmazonS3Client s3 = s3();
        for (String key : keys(USER))
            s3.deleteObject(BUCKET, key);
    }

    // ---- helpers ----

    /** Signs the user in as OTPActivity's Login does; premium is the purchase pref, set here. */
    static void signIn(Context context, boolean premium) {
        // The upload paths check each of these: premium, not signed out, the account folder that
        // becomes the first part of every key, and the user id.
        Utility.savePremiumSDK(context, premium);
        PreferenceData.setBooleanPref("sign_out", context, false);
        PreferenceData.setStringPref("amazon_folder", context, USER);
        Utility.saveUserId(context, Integer.parseInt(USER));
    }

    /** A client of the S3 stand-in, for test setup and checks only. */
    static AmazonS3Client s3() {
        // Anonymous credentials, so the SDK sends the requests unsigned.
        AmazonS3Client s3 = new AmazonS3Client(new AnonymousAWSCredentials());
        s3.setEndpoint(StandIns.s3Endpoint());
        return s3;
    }

    static void put(String key, int bytes) {
        // The length is declared up front so the client can stream the zero-filled body without
        // buffering it to count it; the tests only compare sizes.
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentLength(bytes);
        s3().putObject(BUCKET, key, new ByteArrayInputStream(new byte[bytes]), metadata);
    }

    /**
     * Reads only the first page of the listing, which holds up to 1000 keys, far more than any
     * test puts.
     */
    static List<String> keys(String prefix) {
        List<String> keys = new ArrayList<>();
        for (S3ObjectSummary summary : s3().listObjects(BUCKET, prefix).getObjectSummaries())
            keys.add(summary.getKey());
        return keys;
    }

    /** Lets the main looper and the background tasks run until the condition holds (60 s at most). */
    /** The sound of the notification channel the app made with this id; null when silent. */
    Uri channelSound(int id) {
        // The channel is looked up by the notification id as a string, so with no such channel
        // getSound() is called on null and throws.
        return ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(String.valueOf(id)).getSound();
    }

    /**
     * Runs up to 1200 rounds, about a minute, and returns at the first round where the condition
     * is true.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1200; i++) {
            // Moves the main looper's clock 50 ms, running posted work such as AsyncTask results,
            // before each check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // A condition that reads views not laid out yet throws, mostly a NullPointerException
            // from row() giving null, and that counts as not yet.
            try {
                if (condition.call())
                    return;
            } catch (RuntimeException e) {
                // views not there yet
            }
            // Real time for the background threads doing S3 and disk work, which the looper clock
            // does not move.
            Thread.sleep(50);
        }
        // On timeout it returns silently after one last idle, and the test's own assertions then
        // report what did not happen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * instantiateItem on the pager's adapter returns the fragment for that position; its getView()
     * is null until the pager has created that page.
     */
    static Fragment page(ViewPager pager, int position) {
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    /**
     * Null for a row that is not laid out, so a condition inside waitFor throws and is tried
     * again.
     */
    static View row(View page, int listId, int position) {
        RecyclerView list = (RecyclerView) page.findViewById(listId);
        return list.getLayoutManager().findViewByPosition(position);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens the main screen's cloud tab and waits until its rows show the listed image size. */
    AppMainActivity openCloudTab(final String imagesSize) throws Exception {
        AppLauncher.prepareHost(new UnpaidBillingService());
        // setup() takes the activity through create, start, resume and visible; tab 2 is the cloud
        // page, the one page(pager, 2) reads below.
        AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        final ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        // The images row showing the expected usage is taken as the sign the listing is done; with
        // a wrong value the wait runs its full minute and the next lookups fail.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return imagesSize.equals(text(row(page(pager, 2).getView(), R.id.recyclerview_app, 0), R.id.textview_usage));
            }
        });
        return main;
    }

    /**
     * Idles first so a startActivity posted by a click handler has run; getNextStartedActivity
     * removes the intent it returns, so each call sees the next one.
     */
    static Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps a storage row and opens the media manager it starts. */
    static MediaFileManagerActivity openManagerFrom(View storageRow) {
        storageRow.performClick();
        // Robolectric does not launch the started activity itself, so the intent the tap started
        // is replayed into a new one.
        MediaFileManagerActivity manager = Robolectric.buildActivity(MediaFileManagerActivity.class, nextStarted()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return manager;
    }

    /** The media manager in cloud mode, from the cloud tab's images row. */
    MediaFileManagerActivity openCloudManager(String imagesSize) throws Exception {
        AppMainActivity main = openCloudTab(imagesSize);
        // Row 0 of the cloud page is the images row.
        return openManagerFrom(row(page((ViewPager) main.findViewById(R.id.viewpager), 2).getView(), R.id.recyclerview_app, 0));
    }

    /** The media manager on local files, from the local tab's images row. */
    MediaFileManagerActivity openLocalManager() throws Exception {
        AppLauncher.prepareHost(new UnpaidBillingService());
        final AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // findViewById on the pager returns the first recycler view with that id, on the
                // first page; a laid-out third row means that list is filled.
                return row(main.findViewById(R.id.viewpager), R.id.recyclerview_app, 2) != null;
            }
        });
        return openManagerFrom(row(main.findViewById(R.id.viewpager), R.id.recyclerview_app, 0));
    }

    /** Goes to the tab and ticks the file at the row (a tap on its thumbnail). */
    static void tick(MediaFileManagerActivity manager, int tab, int position) {
        TabLayout tabs = (TabLayout) manager.findViewById(R.id.tabs);
        tabs.getTabAt(tab).select();
        shadowOf(Looper.getMainLooper()).idle();
        // The thumbnail ticks the file; a tap on the row body opens it instead.
        row(page(manager.viewPager, tab).getView(), R.id.list_data, position).findViewById(R.id.image_file_thumbnail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the upload menu item (in cloud mode: restore), which ticking shows. */
    static void tapUploadItem(MediaFileManagerActivity manager) {
        // clickMenuItem sends the item through the activity's menu handling, so the test does not
        // depend on where the item is laid out.
        shadowOf(manager).clickMenuItem(R.id.action_uploadcloud);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asks to upload the ticked files and taps the move (or copy) row of the bottom sheet. */
    static void upload(MediaFileManagerActivity manager, int rowId) {
        tapUploadItem(manager);
        // The bottom sheet is the latest dialog; rowId picks movetocloud_relativ or
        // copytocloud_relativ.
        ShadowDialog.getLatestDialog().findViewById(rowId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- jobs ----

    @Test
    public void cloudTabShowsChartOfStoredFilesAndRowOpensManagerInCloudMode() throws Exception {
        // The thumbnail key belongs to the video and counts toward no row: the videos row below
        // shows the video's 3000 bytes alone.
        put(USER + "/Images/a.jpg", 2048);
        put(USER + "/Videos/clip.mp4", 3000);
        put(USER + "/Thumbnails/clip.jpg", 100);
        put(USER + "/Audios/song.mp3", 512);
        signIn(app, true);

        // The tab shows sizes in units of 1000, so 2048 bytes is 2.048 kB, rounded to 2.05 kB.
        AppMainActivity main = openCloudTab("2.05 kB");
        View cloud = page((ViewPager) main.findViewById(R.id.viewpager), 2).getView();
        // Rows are images, videos, audios in that order; 512 bytes is below 1000, so it stays in
        // bytes.
        assertEquals("2.05 kB", text(row(cloud, R.id.recyclerview_app, 0), R.id.textview_usage));
        assertEquals("3.00 kB", text(row(cloud, R.id.recyclerview_app, 1), R.id.textview_usage));
        assertEquals("512 B", text(row(cloud, R.id.recyclerview_app, 2), R.id.textview_usage));
        // Each slice value is the type's bytes times 100 over the constant in the assertions;
        // entry 1 is images, entry 2 videos, and entry 0 is not checked.
        PieDataSet slices = ((PieChart) cloud.findViewById(R.id.chart1)).getData().getDataSet();
        assertEquals(2048 * 100f / 2000000000000L, slices.getEntryForIndex(1).getValue(), 1e-12);
        assertEquals(3000 * 100f / 2000000000000L, slices.getEntryForIndex(2).getValue(), 1e-12);

        // Tapping the videos row starts the manager with page "1" as a string extra and sets the
        // static Global.IS_FROM_CLOUDSTORAGE flag.
        row(cloud, R.id.recyclerview_app, 1).performClick();
        Intent next = nextStarted();
        assertEquals(MediaFileManagerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("PAGE_NUMBER"));
        assertTrue(Global.IS_FROM_CLOUDSTORAGE);
        // Built from that intent, the manager shows the cloud title, opens on the videos tab and
        // lists the cloud files, the video there and one image on tab 0.
        MediaFileManagerActivity manager = Robolectric.buildActivity(MediaFileManagerActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(manager.getString(R.string.Mediafilemanager_cloudstprage), manager.getSupportActionBar().getTitle());
        assertEquals(1, manager.viewPager.getCurrentItem());
        View videos = page(manager.viewPager, 1).getView();
        assertEquals("clip.mp4", text(row(videos, R.id.list_data, 0), R.id.text_name));
        assertEquals(1, ((RecyclerView) page(manager.viewPager, 0).getView().findViewById(R.id.list_data)).getAdapter().getItemCount());
    }

    @Test
    public void aPagerMayMarkTheCloudTabVisibleBeforeAddingIt() {
        // A pager marks the page it shows first as visible before its add transaction runs.
        CloudStorageFragment tab = new CloudStorageFragment();
        // The call must not throw, and the hint must hold, while the fragment has no activity or
        // view yet.
        tab.setUserVisibleHint(true);
        assertTrue(tab.getUserVisibleHint());
    }

    @Test
    public void aCloudVideoNamedWithoutAnExtensionIsListedRecordedAndCounted() throws Exception {
        put(USER + "/Images/a.jpg", 2048);
        // A key with no extension: the listing must still put it under videos, name it clip and
        // record the image in the database.
        put(USER + "/Videos/clip", 3000);
        signIn(app, true);
        View cloud = page((ViewPager) openCloudTab("2.05 kB").findViewById(R.id.viewpager), 2).getView();
        assertEquals("3.00 kB", text(row(cloud, R.id.recyclerview_app, 1), R.id.textview_usage));
        assertEquals("clip", CloudStorageFragment.videosArrayCloud.get(0).getName());
        assertTrue(DatabaseFunctionsSM.isFileAlreadySaved("a.jpg"));
    }

    @Test
    public void cloudListingWithKeysOfOneSlashOrNoneRecordsTheFiles() throws Exception {
        // Keys with no media folder: one at the top of the user's folder, one at the bucket root
        // (as MainS3.uploadImage stores an image) that the user's prefix also lists
        put(USER + "/top.jpg", 100);
        put(USER + ".jpg", 100);
        put(USER + "/Images/a.jpg", 2048);
        // Signed in once the screens are up, so that only the task lists the cloud
        MediaFileManagerActivity manager = openLocalManager();
        signIn(app, true);
        // The manager serves as the task's context; execute() runs it on AsyncTask's executor.
        new ListAmazonFiles(manager).execute();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !ListAmazonFiles.isRunning;
            }
        });

        // The task must end, not stay marked running after meeting the odd keys, and must still
        // record the normal image.
        assertFalse(ListAmazonFiles.isRunning);
        assertTrue(DatabaseFunctionsSM.isFileAlreadySaved("a.jpg"));
    }

    @Test
    public void moveSendsTickedFilesToTheUsersFoldersRecordsThemAndDeletesLocalCopies() throws Exception {
        // make() puts the file under the test's external storage; the space in the name is what
        // the key check below looks at.
        final File photo = make("DCIM/my photo.jpg", 2048);
        File clip = make("Movies/clip.mp4", 4096);
        File song = make("Music/song.mp3", 512);
        signIn(app, true);
        MediaFileManagerActivity manager = openLocalManager();
        tick(manager, 0, 0);
        tick(manager, 1, 0);
        tick(manager, 2, 0);
        // Move: each ticked file is uploaded, then its local copy deleted.
        upload(manager, R.id.movetocloud_relativ);
        // Waits on both, because the flag is also false before the task has started; the photo
        // being gone shows the move got that far.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !UploadFiles.isRunning && !photo.exists();
            }
        });

        // The space in "my photo.jpg" reaches the key as '+', and the video brings a jpg thumbnail
        // named after it into Thumbnails.
        assertEquals(new HashSet<>(Arrays.asList(USER + "/Images/my+photo.jpg", USER + "/Videos/clip.mp4",
                USER + "/Thumbnails/clip.jpg", USER + "/Audios/song.mp3")), new HashSet<>(keys(USER + "/")));
        // The cloud list reads each object, the thumbnail included, by its plain link: every upload grants everyone a read.
        for (String key : keys(USER + "/"))
            assertTrue(s3().getObjectAcl(BUCKET, key).getGrants().contains(new Grant(GroupGrantee.AllUsers, Permission.Read)));
        // The database records each file under its plain name, space included.
        assertTrue(DatabaseFunctionsSM.isFileAlreadySaved("my photo.jpg"));
        assertTrue(DatabaseFunctionsSM.isFileAlreadySaved("clip.mp4"));
        assertTrue(DatabaseFunctionsSM.isFileAlreadySaved("song.mp3"));
        assertFalse(photo.exists());
        assertFalse(clip.exists());
        assertFalse(song.exists());
        // The upload notification's channel must have no sound.
        assertNull(channelSound(Uploadobj.NOTIFICATION_ID));
    }

    @Test
    public void copySendsTheTickedFileKeepsTheLocalCopyAndDoesNotSendItTwice() throws Exception {
        // Copy on a device whose only network is Wi-Fi.
        File photo = make("DCIM/beach day.jpg", 2048);
        signIn(app, true);
        // A Wi-Fi-only tablet: no mobile radio, on Wi-Fi.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // With no mobile info at all, getNetworkInfo(TYPE_MOBILE) returns null, and that must not
        // stop the upload.
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // Wi-Fi is both registered for its type and the active network.
        network.setActiveNetworkInfo(wifi);
        MediaFileManagerActivity manager = openLocalManager();
        tick(manager, 0, 0);
        upload(manager, R.id.copytocloud_relativ);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !UploadFiles.isRunning;
            }
        });

        // Only the image goes up, under its '+' key; an image brings no thumbnail.
        assertEquals(Arrays.asList(USER + "/Images/beach+day.jpg"), keys(USER + "/"));
        assertTrue(photo.exists());
        View row = row(page(manager.viewPager, 0).getView(), R.id.list_data, 0);
        assertEquals("beach day.jpg", text(row, R.id.text_name));
        // The row now shows the cloud mark of an uploaded file.
        assertEquals(View.VISIBLE, row.findViewById(R.id.image_cloud).getVisibility());

        // The same file again: it is already recorded, so no task starts and the toast says so.
        tick(manager, 0, 0);
        upload(manager, R.id.copytocloud_relativ);
        assertFalse(UploadFiles.isRunning);
        assertEquals(manager.getString(R.string.files_already_uploaded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordedUploadsAddUpToTheirSizeInMegabytes() {
        DatabaseFunctionsSM.openDB(app);
        DatabaseFunctionsSM.saveMedia("a.jpg", "/a.jpg", 0, 3, "Mb", "", "1", "3500000");
        DatabaseFunctionsSM.saveMedia("b.mp4", "/b.mp4", 1, 2048, "Kb", "", "1", "2097152");
        // 3 Mb plus 2048 Kb, which is 2 Mb, gives 5; the byte strings, 3500000 + 2097152 =
        // 5597152, also give 5 when cut to whole megabytes in units of 1000 or 1024.
        assertEquals(5, DatabaseFunctionsSM.getAllMediaSize());
    }

    @Test
    public void moveThatS3RefusesKeepsTheLocalFileAndRecordsNothing() throws Exception {
        File photo = make("DCIM/a.jpg", 2048);
        signIn(app, true);
        MediaFileManagerActivity manager = openLocalManager();
        tick(manager, 0, 0);
        // An S3 that answers every request 403 Access Denied
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Port 0 lets the system pick a free port, read back below from getAddress().
        refusing.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // A length of -1 sends the 403 with no body.
                exchange.sendResponseHeaders(403, -1);
                exchange.close();
            }
        });
        refusing.start();
        // The msstorage.s3 property points the app's S3 requests at the refusing server; it is set
        // only around the tap that starts the move.
        System.setProperty("msstorage.s3", "http://127.0.0.1:" + refusing.getAddress().getPort());
        try {
            upload(manager, R.id.movetocloud_relativ);
        } finally {
            // Restored in finally, so the checks and later tests use StandIns.s3Endpoint() again
            // even if the tap throws.
            System.setProperty("msstorage.s3", StandIns.s3Endpoint());
        }
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !UploadFiles.isRunning;
            }
        });
        // Stopped with no delay once the task has ended.
        refusing.stop(0);

        // A refused move must report backup_failed, keep the local file and record nothing.
        assertTrue(ShadowToast.showedToast(manager.getString(R.string.backup_failed)));
        assertTrue(photo.exists());
        assertFalse(DatabaseFunctionsSM.isFileAlreadySaved("a.jpg"));
    }

    @Test
    public void signedOutUserAskingToUploadIsSentToCloudSignup() throws Exception {
        File photo = make("DCIM/a.jpg", 2048);
        // Signed out in Settings: the upload item itself leads to sign-in.
        Utility.savePremiumSDK(app, true);
        // Premium but marked signed out: the upload item alone must lead to CloudSignupSMActivity,
        // before any sheet.
        PreferenceData.setBooleanPref("sign_out", app, true);
        MediaFileManagerActivity manager = openLocalManager();
        tick(manager, 0, 0);
        tapUploadItem(manager);
        Intent next = nextStarted();
        assertEquals(CloudSignupSMActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("disableSignup", false));

        // Never signed in (no account folder): the move asks to sign in instead of uploading.
        PreferenceData.setBooleanPref("sign_out", app, false);
        // sign_out is false now, but no account folder or user id was ever saved, so the move must
        // show the sign-in alert and start no task.
        upload(manager, R.id.movetocloud_relativ);
        assertFalse(UploadFiles.isRunning);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(manager.getString(R.string.signin_alert), shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        next = nextStarted();
        assertEquals(CloudSignupSMActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("tab_type"));
        assertTrue(photo.exists());

        // The options popup's move asks the same.
        new OptionsDialog(manager, ImagesFragment.arrayImages).uploadFiles(0);
        // The popup's alert comes through the main looper, so it is idled before reading the
        // latest alert.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(manager.getString(R.string.signin_alert), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void nonPremiumUserAskingToUploadGetsTheUpgradeDialog() throws Exception {
        File photo = make("DCIM/a.jpg", 2048);
        signIn(app, false);
        MediaFileManagerActivity manager = openLocalManager();
        tick(manager, 0, 0);
        // Signed in but not premium: the move must show the upgrade dialog and put nothing in S3.
        upload(manager, R.id.movetocloud_relativ);

        assertFalse(UploadFiles.isRunning);
        // The upgrade dialog is a support-library AlertDialog, unlike the framework alerts the
        // other tests read.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(manager.getString(R.string.premium_msg), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(UpgradePremiumActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(photo.exists());
        // No key under the user's folder: nothing was uploaded.
        assertTrue(keys(USER + "/").isEmpty());
    }

    @Test
    public void restoreDownloadsTickedCloudFilesIntoMegaSpaceFolders() throws Exception {
        // The '+' in the key must come back as a space in the saved file name, the reverse of the
        // upload's encoding.
        put(USER + "/Images/pic+one.jpg", 1000);
        put(USER + "/Videos/movie.mp4", 3000);
        put(USER + "/Thumbnails/movie.jpg", 100);
        put(USER + "/Audios/tune.mp3", 512);
        signIn(app, true);
        // The images usage, 1000 bytes, shows as 1.00 kB.
        MediaFileManagerActivity manager = openCloudManager("1.00 kB");
        tick(manager, 0, 0);
        tick(manager, 1, 0);
        tick(manager, 2, 0);
        tapUploadItem(manager);
        // In cloud mode the item restores, after a confirmation alert whose positive button starts
        // the download.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !DownloadFiles.isRunning;
            }
        });

        File megaSpace = new File(Environment.getExternalStorageDirectory(), "Mega Space");
        // Each file lands in a per-type folder under Mega Space with its full byte count.
        assertEquals(1000, new File(megaSpace, "SM Images/pic one.jpg").length());
        assertEquals(3000, new File(megaSpace, "SM Videos/movie.mp4").length());
        assertEquals(512, new File(megaSpace, "SM Audios/tune.mp3").length());
        // The restore notification's channel must have no sound.
        assertNull(channelSound(MediaFileManagerActivity.NOTIFICATION_ID));
    }

    @Test
    public void restoreOfAFileGoneFromTheCloudReportsFailureAndEnds() throws Exception {
        put(USER + "/Images/gone.jpg", 1000);
        put(USER + "/Audios/tune.mp3", 512);
        signIn(app, true);
        MediaFileManagerActivity manager = openCloudManager("1.00 kB");
        // Deleted (say from another phone) after the listing was shown
        s3().deleteObject(BUCKET, USER + "/Images/gone.jpg");
        // The listing still shows the deleted image, so the restore asks S3 for a key that is
        // gone.
        tick(manager, 0, 0);
        tapUploadItem(manager);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !DownloadFiles.isRunning;
            }
        });

        // The task must end rather than stay marked running, and report restore_failed.
        assertFalse(DownloadFiles.isRunning);
        assertTrue(ShadowToast.showedToast(manager.getString(R.string.restore_failed)));
    }

    @Test
    public void cloudServiceToastsOnARestartAndPostsARestoreOnASilentChannel() {
        // Only create(); onStartCommand is called directly below with the arguments the system
        // would pass.
        MyCloudService service = Robolectric.buildService(MyCloudService.class).create().get();
        // The system's restart of the sticky service, in a new process
        assertEquals(MyCloudService.START_STICKY, service.onStartCommand(null, 0, 1));
        // The exact text the service shows on that start.
        assertEquals("Not Deliverd", ShadowToast.getTextOfLatestToast());

        // Static inputs the service reads on a start with an intent; an empty list must still lead
        // it to post its notification.
        MyCloudService.type = 3;
        MyCloudService.mediaList = new ArrayList<>();
        service.onStartCommand(new Intent(app, MyCloudService.class), 0, 2);
        // That notification uses DownloadFiles' id, and its channel must have no sound.
        assertNull(channelSound(DownloadFiles.NOTIFICATION_ID));
    }

    @Test
    public void deleteInCloudModeRemovesTheObjectsAndTheirRows() throws Exception {
        put(USER + "/Images/a.jpg", 2048);
        put(USER + "/Videos/clip.mp4", 3000);
        put(USER + "/Thumbnails/clip.jpg", 100);
        put(USER + "/Audios/song.mp3", 512);
        signIn(app, true);
        MediaFileManagerActivity manager = openCloudManager("2.05 kB");
        tick(manager, 0, 0);
        tick(manager, 1, 0);
        // In cloud mode the delete goes to S3 after a confirmation alert.
        shadowOf(manager).clickMenuItem(R.id.action_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits on both the key count and the video's record, since the objects and the
                // database rows are removed by background work.
                return keys(USER + "/").size() == 1 && !DatabaseFunctionsSM.isFileAlreadySaved("clip.mp4");
            }
        });

        // The image, the video and the video's thumbnail are gone, and only the ticked files lose
        // their records; the song keeps its.
        assertEquals(Arrays.asList(USER + "/Audios/song.mp3"), keys(USER + "/"));
        assertFalse(DatabaseFunctionsSM.isFileAlreadySaved("a.jpg"));
        assertFalse(DatabaseFunctionsSM.isFileAlreadySaved("clip.mp4"));
        assertTrue(DatabaseFunctionsSM.isFileAlreadySaved("song.mp3"));
    }

    @Test
    public void deleteOfACloudVideoNamedWithoutAnExtensionTakesItsThumbnailToo() throws Exception {
        put(USER + "/Images/a.jpg", 2048);
        // Without an extension to replace, the thumbnail's name is the video's name plus .jpg:
        // clip gives clip.jpg, as clip.mp4 gives clip.jpg.
        put(USER + "/Videos/clip", 3000);
        put(USER + "/Thumbnails/clip.jpg", 100);
        signIn(app, true);
        MediaFileManagerActivity manager = openCloudManager("2.05 kB");
        tick(manager, 1, 0);
        shadowOf(manager).clickMenuItem(R.id.action_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return keys(USER + "/").size() == 1;
            }
        });
        // Only the image remains, so the thumbnail went with the video.
        assertEquals(Arrays.asList(USER + "/Images/a.jpg"), keys(USER + "/"));
    }
}
