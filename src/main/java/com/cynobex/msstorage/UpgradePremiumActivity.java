/*
 * Runs the premium subscription upgrade screen over the Play in-app billing service, using API
 * version 3. onCreate binds to the service. When the connection arrives, the owned subscriptions
 * are checked to sync the stored subscribed flag, and the screen may close. Tapping the upgrade
 * button requests a buy intent and launches it with GOOGLE_BILLING_CODE. onActivityResult then
 * records the outcome, reports it as an Adjust event and, for a user with no account id, opens the
 * cloud signup screen. mService is the shared state: it is null until the connection callback sets
 * it and null again after a disconnect, and the purchase flow checks it before use.
 */
package com.cynobex.msstorage;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.wallet.PaymentData;
import com.cynobex.msstorage.apputilities.Logcat;
import com.cynobex.msstorage.apputilities.Utility;
import com.cynobex.msstorage.ms_objects.PreferenceData;

import java.util.ArrayList;
import java.util.Locale;

public class UpgradePremiumActivity extends AppCompatActivity {

	/**
	 * Request code that ties the billing purchase result back to onActivityResult.
	 */
	public static final int GOOGLE_BILLING_CODE = 1001;

	/**
	 * Remote billing interface; it stays null until onServiceConnected runs, so a tap right after
	 * onCreate may find it unset.
	 */
	IInAppBillingService mService;
	private Button buttonUpgrade;
	private static final String tag="UpgradePremiumActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Must run before setContentView so the layout inflates with the saved language.
		setLocale();

		setContentView(R.layout.activity_premium_features3);
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Restricting the intent to the Play Store package makes the implicit bind resolve to that
		// one app. Binding is asynchronous, so the interface arrives later through mServiceConn.
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
		initGlobalsPremiumActivity();


	}

	@Override
	protected void onPause() {
		super.onPause(); 
	}


	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initGlobalsPremiumActivity() {

		try {
			// Wrapped in try because getSupportActionBar returns null when the theme provides no
			// action bar.
			getSupportActionBar().hide();
		} catch (Exception e){
			Logcat.e(tag,"getSupportActionBar error "+e.toString());
		}

		
		buttonUpgrade = (Button) findViewById(R.id.button_upgrade);
		buttonUpgrade.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					launchingGoogleWallet();
				} catch (Exception e) {

				}
			}
		});

	}



	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
		@Override
		public void onServiceConnected(ComponentName name,
									   IBinder service) {
			Logcat.e(tag,"Upgrade onServiceConnected: ");
			mService = IInAppBillingService.Stub.asInterface(service);
			try {
				// Queries the subscriptions ("subs") owned by this package; the continuation token
				// is null, so only the first page of results is read.
				Bundle ownedItems = mService.getPurchases(3, getPackageName(), "subs", null);
				ArrayList<String> mySkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");

				// Example: one owned SKU while the local flag is false sets the flag. If Utility
				// also reports a premium user, the user is marked active and this screen closes.
				// An empty or missing list clears the flag instead.
				if((mySkus != null) && (mySkus.size() > 0)){
					if(!Utility.isGoogleWalletSubscribed(UpgradePremiumActivity.this)){
						Utility.setGoogleWalletSubscibe(UpgradePremiumActivity.this, true);
						//user already purchased, so a premium user leaves this page
						if(Utility.isUserPremium(UpgradePremiumActivity.this)){
							Utility.isActiveUser = true;
							finish();
						}
					}
				} else {
					Utility.setGoogleWalletSubscibe(UpgradePremiumActivity.this, false);
				}
			} catch (Exception ex) {
				Logcat.e(tag, "onServiceConnected error while query subscription");
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Unbinds only while a service interface is held, which skips the call if the connection
		// never completed.
		if(mService != null)
			unbindService(mServiceConn);
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		Logcat.e(tag, "onActivityResult");
		// Results for other request codes only reach the superclass.
		if (requestCode == GOOGLE_BILLING_CODE) {

			String link = "";
			// The referring link stays an empty string when none is stored.
			if (Utility.getReferringLink(this) != null) {
				link = Utility.getReferringLink(this);
				Logcat.e(tag,"link :"+link);
			}

			if (resultCode == Activity.RESULT_OK) {
				// The subscribed flag is saved before event tracking. A failure while reading
				// PaymentData or sending the event is caught below and does not undo the purchase
				// state.
				Utility.setGoogleWalletSubscibe(this, true);
				Utility.isActiveUser = true;
				try {
					PaymentData paymentData = PaymentData.getFromIntent(data);

					AdjustEvent event = new AdjustEvent("google_wallet_purchase_success");
					event.addCallbackParameter("referringLink", link);
					event.addCallbackParameter("transactionId", paymentData.getGoogleTransactionId());
					event.addCallbackParameter("isDeeplink", Utility.getInAppPurchase(UpgradePremiumActivity.this).toString());
					Adjust.trackEvent(event);
				} catch (Exception ex) {
					Logcat.e(tag,"Exception :"+ex.toString());
				}

				// A user id of 0 is treated as not signed in: the sign-out flag is cleared and the
				// signup screen is opened with these extras before this screen finishes.
				if(Utility.getUserId(this) == 0) {
					PreferenceData.setBooleanPref("sign_out", this, false);
					Intent intent = new Intent(this, CloudSignupSMActivity.class);
					intent.putExtra("isFree", true);
					intent.putExtra("isAlreadyUser", false);
					intent.putExtra("tab_type", "1");
					intent.putExtra("disableSignup", false);
					this.startActivity(intent);
				}
				finish();
			}

			// A cancellation is only reported to Adjust; no stored state changes and the screen
			// stays open.
			if (resultCode == Activity.RESULT_CANCELED) {
				try{
					AdjustEvent event = new AdjustEvent("google_wallet_purchase_failed");
					event.addCallbackParameter("referringLink", link);
					event.addCallbackParameter("error", "Payment unsuccessful");
					event.addCallbackParameter("isDeeplink", Utility.getInAppPurchase(UpgradePremiumActivity.this).toString());
					Adjust.trackEvent(event);
				} catch (Exception ex) {

				}
			}
		}
	}

	private void launchingGoogleWallet(){
		Logcat.e(tag, "Upgrade launchingGoogleWallet: ");
		// If the service is not bound yet, one retry is scheduled after 1000 ms. If mService is
		// still null then, showGoogleWallet returns without doing anything.
		if (mService != null) {
			Logcat.e("Upgrade", "showGoogleWallet: ");
			showGoogleWallet();
		}else{
		// billing service may still be binding; retry after a second
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showGoogleWallet();
			}
		}, 1000);

		}
	}
	private void showGoogleWallet(){
		if (mService == null) {
			return;
		}
		Bundle buyIntentBundle = null;
		try {
			// Asks billing for a buy intent for the subscription SKU held in Utility; a
			// RemoteException leaves the bundle null, and the method returns below.
			buyIntentBundle = mService.getBuyIntent(3, getPackageName(),
					Utility.GOOGLE_WALLET_SUBSCIPTION_ID, "subs", null);
		} catch(RemoteException e) {
			Logcat.e(tag, "Upgrade showGoogleWallet: error :"+e.toString());
			e.printStackTrace();
		}
		if (buyIntentBundle == null) {
			return;
		}
		PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

		int response = buyIntentBundle.getInt("RESPONSE_CODE");
		// Response code 0 is the billing API's success value; any other code launches nothing.
		if(response == 0) {

			try {
				// The empty fill-in Intent and zero flag values change nothing in the pending
				// intent. The purchase result comes back through onActivityResult with
				// GOOGLE_BILLING_CODE.
				startIntentSenderForResult(pendingIntent.getIntentSender(),
						GOOGLE_BILLING_CODE, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf( 0));
			} catch(IntentSender.SendIntentException e) {
				Logcat.e(tag,"Upgrade SendIntentException: error :"+e.toString());
				e.printStackTrace();
			}
		}
	}

	private void setLocale() {
		try {
			String strInstallLanguage = PreferenceData
					.getStringPref("language", this);
			// The stored value is used directly as a language code. API 17 and later use
			// setLocale; older versions assign the locale field.
			Locale locale = new Locale(strInstallLanguage);
			Resources res = getResources();
			DisplayMetrics dm = res.getDisplayMetrics();
			Configuration conf = res.getConfiguration();
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
				conf.setLocale(locale);
			} else {
				conf.locale = locale;
			}

			res.updateConfiguration(conf, dm);
		} catch (Exception e) {
		}
	}


}
