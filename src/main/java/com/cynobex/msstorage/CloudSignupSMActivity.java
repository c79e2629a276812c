package com.cynobex.msstorage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cynobex.msstorage.apputilities.Logcat;
import com.cynobex.msstorage.apputilities.Utility;
import com.cynobex.msstorage.ms_fragments.SignupFragment;

/**
 * Cloud account screen with two tabs: sign in (tab_type "0") and sign up (tab_type "1", hosting
 * SignupFragment). tab_type comes as a String from most callers and as an int from OTPActivity;
 * any value other than 0 (or none) opens sign up. disableSignup hides the sign-up tab.
 * Both ways end in OTPActivity: the number gets a code, and after it is verified OTPActivity's
 * Login signs in with the phone number and password kept in the prefs.
 */
public class CloudSignupSMActivity extends AppCompatActivity {

	private String tag = "CloudSignupSMActivity";
	private Context mContext;
	private Button mButtonTabSignin, mButtonTabSignup, mButtonSignin;
	private EditText mEditTextPhone, mEditTextPassword;
	private LinearLayout mLayoutSignin;
	private FrameLayout mFrameSignup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloud_signup);
		mContext = CloudSignupSMActivity.this;
		ActionBar actionbar = getSupportActionBar();
		actionbar.setHomeButtonEnabled(true);
		actionbar.setDisplayHomeAsUpEnabled(true);
		initGloble();

		Object tabType = getIntent().getExtras() == null ? null : getIntent().getExtras().get("tab_type");
		boolean disableSignup = getIntent().getBooleanExtra("disableSignup", false);
		Logcat.e(tag, "tab_type : " + tabType + " disableSignup : " + disableSignup);
		if (disableSignup) {
			mButtonTabSignup.setVisibility(View.GONE);
		}
		showTab(!disableSignup && !"0".equals(String.valueOf(tabType)));
	}

	private void initGloble() {
		mButtonTabSignin = (Button) findViewById(R.id.button_tab_signin);
		mButtonTabSignup = (Button) findViewById(R.id.button_tab_signup);
		mButtonSignin = (Button) findViewById(R.id.button_signin);
		mEditTextPhone = (EditText) findViewById(R.id.edittext_signin_phone);
		mEditTextPassword = (EditText) findViewById(R.id.edittext_signin_password);
		mLayoutSignin = (LinearLayout) findViewById(R.id.layout_signin);
		mFrameSignup = (FrameLayout) findViewById(R.id.frame_signup);

		mButtonTabSignin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTab(false);
			}
		});
		mButtonTabSignup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTab(true);
			}
		});

		mButtonSignin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utility.isOnline(mContext)) {
					if (Utility.isValidMobileNumberWithBlank(mEditTextPhone, mEditTextPhone.getText().toString(), mContext)
							&& Utility.notEditTextBlank(mEditTextPassword, false, mContext)) {
						String phone = mEditTextPhone.getText().toString().trim().replace("+", "").replace(" ", "").replace("-", "");
						// OTPActivity sends the code to this number and, once verified, logs in
						// with it and this password.
						Utility.savePhoneNumber(mContext, phone);
						Utility.savePassword(mContext, mEditTextPassword.getText().toString().trim());
						Intent intent = new Intent(CloudSignupSMActivity.this, OTPActivity.class);
						intent.putExtra("viewType", "1");
						intent.putExtra("tab_type", 0);
						startActivity(intent);
						finish();
					}
				} else {
					Toast.makeText(mContext, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Shows the sign-up tab (adding SignupFragment the first time) or the sign-in form.
	 */
	private void showTab(boolean signup) {
		mLayoutSignin.setVisibility(signup ? View.GONE : View.VISIBLE);
		mFrameSignup.setVisibility(signup ? View.VISIBLE : View.GONE);
		mButtonTabSignin.setSelected(!signup);
		mButtonTabSignup.setSelected(signup);
		if (signup && getSupportFragmentManager().findFragmentById(R.id.frame_signup) == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.frame_signup, new SignupFragment()).commit();
		}
		setTitle(getString(signup ? R.string.sign_up : R.string.sign_in));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
