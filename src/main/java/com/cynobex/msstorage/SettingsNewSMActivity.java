/*
 * Builds the settings screen, showing or hiding its rows from stored preferences and account flags
 * read through Utility and PreferenceData, and opening other screens or browser pages when a row
 * is tapped. onCreate applies the saved language before inflating the layout, measures internal
 * storage, and then wires views and listeners in initGlobals. onResume and the sign-out dialog
 * both call refreshUI to recompute which rows are visible. The language spinner and loadLanguage
 * share one fixed index-to-code table, and picking a language saves the code and restarts the main
 * screen. The two account rows run showDetail off the main thread, and alertForResult shows the
 * HTML reply in a WebView dialog.
 */
package com.cynobex.msstorage;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.cynobex.msstorage.amazon.services.DownloadFiles;
import com.cynobex.msstorage.amazon.services.UploadFiles;
import com.cynobex.msstorage.apputilities.HttpPostClient;
import com.cynobex.msstorage.apputilities.Logcat;
import com.cynobex.msstorage.apputilities.Utility;
import com.cynobex.msstorage.ms_fragments.CloudStorageFragment;
import com.cynobex.msstorage.ms_objects.PreferenceData;

import java.io.File;
import java.net.URLDecoder;
import java.util.Locale;

import org.json.JSONObject;

public class SettingsNewSMActivity extends AppCompatActivity{
	
	private RelativeLayout mAutomanagmentspace_layout;
	private RelativeLayout mUploaddata_layout;
	private RelativeLayout mLayoutPrivacy;
	private RelativeLayout mLayoutFAQ;
	private RelativeLayout mLayoutSignOut;
	private LinearLayout layoutHowToUnSub;
	private RelativeLayout mLanguage_layout;
	private Switch Autospace_switch;
	/**
	 * Storage sizes in bytes, filled by setSettings during onCreate and read only by
	 * runNotifyCheck.
	 */
	private long totalSizeLong,availableSize;
	AlertDialog alertDialog;
	AlertDialog mProgressDialog;
	private LinearLayout mlayoutChangePassword;
	private TextView mNetworktype;
	private TextView mLangaugetype;
	private LinearLayout layoutMyAccount;
	private TextView mTextPhoneNumber;
	private TextView mTextSignOut;
	private Spinner spinnerLanguage;
	/**
	 * Makes onItemSelected skip its first call, which comes from the initial selection set in
	 * loadLanguage, so opening the screen neither rewrites the language nor restarts the app.
	 */
	private boolean isFirstLoad=true;
	private static final String tag="SettingsNewSMActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView so that strings inflated from the layout already use the
		// saved locale.
		loadLocale();
		setContentView(R.layout.activity_settingsnew);
		setSettings();
		// initGlobals fills the view fields that refreshUI reads, so it must run before onResume
		// calls refreshUI.
		initGlobals();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so flags changed on screens opened from here
		// (sign-in, password, network) are reflected.
		refreshUI();
		if (mNetworktype!=null){
			// Until "network_changed" is set, the stored choice is ignored: "wifi_only" is forced
			// to true and the label reads Wi-Fi. After that, the label follows "wifi_only".
			if (PreferenceData.getBooleanPref("network_changed",SettingsNewSMActivity.this)){
				if (PreferenceData.getBooleanPref("wifi_only",SettingsNewSMActivity.this)){
					mNetworktype.setText(R.string.wifi);
				}else mNetworktype.setText(R.string.wifi_or_mobile_data);
			}else {
				PreferenceData.setBooleanPref("wifi_only",SettingsNewSMActivity.this,true);
				mNetworktype.setText(R.string.wifi);
			}
		}
	}

	/**
	 * Applies the saved language to this activity's resources. If nothing is saved yet, it stores
	 * the language code of the current default locale instead ("en" for "en_US").
	 */
	private void loadLocale() {
		Logcat.e(tag,"setLocale: ");
		try {
			String lang=PreferenceData.getStringPref("language",SettingsNewSMActivity.this);
			Logcat.e(tag,"setLocale: language: "+lang);
			// An empty or missing code falls to the else branch, which stores the current default
			// language instead of changing the configuration. Any exception is swallowed, leaving
			// the resources as they were.
			if (lang != null && lang.length() > 0) {
				Locale myLocale = new Locale(lang);
				Locale.setDefault(myLocale);
				Configuration config = new Configuration();
				config.locale = myLocale;
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
			}else {
				Logcat.e(tag,"setLocale: else: ");
				PreferenceData.setStringPref("language",SettingsNewSMActivity.this,Locale.getDefault().getLanguage());

			}
		} catch (Exception e) {
		}
	}

	/**
	 * Looks up every view first, because refreshUI and the listeners below dereference those
	 * fields. setupSpinner must come before loadLanguage, since setSelection needs the adapter in
	 * place.
	 */
	@SuppressLint("SetTextI18n")
	public void initGlobals() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.action_settings));
		mAutomanagmentspace_layout=(RelativeLayout) findViewById(R.id.relativeautomatic);
		mUploaddata_layout=(RelativeLayout) findViewById(R.id.relative_uploaddata);
		mLanguage_layout=(RelativeLayout) findViewById(R.id.relative_Language);
		mLayoutPrivacy=(RelativeLayout) findViewById(R.id.relative_privacy_policy);
		mLayoutFAQ=(RelativeLayout)findViewById(R.id.relative_faq);
		mNetworktype=(TextView)findViewById(R.id.networktype);
		mlayoutChangePassword=(LinearLayout)findViewById(R.id.relative_change_password);
		layoutHowToUnSub=(LinearLayout)findViewById(R.id.relative_how_to_unsub);
		layoutMyAccount=(LinearLayout)findViewById(R.id.relative_my_account);
		mLayoutSignOut = findViewById(R.id.relative_sign_out);
		mTextPhoneNumber = findViewById(R.id.text_phone_number);
		mTextSignOut=findViewById(R.id.Edittxt_sign_out);
		spinnerLanguage=(Spinner)findViewById(R.id.spinner_language);

		refreshUI();

		mLayoutPrivacy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://privacy.example/policy"));
				startActivity(intent);
			}
		});
		// Both account rows need a connection and a non-empty endpoint. true selects the
		// unsubscribe path in showDetail, and false below selects the account-details path.
		layoutHowToUnSub.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utility.isOnline(SettingsNewSMActivity.this)) {
					if (!Utility.getEndp(SettingsNewSMActivity.this).equals("")) {
						new showDetail(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}else {
						Toast.makeText(SettingsNewSMActivity.this, getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(SettingsNewSMActivity.this, getString(R.string.no_internet_cnx_found), Toast.LENGTH_SHORT).show();
				}
			}
		});
		layoutMyAccount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utility.isOnline(SettingsNewSMActivity.this)) {
					if (!Utility.getEndp(SettingsNewSMActivity.this).equals("")) {
						new showDetail(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}else {
						Toast.makeText(SettingsNewSMActivity.this, getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(SettingsNewSMActivity.this, getString(R.string.no_internet_cnx_found), Toast.LENGTH_SHORT).show();
				}
			}
		});

		mAutomanagmentspace_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsNewSMActivity.this, AutomaticSpaceManNewActivity.class);
				startActivity(intent);
			}
		});
		mUploaddata_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsNewSMActivity.this,UpdateDataDsingActivity.class);
				intent.putExtra("frompage","fromuploadingdatausing");
				startActivity(intent);
			}
		});
		mlayoutChangePassword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(SettingsNewSMActivity.this,ChangePasswordActivity.class);
				startActivity(intent);
			}
		});
		mLayoutFAQ.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utility.isOnline(SettingsNewSMActivity.this)){
					// Device id, advertising id, model and both phone numbers are concatenated
					// into the query string as they are, with no URL encoding.
					String url="https://faq.example/spacemanager/Apis/FAQ?apisource=0&packageId=com.cynobex.msstorage&platformId=1&deviceId=" + Utility.getDeviceIdFromDevice(SettingsNewSMActivity.this) + "&gpsAdid=" + Utility.getAdvertisingID(SettingsNewSMActivity.this) + "&model=" + Utility.getModel() + "&subPhoneNumber=" + Utility.getSubscribePhoneNumber(SettingsNewSMActivity.this) + "&loginPhoneNumber=" + Utility.getPhoneNumber(SettingsNewSMActivity.this);
					Logcat.e(tag,"faq url :" +url);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				}else {
					Toast.makeText(SettingsNewSMActivity.this, getString(R.string.no_internet_cnx_found), Toast.LENGTH_SHORT).show();
				}
			}
		});
		mLayoutSignOut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row has two roles that match the two visible states set in refreshUI. It
				// signs out when the user is not premium or has not signed out yet, and otherwise
				// opens the sign-in screen with signup disabled.
				if(!Utility.isUserPremium(SettingsNewSMActivity.this) || !PreferenceData.getBooleanPref("sign_out",SettingsNewSMActivity.this)){
					// Signing out is refused while either static transfer flag is set, so a
					// running upload or download keeps its account state.
					if (!UploadFiles.isRunning && !DownloadFiles.isRunning) {
						android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(SettingsNewSMActivity.this);
						alertDialog.setMessage(getString(R.string.sure_to_sign_out));

						alertDialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								try {
									// Clears the stored phone number, password and folder, and
									// resets the user id to 0, which later hides rows that need a
									// signed-in user. The three static cloud lists are nulled so
									// cached listings from this account are not shown again.
									Utility.savePhoneNumber(SettingsNewSMActivity.this, "");
									PreferenceData.setBooleanPref("sign_out", SettingsNewSMActivity.this, true);
									PreferenceData.setStringPref("password", SettingsNewSMActivity.this, null);
									PreferenceData.setStringPref("amazon_folder", SettingsNewSMActivity.this, null);
									Utility.saveUserId(SettingsNewSMActivity.this,0);
									CloudStorageFragment.imagesArrayCloud = null;
									CloudStorageFragment.videosArrayCloud = null;
									CloudStorageFragment.audiosArrayCloud = null;
									// With "sign_out" now true, refreshUI shows "Sign in" for a
									// premium user and hides the row for anyone else.
									refreshUI();
								}catch (Exception e){
									e.printStackTrace();
								}
							}
						});
						alertDialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						Logcat.d(tag,"Showing alert dialog for sign out");
						alertDialog.create().show();
					} else
						Toast.makeText(SettingsNewSMActivity.this, getString(R.string.can_not_sign_out), Toast.LENGTH_SHORT).show();
				}else {
					// Reached only by a premium user who has signed out. The extras tell the
					// sign-in screen to open the free flow on tab "0" with signup disabled.
					Intent intent = new Intent(SettingsNewSMActivity.this,CloudSignupSMActivity.class);
					intent.putExtra("isFree", true);
					intent.putExtra("tab_type", "0");
					intent.putExtra("disableSignup", true);
					startActivity(intent);
				}

			}
		});
		setupSpinner();
		loadLanguage();
	}

	/**
	 * Selects the spinner row for the saved code, using the same order as setupSpinner's items and
	 * onItemSelected's table, so the three must change together. For example, "pt" selects index
	 * 4, Portuguese. An unknown code selects 1, English, and a null code leaves the spinner at its
	 * default row.
	 */
	private void loadLanguage() {
		try {
			String lang = PreferenceData.getStringPref("language", SettingsNewSMActivity.this);
			if (lang != null) {
				if (lang.equalsIgnoreCase("ar")) {
					spinnerLanguage.setSelection(0, true);
				} else if (lang.equalsIgnoreCase("en")) {
					spinnerLanguage.setSelection(1, true);
				} else if (lang.equalsIgnoreCase("es")) {
					spinnerLanguage.setSelection(2, true);
				} else if (lang.equalsIgnoreCase("fr")) {
					spinnerLanguage.setSelection(3, true);
				} else if (lang.equalsIgnoreCase("pt")) {
					spinnerLanguage.setSelection(4, true);
				} else if (lang.equalsIgnoreCase("ru")) {
					spinnerLanguage.setSelection(5, true);
				}else if (lang.equalsIgnoreCase("el")) {
					spinnerLanguage.setSelection(6, true);
				}else if (lang.equalsIgnoreCase("nl")) {
					spinnerLanguage.setSelection(7, true);
				}else if (lang.equalsIgnoreCase("it")) {
					spinnerLanguage.setSelection(8, true);
				}else if (lang.equalsIgnoreCase("sv")) {
					spinnerLanguage.setSelection(9, true);
				}else if (lang.equalsIgnoreCase("ga")) {
					spinnerLanguage.setSelection(10, true);
				}else if (lang.equalsIgnoreCase("no")) {
					spinnerLanguage.setSelection(11, true);
				}else if (lang.equalsIgnoreCase("da")) {
					spinnerLanguage.setSelection(12, true);
				}else {
					spinnerLanguage.setSelection(1, true);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Items are listed at fixed indexes 0 to 12, Arabic through Danish. loadLanguage and
	 * onItemSelected depend on exactly this order.
	 */
	private void setupSpinner() {
		try {
			String[] items=new String[]{getString(R.string.Arabic),getString(R.string.English),getString(R.string.Spanish),getString(R.string.French),
					getString(R.string.Portuguese),getString(R.string.Russian),getString(R.string.Greek),getString(R.string.Dutch),
					getString(R.string.Italian),getString(R.string.Swedish),getString(R.string.Irish),getString(R.string.Norwegian),getString(R.string.Danish)};
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(SettingsNewSMActivity.this, android.R.layout.simple_spinner_item, items);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerLanguage.setAdapter(adapter);
			spinnerLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					if (isFirstLoad) {
						isFirstLoad = false;
					} else {
						// Maps the picked index back to the code that loadLanguage matches. For
						// example, position 7 stores "nl". An index outside 0–12 stores nothing,
						// but setLocale still runs with the old code.
						if (position == 0) {
							PreferenceData.setStringPref("language", SettingsNewSMActivity.this, "ar");
						} else if (position == 1) {
							PreferenceData.setStringPref("language", SettingsNewSMActivity.this, "en");
						} else if (position == 2) {
							PreferenceData.setStringPref("language", SettingsNewSMActivity.this,"es");
						}else if (position == 3) {
							PreferenceData.setStringPref("language", SettingsNewSMActivity.this, "fr");
						}else if (position == 4) {
							PreferenceData.setStringPref("language", SettingsNewSMActivity.this, "pt");
						}else if (position == 5) {
							PreferenceData.setStringPref("language", SettingsNewSMActivity.this, "ru");
						}else if (position == 6) {
							PreferenceData.setStringPref("language", SettingsNewSMActivity.this, "el");
						}else if (position == 7) {
							PreferenceData.setStringPref("language", SettingsNewSMActivity.this, "nl");
						}else if (position == 8) {
							PreferenceData.setStringPref("language", SettingsNewSMActivity.this, "it");
						}else if (position == 9) {
							PreferenceData.setStringPref("language", SettingsNewSMActivity.this, "sv");
						}else if (position == 10) {
							PreferenceData.setStringPref("language", SettingsNewSMActivity.this, "ga");
						}else if (position == 11) {
							PreferenceData.setStringPref("language", SettingsNewSMActivity.this, "no");
						}else if (position == 12) {
							PreferenceData.setStringPref("language", SettingsNewSMActivity.this, "da");
						}
						// Reads back the code just stored and restarts the app in that language.
						setLocale();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Applies the stored code like loadLocale, then starts the main activity with NEW_TASK and
	 * CLEAR_TASK, so every open screen, this one included, is rebuilt under the new locale. An
	 * empty or null code changes nothing, and exceptions are swallowed.
	 */
	private void setLocale() {
		try {
			String lang = PreferenceData.getStringPref("language", SettingsNewSMActivity.this);
			if (lang != null && lang.length() > 0) {
				Locale myLocale = new Locale(lang);
				Locale.setDefault(myLocale);
				Configuration config = new Configuration();
				config.locale = myLocale;
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

				Intent intent = new Intent(SettingsNewSMActivity.this, AppMainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Recomputes the visibility of every optional row from the current flags. It is called from
	 * initGlobals, onResume and after sign-out, so any new row rule belongs here.
	 */
	private void refreshUI(){
		// Rebuilds the options menu, because its items may depend on the same account flags.
		invalidateOptionsMenu();
		// Privacy policy is hidden in the open-page flow or when the premium SDK flag is set. FAQ
		// shows when the install is organic or the show-FAQ flag is on.
		if (Utility.isOpenPageFlow(SettingsNewSMActivity.this) || Utility.getPremimSDK(SettingsNewSMActivity.this))
			mLayoutPrivacy.setVisibility(View.GONE);
		else mLayoutPrivacy.setVisibility(View.VISIBLE);

		if (Utility.isOrganic(SettingsNewSMActivity.this) || Utility.getShowFAQ(SettingsNewSMActivity.this))
			mLayoutFAQ.setVisibility(View.VISIBLE);
		else mLayoutFAQ.setVisibility(View.GONE);

		// My Account needs its show flag, a nonzero user id and the premium SDK flag. How to
		// Unsubscribe needs only its flag and the premium SDK flag.
		if (Utility.isShowMyAccount(SettingsNewSMActivity.this) && Utility.getUserId(SettingsNewSMActivity.this) !=0 && Utility.getPremimSDK(SettingsNewSMActivity.this))
			layoutMyAccount.setVisibility(View.VISIBLE);
		else layoutMyAccount.setVisibility(View.GONE);

		if (Utility.isShowUnsub(SettingsNewSMActivity.this) && Utility.getPremimSDK(SettingsNewSMActivity.this))
			layoutHowToUnSub.setVisibility(View.VISIBLE);
		else layoutHowToUnSub.setVisibility(View.GONE);

		// There are three states. A signed-in user with a nonzero id sees "Sign out" and the phone
		// number. A premium user who has signed out sees "Sign in" with no number. Everyone else
		// has no row.
		if(!PreferenceData.getBooleanPref("sign_out",SettingsNewSMActivity.this) && Utility.getUserId(SettingsNewSMActivity.this) != 0) {
			mLayoutSignOut.setVisibility(View.VISIBLE);
			mTextSignOut.setText(getString(R.string.signout));
			// When the number is null, the phone text's visibility and content are left as the
			// layout or an earlier call set them.
			if (Utility.getPhoneNumber(SettingsNewSMActivity.this)!=null) {
				mTextPhoneNumber.setVisibility(View.VISIBLE);
				mTextPhoneNumber.setText("" + Utility.getPhoneNumber(SettingsNewSMActivity.this));
			}
		} else if(Utility.isUserPremium(SettingsNewSMActivity.this) && PreferenceData.getBooleanPref("sign_out",SettingsNewSMActivity.this)) {
			mLayoutSignOut.setVisibility(View.VISIBLE);
			mTextSignOut.setText(getString(R.string.sign_in));
			mTextPhoneNumber.setVisibility(View.GONE);
		} else {
			mLayoutSignOut.setVisibility(View.GONE);
		}

		// Changing the password needs a premium user who still has a nonzero user id.
		if (Utility.isUserPremium(SettingsNewSMActivity.this) && Utility.getUserId(SettingsNewSMActivity.this) != 0)
			mlayoutChangePassword.setVisibility(View.VISIBLE);
		else mlayoutChangePassword.setVisibility(View.GONE);
	}

	/**
	 * Total and free bytes of the data partition are each computed as block count times block
	 * size. For example, 1,000,000 blocks of 4,096 bytes gives 4,096,000,000 bytes.
	 */
	private void setSettings() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		// API 18 and later expose long getters. Older devices only have the int getters.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			long blockSizeLong = stat.getBlockSizeLong();
			long blockCountLong = stat.getBlockCountLong();
			totalSizeLong = blockCountLong * blockSizeLong;
			availableSize = stat.getAvailableBlocksLong()
					* blockSizeLong;
		}else {
			long blockSize = stat.getBlockSize();
			int blockCount=stat.getBlockCount();
			// blockCount is an int but blockSize is a long, so the product is computed in long
			// arithmetic. The same holds for the available-space product below.
			totalSizeLong=blockCount*blockSize;
			availableSize = stat.getAvailableBlocks()
					* blockSize;
		}
	}

	@SuppressWarnings("unused")
	private void runNotifyCheck() {
		try {
			int progressPercentage = PreferenceData.getIntPref(
					"progressPercentage", SettingsNewSMActivity.this);
			// Multiplying before dividing keeps precision in long arithmetic. For example,
			// 32,000,000,000 bytes at 10 gives 3,200,000,000, and the alert fires when less than
			// that is free.
			long freeSizeLongPreference = totalSizeLong*progressPercentage/100;
			Logcat.e(tag,"freeSizeLongPreference: "+freeSizeLongPreference);
			if (availableSize < freeSizeLongPreference) {
				Logcat.e(tag,"availableSize < freeSizeLongPreference");
				Utility.alert(SettingsNewSMActivity.this,getString(R.string.app_name),
						getString(R.string.alert_size_limit)
								+ " " + progressPercentage+"%\n" + "Free up some space!!");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
			case android.R.id.home:
				// Calls finish after onBackPressed, so the activity closes even if back handling
				// does not.
				onBackPressed();
				finish();
				return true;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	/**
	 * Posts the device and subscription details to one of two endpoint paths, chosen by
	 * isHowToUnSub, and hands a non-null reply to alertForResult. A new instance is needed for
	 * each tap, since an AsyncTask runs once.
	 */
	class showDetail extends AsyncTask<String, Integer, String> {
		ProgressDialog pd;
		boolean isHowToUnSub;
		showDetail(boolean isHowToUnSub){
			this.isHowToUnSub = isHowToUnSub;
		}

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(SettingsNewSMActivity.this);
			pd.setMessage(getString(R.string.please_wait));
			// The wait dialog cannot be dismissed by back or by touch, which also blocks a second
			// tap on the row until the reply arrives.
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// The saved language is sent as langCode, so the server can answer in the language
			// currently shown in the app.
			String langCode=PreferenceData.getStringPref("language",SettingsNewSMActivity.this);
			JSONObject json=new JSONObject();
			String url="";
			try {

				// Both paths share the same query parameters: billing channel, subscribed number,
				// language and flow name.
				if (isHowToUnSub)
					url = Utility.getEndp(SettingsNewSMActivity.this) + "/API/InAppWAP/Uns/?";
				else url = Utility.getEndp(SettingsNewSMActivity.this) + "/API/InAppWAP/MAD/?";
				url = url +"bcid=" + Utility.getBillingChannelId(SettingsNewSMActivity.this)+"&MSISDN=" + Utility.getSubscribePhoneNumber(SettingsNewSMActivity.this)+"&langCode=" + langCode + "&flowName=" + Utility.getFlowName(SettingsNewSMActivity.this);
				json.put("model",Utility.getModel());
				json.put("deviceId",Utility.getDeviceID(SettingsNewSMActivity.this));
				json.put("gpsAdid",Utility.getAdvertisingID(SettingsNewSMActivity.this));
				json.put("os","Android");
				json.put("osVersion",Utility.getOsVersion());
				json.put("packageName",Utility.getPackageName(SettingsNewSMActivity.this));
				json.put("appVersionCode",Utility.getAppVersionCode());
				json.put("deepLinkObj",Utility.getDeeplinkObject(SettingsNewSMActivity.this));
				// The stored referral links are URL-decoded as UTF-8 before being placed in the
				// JSON body.
				json.put("referringLink", URLDecoder.decode(Utility.getReferringLink(SettingsNewSMActivity.this),"UTF-8"));
				json.put("unlockedReferringLink", URLDecoder.decode(Utility.getUnlockedReferringLink(SettingsNewSMActivity.this),"UTF-8"));
				json.put("typeOfBuild",Utility.getTypeOfBuild());
				json.put("utm_source","Adjust");
				json.put("utm_medium",Utility.getUTMMedium(SettingsNewSMActivity.this));
				json.put("utm_campaign","External");
				json.put("supportedSDKs","1");
				json.put("supportedDeeplinks","1");
				json.put("subPhoneNumber",Utility.getSubscribePhoneNumber(SettingsNewSMActivity.this));
				json.put("loginPhoneNumber",Utility.getPhoneNumber(SettingsNewSMActivity.this));
				Logcat.e(tag,"url: "+url);
				Logcat.e(tag,"Json :"+json.toString());

			}catch (Exception e){
			}
			// The post runs even if building the request threw, using whatever url and body were
			// built up to that point.
			String response = HttpPostClient.sendHttpPostString(url, json);
			return response;

		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// The dialog is dismissed first, so it closes even when the result is null and no
				// reply dialog follows.
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				if (result!=null){
					Logcat.e(tag,"result :"+result.toString());
					alertForResult(result);
				}
				super.onPostExecute(result);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Shows the server's reply, rendered as HTML, inside the custom alert_result layout.
	 */
	public void alertForResult(String result) {
	    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(SettingsNewSMActivity.this);
		View layout = getLayoutInflater().inflate(R.layout.alert_result, null);
		dialogBuilder.setView(layout);
		final WebView text_result= layout.findViewById(R.id.text_result);
		TextView text_ok= layout.findViewById(R.id.text_ok);

		final AlertDialog alertDialog = dialogBuilder.create();
		// Back and outside taps are disabled, so only the OK view closes the dialog.
		alertDialog.setCancelable(false);

		// loadData renders the reply string directly as HTML in the UTF-8 charset, with no base
		// URL.
		text_result.loadData(result,"text/html","utf-8");


		text_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
      if (alertDialog!=null)
		alertDialog.show(); 
      
	}
}
