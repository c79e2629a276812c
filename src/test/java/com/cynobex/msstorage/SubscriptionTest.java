/*
 * Each test first resets the shared static file lists, transfer flags and active-user flag in
 * standIns() and calls StandIns.start(), then builds screens. One test turns on the unsubscribe
 * row through stored premium prefs and reads the HTML that the dialog's WebView loads. The other
 * runs the launcher twice with the same unlock deep link and checks the stored premium state after
 * each run.
 */
package com.cynobex.msstorage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.android.vending.billing.UnpaidBillingService;
import com.cynobex.msstorage.amazon.services.DownloadFiles;
import com.cynobex.msstorage.amazon.services.UploadFiles;
import com.cynobex.msstorage.apputilities.Utility;
import com.cynobex.msstorage.ms_fragments.LocalStorageFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standins.AppLauncher;
import standins.StandIns;

import static com.cynobex.msstorage.AccountTest.app;
import static com.cynobex.msstorage.AccountTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The subscription pages against the billing stand-ins: settings' unsubscribe page and the lookup at start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class SubscriptionTest {

    @Before
    public void standIns() {
        Utility.fileItems.clear();
        LocalStorageFragment.arrayImages = LocalStorageFragment.arrayVideos = LocalStorageFragment.arrayAudios = null;
        // The chained assignment sets both transfer flags to false.
        UploadFiles.isRunning = DownloadFiles.isRunning = false;
        Utility.isActiveUser = true;
        StandIns.start();
    }

    @Test
    public void unsubscribePageOpensInItsDialogWithTheServerPage() throws Exception {
        // A subscriber of the premium SDK whose link offered the unsubscribe page (test-made premium).
        Utility.savePremiumSDK(app(), true);
        // With these prefs stored, the settings screen shows the unsubscribe row, which the test
        // checks before clicking it.
        Utility.setIsShowUnsub(app(), true);
        Utility.setEndP(app(), "billing.example");
        Activity settings = Robolectric.buildActivity(SettingsNewSMActivity.class).setup().get();
        View unsubscribe = settings.findViewById(R.id.relative_how_to_unsub);
        assertEquals(View.VISIBLE, unsubscribe.getVisibility());
        unsubscribe.performClick();
        // The page arrives after the click, so the test waits until the latest dialog is showing
        // and holds the text_result view, which is a WebView.
        waitUntil("the page's dialog", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.text_result) != null;
        });
        WebView page = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.text_result);
        // getLastLoadData gives the HTML passed to the WebView's loadData; the assertions use it
        // as their message, so a failure prints the page.
        String html = shadowOf(page).getLastLoadData().data;
        assertTrue(html, html.contains("<h3>Unsubscribe</h3>"));
        assertTrue(html, html.contains("nothing to cancel"));
    }

    @Test
    public void deepLinkStartRunsTheLookupWhoseUnpaidAnswerLeavesTheUserNotPremium() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("msstorage://open?endp=billing.example&unlock=true&msisdn=447700900201&password=pin1"))
                .setClassName(app(), SplashScreenActivity.class.getName());
        // The unlock link makes a premium-SDK user and keeps its endp; that first start skips the lookup.
        assertTrue(AppLauncher.run(link, new UnpaidBillingService(), AppMainActivity.class, 60000, false) instanceof AppMainActivity);
        assertTrue(Utility.isUserPremium(app()));
        assertEquals("https://billing.example", Utility.getEndp(app()));
        // The next start with the link asks the lookup, which answers unpaid.
        assertTrue(AppLauncher.run(link, new UnpaidBillingService(), AppMainActivity.class, 60000, false) instanceof AppMainActivity);
        // After the unpaid answer, both the premium-SDK flag and isUserPremium read false.
        assertFalse(Utility.getPremimSDK(app()));
        assertFalse(Utility.isUserPremium(app()));
    }
}
