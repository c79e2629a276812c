/*
 * Checks the form in order (connection, phone number, password length, matching confirmation) and
 * stops at the first failure, mostly with a toast. Only when all pass are the cleaned number and
 * the new password written to the prefs, after which OTPActivity opens and this screen closes.
 */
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
import android.widget.Toast;

import com.cynobex.msstorage.apputilities.Logcat;
import com.cynobex.msstorage.apputilities.Utility;

/**
 * Forgot password: asks the phone number (filled with the signed-in one) and a new password, then
 * hands over to OTPActivity, which sends a code to the number and, once it is verified, logs in
 * with the number and the new password kept in the prefs. The verified number is what allows the
 * new password.
 */
public class ForgotpasswordActivity extends AppCompatActivity {

	private String tag = "ForgotpasswordActivity";
	private Context mContext;
	private EditText mEditTextPhone, mEditTextNewPassword, mEditTextConfirmPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgotpassword);
		mContext = ForgotpasswordActivity.this;
		ActionBar actionbar = getSupportActionBar();
		actionbar.setHomeButtonEnabled(true);
		actionbar.setDisplayHomeAsUpEnabled(true);
		setTitle(getString(R.string.forgot_password));

		mEditTextPhone = (EditText) findViewById(R.id.edittext_forgot_phone);
		mEditTextNewPassword = (EditText) findViewById(R.id.edittext_forgot_new_password);
		mEditTextConfirmPassword = (EditText) findViewById(R.id.edittext_forgot_confirm_password);
		mEditTextPhone.setText(Utility.getPhoneNumber(mContext));

		((Button) findViewById(R.id.button_forgot_reset)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The connection is checked before any field, so offline taps never reach the
				// field checks.
				if (!Utility.isOnline(mContext)) {
					Toast.makeText(mContext, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
				} else if (Utility.isValidMobileNumberWithBlank(mEditTextPhone, mEditTextPhone.getText().toString(), mContext)) {
					String password = mEditTextNewPassword.getText().toString().trim();
					// The length is counted after trimming, so "ab " counts 2 and is rejected
					// while "abc" passes.
					if (password.length() < 3) {
						Toast.makeText(mContext, R.string.password_character_length, Toast.LENGTH_LONG).show();
					} else if (!password.equals(mEditTextConfirmPassword.getText().toString().trim())) {
						Toast.makeText(mContext, R.string.password_not_matched, Toast.LENGTH_LONG).show();
					} else {
						// Removes plus signs, spaces and dashes, so "+1 555-0100" is saved as
						// "15550100".
						String phone = mEditTextPhone.getText().toString().trim().replace("+", "").replace(" ", "").replace("-", "");
						Logcat.e(tag, "reset password for : " + phone);
						// Both values must be saved before OTPActivity starts, since it reads them
						// from the prefs.
						Utility.savePhoneNumber(mContext, phone);
						Utility.savePassword(mContext, password);
						Intent intent = new Intent(ForgotpasswordActivity.this, OTPActivity.class);
						// This is the same viewType the sign-in button sends; unlike that button,
						// no tab_type extra is added.
						intent.putExtra("viewType", "1");
						startActivity(intent);
						// Finishing here keeps this form off the back stack once OTPActivity is
						// open.
						finish();
					}
				}
			}
		});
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
