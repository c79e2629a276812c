/*
 * Runs phone-number verification by one-time code and then signs the user in. A number comes from
 * the Google Credentials hint picker, from typing, or from the stored phone number when the
 * "viewType" extra is "1". GetOTP asks the server to send a code and saves the number under
 * "userEmail". VerifyOTP sends the number and the code, and on success starts Login, which reads
 * that saved value back as its email. Login stores the account data and finishes the screen. The
 * three tasks share the progress-dialog pattern, the query-string builder and the static
 * sOTPActivity reference, which is set in onCreate and cleared in onDestroy.
 */
package com.cynobex.msstorage;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.cynobex.msstorage.apputilities.JSONParser2;
import com.cynobex.msstorage.apputilities.Logcat;
import com.cynobex.msstorage.apputilities.Utility;
import com.cynobex.msstorage.ms_objects.Global;
import com.cynobex.msstorage.ms_objects.PreferenceData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The activity implements the Google API client callbacks itself because setupHintNumber registers
 * this instance for both connection events and connection failures.
 */
public class OTPActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Delay in milliseconds that showKeyboard waits before focusing the field and opening the soft
     * keyboard.
     */
    static final int POST_DELAY = 250;
    /**
     * Static handle returned by getInstance. It is set in onCreate, and onDestroy clears it only
     * while it still points at the instance being destroyed, so an older instance cannot clear a
     * newer one's reference.
     */
    public static OTPActivity sOTPActivity;
    private String tag = OTPActivity.class.getSimpleName();
    private TextView mTimeCounter;
    private Button mButtonSend, mButtonReSend, mButtonVerify;
    private EditText mEditTextPhoneNumber, mEditTextCode;
    private TextView mTextViewEnterVerificationText, mTextViewWrongNumber;
    // Request code for the phone number hint picker
    private static final int RC_HINT_PHONE = 11;
    private InputMethodManager manager;
    private Handler handler;
    private GoogleApiClient mGoogleApiClient;
    private LinearLayout mLayoutSendVerification, mLayoutVerify;
    /**
     * Parsed from the "userId" string extra in initGloble. It stays 0 when that extra is absent.
     */
    private int mUserId = 0;
    private Context mContext;
    /**
     * Tab index taken from the "tab_type" extra. When the user taps "wrong number", it is handed
     * back to the sign-up screen so that screen can restore its tab.
     */
    public int mReturn = 0;
    private int viewtype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setLocale runs before setContentView so that the layout inflates with strings for the
        // stored language and not the device default.
        setLocale();
        setContentView(R.layout.activity_otp);
        sOTPActivity = this;
        mContext = this;
        setupActionbar();
        // The API client, handler and input manager must exist before initGloble, because
        // initGloble may call showHintPhone, which uses all three.
        setupHintNumber();
        initGloble();

        // A launch that carries an "otp" extra verifies at once. It pairs the stored phone number
        // with the supplied code and skips the send step.
        if (getIntent().hasExtra("otp")) {
            VerifyOTP mVerifyOTP = new VerifyOTP();
            mVerifyOTP.execute(new String[]{Utility.getPhoneNumber(mContext), getIntent().getExtras().getString("otp")});
        }

        if (getIntent().hasExtra("viewType")) {
            // Integer.parseInt reads the extra, so the extra must be a numeric string such as "1",
            // not an int extra.
            viewtype = Integer.parseInt(getIntent().getStringExtra("viewType"));
        }
        if (getIntent().hasExtra("tab_type")) {
            mReturn = getIntent().getIntExtra("tab_type", 0);
        }

    }

    public void setupActionbar() {
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    /**
     * Returns null before the first onCreate and after the current instance is destroyed.
     */
    public static OTPActivity getInstance() {
        return sOTPActivity;
    }

    public void setupHintNumber() {
        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle.
        // The Credentials API is the only API added, and it is used only for the phone-number hint
        // picker.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .enableAutoManage(this, this)
                .addApi(Auth.CREDENTIALS_API)
                .build();

        // The handler is created on the main thread, so the Runnables that showKeyboard posts run
        // on the UI thread.
        handler = new Handler();
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

    }


    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sOTPActivity == this)
            sOTPActivity = null;
    }

    /**
     * Binds the views and picks the starting panel from the "viewType" extra. It wires the send,
     * resend, verify and wrong-number actions, and opens the hint picker when the number field is
     * empty.
     */
    private void initGloble() {
        mEditTextPhoneNumber = (EditText) findViewById(R.id.edittext_phoneNo);
        mEditTextCode = (EditText) findViewById(R.id.edittext_code);
        mButtonVerify = (Button) findViewById(R.id.button_verify);
        mButtonSend = (Button) findViewById(R.id.button_ok);
        mButtonReSend = (Button) findViewById(R.id.button_resend);
        mLayoutSendVerification = (LinearLayout) findViewById(R.id.layout_sendVerification);
        mLayoutVerify = (LinearLayout) findViewById(R.id.layout_onVerification);
        mTimeCounter = (TextView) findViewById(R.id.time_counter);
        mTextViewEnterVerificationText = (TextView) findViewById(R.id.text_enter_verification);
        mTextViewWrongNumber = (TextView) findViewById(R.id.text_wrong_number);

        if (getIntent().hasExtra("userId")) {
            mUserId = Integer.parseInt(getIntent().getStringExtra("userId"));
        }

        if (getIntent().hasExtra("viewType")) {
            try {
                // Only a "viewType" of 1 starts on the verify panel. Any other number, an
                // unparsable value or a missing extra shows the send panel.
                if (Integer.parseInt(getIntent().getStringExtra("viewType")) == 1) {

                    try {
                        // Prefills the stored phone number and requests a code right away. Any
                        // exception here is swallowed, and the panel still switches to the verify
                        // view below.
                        mEditTextPhoneNumber.setText(Utility.getPhoneNumber(mContext));
                        GetOTP mGetOTP = new GetOTP();
                        mGetOTP.execute(new String[]{mEditTextPhoneNumber.getText().toString().trim()});
                    } catch (Exception e) {
                    }

                    mLayoutSendVerification.setVisibility(View.GONE);
                    mLayoutVerify.setVisibility(View.VISIBLE);
                    mTextViewEnterVerificationText.setText(getString(R.string.verification_sent_description) + " " + mEditTextPhoneNumber.getText().toString() + " .");
                    // Thirty-second resend cooldown with one tick per second. onTick turns the
                    // remaining milliseconds into whole seconds and zero-pads single digits. For
                    // example, 9400 ms gives 9, shown as "00:09", and 25000 ms gives "00:25".
                    // Resend stays disabled on every tick and is enabled only in onFinish.
                    new CountDownTimer(30000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            long i = millisUntilFinished / 1000;
                            if (i < 10) {
                                mTimeCounter.setText("00:0" + i);
                            } else {
                                mTimeCounter.setText("00:" + i);
                            }
                            mButtonReSend.setEnabled(false);
                        }

                        public void onFinish() {
                            mTimeCounter.setText("");
                            mButtonReSend.setEnabled(true);
                        }
                    }.start();
                } else {
                    mLayoutSendVerification.setVisibility(View.VISIBLE);
                    mLayoutVerify.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                mLayoutSendVerification.setVisibility(View.VISIBLE);
                mLayoutVerify.setVisibility(View.GONE);
            }
        } else {
            mLayoutSendVerification.setVisibility(View.VISIBLE);
            mLayoutVerify.setVisibility(View.GONE);
        }

        mButtonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks connectivity first. A blank or whitespace-only number then shows the
                // field's hint text as an inline error and no request is sent.
                if (Utility.isOnline(OTPActivity.this)) {
                    if (mEditTextPhoneNumber.getText().toString().trim().length() > 0) {
                        GetOTP mGetOTP = new GetOTP();
                        mGetOTP.execute(new String[]{mEditTextPhoneNumber.getText().toString().trim()});
                        // The cooldown starts as soon as the request is queued, not when the
                        // server confirms the send, so it runs even if GetOTP later reports an
                        // error.
                        new CountDownTimer(30000, 1000) {
                            public void onTick(long millisUntilFinished) {
                                long i = millisUntilFinished / 1000;
                                if (i < 10) {
                                    mTimeCounter.setText("00:0" + i);
                                } else {
                                    mTimeCounter.setText("00:" + i);
                                }
                                mButtonReSend.setEnabled(false);
                            }

                            public void onFinish() {
                                mTimeCounter.setText("");
                                mButtonReSend.setEnabled(true);
                            }
                        }.start();
                    } else {
                        mEditTextPhoneNumber.setError("" + mEditTextPhoneNumber.getHint().toString());
                    }
                } else {
                    Toast.makeText(OTPActivity.this, getString(R.string.no_internet_cnx_found), Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Resend repeats the send path with the number currently in the field, so an edited number
        // gets the new code. It also restarts its own 30-second timer.
        mButtonReSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isOnline(OTPActivity.this)) {
                    if (mEditTextPhoneNumber.getText().toString().trim().length() > 0) {
                        GetOTP mGetOTP = new GetOTP();
                        mGetOTP.execute(new String[]{mEditTextPhoneNumber.getText().toString().trim()});
                        new CountDownTimer(30000, 1000) {
                            public void onTick(long millisUntilFinished) {
                                long i = millisUntilFinished / 1000;
                                if (i < 10) {
                                    mTimeCounter.setText("00:0" + i);
                                } else {
                                    mTimeCounter.setText("00:" + i);
                                }
                                mButtonReSend.setEnabled(false);
                            }

                            public void onFinish() {
                                mTimeCounter.setText("");
                                mButtonReSend.setEnabled(true);
                            }
                        }.start();
                    } else {
                        mEditTextPhoneNumber.setError("" + mEditTextPhoneNumber.getHint().toString());
                    }
                } else {
                    Toast.makeText(OTPActivity.this, "" + getResources().getString(R.string.no_internet_cnx_found), Toast.LENGTH_LONG).show();
                }
            }
        });

        mButtonVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isOnline(OTPActivity.this)) {
                    if (mEditTextCode.getText().toString().trim().length() > 0) {
                        VerifyOTP mVerifyOTP = new VerifyOTP();
                        // Verification sends the number from the field together with the trimmed
                        // code. In the "viewType" 1 flow, that field holds the stored phone number
                        // prefilled above.
                        mVerifyOTP.execute(new String[]{mEditTextPhoneNumber.getText().toString().trim(), mEditTextCode.getText().toString().trim()});

                    } else {
                        mEditTextCode.setError("" + mEditTextCode.getHint().toString());
                    }
                } else {
                    Toast.makeText(OTPActivity.this, "" + getResources().getString(R.string.no_internet_cnx_found), Toast.LENGTH_LONG).show();
                }

            }
        });

        mEditTextPhoneNumber.setEnabled(true);
        mEditTextPhoneNumber.requestFocus();

        // The picker opens only when the field is still empty. The "viewType" 1 path has already
        // filled the field, so it never opens there.
        if (TextUtils.isEmpty(mEditTextPhoneNumber.getText().toString())) {
            showHintPhone();
        }

        mTextViewWrongNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Returns to the sign-up screen with the saved tab index and finishes this screen,
                // so going back does not return to the code entry.
                Intent mInt = new Intent(OTPActivity.this, CloudSignupSMActivity.class);
                mInt.putExtra("tab_type", mReturn);
                startActivity(mInt);
                finish();

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results tagged with RC_HINT_PHONE are handled here. Other request codes just fall
        // through to the superclass.
        if (requestCode == RC_HINT_PHONE) {
            if (resultCode == RESULT_OK) {
                Credential mCredential =
                        data.getParcelableExtra(Credential.EXTRA_KEY);

                if (mCredential.getId() != null) {

                    // Strips "+", spaces and "-" from the chosen credential id. For example, "+12
                    // 345-678" becomes "12345678", so the server receives digits only.
                    String s = mCredential.getId();
                    if (s.contains("+")) {
                        s = s.replace("+", "");
                    }

                    if (s.contains(" ")) {
                        s = s.replace(" ", "");
                    }

                    if (s.contains("-")) {
                        s = s.replace("-", "");
                    }
                    mEditTextPhoneNumber.setText(s);
                } else {
                    // When the user cancels the picker, or picks an entry that has no id, the
                    // keyboard opens so the number can be typed by hand.
                    showKeyboard(mEditTextPhoneNumber);
                }

            } else {
                showKeyboard(mEditTextPhoneNumber);
            }
        }
        // The superclass call runs for every request code, so fragments and the support library
        // still receive their own results.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hides the keyboard first so the picker is not shown underneath it. The hint request asks for
     * phone-number identifiers and shows a cancel button. The pending intent is launched with
     * RC_HINT_PHONE so that onActivityResult can recognise the reply. An exception during launch
     * is swallowed, which leaves the field for manual entry.
     */
    private void showHintPhone() {
        hideKeyboard(mEditTextPhoneNumber);
        HintRequest hintPhoneNumberRequest = new HintRequest.Builder()
                .setHintPickerConfig(new CredentialPickerConfig.Builder()
                        .setShowCancelButton(true)
                        .build())
                .setPhoneNumberIdentifierSupported(true)
                .build();

        // The picker intent is requested right after the client is built in onCreate, without
        // waiting for onConnected.
        PendingIntent phoneNumberHintIntent = Auth.CredentialsApi.getHintPickerIntent(
                mGoogleApiClient, hintPhoneNumberRequest);

        try {
            startIntentSenderForResult(phoneNumberHintIntent.getIntentSender(), RC_HINT_PHONE, null, 0, 0,
                    0);
        } catch (Exception e) {

        }
    }


    public void showKeyboard(final EditText editText) {
        // Posting the work POST_DELAY milliseconds later lets the current callback, such as
        // onActivityResult, finish before focus is taken and the soft keyboard is requested.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, POST_DELAY);
    }


    public void hideKeyboard(EditText editText) {

        View view = getCurrentFocus();
        // The keyboard is hidden only when the given field is the focused view. A different
        // focused view keeps its keyboard.
        if (view.equals(editText)) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * These callbacks exist only to meet the client builder's interfaces. Connection events and
     * failures take no action here.
     */
    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {

    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Home runs the normal back handling and then finish, so the screen closes even if
                // back handling alone would not close it.
                onBackPressed();
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts the main activity and closes this one.
     */
    private void startMainActivity() {
        Logcat.e(tag, "startMainActivity");
        Intent mIntent = new Intent(OTPActivity.this, AppMainActivity.class);
        startActivity(mIntent);
        finish();
    }

    /**
     * Sends the number and code with Action=VCODE. On success it chains into Login, using the
     * credentials stored in preferences.
     */
    public class VerifyOTP extends AsyncTask<String, Integer, JSONObject> {
        ProgressDialog pd;
        /**
         * Set from the first parameter in doInBackground. Parameter order is phone number first,
         * then the code.
         */
        String phoneNumber = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Dialog errors are swallowed so the request still runs even if the dialog cannot be
            // shown. Because the dialog is not cancelable, the user waits until onPostExecute
            // dismisses it.
            try {
                pd = new ProgressDialog(mContext);
                pd.setMessage(getString(R.string.please_wait));
                pd.setIndeterminate(false);
                pd.setCancelable(false);
                pd.show();
            } catch (Exception e) {

            }
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            phoneNumber = params[0];
            JSONParser2 jParser = new JSONParser2(OTPActivity.this);
            // The number and code go through encodeParam. The remaining values are appended as
            // Utility and PreferenceData return them.
            String mUrl = "https://api.storage.example/spacemanager/Apis/InAppPhoneNumberVerification?apisource=0&packageId=com.cynobex.msstorage&platformId=1&MSISDN=" + encodeParam(params[0]) + "&Action=VCODE&pincode=" + encodeParam(params[1]) +
                    "&version=2&langague=" + PreferenceData.getStringPref("language", OTPActivity.this) + "&isPremium=" + Utility.isUserPremium(OTPActivity.this) + "&isOrganic=" + Utility.isOrganic(OTPActivity.this) + "&isUnlocked=" + Utility.getPremimSDK(OTPActivity.this) + "&gpsAdid=" + Utility.getAdvertisingID(OTPActivity.this)+"&model="+ Utility.getModel()+"&flowName="+Utility.getFlowName(OTPActivity.this)+"&deviceId="+ Utility.getDeviceIdFromDevice(OTPActivity.this)+"&utm_source=Adjust&utm_medium="+Utility.getUTMMedium(OTPActivity.this)+"&utm_campaign=External&subPhoneNumber="+ Utility.getSubscribePhoneNumber(OTPActivity.this)+"&loginPhoneNumber="+ Utility.getPhoneNumber(OTPActivity.this);
            Logcat.e(tag, "Verification url : " + mUrl);
            return jParser.getJSONFromUrl(mUrl, 1, null);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            if (pd != null && pd.isShowing())
                pd.dismiss();

            try {
                if (json != null) {
                    if (json.has("Error")) {

                        // An "Error" value of 0 means the code was accepted. Login then receives
                        // the stored "userEmail" value, which GetOTP set to the phone number,
                        // along with the stored password and language, type "signup" and status
                        // "1".
                        if (json.getInt("Error") == 0) {
                            String email, password, lang;
                            password = PreferenceData.getStringPref("password", mContext);
                            email = PreferenceData.getStringPref("userEmail", mContext);
                            lang = PreferenceData.getStringPref("language", mContext);
                            Login mLogin = new Login();
                            mLogin.execute(new String[]{email, password, lang, "signup", "1"});

                        } else {
                            // Any other error value shows the server's "Result" text. A null
                            // response, a missing "Error" key or a JSON exception all show the
                            // same generic retry message.
                            String msg = json.getString("Result");
                            Utility.alert(mContext, "", msg);
                        }

                    } else {
                        Utility.alert(mContext, "", mContext.getString(R.string.something_went_wrong_please_try_later));
                    }
                } else {
                    Utility.alert(mContext, "", mContext.getString(R.string.something_went_wrong_please_try_later));
                }
            } catch (Exception e) {
                Utility.alert(mContext, "", mContext.getString(R.string.something_went_wrong_please_try_later));
            }
        }

    }

    /**
     * Asks the server to send a code with Action=OTP. When the server accepts, it switches to the
     * verify panel.
     */
    public class GetOTP extends AsyncTask<String, Integer, JSONObject> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                pd = new ProgressDialog(mContext);
                pd.setMessage(getString(R.string.please_wait));
                pd.setIndeterminate(false);
                pd.setCancelable(false);
                pd.show();
            } catch (Exception e) {

            }
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONParser2 jParser = new JSONParser2(OTPActivity.this);
            String mUrl = "https://api.storage.example/spacemanager/Apis/InAppPhoneNumberVerification?apisource=0&packageId=com.cynobex.msstorage&platformId=1&MSISDN=" + encodeParam(params[0]) + "&Action=OTP" +
                    "&version=2&langague=" + PreferenceData.getStringPref("language", OTPActivity.this) + "&isPremium=" + Utility.isUserPremium(OTPActivity.this) + "&isOrganic=" + Utility.isOrganic(OTPActivity.this) + "&isUnlocked=" + Utility.getPremimSDK(OTPActivity.this) + "&gpsAdid=" + Utility.getAdvertisingID(OTPActivity.this)+"&model="+ Utility.getModel()+"&flowName="+Utility.getFlowName(OTPActivity.this)+"&deviceId="+ Utility.getDeviceIdFromDevice(OTPActivity.this)+"&utm_source=Adjust&utm_medium="+Utility.getUTMMedium(OTPActivity.this)+"&utm_campaign=External&subPhoneNumber="+ Utility.getSubscribePhoneNumber(OTPActivity.this)+"&loginPhoneNumber="+ Utility.getPhoneNumber(OTPActivity.this);
            Logcat.e(tag, "GetOTP url : " + mUrl);
            return jParser.getJSONFromUrl(mUrl, 1, null);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            if (pd != null && pd.isShowing())
                pd.dismiss();

            try {
                if (json != null) {
                    if (json.has("Error")) {

                        // On success it marks Global.isWaiting and swaps to the verify panel. It
                        // also saves the typed number as "userEmail", which VerifyOTP later reads
                        // back as the login email.
                        if (json.getInt("Error") == 0) {
                            Global.isWaiting = true;
                            mLayoutSendVerification.setVisibility(View.GONE);
                            mLayoutVerify.setVisibility(View.VISIBLE);
                            mTextViewEnterVerificationText.setText(getString(R.string.verification_sent_description) + " " + mEditTextPhoneNumber.getText().toString() + " .");
                            PreferenceData.setStringPref("userEmail", mContext, mEditTextPhoneNumber.getText().toString());
                        } else {
                            Utility.alert(mContext, "", "" + json.getString("Result"));
                        }

                    } else {
                        Utility.alert(mContext, "", mContext.getString(R.string.something_went_wrong_please_try_later));
                    }
                } else {
                    Utility.alert(mContext, "", mContext.getString(R.string.something_went_wrong_please_try_later));
                }
            } catch (Exception e) {
                Utility.alert(mContext, "", mContext.getString(R.string.something_went_wrong_please_try_later));
            }
        }

    }

    /**
     * Signs in with parameters in this order: email, passcode, language, type, status. On success
     * it stores the account details in preferences and closes the screen.
     */
    public class Login extends AsyncTask<String, Integer, JSONObject> {
        ProgressDialog pd;
        String Phonenumber = "", passcode = "", lang = "", type = "";

        @Override
        protected void onPreExecute() {
            // Unlike the other tasks, the dialog is shown before super.onPreExecute. A failure to
            // show it is ignored.
            try {
                pd = new ProgressDialog(mContext);
                pd.setMessage(getString(R.string.please_wait));
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            } catch (Exception e) {
            }
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            String mUrl = null;
            JSONParser2 jParser = null;
            try {
                // Fields are saved here because onPostExecute needs the passcode and number after
                // the request finishes.
                type = params[3];
                passcode = params[1];
                lang = params[2];
                mUrl = "https://api.storage.example/spacemanager/Apis/Login?apisource=0&packageId=com.cynobex.msstorage&platformId=1&type=" +
                        encodeParam(type) +
                        "&email=" + encodeParam(params[0]) + "&language=" + encodeParam(params[2]) + "&status=" + encodeParam(params[4]) + "&flowName=" + Utility.getFlowName(OTPActivity.this) + "&version=2&isPremium=" + Utility.isUserPremium(OTPActivity.this) + "&isOrganic=" + Utility.isOrganic(OTPActivity.this) + "&isUnlocked=" + Utility.getPremimSDK(OTPActivity.this) + "&isMobSDKPremium=" + Utility.isMobSDKPremium(OTPActivity.this) + "&gpsAdid=" + Utility.getAdvertisingID(OTPActivity.this)+"&model="+Utility.getModel()+"&deviceId="+Utility.getDeviceIdFromDevice(OTPActivity.this)+"&utm_source=Adjust&utm_medium="+Utility.getUTMMedium(OTPActivity.this)+"&utm_campaign=External&subPhoneNumber="+Utility.getSubscribePhoneNumber(OTPActivity.this)+"&loginPhoneNumber="+Utility.getPhoneNumber(OTPActivity.this);
                // Holds the first parameter, which is the value VerifyOTP passed as the email. In
                // this flow that is the phone number saved by GetOTP, so it is stored as the phone
                // number on success.
                Phonenumber = params[0];
                jParser = new JSONParser2(OTPActivity.this);
            } catch (Exception e) {

                Logcat.e(tag, "Login Error : " + e.getMessage());

            }

            // the passcode goes in the request body, out of the url
            HashMap<String, String> body = new HashMap<>();
            body.put("passcode", passcode);
            return jParser.getJSONFromUrl(mUrl, 1, body);

        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            try {
                if (pd != null && pd.isShowing())
                    pd.dismiss();
            } catch (Exception e) {

            }
            if (json != null) {
                String msg = "";
                // The error code defaults to 1. "Result" is read first as the message, but a
                // response without an "Error" key replaces that message with the generic
                // server-connection text.
                int error = 1;
                try {
                    if (json.has("Result")) {
                        msg = json.getString("Result");
                    }
                    if (json.has("Error")) {
                        error = json.getInt("Error");
                    } else {
                        error = 1;
                        msg = getString(R.string.error_in_connect_with_server);
                    }

                    if (error == 0) {// success
                        // On success the passcode and number are saved and the "sign_out" flag is
                        // cleared before the optional fields are read.
                        Utility.savePassword(mContext, passcode);
                        Utility.savePhoneNumber(mContext, Phonenumber);
                        Logcat.e(tag, "PhoneNumber :" + Phonenumber);
                        PreferenceData.setBooleanPref("sign_out", mContext, false);

                        if (json.has("foldersize")) {
                            String folderSize = json.getString("foldersize");
                            Logcat.e(tag, "foldersize: " + folderSize);
                            PreferenceData.setStringPref("uploaded_files_size", mContext, folderSize);
                        }
                        // The server's userId string is stored three times: as the "amazon_folder"
                        // string, as the saved user id and as "need_refresh". A value that does
                        // not parse as an integer jumps to the catch, which shows the
                        // wrong-credentials alert even though the earlier preferences were already
                        // written.
                        if (json.has("userId")) {
                            String foldername = json.getString("userId");
                            Logcat.e(tag, "foldername: " + foldername);
                            PreferenceData.setStringPref("amazon_folder", mContext, foldername + "");
                            Utility.saveUserId(OTPActivity.this, Integer.parseInt(foldername));
                            PreferenceData.setIntPref("need_refresh", mContext, Integer.parseInt(json.getString("userId")));
                        }

                        // Closing the screen on success returns the user to whatever launched it.
                        // startMainActivity is not called here.
                        OTPActivity.this.finish();
                    } else if (error == 1) {
                        Utility.alert(mContext, getString(R.string.error), msg);

                    } else {
                        Utility.alert(mContext, getString(R.string.error), msg);
                    }
                } catch (Exception e) {
                    Utility.alert(mContext, getString(R.string.error), getString(R.string.username_pass_wrong));
                }

            } else {
                Utility.alert(mContext, getString(R.string.error), getString(R.string.error_retrieving_user));
            }
        }

    }

    /**
     * Posts a phone-number change for an account id to the sign-in update endpoint. The
     * constructor supplies the new number, and execute supplies the id as the first parameter.
     */
    public class UpdateLogin extends AsyncTask<String, Integer, JSONObject> {
        ProgressDialog pd;
        String PhoneNo;

        public UpdateLogin(String phoneNo) {
            PhoneNo = phoneNo;
        }

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(mContext);
            pd.setMessage(getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // The id and the new number are URL-encoded, and the device and attribution values
            // follow in the same order as in the other requests.
            String mUrl = "https://api.storage.example/spacemanager/Apis/UpdateSignin?apisource=0&packageId=com.cynobex.msstorage&platformId=1&&id=" + encodeParam(params[0]) + "&PhoneNumber=" + encodeParam(PhoneNo) +
                    "&version=2&isPremium=" + Utility.isUserPremium(OTPActivity.this) + "&langague=" + PreferenceData.getStringPref("language", OTPActivity.this) + "&isOrganic=" + Utility.isOrganic(OTPActivity.this) + "&isUnlocked=" + Utility.getPremimSDK(OTPActivity.this) + "&gpsAdid=" + Utility.getAdvertisingID(OTPActivity.this)+"&model="+ Utility.getModel()+"&flowName="+Utility.getFlowName(OTPActivity.this)+"&deviceId="+ Utility.getDeviceIdFromDevice(OTPActivity.this)+"&utm_source=Adjust&utm_medium="+Utility.getUTMMedium(OTPActivity.this)+"&utm_campaign=External&subPhoneNumber="+ Utility.getSubscribePhoneNumber(OTPActivity.this)+"&loginPhoneNumber="+ Utility.getPhoneNumber(OTPActivity.this);
            JSONParser2 jParser = new JSONParser2(OTPActivity.this);
            Logcat.e(tag, "UpdateLogin : " + mUrl);

            return jParser.getJSONFromUrl(mUrl, 1, null);

        }

        @Override
        protected void onPostExecute(JSONObject json) {
            try {
                Logcat.e(tag, "UpdateLogin result: " + json);
                if (pd != null && pd.isShowing())
                    pd.dismiss();
                if (json != null) {
                    String msg = "";
                    int error = 1;
                    try {

                        if (json.has("Result")) {
                            msg = json.getString("Result");
                        }
                        if (json.has("Error")) {
                            error = json.getInt("Error");
                        } else {
                            error = 1;
                            msg = getString(R.string.error_in_connect_with_server);
                        }

                        // On success the new number replaces "userEmail". Folder size and userId
                        // are stored as in Login, but the password and the sign-out flag are left
                        // unchanged.
                        if (error == 0) {
                            PreferenceData.setStringPref("userEmail", mContext, PhoneNo);

                            if (json.has("foldersize")) {
                                String folderSize = json.getString("foldersize");
                                Logcat.e(tag, "folderSize: " + folderSize);
                                PreferenceData.setStringPref("uploaded_files_size", mContext, folderSize);
                            }
                            if (json.has("userId")) {
                                String foldername = json.getString("userId");
                                Logcat.e(tag, "foldername: " + foldername);
                                PreferenceData.setStringPref("amazon_folder", mContext, foldername + "");
                                PreferenceData.setIntPref("need_refresh", mContext, Integer.parseInt(json.getString("userId")));
                            }

                            OTPActivity.this.finish();

                        } else if (error == 1) {
                            Utility.alert(mContext, getString(R.string.error), msg);

                        } else {
                            Utility.alert(mContext, getString(R.string.error), msg);
                            Logcat.e(tag, "Login error message:  " + msg);
                        }
                    } catch (Exception e) {
                        Logcat.e(tag, "Update Number Error : " + e.getMessage());
                        Utility.alert(mContext, getString(R.string.error), getString(R.string.username_pass_wrong));
                    }

                } else {
                    Utility.alert(mContext, getString(R.string.error), getString(R.string.error_retrieving_user));
                }
            } catch (Exception e) {
                // The outer catch only logs. Errors thrown outside the inner block, such as while
                // dismissing the dialog, leave the user without an alert.
                e.printStackTrace();
                Logcat.e(tag, "Update Number outer Error : " + e.getMessage());
            }
            super.onPostExecute(json);

        }

    }

    /**
     * URL-encodes a value as UTF-8 for use in a query string. String.valueOf turns null into the
     * text "null" before encoding. For example, "+12 3" becomes "%2B12+3", because a space encodes
     * as "+". The empty-string fallback applies only if the runtime lacks UTF-8.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    private void setLocale() {
        try {
            // The stored "language" code becomes the Locale and is written into this activity's
            // resource configuration. Any exception leaves the current locale in place.
            String langCode = PreferenceData.getStringPref("language", this);
            Locale myLocale;
            myLocale = new Locale(langCode);
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            // API 17 and newer use setLocale. Older versions assign the public locale field
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                conf.setLocale(myLocale);
            } else {
                conf.locale = myLocale;
            }
            res.updateConfiguration(conf, dm);
        } catch (Exception e) {
        }
    }
}
