/*
 * Lets the user change their password on a screen with old, new and confirm fields. The fields are
 * checked locally and then sent to a server endpoint by an AsyncTask, which reports the result.
 * The stored "language" preference sets the resource locale in onCreate and decides which side of
 * each field the check icon is drawn on. The two text watchers share the matching flag, which
 * tracks whether the confirm field currently shows the active icon. The submit button runs a fixed
 * chain of checks and starts the request only when all of them pass, and a server error code of 0
 * closes the screen.
 */
package com.cynobex.msstorage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cynobex.msstorage.apputilities.JSONParser2;
import com.cynobex.msstorage.apputilities.Logcat;
import com.cynobex.msstorage.apputilities.Utility;
import com.cynobex.msstorage.ms_objects.PreferenceData;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity {

	/**
	 * Log tag for every Logcat call made by the password task.
	 */
	private String tag = "ChangePasswordActivity";
	private Button mButtonChangePassword;
	private EditText mEditTextNewPassword, mEditTextOldPassword, mEditTextConfirmPassword;
	private Context mContext;
	/**
	 * True only while the confirm field shows check_active; both text watchers read, set and clear
	 * it.
	 */
	private boolean matching = false;
	private TextView mTextViewForgotPassword;
	/**
	 * Read once in initGloble and compared with "ar" by every icon update, so a language change
	 * made while this screen is open does not move the icons.
	 */
	String mLanguage;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The locale must be applied before setContentView so the layout's strings resolve in the
		// chosen language.
		setLocale();
		setContentView(R.layout.activity_change_password);
		mContext = ChangePasswordActivity.this;
		setupActionbar();
		// Needs the inflated layout, because it looks up every view with findViewById.
		initGloble();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	private void initGloble() {
		mButtonChangePassword = (Button) findViewById(R.id.button_update_password);
		mEditTextNewPassword = (EditText) findViewById(R.id.edittext_new_password);
		mEditTextOldPassword = (EditText) findViewById(R.id.edittext_old_password);
		mEditTextConfirmPassword = (EditText) findViewById(R.id.edittext_confirm_password_signup);
		mTextViewForgotPassword = (TextView) findViewById(R.id.textview_forgot_password);


		mTextViewForgotPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChangePasswordActivity.this,ForgotpasswordActivity.class);
				startActivity(intent);
			}
		});

		mLanguage= PreferenceData.getStringPref("language",ChangePasswordActivity.this);




		mEditTextNewPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The new password counts as long enough at 3 trimmed characters, the same limit
				// as the button's "> 2" check. For example, "ab " trims to "ab", which has length
				// 2, so it takes the else branch and both icons go inactive.
				if (mEditTextNewPassword.getText().toString().trim().length() >= 3) {



					// Right-to-left layouts show the check icon on the left
					if (mLanguage.equalsIgnoreCase("ar")){
						mEditTextNewPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_active, 0, 0, 0);
					}else {
						mEditTextNewPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_active, 0);
					}


					// If the confirm field was already marked matching, any edit to the new field
					// resets it to inactive and clears the flag without comparing again. For
					// example, with new "abc" and confirm "abc" marked, typing "d" clears the
					// mark, and equality is only tested again on a later edit.
					if (matching) {
						if (mLanguage.equalsIgnoreCase("ar")){
							mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check, 0, 0, 0);
						}else {
							mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check, 0);
						}


						matching = false;
					} else if (mEditTextNewPassword.getText().toString().trim().equals(mEditTextConfirmPassword.getText().toString().trim())) {


						if (mLanguage.equalsIgnoreCase("ar")){
							mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_active, 0, 0, 0);
						}else {
							mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_active, 0);
						}


						matching = true;
					}
				} else {
					// Below 3 characters neither field can be valid, so both icons show the
					// inactive check.
					if (mLanguage.equalsIgnoreCase("ar")){
						mEditTextNewPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check, 0, 0, 0);
						mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check, 0, 0, 0);
					}else {
						mEditTextNewPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check, 0);
						mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check, 0);
					}


					matching = false;
				}
			}
		});
		mEditTextConfirmPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The confirm watcher always clears the icon and flag first and then re-derives
				// them, so the state reflects only the current text of both fields.
				if (mLanguage.equalsIgnoreCase("ar")){
					mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check, 0, 0, 0);
				}else {
					mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check, 0);
				}

				matching = false;
				// Both fields need at least 3 trimmed characters, and the trimmed texts must be
				// equal before the confirm field is marked.
				if (mEditTextNewPassword.getText().toString().trim().length() >= 3 && mEditTextConfirmPassword.getText().toString().trim().length() >= 3) {
					if (mEditTextNewPassword.getText().toString().trim().equals(mEditTextConfirmPassword.getText().toString().trim())) {


						if (mLanguage.equalsIgnoreCase("ar")){
							mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_active, 0, 0, 0);
						}else {
							mEditTextConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.check_active, 0);
						}


						matching = true;
					}
				}
			}
		});
		mButtonChangePassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first failing check shows its message and stops, in this order: online, old
				// not empty, new not empty, new longer than 2, confirm not empty, old differs from
				// new, new equals confirm. The last two compare untrimmed text, so " abc" and
				// "abc" count as different here even though the watchers treat them as equal.
				if(Utility.isOnline(mContext)) {
					if (mEditTextOldPassword.getText().toString().trim().length() > 0) {
						if (mEditTextNewPassword.getText().toString().trim().length() > 0) {
							if (mEditTextNewPassword.getText().toString().trim().length() > 2) {
								if (mEditTextConfirmPassword.getText().toString().trim().length() > 0) {
									if (!mEditTextOldPassword.getText().toString().equals(mEditTextNewPassword.getText().toString())) {
										if (mEditTextNewPassword.getText().toString().equals(mEditTextConfirmPassword.getText().toString())) {
											String lang = PreferenceData.getStringPref("language",mContext);
											// The parameter order (old, new, language) must match
											// the indexes read in doInBackground.
											new UpdatePassword().execute(mEditTextOldPassword.getText().toString(), mEditTextNewPassword.getText().toString(), lang);
										} else {
											Toast.makeText(mContext, R.string.password_not_matched, Toast.LENGTH_LONG).show();
										}
									} else {
										Toast.makeText(mContext, R.string.old_password_different, Toast.LENGTH_LONG).show();
									}
								} else {
									// Uses the field's own hint text as the error message.
									mEditTextConfirmPassword.setError(""+mEditTextConfirmPassword.getHint().toString());
								}
							} else {
								Toast.makeText(mContext, R.string.password_character_length, Toast.LENGTH_LONG).show();
							}
						} else {
							mEditTextNewPassword.setError("" + mEditTextNewPassword.getHint().toString());
						}
					} else {
						mEditTextOldPassword.setError("" + mEditTextOldPassword.getHint().toString());
					}
				}else{
						Toast.makeText(mContext, getResources().getString(R.string.api_didnot_respond_due_to_nointernet), Toast.LENGTH_LONG).show();


				}
			}
		});
	}

	/**
	 * Sends the old and new password to the server and reports the result.
	 * */
	public class UpdatePassword extends AsyncTask<String, Integer, JSONObject> {

		/**
		 * Created in onPreExecute and dismissed in onPostExecute; it cannot be cancelled, so the
		 * screen stays blocked until the request returns.
		 */
		ProgressDialog pd;
		String lang="";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any failure while building or showing the dialog is ignored, which can leave pd
			// null; onPostExecute checks for that.
			try {
				pd = new ProgressDialog(mContext);
				pd.setMessage(getString(R.string.please_wait));
				pd.setCancelable(false);
				pd.setCanceledOnTouchOutside(false);
				pd.show();
			} catch (Exception e) {
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			Logcat.e(tag, "Login doInBackground");
			JSONParser2 jsonParser = new JSONParser2(ChangePasswordActivity.this);

			lang=params[2];
			// A missing or empty language falls back to "en". Only the language is passed through
			// Uri.encode; the other query values are appended as returned.
			if(lang==null || lang.equals("")){
				lang="en";
			}

			String url = "https://api.example/spacemanager/Apis/UpdatePassword?apisource=0&packageid=com.cynobex.msstorage&platformId=1&language=" + Uri.encode(lang) + "&version=2&flowName=" + Utility.getFlowName(ChangePasswordActivity.this) + "&isPremium=" + Utility.isUserPremium(ChangePasswordActivity.this) + "&isOrganic=" + Utility.isOrganic(ChangePasswordActivity.this) + "&isUnlocked=" + Utility.getPremimSDK(ChangePasswordActivity.this) + "&gpsAdid=" + Utility.getAdvertisingID(ChangePasswordActivity.this) + "&model=" + Utility.getModel() + "&deviceId=" + Utility.getDeviceIdFromDevice(ChangePasswordActivity.this) + "&phoneNumber=" + Utility.getPhoneNumber(ChangePasswordActivity.this) + "&utm_source=Adjust&utm_medium=" + Utility.getUTMMedium(ChangePasswordActivity.this) + "&utm_campaign=External&subPhoneNumber=" + Utility.getSubscribePhoneNumber(ChangePasswordActivity.this) + "&loginPhoneNumber=" + Utility.getPhoneNumber(ChangePasswordActivity.this);
			// Passwords go in the request body, out of the url and the log
			HashMap<String, String> body = new HashMap<>();
			body.put("oldpassword", params[0]);
			body.put("newpassword", params[1]);
			Logcat.e(tag, "Login url: " + url);

			Logcat.e(tag, "url : " + url);
			// Sends the url with the password map and mode argument 1; a null return is handled in
			// onPostExecute.
			return jsonParser.getJSONFromUrl(url, 1, body);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			Logcat.e(tag, "Login result: " + result);
			try {
				if (pd != null && pd.isShowing())
				{
					pd.dismiss();
				}
			} catch (Exception e) {
			}
			// Outcomes: a null result, or a missing or null "error" key, shows the retrieving-user
			// alert. Error 1 shows the server's errordescription, and error 0 shows a success
			// toast and closes the screen. Any other code shows nothing. A JSON read failure shows
			// the generic alert.
			if (result != null) {
				try {
					if (result.has("error") && !result.isNull("error")) {
						switch (result.getInt("error")) {
						case 1:
							Utility.alert(mContext, getString(R.string.error), result.getString("errordescription"));
							break;
						case 0:
							Toast.makeText(ChangePasswordActivity.this,R.string.password_success,Toast.LENGTH_LONG).show();
							finish();
							break;
						}
					}else{
						Utility.alert(mContext, (getString(R.string.error)), (getString(R.string.error_retrieving_user)));
					}
					Logcat.e(tag, "PastExecute :" + result.toString());
				} catch (Exception e) {
					Utility.alert(mContext, getString(R.string.error), getString(R.string.something_went_wrong_please_try_later));
				}
			} else {
				Utility.alert(mContext, (getString(R.string.error)), (getString(R.string.error_retrieving_user)));
			}
			super.onPostExecute(result);
		}
	}

	public void setupActionbar() {
		ActionBar actionbar = getSupportActionBar();
		actionbar.setHomeButtonEnabled(true);
		actionbar.setDisplayHomeAsUpEnabled(true);
		setTitle(getString(R.string.change_password));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

			// The action bar's up arrow behaves like the back button.
			case android.R.id.home:
				onBackPressed();
				finish();
				return true;

			default:

		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Builds a Locale from the stored language and writes it into the app's Resources
	 * configuration. It uses setLocale on API 17 and above and the locale field on older versions.
	 * Any exception is swallowed, so the screen keeps its current locale.
	 */
	private void setLocale() {
		try {
			String lang= PreferenceData.getStringPref("language",this);
			Locale myLocale = new Locale(lang);
			Resources res = getResources();
			DisplayMetrics dm = res.getDisplayMetrics();
			Configuration conf = res.getConfiguration();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				conf.setLocale(myLocale);
			} else {
				conf.locale = myLocale;
			}
			res.updateConfiguration(conf, dm);
		}
		catch (Exception e) {
		}
	}
}
