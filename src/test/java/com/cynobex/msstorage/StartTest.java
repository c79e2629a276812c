/*
 * Takes the app from start to its main screen over a small external storage: files() writes two
 * images, a video and an audio file through StorageScanTest.make. The tests then run the launcher
 * path, build AppMainActivity directly, or open SplashScreenActivity to check its permission
 * requests and deep-link handling. The local tab's rows appear only after the main looper has run,
 * so tests call waitForRows before reading them through rowText.
 */
package com.cynobex.msstorage;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.vending.billing.UnpaidBillingService;
import com.cynobex.msstorage.apputilities.Utility;
import com.cynobex.msstorage.ms_fragments.ImagesFragment;
import com.cynobex.msstorage.ms_fragments.LocalStorageFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standins.AppLauncher;
import standins.StandIns;

import static com.cynobex.msstorage.apputilities.StorageScanTest.make;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class StartTest {

    @Before
    public void files() throws Exception {
        Utility.fileItems.clear();
        // fileItems is emptied and the three static lists set to null so that no media list from
        // an earlier test carries into this one.
        LocalStorageFragment.arrayImages = LocalStorageFragment.arrayVideos = LocalStorageFragment.arrayAudios = null;
        // Sizes are picked so the rows can be checked: images 2048 + 1024 = 3072 bytes, video 3 ×
        // 1024 × 1024 = 3145728 bytes, audio 512 bytes.
        make("DCIM/a.jpg", 2048);
        make("DCIM/b.png", 1024);
        make("Movies/clip.mp4", 3 * 1024 * 1024);
        make("Music/song.mp3", 512);
        StandIns.start();
    }

    /**
     * findViewByPosition returns null for a row that is not laid out yet, which would throw here,
     * so callers wait for the rows first.
     */
    static String rowText(Activity main, int row, int id) {
        RecyclerView rows = (RecyclerView) main.findViewById(R.id.recyclerview_app);
        return ((TextView) rows.getLayoutManager().findViewByPosition(row).findViewById(id)).getText().toString();
    }

    @Test
    public void launcherReachesMainScreenWithThreeTabsAndLocalSizes() throws Exception {
        // AppLauncher.run gets no intent and AppMainActivity as the screen to reach; the result
        // must be that screen, showing three tabs.
        Activity main = AppLauncher.run(null, new UnpaidBillingService(), AppMainActivity.class, 60000, false);
        assertTrue(main instanceof AppMainActivity);
        assertEquals(3, ((TabLayout) main.findViewById(R.id.tabs)).getTabCount());
        waitForRows(main);
        // 3072 bytes shows as 3.07 kB and 3145728 as 3.15 MB, so the rows count in units of 1000
        // bytes (3072 / 1000 = 3.072, 3145728 / 1000000 ≈ 3.146), rounded to two places; 512 stays
        // in bytes.
        assertEquals("3.07 kB", rowText(main, 0, R.id.textview_usage));
        assertEquals("3.15 MB", rowText(main, 1, R.id.textview_usage));
        assertEquals("512 B", rowText(main, 2, R.id.textview_usage));
    }

    @Test
    public void localRowOpensMediaManagerOnThatType() throws Exception {
        // Here the host is prepared directly instead of through the launcher, and the main screen
        // is built on its own.
        AppLauncher.prepareHost(new UnpaidBillingService());
        Activity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        waitForRows(main);
        RecyclerView rows = (RecyclerView) main.findViewById(R.id.recyclerview_app);
        // Tapping row 0, the images row, opens the media manager on page "0" and fills
        // ImagesFragment.arrayImages with the two images; the manager's list then shows the same
        // two.
        rows.getLayoutManager().findViewByPosition(0).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaFileManagerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("PAGE_NUMBER"));
        assertEquals(2, ImagesFragment.arrayImages.size());
        Activity manager = Robolectric.buildActivity(MediaFileManagerActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) manager.findViewById(R.id.list_data);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void startAsksForTheStoragePermissionStillMissing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Utility.setSecondTime(app, true);
        // Each pass denies both storage permissions, then grants one, and expects the splash to
        // request the other: granting READ leaves WRITE to be asked, and the reverse.
        for (String granted : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            shadowOf(app).grantPermissions(granted);
            Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            AccountTest.waitUntil("a permission request", () -> shadowOf(splash).getLastRequestedPermission() != null);
            ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
            String missing = granted.equals(Manifest.permission.READ_EXTERNAL_STORAGE)
                    ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_EXTERNAL_STORAGE;
            assertEquals(missing, asked.requestedPermissions[0]);
            // Refused: OK in the dialog that follows asks for the missing one again.
            splash.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // After the refusal and OK, a new request object must follow, and it must again name
            // the missing permission first.
            assertNotSame(asked, shadowOf(splash).getLastRequestedPermission());
            assertEquals(missing, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        }
    }

    @Test
    public void deepLinkTakenWhileTheFirstStartWaitsOpensTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppLauncher.prepareHost(new UnpaidBillingService());
        // The splash is opened and left running; the link is then handed straight to
        // Utility.processAdjustParams, with an advertising id already stored, and must start
        // AppMainActivity.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // The ad id as the phone's Play services give it (Adjust read none here while the splash opened).
        Utility.setAdvertisingID(app, "ad-id-1");
        Utility.processAdjustParams(app, Uri.parse("msstorage://open?OpenPage=BScreenExternal"));
        assertEquals(AppMainActivity.class.getName(), AccountTest.nextStarted().getComponent().getClassName());
    }

    /** Lets the main looper run until the local tab shows its rows. */
    static void waitForRows(Activity main) throws InterruptedException {
        RecyclerView rows = (RecyclerView) main.findViewById(R.id.recyclerview_app);
        // Row 2 is the last of the three, so once it has a view every row has been laid out.
        AccountTest.waitUntil("the local rows", () -> rows.getLayoutManager().findViewByPosition(2) != null);
    }
}
