/*
 * Robolectric tests of the premium upgrade path and of the deep-link values that steer it. Each
 * screen test first calls AppLauncher.prepareHost with a billing service and only then builds the
 * activity, so the screen talks to that service. It then idles the main looper so work posted
 * during setup has run before any tap or assertion. Purchases are finished by calling
 * onActivityResult directly. Deep-link values are stored by Utility.processAdjustParams and read
 * back through Utility getters. Static fields outlive a single test, so statics() resets them
 * before each one.
 */
package com.cynobex.msstorage;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.UnpaidBillingService;
import com.cynobex.msstorage.apputilities.Utility;
import com.cynobex.msstorage.ms_fragments.LocalStorageFragment;
import com.cynobex.msstorage.ms_objects.PreferenceData;
import com.google.android.gms.wallet.PaymentData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;

import standins.AppLauncher;
import standins.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class PremiumTest {

    /**
     * shadowOf(app).getNextStartedActivity() removes the intent it returns from the queue, so each
     * call yields the next started screen, or null once none is left.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A paid Play billing stand-in, in test code only: the purchase screen can be started (OK and a
     * BUY_INTENT), and getPurchases lists the subscription when {@code owned}.
     */
    static class PaidBilling extends IInAppBillingService.Stub {
        /**
         * True makes getPurchases report the subscription, which the upgrade screen treats as
         * already bought.
         */
        final boolean owned;

        PaidBilling(boolean owned) {
            this.owned = owned;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", 0);
            ArrayList<String> skus = new ArrayList<>();
            if (owned) {
                skus.add(Utility.GOOGLE_WALLET_SUBSCIPTION_ID);
            }
            answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
            return answer;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", 0);
            Intent screen = new Intent("test.PLAY_PURCHASE").putExtra("sku", sku);
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    screen, PendingIntent.FLAG_IMMUTABLE));
            return answer;
        }
    }

    @Before
    public void statics() {
        AppMainActivity.isApiCall = true;
        AppMainActivity.isApiCallRunning = false;
        Utility.isActiveUser = true;
        Utility.fileItems.clear();
        LocalStorageFragment.arrayImages = LocalStorageFragment.arrayVideos = LocalStorageFragment.arrayAudios = null;
    }

    /** Taps the premium menu item of a main screen built with the given billing service. */
    private AppMainActivity tapPremium(IInAppBillingService.Stub billing) {
        AppLauncher.prepareHost(billing);
        AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        // Runs work posted while the activity was set up, so the menu and billing state are in
        // place before the click.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clickMenuItem(R.id.action_premium);
        return main;
    }

    /** Opens the upgrade screen the premium item started, lets billing bind, and taps upgrade. */
    private UpgradePremiumActivity openUpgradeAndTap() {
        // This must be the first intent started after the tap. If the premium item started
        // something else first, the class name check fails.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(UpgradePremiumActivity.class.getName(), next.getComponent().getClassName());
        // Building from the started intent gives the upgrade screen the same extras the app
        // passed.
        UpgradePremiumActivity upgrade = Robolectric.buildActivity(UpgradePremiumActivity.class, next).setup().get();
        // The first idle lets setup work finish before the tap. The second idle lets the tap's
        // posted work reach billing.
        shadowOf(Looper.getMainLooper()).idle();
        upgrade.findViewById(R.id.button_upgrade).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return upgrade;
    }

    @Test
    public void premiumItemOpensUpgradeAndUnpaidBillingStartsNoPurchase() {
        tapPremium(new UnpaidBillingService());
        UpgradePremiumActivity upgrade = openUpgradeAndTap();
        // With the unpaid service no purchase screen is requested and nothing is started, so the
        // user stays on the upgrade screen, not premium.
        assertNull(shadowOf(upgrade).getLastIntentSenderRequest());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(upgrade.isFinishing());
        assertFalse(Utility.isUserPremium(app));
    }

    @Test
    public void completedPurchaseMarksPremiumAndOpensSignupWithoutAccount() {
        tapPremium(new PaidBilling(false));
        UpgradePremiumActivity upgrade = openUpgradeAndTap();
        ShadowActivity.IntentSenderRequest purchase = shadowOf(upgrade).getLastIntentSenderRequest();
        // The request code is kept so the result below is delivered with the same code the screen
        // checks.
        assertEquals(UpgradePremiumActivity.GOOGLE_BILLING_CODE, purchase.requestCode);
        assertFalse(Utility.isUserPremium(app));

        // The purchase screen hands back its result, as the platform delivers it.
        Intent data = new Intent();
        // The result intent carries payment data the way a real purchase result would.
        new PaymentData("GPA.1234").putIntoIntent(data);
        upgrade.onActivityResult(purchase.requestCode, Activity.RESULT_OK, data);

        assertTrue(Utility.isUserPremium(app));
        // No userId is stored here, so a completed purchase sends the user to the cloud signup
        // screen with tab_type "1" and finishes the upgrade screen.
        Intent signup = shadowOf(app).getNextStartedActivity();
        assertEquals(CloudSignupSMActivity.class.getName(), signup.getComponent().getClassName());
        assertEquals("1", signup.getStringExtra("tab_type"));
        assertTrue(upgrade.isFinishing());
    }

    @Test
    public void purchaseResultRules() {
        // A cancelled purchase leaves the user as they were, on the upgrade screen.
        AppLauncher.prepareHost(new PaidBilling(false));
        UpgradePremiumActivity upgrade = Robolectric.buildActivity(UpgradePremiumActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A cancelled result arrives with null data here; it must neither set premium nor close
        // the screen.
        upgrade.onActivityResult(UpgradePremiumActivity.GOOGLE_BILLING_CODE, Activity.RESULT_CANCELED, null);
        assertFalse(Utility.isUserPremium(app));
        assertFalse(upgrade.isFinishing());

        // With an account already, a completed purchase only leaves the screen.
        PreferenceData.setIntPref("userId", app, 1001);
        // The result intent is empty, yet RESULT_OK with the billing code still sets premium. With
        // an account no signup screen follows.
        upgrade.onActivityResult(UpgradePremiumActivity.GOOGLE_BILLING_CODE, Activity.RESULT_OK, new Intent());
        assertTrue(Utility.isUserPremium(app));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(upgrade.isFinishing());
    }

    @Test
    public void subscriptionAlreadyOwnedMakesUpgradeScreenLeaveAtOnce() {
        AppLauncher.prepareHost(new PaidBilling(true));
        // Setup alone, with no tap, lets the screen read the owned subscription, set premium and
        // finish.
        UpgradePremiumActivity upgrade = Robolectric.buildActivity(UpgradePremiumActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Utility.isUserPremium(app));
        assertTrue(upgrade.isFinishing());
    }

    @Test
    public void openPageDeepLinkMakesPremiumItemOpenExternalPage() {
        Utility.processAdjustParams(app, Uri.parse("msstorage://open?sdkendp=pay.example/premium&OpenPage=BScreenExternal"));
        AppMainActivity main = tapPremium(new UnpaidBillingService());
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        Uri url = page.getData();
        // Only scheme, host and path are joined here, so the query parameters checked below don't
        // affect this comparison.
        assertEquals("https://pay.example/premium", url.getScheme() + "://" + url.getHost() + url.getPath());
        assertEquals("BScreenExternal", url.getQueryParameter("flowName"));
        // isPremium is "false" because the unpaid service reports no purchase.
        assertEquals("false", url.getQueryParameter("isPremium"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void premiumItemRules() {
        // The action bar offers the item to a non-premium user only.
        Utility.savePremiumSDK(app, true);
        AppLauncher.prepareHost(new UnpaidBillingService());
        AppMainActivity premium = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(premium.findViewById(R.id.action_premium));

        // An open-page deep-link user with no page address gets a message and no screen.
        Utility.savePremiumSDK(app, false);
        // This link sets the open-page flow but gives no sdkendp, so the item has no address to
        // open.
        Utility.processAdjustParams(app, Uri.parse("msstorage://open?OpenPage=BScreenExternal"));
        AppMainActivity main = tapPremium(new UnpaidBillingService());
        assertNotNull(main.findViewById(R.id.action_premium));
        assertNull(shadowOf(app).getNextStartedActivity());
        // Nothing is started, and the only feedback is the generic error toast.
        assertEquals(main.getString(R.string.something_went_wrong_please_try_later), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deepLinkAtStartStoresItsValues() throws Exception {
        // The view intent is resolved against the app's manifest, so this launch also proves a
        // browsable filter accepts the link.
        StandIns.start();
        String link = "msstorage://open?endp=api.example&sdkendp=pay.example/premium&OpenPage=BScreenExternal&unlock=false";
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        view.setComponent(view.resolveActivity(app.getPackageManager()));
        Activity reached = AppLauncher.run(view, new UnpaidBillingService(), AppMainActivity.class, 60000, false);

        assertTrue(reached instanceof AppMainActivity);
        assertEquals("https://api.example", Utility.getEndp(app));
        assertEquals("https://pay.example/premium", Utility.getSDKEndp(app));
        assertTrue(Utility.isOpenPageFlow(app));
        assertEquals("BScreenExternal", Utility.getFlowName(app));
        assertTrue(Utility.isDeeplinkUser(app));
        // The link is kept twice: raw as the deep-link object, and URL-encoded in UTF-8 as the
        // referring link.
        assertEquals(link, Utility.getDeeplinkObject(app));
        assertEquals(URLEncoder.encode(link, "UTF-8"), Utility.getReferringLink(app));
        // unlock=false leaves both the in-app purchase flag and the premium-SDK flag false.
        assertFalse(Utility.getInAppPurchase(app));
        assertFalse(Utility.getPremiumSDK(app));
    }

    @Test
    public void deepLinkRules() throws Exception {
        // unlock=true makes a premium-SDK user with the link's number and password, no account yet.
        PreferenceData.setIntPref("userId", app, 1001);
        String unlock = "msstorage://open?sdkendp=pay.example&unlock=true&msisdn=555123&password=pw1";
        Utility.processAdjustParams(app, Uri.parse(unlock));
        assertTrue(Utility.getPremiumSDK(app));
        assertTrue(Utility.isDeeplinkUser(app));
        assertTrue(Utility.isOpenPageFlow(app));
        assertTrue(PreferenceData.getBooleanPref("lookupcalls", app));
        assertEquals("555123", Utility.getPhoneNumber(app));
        assertEquals("pw1", Utility.getPassword(app));
        assertEquals(0, Utility.getUserId(app));
        // The unlock link is stored URL-encoded under its own key, separate from the plain
        // referring link.
        assertEquals(URLEncoder.encode(unlock, "UTF-8"), Utility.getUnlockedReferringLink(app));

        // A premium-SDK user's later links change nothing.
        Utility.processAdjustParams(app, Uri.parse("msstorage://open?endp=other.example&OpenPage=inAppPurchases"));
        // The unlock link had no endp, and this later link's endp is not stored, so the value
        // stays empty. Its OpenPage is ignored too.
        assertEquals("", Utility.getEndp(app));
        assertFalse(Utility.getInAppPurchase(app));

        // OpenPage=inAppPurchases is the in-app purchase flow, not the open-page one.
        Utility.savePremiumSDK(app, false);
        Utility.processAdjustParams(app, Uri.parse("msstorage://open?OpenPage=inAppPurchases"));
        assertTrue(Utility.getInAppPurchase(app));
        assertFalse(Utility.isOpenPageFlow(app));
        assertEquals("inAppPurchases", Utility.getFlowName(app));
    }
}
