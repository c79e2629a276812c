/*
 * Tests the automatic space manager screen, the folder observer service it starts and the upload
 * of the oldest media to the S3 bucket that StandIns serves. Each test puts sized, dated media
 * files on Robolectric's external storage and scans them into Utility.fileItems. It then opens the
 * screen and moves a slider, and either taps Activate or fires observer events by hand. drain()
 * waits for the serial AsyncTask queue and the main looper, so uploads finish before the bucket or
 * the files are checked. The setup resets static flags and prefs-related state first, as they
 * outlive a test. Sign-in and premium are simulated by writing the prefs and values the app reads.
 */
package com.cynobex.msstorage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.android.vending.billing.UnpaidBillingService;
import com.cynobex.msstorage.amazon.services.UploadFiles;
import com.cynobex.msstorage.apputilities.Utility;
import com.cynobex.msstorage.ms_objects.Global;
import com.cynobex.msstorage.ms_objects.MediaFile;
import com.cynobex.msstorage.ms_objects.PreferenceData;
import com.cynobex.msstorage.ms_objects.RecursiveFileObserver;
import com.cynobex.msstorage.services.FileObserverService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standins.AppLauncher;
import standins.MediaStandIn;
import standins.StandIns;

import static com.cynobex.msstorage.apputilities.StorageScanTest.make;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class AutomaticSpaceManTest {
    /**
     * 1 MiB; the screen shows sizes in decimal units, so MB bytes appear as "1.05 MB" and 3 * MB
     * as "3.15 MB".
     */
    static final int MB = 1024 * 1024;
    Application app;

    @Before
    public void host() {
        app = RuntimeEnvironment.getApplication();
        // These statics survive from one test to the next, so each is reset: the scanned file
        // list, the active-user flag, the upload-running flag and the download/delete/upload flag.
        Utility.fileItems.clear();
        Utility.isActiveUser = true;
        UploadFiles.isRunning = false;
        Global.IS_DOWNLOAD_DELETE_UPLOAD = false;
        // The app's root is pointed at Robolectric's external storage, so scans and moves work
        // inside the test's files.
        Global.ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
        StandIns.start();
        AppLauncher.prepareHost(new UnpaidBillingService());
    }

    /**
     * The screen measures external storage alone: here 100 MB of it (so one slider step is 1 MB),
     * half of it free.
     */
    static void smallStorage() {
        // With Robolectric's 4096-byte blocks, 25600 blocks give 104857600 bytes (100 MiB) and
        // 12800 free give 52428800 bytes, shown as "52.43 MB".
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 25600, 12800, 12800);
    }

    /** A premium user signed in the way OTPActivity's Login leaves the prefs. */
    void signIn(String userId) {
        Utility.setGoogleWalletSubscibe(app, true);
        Utility.savePhoneNumber(app, "5550" + userId);
        PreferenceData.setBooleanPref("sign_out", app, false);
        PreferenceData.setStringPref("amazon_folder", app, userId);
        // These five writes make the user premium and signed in, and the upload paths start with
        // the userId folder, as the bucket keys show.
        Utility.saveUserId(app, Integer.parseInt(userId));
    }

    /** A photo of the given size, taken the given minutes ago. */
    static File photo(String name, long bytes, int minutesAgo) throws Exception {
        return media("DCIM/Camera/" + name, bytes, minutesAgo);
    }

    /** A media file of the given size (zeros, sparse on disk), made the given minutes ago. */
    static File media(String path, long bytes, int minutesAgo) throws Exception {
        // make() creates the file empty; setLength then extends it to the wanted size, so large
        // files cost no real writing.
        File file = make(path, 0);
        try (RandomAccessFile sized = new RandomAccessFile(file, "rw")) {
            sized.setLength(bytes);
        }
        // The long literal keeps the multiplication in long arithmetic; the oldest-first choice of
        // what to move is decided by these times.
        file.setLastModified(System.currentTimeMillis() - minutesAgo * 60000L);
        return file;
    }

    /** The splash's scan of external storage, which the screen's lists come from. */
    void scan() {
        Utility.fileItems.clear();
        // The screen's sizes come from fileItems, so scan() must run after the files are made and
        // before the screen opens.
        Utility.scanForFilesAndDirectories(Environment.getExternalStorageDirectory(), app);
    }

    /**
     * Waits until the AsyncTasks queued on the serial executor ran and runs the main looper, three
     * rounds, as one task's end on the main thread may queue the next.
     */
    static void drain() throws InterruptedException {
        // Each round's latch task is queued behind every waiting AsyncTask, so its countdown
        // proves those tasks ran; the looper run then handles their results, which may queue more
        // tasks.
        for (int i = 0; i < 3; i++) {
            final CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                public void run() {
                    done.countDown();
                }
            });
            assertTrue(done.await(60, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    AutomaticSpaceManNewActivity openScreen() throws InterruptedException {
        // drain() lets the screen's own loading tasks finish before the test reads its labels.
        AutomaticSpaceManNewActivity screen = Robolectric.buildActivity(AutomaticSpaceManNewActivity.class).setup().get();
        drain();
        return screen;
    }

    /** Sets one slider to the given percent and taps Activate. */
    static void activate(AutomaticSpaceManNewActivity screen, int seekBar, int percent) {
        ((SeekBar) screen.findViewById(seekBar)).setProgress(percent);
        screen.findViewById(R.id.apply_btn).performClick();
        // Runs what the click posted, such as the confirmation dialog clickPositive later expects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static List<String> bucket(String prefix) {
        // Anonymous credentials are enough for the endpoint StandIns.s3Endpoint() gives.
        AmazonS3Client s3 = new AmazonS3Client(new AnonymousAWSCredentials());
        s3.setEndpoint(StandIns.s3Endpoint());
        List<String> keys = new ArrayList<>();
        for (S3ObjectSummary summary : s3.listObjects("spacemanager", prefix).getObjectSummaries())
            keys.add(summary.getKey());
        // Sorted so a test can compare against a fixed list whatever order the listing returns.
        Collections.sort(keys);
        return keys;
    }

    static void clickPositive() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // Fails with a NullPointerException before the click if no alert is latest, and fails if
        // that alert was dismissed.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenShowsBudgetFromFilesAndRefusesSliderPastFreeSpace() throws Exception {
        smallStorage();
        photo("a.jpg", 3 * MB, 30);
        make("Music/song.mp3", 2 * MB);
        scan();
        AutomaticSpaceManNewActivity screen = openScreen();
        // Before any slider moves, each label shows the scanned size of its type: the 3 MiB photo
        // as "3.15 MB" and the 2 MiB song as "2.10 MB".
        assertEquals("3.15 MB", text(screen, R.id.freetextima_size));
        assertEquals("2.10 MB", text(screen, R.id.freetextaudios_size));
        String remaining = screen.getString(R.string.remaining_free_space) + " : ";
        assertEquals(remaining + "52.43 MB", text(screen, R.id.totalfreesize));

        ((SeekBar) screen.findViewById(R.id.seekBar_images)).setProgress(90);
        // 90 steps of 1 MiB ask for more than the 52428800 free bytes, so the screen refuses.
        // Remaining drops to 0 B, and the image label becomes 3145728 + 52428800 = 55574528 bytes,
        // shown as "55.57 MB".
        assertEquals(screen.getString(R.string.no_more_space), ShadowToast.getTextOfLatestToast());
        assertEquals(remaining + "0 B", text(screen, R.id.totalfreesize));
        assertEquals("55.57 MB", text(screen, R.id.freetextima_size));
    }

    @Test
    public void loweringASliderWithLessSpaceLeftThanTheStepLowersItsCap() throws Exception {
        smallStorage();
        scan();
        AutomaticSpaceManNewActivity screen = openScreen();
        String remaining = screen.getString(R.string.remaining_free_space) + " : ";
        for (int bar : new int[]{R.id.seekBar_images, R.id.seekBar_videos, R.id.seekBar_audios}) {
            SeekBar slider = (SeekBar) screen.findViewById(bar);
            // 49 steps take 51380224 of the 52428800 free bytes, leaving 1048576, which is "1.05
            // MB"; 47 steps leave 3145728, which is "3.15 MB".
            slider.setProgress(49);
            assertEquals(remaining + "1.05 MB", text(screen, R.id.totalfreesize));
            slider.setProgress(47);
            assertEquals(remaining + "3.15 MB", text(screen, R.id.totalfreesize));
            // Setting the slider back to 0 frees the space again before the next slider is tried.
            slider.setProgress(0);
        }
    }

    @Test
    public void activateSavesCapsStartsObserverAndMovesOldestOverCapThenDeactivateClears() throws Exception {
        smallStorage();
        signIn("1701");
        photo("a.jpg", MB, 30);
        photo("b.jpg", MB, 20);
        photo("c.jpg", MB, 10);
        scan();
        AutomaticSpaceManNewActivity screen = openScreen();
        // A 1% step on the 100 MiB storage is a 1 MiB cap, which maximumimages must hold below,
        // while the three photos total 3 MiB.
        activate(screen, R.id.seekBar_images, 1);
        Button apply = (Button) screen.findViewById(R.id.apply_btn);

        // Activate starts FileObserverService, seen as the next started service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FileObserverService.class.getName(), started.getComponent().getClassName());
        assertEquals(1, PreferenceData.getIntPref("progressPercentageImagesAuto", app));
        assertEquals(MB, PreferenceData.getLongPref("maximumimages", app));
        assertTrue(PreferenceData.getBooleanPref("move_images_auto", app));
        assertEquals(screen.getString(R.string.automativ_deactivate), apply.getText().toString());

        clickPositive();
        drain();
        // Confirming moves the oldest photos until what is left fits the cap: a.jpg and b.jpg go
        // to the bucket under the user's folder and leave the phone, and c.jpg, the newest, stays.
        assertEquals(Arrays.asList("1701/Images/a.jpg", "1701/Images/b.jpg"), bucket("1701/"));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.jpg").exists());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/c.jpg").exists());

        while (shadowOf(app).getNextStoppedService() != null) {
            // skips the upload's own stop of MyCloudService
        }
        // The same button now reads deactivate; tapping it stops the observer and sets back the
        // cap, percent and flags.
        apply.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FileObserverService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(0, PreferenceData.getIntPref("progressPercentageImagesAuto", app));
        assertEquals(0, PreferenceData.getLongPref("maximumimages", app));
        assertFalse(PreferenceData.getBooleanPref("move_images_auto", app));
        assertFalse(PreferenceData.getBooleanPref("fileObserver", app));
    }

    @Test
    public void newPhotoOverImageCapSendsOldestImagesToBucketAndUnderCapMovesNothing() throws Exception {
        signIn("1702");
        // The phone as prepareHost sizes it: 32 GB, so the 1% cap is 327.68 MB.
        photo("old.jpg", 50 * MB, 30);
        photo("older2.jpg", 230 * MB, 20);
        scan();
        AutomaticSpaceManNewActivity screen = openScreen();
        activate(screen, R.id.seekBar_images, 1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The test calls onEvent itself on the DCIM/Camera watcher to simulate the camera writing
        // a file.
        FileObserver camera = watcherOf("dcim", "DCIM/Camera");

        photo("new1.jpg", 40 * MB, 5);
        camera.onEvent(FileObserver.CREATE, "new1.jpg");
        camera.onEvent(FileObserver.CLOSE_WRITE, "new1.jpg");
        drain();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // new2 brings 360 MiB, over the 327.68 cap, and moving only old.jpg, the oldest at 50 MiB,
        // brings it back to 310.
        photo("new2.jpg", 40 * MB, 1);
        camera.onEvent(FileObserver.CREATE, "new2.jpg");
        camera.onEvent(FileObserver.CLOSE_WRITE, "new2.jpg");
        drain();
        clickPositive();
        drain();
        assertEquals(Collections.singletonList("1702/Images/old.jpg"), bucket("1702/"));
    }

    @Test
    public void songMovedIntoMusicOverAudioCapSendsOldestSongToBucket() throws Exception {
        signIn("1703");
        // The songs total 300 MiB; the new 50 MiB song brings 350, over the 1% cap, and moving
        // old.mp3 alone gets under it.
        media("Music/old.mp3", 50 * MB, 30);
        media("Music/mid.mp3", 250 * MB, 20);
        scan();
        AutomaticSpaceManNewActivity screen = openScreen();
        activate(screen, R.id.seekBar_audios, 1);

        FileObserver music = watcherOf("music", "Music");
        media("Music/new.mp3", 50 * MB, 0);
        // MOVED_TO stands for a file moved into Music, which must trigger the check just as a
        // newly written file does.
        music.onEvent(FileObserver.MOVED_TO, "new.mp3");
        drain();
        clickPositive();
        drain();
        assertEquals(Collections.singletonList("1703/Audios/old.mp3"), bucket("1703/"));
    }

    @Test
    public void photoWithAutoMoveOffShowsTheSpaceAlertFromTheWatcherThread() throws Exception {
        PreferenceData.setBooleanPref("notify", app, true);
        // The phone as prepareHost sizes it has 37.5% free, under the 50% asked for.
        PreferenceData.setIntPref("progressPercentage", app, 50);
        photo("new.jpg", MB, 0);
        final FileObserver camera = watcherOf("dcim", "DCIM/Camera");
        // The event is fired from a plain thread, and the alert only appears after the main looper
        // runs, so the observer must post the alert to the main thread.
        Thread watcherThread = new Thread(() -> camera.onEvent(FileObserver.CLOSE_WRITE, "new.jpg"));
        watcherThread.start();
        watcherThread.join();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert != null && alert.isShowing());
        // The message must start with the alert_size_limit text followed by the 50% percent the
        // pref asked for.
        assertTrue(shadowOf(alert).getMessage().toString().startsWith(app.getString(R.string.alert_size_limit) + " 50%"));
    }

    /** The media provider stand-in, keeping each cursor it hands out. */
    public static class KeptCursors extends MediaStandIn {
        /**
         * Static, so the test can read the cursors after the provider hands them out; cleared
         * before use.
         */
        static final List<Cursor> handedOut = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor is recorded before being returned, so the test can later check it was
            // closed.
            Cursor cursor = super.query(uri, projection, selection, args, sortOrder);
            handedOut.add(cursor);
            return cursor;
        }
    }

    @Test
    public void mediaListsTheObserverReadsCloseTheProvidersCursors() throws Exception {
        photo("a.jpg", MB, 30);
        media("Music/a.mp3", MB, 30);
        // Registers KeptCursors as the provider for the MediaStore authority, so MediaFile's
        // queries go through it.
        Robolectric.setupContentProvider(KeptCursors.class, MediaStore.AUTHORITY);
        KeptCursors.handedOut.clear();
        assertEquals(1, MediaFile.getGalleryImages(app, " ASC", 1).size());
        // There is no video file, so only the cursor count matters for this call.
        MediaFile.getGalleryVideos(app, " ASC", 1);
        assertEquals(1, MediaFile.getGalleryAudios(app, " ASC", 1).size());
        // Three queries hand out three cursors, one per list, and each must be closed once its
        // list is built.
        assertEquals(3, KeptCursors.handedOut.size());
        for (Cursor cursor : KeptCursors.handedOut)
            assertTrue(cursor.isClosed());
    }

    @Test
    public void reopenedScreenKeepsActivatedCapsAndLocksSliders() throws Exception {
        smallStorage();
        signIn("1704");
        photo("a.jpg", MB, 30);
        scan();
        AutomaticSpaceManNewActivity screen = openScreen();
        activate(screen, R.id.seekBar_images, 5);

        // A second instance reads the saved prefs: the button shows deactivate and the image
        // slider is locked at 5.
        AutomaticSpaceManNewActivity again = openScreen();
        assertEquals(again.getString(R.string.automativ_deactivate), text(again, R.id.apply_btn));
        SeekBar images = (SeekBar) again.findViewById(R.id.seekBar_images);
        assertFalse(images.isEnabled());
        assertEquals(5, images.getProgress());
        // Five 1 MiB steps are 5242880 bytes, shown as "5.24 MB".
        assertEquals("5.24 MB", text(again, R.id.freetextima_size));
    }

    @Test
    public void activateIsRefusedWithoutPremiumOrSignIn() throws Exception {
        photo("a.jpg", MB, 30);
        scan();
        AutomaticSpaceManNewActivity screen = openScreen();
        screen.findViewById(R.id.apply_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The premium prompt is a support-library dialog, so it is read through getLatestDialog
        // and cast, not through ShadowAlertDialog.
        android.support.v7.app.AlertDialog upgrade = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        upgrade.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UpgradePremiumActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // With premium set but no sign-in, the next refusal is the sign-in alert, whose neutral
        // button opens the cloud sign-up screen.
        Utility.setGoogleWalletSubscibe(app, true);
        screen.findViewById(R.id.apply_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog signIn = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.signin_alert), shadowOf(signIn).getMessage().toString());
        signIn.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CloudSignupSMActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Neither refusal starts the observer or sets the flags, and the button keeps its apply
        // text.
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(PreferenceData.getBooleanPref("fileObserver", app));
        assertFalse(PreferenceData.getBooleanPref("move_images_auto", app));
        assertEquals(screen.getString(R.string.automativ_applybutton), text(screen, R.id.apply_btn));
    }

    /**
     * Starts the observer service as Activate does, and returns the watcher of one folder (a path
     * on external storage) in the observer the service made for it (field name).
     */
    static FileObserver watcherOf(String field, String folder) throws Exception {
        // startCommand(0, 1) runs onStartCommand with no flags and start id 1, the way Activate
        // starting the service would.
        FileObserverService service = Robolectric.buildService(FileObserverService.class).create()
                .startCommand(0, 1).get();
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        // The field name is what the caller passes in, such as "dcim" or "music"; reflection
        // reaches these private fields.
        Field f = FileObserverService.class.getDeclaredField(field);
        f.setAccessible(true);
        RecursiveFileObserver observer = (RecursiveFileObserver) f.get(service);
        // mObservers holds one watcher per folder; the one whose mPath equals the folder's
        // absolute path is returned.
        Field list = RecursiveFileObserver.class.getDeclaredField("mObservers");
        list.setAccessible(true);
        for (Object watcher : (List<?>) list.get(observer)) {
            Field path = watcher.getClass().getDeclaredField("mPath");
            path.setAccessible(true);
            if (dir.getAbsolutePath().equals(path.get(watcher)))
                return (FileObserver) watcher;
        }
        // Reached when the service made no watcher for this folder.
        throw new AssertionError("no watcher of " + dir);
    }
}
