/*
 * Drives the settings screen under Robolectric: each test builds SettingsNewSMActivity with
 * settings(), clicks rows through tap() or performClick, and checks the preferences, toasts,
 * dialogs and started intents that follow. host() runs before every test and resets the shared
 * static flags and file list, then prepares the host through AppLauncher, so that a value one test
 * sets, such as UploadFiles.isRunning, does not reach the next. Each click is followed by idling
 * the main looper, because the activity may post its reactions there and the assertions must see
 * them.
 */
package com.cynobex.msstorage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.vending.billing.UnpaidBillingService;
import com.cynobex.msstorage.amazon.services.DownloadFiles;
import com.cynobex.msstorage.amazon.services.UploadFiles;
import com.cynobex.msstorage.apputilities.Utility;
import com.cynobex.msstorage.ms_fragments.CloudStorageFragment;
import com.cynobex.msstorage.ms_objects.PreferenceData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import standins.AppLauncher;
import standins.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class SettingsTest {
    /**
     * The Robolectric application, fetched again in host() before each test; tap() reads started
     * intents from its shadow, and the preference calls use it as their context.
     */
    Application app;

    @Before
    public void host() {
        app = RuntimeEnvironment.getApplication();
        // The static file list and the flags below are shared by the app's classes, so each is set
        // here to give every test the same starting state whatever ran before it.
        Utility.fileItems.clear();
        Utility.isActiveUser = true;
        UploadFiles.isRunning = false;
        DownloadFiles.isRunning = false;
        StandIns.start();
        // The host is prepared before any activity is built, since every test here builds its
        // screens only after this method has run.
        AppLauncher.prepareHost(new UnpaidBillingService());
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible; idling the
     * main looper afterwards runs the tasks posted during start-up before the caller reads the
     * screen.
     */
    static ActivityController<SettingsNewSMActivity> settings() {
        ActivityController<SettingsNewSMActivity> controller = Robolectric.buildActivity(SettingsNewSMActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Returns the next activity intent the application recorded after the click, or null if the
     * click started none; each call takes that intent off the recorded queue, so two taps give two
     * different intents.
     */
    Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The id must belong to a TextView, or the cast throws ClassCastException.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void uploadNetworkChoiceIsShownOnRowAndRulesUploads() {
        // Runs the full round trip: the row starts UpdateDataDsingActivity, a choice made there is
        // saved, and resuming settings both relabels the row and changes what
        // Utility.checkNetworkConnectivity allows for uploads.
        ActivityController<SettingsNewSMActivity> controller = settings();
        SettingsNewSMActivity settings = controller.get();
        assertEquals(settings.getString(R.string.wifi), text(settings, R.id.networktype));
        Intent choice = tap(settings, R.id.relative_uploaddata);
        assertEquals(UpdateDataDsingActivity.class.getName(), choice.getComponent().getClassName());

        // The choice screen is built from the same intent the row started, so it gets whatever
        // extras settings put on it; that intent is reused for the second choice below.
        ActivityController<UpdateDataDsingActivity> network = Robolectric.buildActivity(UpdateDataDsingActivity.class, choice).setup();
        network.get().findViewById(R.id.relativeuploadDatausing_cellular).performClick();
        assertEquals(View.VISIBLE, network.get().findViewById(R.id.cellularbtn).getVisibility());
        // Destroying the choice screen and then pausing and resuming settings mirrors the user
        // coming back; the assertion after the resume shows the row is relabelled by then.
        network.pause().stop().destroy();
        controller.pause().resume();
        assertEquals(settings.getString(R.string.wifi_or_mobile_data), text(settings, R.id.networktype));
        // The host's network is mobile data, no Wi-Fi.
        assertTrue(Utility.checkNetworkConnectivity(settings, "upload"));

        network = Robolectric.buildActivity(UpdateDataDsingActivity.class, choice).setup();
        network.get().findViewById(R.id.UploadDatausing_wifi).performClick();
        network.pause().stop().destroy();
        controller.pause().resume();
        assertEquals(settings.getString(R.string.wifi), text(settings, R.id.networktype));
        // With Wi-Fi only chosen and the host on mobile data, the upload check refuses and shows
        // an alert; startsWith lets the message carry more text after switch_to_wifi_alert.
        assertFalse(Utility.checkNetworkConnectivity(settings, "upload"));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        assertTrue(shadowOf(alert).getMessage().toString().startsWith(settings.getString(R.string.switch_to_wifi_alert)));

        // Removing the active network leaves no connection at all, which the check reports with
        // the make_sure_connection_on toast instead of the Wi-Fi alert.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(Utility.checkNetworkConnectivity(settings, "upload"));
        assertEquals(settings.getString(R.string.make_sure_connection_on), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signOutIsRefusedWhileAnUploadRuns() {
        // A user id and its folder are stored first so the test can show that the refused sign-out
        // left both untouched.
        Utility.saveUserId(app, 1802);
        PreferenceData.setStringPref("amazon_folder", app, "1802");
        SettingsNewSMActivity settings = settings().get();
        // The flag is set after start-up and before the click, so the refusal comes from the check
        // made when sign-out is tapped; host() puts it back to false for the next test.
        UploadFiles.isRunning = true;
        settings.findViewById(R.id.relative_sign_out).performClick();
        assertEquals(settings.getString(R.string.can_not_sign_out), ShadowToast.getTextOfLatestToast());
        // The folder keeps "1802" and sign_out stays false, so no part of sign-out ran.
        assertEquals("1802", PreferenceData.getStringPref("amazon_folder", app));
        assertFalse(PreferenceData.getBooleanPref("sign_out", app));
    }

    @Test
    public void languageChoiceIsSavedAndRestartsMainScreenInIt() {
        SettingsNewSMActivity settings = settings().get();
        ((Spinner) settings.findViewById(R.id.spinner_language)).setSelection(3);
        // Idling lets the spinner deliver its selection callback; position 3 is the entry that
        // saves "fr", as the next assertion requires.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fr", PreferenceData.getStringPref("language", app));
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(AppMainActivity.class.getName(), restart.getComponent().getClassName());
        // Comparing the whole flag set means the restart intent carries exactly NEW_TASK and
        // CLEAR_TASK and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        // Building the main screen from that restart intent shows the saved language is applied:
        // its first configuration locale is French.
        Activity main = Robolectric.buildActivity(AppMainActivity.class, restart).setup().get();
        assertEquals("fr", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void firstOpenInARegionalLocaleKeepsItsLanguageForTheNextOpen() {
        // The device default is a regional locale (French, France) before the first open; the
        // stored preference keeps only the language code "fr", without the region.
        Locale.setDefault(new Locale("fr", "FR"));
        settings();
        assertEquals("fr", PreferenceData.getStringPref("language", app));
        // A second open reads that stored code and applies it to the activity's configuration.
        SettingsNewSMActivity again = settings().get();
        assertEquals("fr", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void privacyAndFaqRowsOpenTheBrowser() {
        // tap() returns the VIEW intents the rows start; the FAQ intent is checked by its host and
        // by its packageId query parameter, which carries the app's package name.
        SettingsNewSMActivity settings = settings().get();
        Intent privacy = tap(settings, R.id.relative_privacy_policy);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://privacy.example/policy", privacy.getDataString());
        Intent faq = tap(settings, R.id.relative_faq);
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        assertEquals("faq.example", faq.getData().getHost());
        assertEquals("com.cynobex.msstorage", faq.getData().getQueryParameter("packageId"));
    }

    @Test
    public void signOutClearsAccountAndCloudTabOffersSignIn() {
        // Sets up a signed-in subscriber: subscription flag, phone number, sign_out false, folder
        // and user id 1801, so the row label reads signout.
        Utility.setGoogleWalletSubscibe(app, true);
        Utility.savePhoneNumber(app, "5551801");
        PreferenceData.setBooleanPref("sign_out", app, false);
        PreferenceData.setStringPref("amazon_folder", app, "1801");
        Utility.saveUserId(app, 1801);
        SettingsNewSMActivity settings = settings().get();
        assertEquals(settings.getString(R.string.signout), text(settings, R.id.Edittxt_sign_out));

        // Sign-out asks for confirmation; only the positive button, followed by an idle, clears
        // the folder to "", sets the user id to 0, sets sign_out and relabels the row sign_in.
        settings.findViewById(R.id.relative_sign_out).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", PreferenceData.getStringPref("amazon_folder", app));
        assertEquals(0, Utility.getUserId(app));
        assertTrue(PreferenceData.getBooleanPref("sign_out", app));
        assertEquals(settings.getString(R.string.sign_in), text(settings, R.id.Edittxt_sign_out));

        // A new main screen built after sign-out must show the cloud tab's login layout and hide
        // its pie chart.
        AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View cloud = null;
        // cloud stays null when no CloudStorageFragment is attached, so the next lines would throw
        // NullPointerException; if there are several, the view of the last one is used.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments())
            if (fragment instanceof CloudStorageFragment)
                cloud = fragment.getView();
        assertEquals(View.VISIBLE, cloud.findViewById(R.id.layout_login).getVisibility());
        assertEquals(View.GONE, cloud.findViewById(R.id.hold_piechart).getVisibility());
        // The login button must start CloudSignupSMActivity with tab_type "0".
        cloud.findViewById(R.id.login).performClick();
        Intent signIn = shadowOf(app).getNextStartedActivity();
        assertEquals(CloudSignupSMActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals("0", signIn.getStringExtra("tab_type"));
    }
}
