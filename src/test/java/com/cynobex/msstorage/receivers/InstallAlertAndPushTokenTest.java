package com.cynobex.msstorage.receivers;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.adjust.sdk.SharedPreferencesManager;
import com.android.vending.billing.UnpaidBillingService;
import com.cynobex.msstorage.AppMainActivity;
import com.cynobex.msstorage.R;
import com.cynobex.msstorage.ms_objects.PreferenceData;
import com.cynobex.msstorage.services.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import standins.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InstallAlertAndPushTokenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * On the phone as prepareHost sizes it (32 GB, 12 GB free, 37.5%), sets the alert prefs
     * (notify on, alert below the given percent free), installs a game and hands PACKAGE_ADDED, as the system sends it, to the
     * receiver the manifest registers for that action (Robolectric registers manifest receivers
     * by action only, so a broadcast carrying the package: data would not match its filter).
     */
    private void installWithAlertBelowPercent(int percent) {
        AppLauncher.prepareHost(new UnpaidBillingService());
        PreferenceData.setBooleanPref("notify", app, true);
        PreferenceData.setIntPref("progressPercentage", app, percent);
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(app.getPackageManager()).installPackage(game);
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"));
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            if (registered.intentFilter.hasAction(Intent.ACTION_PACKAGE_ADDED)) {
                registered.broadcastReceiver.onReceive(app, added);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void installWithFreeSpaceBelowShareOfStorageShowsAlertAndNotification() {
        installWithAlertBelowPercent(40);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        assertTrue(shadowOf(alert).getMessage().toString().startsWith(app.getString(R.string.alert_size_limit) + " 40%"));
        PendingIntent tap = shadowOf(notifications()).getNotification(AppListenerReceiver.NOTIFICATION_ID).contentIntent;
        assertEquals(AppMainActivity.class.getName(), shadowOf(tap).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void installWithFreeSpaceAboveShareOfStorageStaysQuiet() {
        installWithAlertBelowPercent(35);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, shadowOf(notifications()).size());
    }

    /**
     * Adjust keeps a push token it is handed (in its own preferences, read back through its
     * SharedPreferencesManager) until its SDK sends it; it stores it off the main thread.
     */
    @Test
    public void newPushTokenIsHandedToAdjust() throws Exception {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onNewToken("token-42");
        SharedPreferencesManager adjust = new SharedPreferencesManager(app);
        for (int i = 0; i < 400 && adjust.getPushToken() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("token-42", adjust.getPushToken());
    }
}
