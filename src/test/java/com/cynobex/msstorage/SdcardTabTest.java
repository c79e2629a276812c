/*
 * Robolectric tests of the main screen's second tab, the SD card view, with a card and without
 * one. insertCard makes a temporary folder act as a removable volume with fixed capacity, and put
 * fills it with zero bytes of exact sizes. The main screen is then built, its second tab selected,
 * and rows awaited by polling, since they appear only after layout. The tests check the usage text
 * per media type, the pie chart, and that each row opens the media manager on the matching page.
 * When a row opens the manager, the static image list is shared between the SD card fragment and
 * ImagesFragment, so both hold the same list. reset() clears those statics before each test.
 */
package com.cynobex.msstorage;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.UnpaidBillingService;
import com.cynobex.msstorage.apputilities.Utility;
import com.cynobex.msstorage.ms_fragments.ImagesFragment;
import com.cynobex.msstorage.ms_fragments.SdcardStorageFragment;
import com.cynobex.msstorage.ms_objects.Global;
import com.cynobex.msstorage.ms_objects.MediaFile;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import standins.AppLauncher;
import standins.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SD card tab (second tab of the main screen), with a card and without one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class SdcardTabTest {

    @Before
    public void reset() {
        // Static media lists and flags from earlier tests are cleared before StandIns.start, so
        // scans begin empty.
        MediaManagerTest.resetStatics();
        StandIns.start();
        // The phone's own shared storage is mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Puts a removable card in: a volume folder named like a card's ("1A2B-3C4D") that the app's
     * getExternalFilesDirs reports as removable, 4 GiB with 2 GiB free.
     */
    static File insertCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File card = RuntimeEnvironment.getTempDirectory().create("storage").resolve("1A2B-3C4D").toFile();
        card.mkdirs();
        // Setting this folder as the public directory points card scans at it, so files written by
        // put are found there.
        ShadowEnvironment.setExternalStoragePublicDirectory(card.toPath());
        ShadowEnvironment.setExternalStorageRemovable(app.getExternalFilesDirs(null)[0], true);
        // With the shadow's default 4096-byte block: 1,048,576 blocks give 4 GiB, and 524,288 free
        // blocks give 2 GiB (2,147,483,648 bytes).
        ShadowStatFs.registerStats(card, 1024 * 1024, 512 * 1024, 512 * 1024);
        return card;
    }

    /**
     * Each file holds exactly `bytes` zero bytes, so sizes add up predictably. Missing parent
     * folders are created first.
     */
    static void put(File card, String path, int bytes) throws Exception {
        File file = new File(card, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    /** Opens the main screen on its SD card tab and returns that tab's view. */
    static View sdTab(FragmentActivity main) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        // Selecting the tab commits its fragment on the main looper, so idling first is what lets
        // the fragment be found.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof SdcardStorageFragment)
                return f.getView();
        throw new AssertionError("no SD card tab");
    }

    static View waitForRow(View tab, int position) throws InterruptedException {
        RecyclerView rows = (RecyclerView) tab.findViewById(R.id.recyclerview_app);
        // Polls until the layout manager has laid out a view at that position. The row is then
        // fetched again, since the lambda returns only true or false.
        AccountTest.waitUntil("row " + position, () -> rows.getLayoutManager().findViewByPosition(position) != null);
        return rows.getLayoutManager().findViewByPosition(position);
    }

    static String usage(View row) {
        return ((TextView) row.findViewById(R.id.textview_usage)).getText().toString();
    }

    @Test
    public void withACardTheTabShowsItsChartAndEachRowOpensTheMediaManagerOnThatType() throws Exception {
        File card = insertCard();
        put(card, "DCIM/p.jpg", 4096);
        put(card, "DCIM/q.png", 1000);
        put(card, "Movies/m.mp4", 8192);
        put(card, "Music/s.mp3", 2048);
        AppLauncher.prepareHost(new UnpaidBillingService());
        FragmentActivity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        View tab = sdTab(main);

        // A row at position 4 means all five rows exist.
        assertNotNull(waitForRow(tab, 4));
        // Images are 4096 + 1000 = 5096 bytes, shown in decimal units as 5.10 kB. Likewise video
        // 8192 bytes shows as 8.19 kB and audio 2048 bytes as 2.05 kB.
        assertEquals("5.10 kB", usage(waitForRow(tab, 0)));
        assertEquals("8.19 kB", usage(waitForRow(tab, 1)));
        assertEquals("2.05 kB", usage(waitForRow(tab, 2)));
        // 2,147,483,648 free bytes in decimal units is 2.15 GB.
        assertEquals("2.15 GB", usage(waitForRow(tab, 3)));
        PieDataSet slices = ((PieChart) tab.findViewById(R.id.chart1)).getData().getDataSet();
        assertEquals(5, slices.getEntryCount());
        // The first slice is 50, matching 2 of the card's 4 GiB being free.
        assertEquals(50f, slices.getEntryForIndex(0).getValue(), 0.01f);

        Application app = RuntimeEnvironment.getApplication();
        Intent opened = null;
        // Rows 0 to 2 each start the manager with PAGE_NUMBER equal to the row. `opened` keeps the
        // last one, for row 2.
        for (int row = 0; row < 3; row++) {
            waitForRow(tab, row).performClick();
            opened = shadowOf(app).getNextStartedActivity();
            assertEquals(MediaFileManagerActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(String.valueOf(row), opened.getStringExtra("PAGE_NUMBER"));
        }
        assertTrue(Global.IS_FROM_SDCARDSTORAGE);
        // assertSame shows ImagesFragment holds the very list the SD card fragment built, not a
        // copy. Its two entries are p.jpg and q.png, both under the card folder.
        assertSame(SdcardStorageFragment.arrayImages, ImagesFragment.arrayImages);
        assertEquals(2, ImagesFragment.arrayImages.size());
        for (MediaFile f : ImagesFragment.arrayImages)
            assertTrue(f.getPath().startsWith(card.getPath()));

        MediaFileManagerActivity manager = Robolectric.buildActivity(MediaFileManagerActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Built from row 2's intent, the manager opens on pager page 2 and titles itself for SD
        // card storage.
        assertEquals(2, manager.viewPager.getCurrentItem());
        assertEquals("SD card storage", manager.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void withTheCardVariableUnsetTheSizeHelpersScanTheCardFoundThroughTheVolumes() throws Exception {
        File card = insertCard();
        put(card, "DCIM/p.jpg", 4096);
        put(card, "Download/tool.apk", 3000);
        Application app = RuntimeEnvironment.getApplication();
        // Type 0 counts only the 4096-byte jpg, not the apk. The shared list is then emptied so
        // the apk helper starts from nothing.
        assertEquals(4096, Utility.getMediaSizeSdcard(0, app, Utility.fileItemsSdcard));
        Utility.fileItemsSdcard.clear();
        assertEquals(3000, Utility.getApksFileSize(app));
        // ReadSDCard reads the variable alone: unset, it lists nothing rather than throwing.
        assertNull(MediaFile.ReadSDCard());
    }

    @Test
    public void withoutACardTheTabShowsItsEmptyState() throws Exception {
        AppLauncher.prepareHost(new UnpaidBillingService());
        FragmentActivity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        View tab = sdTab(main);
        // Without a card the tab has no chart view at all.
        assertNull(tab.findViewById(R.id.chart1));
        boolean shown = false;
        ArrayList<View> found = new ArrayList<>();
        // The match is on English text, so this check assumes the default locale. Any shown view
        // with that text passes.
        tab.findViewsWithText(found, "No SD card found", View.FIND_VIEWS_WITH_TEXT);
        for (View v : found)
            shown |= v.isShown();
        assertTrue(shown);
    }
}
