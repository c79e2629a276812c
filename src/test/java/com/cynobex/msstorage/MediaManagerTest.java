/*
 * Robolectric tests of MediaFileManagerActivity on local files: month headers, reloading after a
 * return, ticking and select-all with the action bar's count and size, the size-budget sheet, the
 * sort sheet, opening a file through the FileProvider, and deleting. Each test makes files with
 * chosen sizes and modification times under external storage through file(). open() scans storage,
 * puts the three typed lists into the static fields the manager's fragments read, and builds the
 * activity with the page extra. Interactions go through the tabs, the toolbar menu and the latest
 * dialog. settle() advances the main looper so posted work and layout run before rows are read by
 * position, and resetStatics() runs before each test.
 */
package com.cynobex.msstorage;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.vending.billing.UnpaidBillingService;
import com.cynobex.msstorage.amazon.services.DownloadFiles;
import com.cynobex.msstorage.amazon.services.UploadFiles;
import com.cynobex.msstorage.apputilities.Utility;
import com.cynobex.msstorage.ms_fragments.AudiosFragment;
import com.cynobex.msstorage.ms_fragments.ImagesFragment;
import com.cynobex.msstorage.ms_fragments.LocalStorageFragment;
import com.cynobex.msstorage.ms_fragments.SdcardStorageFragment;
import com.cynobex.msstorage.ms_fragments.VideosFragment;
import com.cynobex.msstorage.ms_objects.Global;
import com.cynobex.msstorage.ms_objects.MediaFile;
import com.cynobex.msstorage.ms_objects.OptionsDialog;
import com.cynobex.msstorage.ms_objects.PreferenceData;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standins.AppLauncher;

import static com.cynobex.msstorage.apputilities.StorageScanTest.make;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The media manager's jobs on local files: browse, tick, select all, budget, sort, open, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class MediaManagerTest {

    /** Noon UTC in mid-month, so the month does not depend on the time zone. */
    static final long JAN = 1673784000L, FEB = 1676462400L, MAR = 1678881600L, MAR20 = 1679313600L;

    @Before
    public void reset() {
        resetStatics();
    }

    /** Clears the app's static lists and flags, which Robolectric keeps from one test to the next. */
    static void resetStatics() {
        // The scan lists are emptied so each scan starts from nothing.
        Utility.fileItems.clear();
        Utility.fileItemsSdcard.clear();
        LocalStorageFragment.arrayImages = LocalStorageFragment.arrayVideos = LocalStorageFragment.arrayAudios = null;
        SdcardStorageFragment.arrayImages = SdcardStorageFragment.arrayVideos = SdcardStorageFragment.arrayAudios = null;
        ImagesFragment.arrayImages = VideosFragment.arrayVideos = AudiosFragment.arrayAudios = null;
        ImagesFragment.filesAdapter = VideosFragment.filesAdapter = AudiosFragment.filesAdapter = null;
        // The manager's refresh hooks are static too; one left from an earlier activity would
        // point at its fragments.
        MediaFileManagerActivity.refreshMediaFragment = null;
        MediaFileManagerActivity.refreshMediaFragmentVideo = null;
        MediaFileManagerActivity.refreshMediaFragmentAudio = null;
        // A new list rather than null, as ticked() and the assertions iterate it with no null
        // check.
        MediaFileManagerActivity.mediaFilesToUpload = new ArrayList<>();
        MediaFileManagerActivity.IS_MENU = MediaFileManagerActivity.IS_PAUSE = MediaFileManagerActivity.IS_VIEW_FILE = false;
        Global.IS_FROM_CLOUDSTORAGE = Global.IS_FROM_SDCARDSTORAGE = Global.IS_EDITING_ENABLED = false;
        Global.IS_DOWNLOAD_DELETE_UPLOAD = Global.IS_DELETED_LOCAL = false;
        UploadFiles.isRunning = DownloadFiles.isRunning = false;
    }

    /**
     * setLastModified takes milliseconds, hence the times 1000; the time decides the month header
     * and the date order.
     */
    static File file(String path, int bytes, long epochSeconds) throws Exception {
        File f = make(path, bytes);
        f.setLastModified(epochSeconds * 1000);
        return f;
    }

    /**
     * Scans external storage, hands the lists over as LocalStorageFragment's row tap does and
     * starts the media manager with the same intent, on the given tab.
     */
    static MediaFileManagerActivity open(int page) {
        AppLauncher.prepareHost(new UnpaidBillingService());
        Application app = RuntimeEnvironment.getApplication();
        // The scan fills Utility's lists from the test's external storage; getMediaFiles(0), (1)
        // and (2) then give images, videos and audio, the order of the manager's tabs.
        Utility.scanForFilesAndDirectories(Environment.getExternalStorageDirectory(), app);
        // fromcloudfrag false, so the manager treats the lists as local ones.
        PreferenceData.setBooleanPref("fromcloudfrag", app, false);
        ImagesFragment.arrayImages = Utility.getMediaFiles(0);
        VideosFragment.arrayVideos = Utility.getMediaFiles(1);
        AudiosFragment.arrayAudios = Utility.getMediaFiles(2);
        MediaFileManagerActivity.mediaFilesToUpload = new ArrayList<>();
        // PAGE_NUMBER is a string extra: 0 opens images, 1 videos, 2 audio.
        Intent intent = new Intent(app, MediaFileManagerActivity.class).putExtra("PAGE_NUMBER", String.valueOf(page));
        MediaFileManagerActivity manager = Robolectric.buildActivity(MediaFileManagerActivity.class, intent).setup().get();
        settle();
        return manager;
    }

    /** Lets the main looper run its posted work and the next frames (layout, menu). */
    static void settle() {
        // idleFor rather than idle, so work posted with a delay of up to 100 ms runs too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Finds the page by fragment class, not position, among those the support fragment manager
     * holds; a tab not created yet fails with a message naming the type.
     */
    static View page(MediaFileManagerActivity manager, Class<? extends Fragment> type) {
        for (Fragment f : manager.getSupportFragmentManager().getFragments())
            if (type.isInstance(f))
                return f.getView();
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    static RecyclerView list(MediaFileManagerActivity manager, Class<? extends Fragment> type) {
        return (RecyclerView) page(manager, type).findViewById(R.id.list_data);
    }

    static View row(RecyclerView list, int position) {
        return list.getLayoutManager().findViewByPosition(position);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The names the list shows, top to bottom. */
    static List<String> names(RecyclerView list) {
        settle();
        List<String> names = new ArrayList<>();
        // Reads every adapter item by position, so all rows must be laid out; a missing row ends
        // in a NullPointerException.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            names.add(text(row(list, i), R.id.text_name));
        return names;
    }

    static Toolbar bar(MediaFileManagerActivity manager) {
        return (Toolbar) manager.findViewById(R.id.action_bar);
    }

    /** Taps an item of the action bar's menu. */
    static void menu(MediaFileManagerActivity manager, int id) {
        // performIdentifierAction runs the same handler a tap would, whether or not the item is
        // shown.
        bar(manager).getMenu().performIdentifierAction(id, 0);
        settle();
    }

    static String title(MediaFileManagerActivity manager) {
        return manager.getSupportActionBar().getTitle().toString();
    }

    /**
     * Matches by name against the manager's static ticked list.
     */
    static boolean ticked(String name) {
        for (MediaFile f : MediaFileManagerActivity.mediaFilesToUpload)
            if (f.getName().equals(name))
                return true;
        return false;
    }

    @Test
    public void listsShowMonthHeadersAndATypeWithNoFilesShowsItsEmptyState() throws Exception {
        file("DCIM/a.jpg", 2048, MAR);
        file("DCIM/b.png", 1024, MAR20);
        file("Pictures/c.jpg", 512, JAN);
        file("Movies/clip.mp4", 4096, FEB);
        MediaFileManagerActivity manager = open(0);

        RecyclerView images = list(manager, ImagesFragment.class);
        // Newest first: b.png (20 March), a.jpg (mid-March), then c.jpg (January).
        assertEquals(Arrays.asList("b.png", "a.jpg", "c.jpg"), names(images));
        // The first row of each month carries the header; a.jpg shares March with b.png, so its
        // header is GONE.
        assertEquals(View.VISIBLE, row(images, 0).findViewById(R.id.sectionheader).getVisibility());
        assertEquals("March 2023", text(row(images, 0), R.id.text_header));
        assertEquals(View.GONE, row(images, 1).findViewById(R.id.sectionheader).getVisibility());
        assertEquals(View.VISIBLE, row(images, 2).findViewById(R.id.sectionheader).getVisibility());
        assertEquals("January 2023", text(row(images, 2), R.id.text_header));
        assertEquals(Arrays.asList("clip.mp4"), names(list(manager, VideosFragment.class)));

        ((TabLayout) manager.findViewById(R.id.tabs)).getTabAt(2).select();
        settle();
        View audio = page(manager, AudiosFragment.class);
        // No audio files: the empty state shows and the list has no children.
        assertEquals(View.VISIBLE, audio.findViewById(R.id.info_emptystate).getVisibility());
        assertEquals("No audio files found", text(audio, R.id.emptystate_text));
        assertEquals(0, list(manager, AudiosFragment.class).getChildCount());
    }

    @Test
    public void filesSavedOrDeletedWhileTheManagerWasAwayShowWhenItComesBack() throws Exception {
        File photo = file("DCIM/a.jpg", 2048, MAR);
        MediaFileManagerActivity manager = open(2);
        View images = page(manager, ImagesFragment.class), audio = page(manager, AudiosFragment.class);
        assertEquals(View.VISIBLE, audio.findViewById(R.id.info_emptystate).getVisibility());
        // While the manager is up, the photo is deleted and a song created; a pause and resume
        // must pick up both.
        assertTrue(photo.delete());
        file("Music/song.mp3", 700, MAR);
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(manager);
        host.callActivityOnResume(manager);
        // The audio list holding one file is taken as the sign the rescan has run.
        AccountTest.waitUntil("the rescan", () -> AudiosFragment.arrayAudios.size() == 1);
        assertEquals(Arrays.asList("song.mp3"), names(list(manager, AudiosFragment.class)));
        assertEquals(View.GONE, audio.findViewById(R.id.info_emptystate).getVisibility());
        // The images tab, now empty, shows its empty state.
        assertEquals(View.VISIBLE, images.findViewById(R.id.info_emptystate).getVisibility());
        assertEquals(0, list(manager, ImagesFragment.class).getChildCount());
    }

    @Test
    public void tickingAndSelectAllShowTheCountAndSizeInTheActionBar() throws Exception {
        file("Music/a.mp3", 700, MAR);
        file("Music/b.mp3", 1100000, FEB);
        // setLength grows the file to 1610612736 bytes, 1.5 × 1024³, without writing its data.
        try (RandomAccessFile big = new RandomAccessFile(file("Music/c.mp3", 0, JAN), "rw")) {
            big.setLength(1610612736L);
        }
        // Growing and closing the file moved its modification time, so January is set again
        // afterwards.
        new File(Environment.getExternalStorageDirectory(), "Music/c.mp3").setLastModified(JAN * 1000);
        MediaFileManagerActivity manager = open(2);
        RecyclerView audio = list(manager, AudiosFragment.class);
        // Newest first: a (March), b (February), c (January).
        assertEquals(Arrays.asList("a.mp3", "b.mp3", "c.mp3"), names(audio));
        assertEquals("Phone storage", title(manager));
        assertFalse(bar(manager).getMenu().findItem(R.id.action_delete).isVisible());

        menu(manager, R.id.action_select_all);
        // 700 + 1100000 + 1610612736 = 1611713436 bytes; over 1024³ that is 1.501, shown as 1.50
        // GB.
        assertEquals("3 files, 1.50 GB", title(manager));
        assertTrue(ticked("a.mp3") && ticked("b.mp3") && ticked("c.mp3"));
        // While all are ticked, the item's title is the deselect form.
        assertEquals("Deselect all audio", bar(manager).getMenu().findItem(R.id.action_select_all).getTitle().toString());
        assertTrue(bar(manager).getMenu().findItem(R.id.action_delete).isVisible());

        // A second tap unticks every file and brings back the plain title.
        menu(manager, R.id.action_select_all);
        assertEquals("Phone storage", title(manager));
        assertTrue(MediaFileManagerActivity.mediaFilesToUpload.isEmpty());
        for (MediaFile f : AudiosFragment.arrayAudios)
            assertFalse(f.isChecked());

        row(audio, 0).findViewById(R.id.image_file_thumbnail).performClick();
        settle();
        assertEquals("1 file, 700 B", title(manager));
        row(audio, 1).findViewById(R.id.image_file_thumbnail).performClick();
        settle();
        // 700 + 1100000 = 1100700 bytes, which over 1024² is 1.0497; the title shows 1.04 MB, so
        // the figure is cut, not rounded.
        assertEquals("2 files, 1.04 MB", title(manager));
        row(audio, 1).findViewById(R.id.image_file_thumbnail).performClick();
        settle();
        // Tapping b's thumbnail again unticks it, and the title goes back to a's size alone.
        assertEquals("1 file, 700 B", title(manager));
        assertTrue(ticked("a.mp3"));
        assertFalse(ticked("b.mp3"));
    }

    @Test
    public void selectedCountsLeaveOutUntickedFiles() {
        MediaFile ticked = new MediaFile("a.jpg", "/a.jpg", 0, 1, "B", "", "1", 1);
        ticked.setChecked(true);
        ArrayList<MediaFile> files = new ArrayList<>(Arrays.asList(ticked,
                new MediaFile("b.jpg", "/b.jpg", 0, 1, "B", "", "1", 1), new MediaFile("c.mp3", "/c.mp3", 2, 1, "B", "", "1", 1)));
        // Only the one ticked file counts, both in all and among type 0.
        assertEquals(1, MediaFile.getTotalFileSelected(files));
        assertEquals(1, MediaFile.getTotalFileSelectedWithType(files, 0));
    }

    @Test
    public void sizeBudgetTicksFilesInListOrderUpToTheBudgetAndZeroUnticksThem() throws Exception {
        file("DCIM/n1.jpg", 1000, MAR20);
        file("DCIM/n2.jpg", 3000, MAR);
        file("DCIM/n3.jpg", 4000, FEB);
        MediaFileManagerActivity manager = open(0);

        // action_select opens the budget sheet with a seek bar per type.
        menu(manager, R.id.action_select);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((SeekBar) sheet.findViewById(R.id.seekBar_images)).setProgress(50);
        // Images total 8000 bytes, so 50 percent is a 4000-byte budget, shown as 4.00 kB in units
        // of 1000.
        assertEquals("4.00 kB", text(sheet.getWindow().getDecorView(), R.id.freetextima_size));
        assertEquals("Select files (4.00 kB)", text(sheet.getWindow().getDecorView(), R.id.selectfile_btn));
        sheet.findViewById(R.id.selectfile_btn).performClick();
        settle();
        assertFalse(sheet.isShowing());
        // Files are ticked in list order, newest first, while they fit: n1 (1000) and n2 (3000)
        // make 4000, exactly the budget, and n3 (4000) would go over.
        assertTrue(ticked("n1.jpg") && ticked("n2.jpg"));
        assertFalse(ticked("n3.jpg"));
        // The title uses 1024 and cuts: 4000 / 1024 = 3.906 shows as 3.90 KB.
        assertEquals("2 files, 3.90 KB", title(manager));

        menu(manager, R.id.action_select);
        sheet = ShadowDialog.getLatestDialog();
        SeekBar images = (SeekBar) sheet.findViewById(R.id.seekBar_images);
        // The sheet reopens with the last budget.
        assertEquals(50, images.getProgress());
        // A zero budget unticks all images and brings back the plain title.
        images.setProgress(0);
        sheet.findViewById(R.id.selectfile_btn).performClick();
        settle();
        assertTrue(MediaFileManagerActivity.mediaFilesToUpload.isEmpty());
        assertEquals("Phone storage", title(manager));
    }

    @Test
    public void sortSheetSortsByNameDateAndSizeBothWaysAndHighlightsTheChoice() throws Exception {
        // Chosen so the six orders all differ: by date c is January, a February, b March; by size
        // b 1000, c 2000, a 3000.
        file("DCIM/a.jpg", 3000, FEB);
        file("DCIM/b.jpg", 1000, MAR);
        file("DCIM/c.jpg", 2000, JAN);
        MediaFileManagerActivity manager = open(0);
        RecyclerView images = list(manager, ImagesFragment.class);
        int[] arrows = {R.id.arrowasce_name, R.id.arrowdesc_name, R.id.arrowasce_date, R.id.arrowdesc_date,
                R.id.arrowasce_size, R.id.arrowdesc_size};
        // orders[i] is the list expected after tapping arrows[i].
        String[] orders = {"a.jpg b.jpg c.jpg", "c.jpg b.jpg a.jpg", "c.jpg a.jpg b.jpg", "b.jpg a.jpg c.jpg",
                "b.jpg c.jpg a.jpg", "a.jpg c.jpg b.jpg"};
        // The list starts in descending date order, and the sheet marks that arrow.
        assertEquals(Arrays.asList(orders[3].split(" ")), names(images));
        assertEquals(R.id.arrowdesc_date, highlighted(openSortSheet(manager), arrows));
        ShadowDialog.getLatestDialog().dismiss();

        for (int i = 0; i < arrows.length; i++) {
            openSortSheet(manager).findViewById(arrows[i]).performClick();
            ShadowDialog.getLatestDialog().dismiss();
            assertEquals(Arrays.asList(orders[i].split(" ")), names(images));
            View sheet = openSortSheet(manager);
            assertEquals(arrows[i], highlighted(sheet, arrows));
            // Arrows 0 and 1 belong to name, 2 and 3 to date, 4 and 5 to size; the heading of the
            // chosen key turns green.
            int title = i < 2 ? R.id.sortby_name : i < 4 ? R.id.sortby_date : R.id.sortby_size;
            assertEquals(ContextCompat.getColor(manager, R.color.green_button), ((TextView) sheet.findViewById(title)).getCurrentTextColor());
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    /**
     * The decor view, so findViewById searches the whole sheet.
     */
    static View openSortSheet(MediaFileManagerActivity manager) {
        menu(manager, R.id.action_sortby);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The one arrow the sort sheet shows selected. */
    static int highlighted(View sheet, int[] arrows) {
        // 0 stands for no arrow selected; resource ids are never 0.
        int selected = 0;
        for (int arrow : arrows) {
            if (sheet.findViewById(arrow).isSelected()) {
                // Fails if a second arrow is selected.
                assertEquals("more than one arrow selected", 0, selected);
                selected = arrow;
            }
        }
        return selected;
    }

    @Test
    public void tappingARowOpensTheFileThroughTheFileProviderWithItsMimeType() throws Exception {
        File image = file("DCIM/a.jpg", 2048, MAR);
        file("Movies/clip.mp4", 3000, MAR);
        file("Music/song.mp3", 700, MAR);
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.ViewActivity");
        // Robolectric's package manager knows no viewer, so one is added that handles VIEW for
        // image, video and audio types, giving the manager's intent somewhere to resolve.
        packages.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        filter.addDataType("video/*");
        filter.addDataType("audio/*");
        packages.addIntentFilterForActivity(viewer, filter);
        MediaFileManagerActivity manager = open(0);

        String[] paths = {"DCIM/a.jpg", "Movies/clip.mp4", "Music/song.mp3"};
        String[] types = {"image/*", "video/*", "audio/*"};
        List<Class<? extends Fragment>> tabs = Arrays.asList(ImagesFragment.class, VideosFragment.class, AudiosFragment.class);
        for (int tab = 0; tab < 3; tab++) {
            ((TabLayout) manager.findViewById(R.id.tabs)).getTabAt(tab).select();
            settle();
            // relative_item is the row body, whose tap opens the file, unlike the thumbnail, which
            // ticks.
            row(list(manager, tabs.get(tab)), 0).findViewById(R.id.relative_item).performClick();
            Intent view = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // A content URI from the app's provider: the external_files path stands for external
            // storage, followed by the file's relative path.
            assertEquals(Uri.parse("content://com.cynobex.msstorage.provider/external_files/" + paths[tab]), view.getData());
            // The type is a wildcard per tab, not the file's exact type.
            assertEquals(types[tab], view.getType());
            // The viewer gets read access to the URI through this flag.
            assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }
        // Querying the provider itself must give the file's display name and its length.
        try (Cursor c = app.getContentResolver().query(
                Uri.parse("content://com.cynobex.msstorage.provider/external_files/DCIM/a.jpg"), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("a.jpg", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(image.length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }

        // While a file of that type is ticked, a row tap ticks nothing and opens nothing.
        ((TabLayout) manager.findViewById(R.id.tabs)).getTabAt(0).select();
        settle();
        RecyclerView images = list(manager, ImagesFragment.class);
        // Ticks the image before the row-body tap.
        row(images, 0).findViewById(R.id.image_file_thumbnail).performClick();
        settle();
        row(images, 0).findViewById(R.id.relative_item).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void deletingTickedFilesAsksFirstThenRemovesThemFromDiskAndLists() throws Exception {
        File a = file("DCIM/a.jpg", 2048, MAR);
        File b = file("DCIM/b.png", 1024, FEB);
        File song = file("Music/song.mp3", 700, MAR);
        MediaFileManagerActivity manager = open(0);
        RecyclerView images = list(manager, ImagesFragment.class);
        assertEquals(Arrays.asList("a.jpg", "b.png"), names(images));
        // a.jpg (March) is the first row.
        row(images, 0).findViewById(R.id.image_file_thumbnail).performClick();
        settle();
        assertTrue(bar(manager).getMenu().findItem(R.id.action_delete).isVisible());

        menu(manager, R.id.action_delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Negative: the file and the list stay as they were.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(a.exists());
        assertEquals(2, ImagesFragment.arrayImages.size());

        menu(manager, R.id.action_delete);
        confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Positive deletes only the ticked a.jpg, from disk and from the images list; the other
        // files and the audio list stay.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(a.exists());
        assertTrue(b.exists() && song.exists());
        assertEquals(Arrays.asList("b.png"), names(images));
        assertEquals(1, AudiosFragment.arrayAudios.size());
        assertTrue(MediaFileManagerActivity.mediaFilesToUpload.isEmpty());
        // Nothing is ticked any more, so the title is back to the plain one.
        assertEquals("Phone storage", title(manager));
        // The rescan that follows (the card comes last) drops it from the storage listing too.
        for (int i = 0; i < 400 && Utility.fileItemsSdcard.isEmpty(); i++) {
            // Up to 400 rounds of 100 ms looper time and 50 ms real sleep, about a minute at most.
            settle();
            Thread.sleep(50);
        }
        // The rescanned image list now holds b.png alone.
        assertEquals("b.png", Utility.getMediaFiles(0).get(0).getName());
        assertEquals(1, Utility.getMediaFiles(0).size());

        // The options popup deletes the same way.
        OptionsDialog options = new OptionsDialog(manager, new ArrayList<>(ImagesFragment.arrayImages));
        // Shown so its views exist before the delete row is tapped.
        options.show();
        options.findViewById(R.id.linear_delete_file).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // b.png goes from disk, and the images list is left empty.
        assertFalse(b.exists());
        assertTrue(ImagesFragment.arrayImages.isEmpty());
    }

    @Test
    public void rescanOnReturnEndsForACardWithoutPathAndForTheCloudOffline() throws Exception {
        AppLauncher.prepareHost(new UnpaidBillingService());
        Application app = RuntimeEnvironment.getApplication();
        // No active network at all.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // First a card screen, then a cloud screen, each built with no intent and so with no page
        // or card path.
        for (boolean cloud : new boolean[]{false, true}) {
            Global.IS_FROM_SDCARDSTORAGE = !cloud;
            Global.IS_FROM_CLOUDSTORAGE = cloud;
            // pause() then resume() stands for a return to the screen, which starts the rescan and
            // its wait dialog.
            Robolectric.buildActivity(MediaFileManagerActivity.class).setup().pause().resume();
            Dialog wait = ShadowDialog.getLatestDialog();
            // The wait dialog must close in both cases rather than stay up.
            AccountTest.waitUntil("the rescan", () -> !wait.isShowing());
        }
        // The cloud pass runs last, so its no-connection toast is the latest one.
        assertEquals(app.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
    }
}
