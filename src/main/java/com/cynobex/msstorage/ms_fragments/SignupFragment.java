/*
 * Runs a sign-up screen with one identity field, normally a phone number, plus a password typed
 * twice. A click on the sign-up button runs a chain of checks. Only when all of them pass are '+',
 * spaces and '-' stripped from the identity, the password and identity saved to PreferenceData,
 * and CheckUser started in the background. CheckUser's reply decides between opening OTPActivity
 * and showing an alert. Credential-picker results in onActivityResult and values pushed through
 * SendGoogleApiClientData write into that same field. UpdateLogin is a second background request
 * that saves account details and closes the host activity on success.
 */
package com.cynobex.msstorage.ms_fragments;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.api.GoogleApiClient;
import com.cynobex.msstorage.OTPActivity;
import com.cynobex.msstorage.R;
import com.cynobex.msstorage.apputilities.JSONParser2;
import com.cynobex.msstorage.apputilities.Logcat;
import com.cynobex.msstorage.apputilities.Utility;
import com.cynobex.msstorage.interfaces.OnFragmentListner;
import com.cynobex.msstorage.ms_objects.PreferenceData;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Implements OnFragmentListner, so a host can push a value into the identity field through
 * SendGoogleApiClientData.
 */
public class SignupFragment extends Fragment implements OnFragmentListner {

    private		static	final	String		TAG						=	"SignUpFragment";
    private                     InputMethodManager              manager;
    private		Context				mContext;
    private 	EditText			mEditTextEmail, mEditTextConfirmPassword,
            mEditTextPassword;
    /**
     * Static, so it holds whichever layout onCreateView inflated last; initGloble and
     * SendGoogleApiClientData look their views up in it.
     */
    private		static View			mView;
    /**
     * Normalized identity from the last click that passed validation; UpdateLogin saves this
     * value, and it is null until such a click happens.
     */
    private		String				mEmail;
    String type = "";
    private 	Button				mButtonSignUp;
    private		GoogleApiClient 	mGoogleApiClient;
    /**
     * Filled only by readJSONDataLogin.
     */
    private		String				mMessage;
    private		int					mErrorCode;
    private Handler handler;
    /**
     * Request codes that onActivityResult tells apart: picks under RC_HINT_PHONE are always
     * stripped, while RC_HINT_PHONE_EMAIL leaves ids containing '@' as they are.
     */
    private static final int RC_HINT_PHONE_EMAIL = 22;
    private static final int RC_HINT_PHONE = 11;
    /**
     * Milliseconds showKeyboard waits before focusing the field and raising the keyboard.
     */
    static final int POST_DELAY = 250;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_signupcloud, container, false);
        // The host activity serves as the context for preferences, dialogs and toasts throughout,
        // including inside both AsyncTasks.
        mContext = getActivity();
        type = "signup";
        // Must follow the inflate, since initGloble finds every view in mView. handler and manager
        // are assigned only afterwards; this works because initGloble never reaches showKeyboard
        // or hideKeyboard.
        initGloble();

        handler = new Handler();
        manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        return mView;
    }

    public void initGloble() {
        mButtonSignUp = (Button) mView.findViewById(R.id.button_signup);
        mEditTextEmail = (EditText) mView.findViewById(R.id.edittext_email);
        mEditTextPassword = (EditText) mView.findViewById(R.id.edittext_password);
        mEditTextConfirmPassword = (EditText) mView.findViewById(R.id.edittext_confirm_password);

        mButtonSignUp.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("static-access")
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure: connectivity, the
                // identity field via Utility, password not blank, password length, confirmation
                // not blank, confirmation length, then equality. Only the offline, length and
                // mismatch branches toast here; the blank and identity branches return without a
                // toast.
                if (Utility.isOnline(mContext)) {
                    if(Utility.isValidMobileNumberWithBlank(mEditTextEmail, mEditTextEmail.getText().toString(), mContext)) {
                        if(Utility.notEditTextBlank(mEditTextPassword, false, mContext)){
                            // Uses length > 2 on the trimmed text: 'ab ' trims to 'ab', which has
                            // length 2 and is rejected, so at least three characters are needed.
                            if (mEditTextPassword.getText().toString().trim().length() > 2) {
                                if (Utility.notEditTextBlank(mEditTextConfirmPassword, false, mContext)) {
                                    if (mEditTextConfirmPassword.getText().toString().trim().length() > 2) {
                                        // Compared untrimmed, so 'abc' against 'abc ' fails here
                                        // even though both passed the length checks; the trimmed
                                        // password is the one stored and sent.
                                        if (mEditTextPassword.getText().toString().equals(mEditTextConfirmPassword.getText().toString())) {
                                            mEmail = mEditTextEmail.getText().toString().trim();
                                            String password = mEditTextPassword.getText().toString().trim();
                                            PreferenceData.getStringPref("language", mContext);
                                            type = "signup";
                                            // String.replace removes every occurrence, so '+1
                                            // 555-0100' ends up as '15550100' after the three
                                            // steps.
                                            if (mEmail.contains("+")) {
                                                mEmail = mEmail.replace("+", "");
                                            }
                                            if (mEmail.contains(" ")) {
                                                mEmail = mEmail.replace(" ", "");
                                            }
                                            if (mEmail.contains("-")) {
                                                mEmail = mEmail.replace("-", "");
                                            }
                                            // Saved before the request goes out, so these
                                            // preferences keep the values even when the server
                                            // rejects them.
                                            PreferenceData.setStringPref("password", mContext, password.trim());
                                            PreferenceData.setStringPref("userEmail", mContext, mEmail);
                                            // doInBackground reads only the first two arguments
                                            // and builds its own URL, so the 'signup' and URL
                                            // strings passed here never reach the request.
                                            new CheckUser().execute(mEmail, password, "signup",
                                                    "https://api.example/spacemanager/Apis/checkuser?apisource=0&packageId=com.cynobex.msstorage&platformId=1&");
                                            return;
                                        } else {
                                            Toast.makeText(mContext, R.string.password_didnot_match, Toast.LENGTH_LONG).show();
                                            return;
                                        }

                                    } else {
                                        Toast.makeText(mContext, R.string.password_character_length, Toast.LENGTH_LONG).show();
                                        return;
                                    }

                                } else {
                                    return;
                                }

                            } else {
                                Toast.makeText(mContext, R.string.password_character_length, Toast.LENGTH_LONG).show();
                                return;
                            }

                        }else {
                            return;
                        }

                    }else {
                        return;
                    }

                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                }

            }
        });
        mEditTextEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupFocusView(mEditTextEmail);
            }
        });

        setSignUpPhoneNumberView();

    }
    public void setupHintNumber(){

    }


    /**
     * Copies a server reply into mMessage and mErrorCode. 'Result' wins over 'errordescription'
     * when both exist. A reply without 'Error' gets code 1 and the connection-error text instead
     * of either. An exception, such as an 'Error' that is not a number, is swallowed and leaves
     * mErrorCode at its earlier value.
     */
    public void readJSONDataLogin(JSONObject result_obj) {

        try {
            if (result_obj.has("errordescription")) {
                mMessage = result_obj.getString("errordescription");
            }
            if (result_obj.has("Result")) {
                mMessage = result_obj.getString("Result");
            }

            if (result_obj.has("Error")) {
                mErrorCode = result_obj.getInt("Error");
            } else {
                mErrorCode = 1;
                mMessage = getString(R.string.error_in_connect_with_server);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Checks the identity with the server off the main thread while a non-cancelable progress
     * dialog is shown, and on success moves on to OTPActivity.
     */
    public class CheckUser extends AsyncTask<String, Integer, JSONObject> {

        ProgressDialog pd;
        String email_PhoneNb = "";
        String passcode = "";
        String lang = "";

        @Override
        protected void onPreExecute() {

            pd = new ProgressDialog(mContext);
            pd.setMessage(getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
            Logcat.e(TAG, "Login onPreExecute");
        }

        @Override
        protected JSONObject doInBackground(String... userNameAndPassword) {
            Logcat.e(TAG, "Check User doInBackground");
            // The username is appended as given. The query also carries the language preference
            // and the device, attribution and phone values gathered by Utility.
            String url = "https://api.example/spacemanager/Apis/checkuser?apisource=0&packageId=com.cynobex.msstorage&platformId=1&"
                    + "username=" + userNameAndPassword[0]
                    + "&langague=" + PreferenceData.getStringPref("language", mContext)+
                    "&isPremium="+Utility.isUserPremium(mContext)+"&isOrganic="+Utility.isOrganic(mContext)
                    +"&version=2&flowName="+Utility.getFlowName(mContext)
                    +"&isUnlocked="+Utility.getPremimSDK(mContext)+"&gpsAdid="+Utility.getAdvertisingID(mContext)
                    +"&model="+Utility.getModel()+"&deviceId="+ Utility.getDeviceIdFromDevice(mContext)
                    +"&utm_source=Adjust&utm_medium="+Utility.getUTMMedium(mContext)+"&utm_campaign=External"
                    +"&subPhoneNumber="+Utility.getSubscribePhoneNumber(mContext)+"&loginPhoneNumber="+Utility.getPhoneNumber(mContext);
            // the password goes in the request body, out of the url and the log
            HashMap<String, String> body = new HashMap<>();
            body.put("password", userNameAndPassword[1]);
            Logcat.e(TAG, "Login url: " + url);
            JSONParser2 jParser = new JSONParser2(mContext);
            Logcat.e(TAG, "url : " + url);
            return jParser.getJSONFromUrl(url, 1, body);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            Logcat.e(TAG, "Login result: " + result);
            // The screen was closed or turned meanwhile: its dialog went with it, and a detached
            // fragment can neither start the code screen nor show an alert.
            if (!isAdded())
                return;
            // Dismissed before branching, so every outcome below runs with the dialog gone.
            if (null != pd && pd.isShowing()) {
                pd.dismiss();
            }

            if (null != result) {
                try {

                    // getInt throws when 'Error' is missing or not numeric; the catch below then
                    // shows the wrong-credentials alert instead of the server's message.
                    int error = result.getInt("Error");
                    // Error 0 resets need_refresh and opens OTPActivity with viewType "1" and
                    // tab_type 0. It then finishes the host activity, so going back does not
                    // return to this form.
                    if (error == 0) {
                        PreferenceData.setIntPref("need_refresh", mContext, 0);
                        Intent intent = new Intent(getActivity(), OTPActivity.class);
                        intent.putExtra("viewType", "1");
                        intent.putExtra("tab_type", 0);
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        // Any nonzero code shows the server's 'Result' text; a missing 'Result'
                        // throws into the same catch.
                        Utility.alert(mContext, getString(R.string.alert), result.getString("Result"));
                        Logcat.e(TAG, "Login error message:  " + result.getString("Result"));
                    }
                } catch (Exception e) {
              Utility.alert(mContext, getString(R.string.error), getString(R.string.username_pass_wrong));
                }
            } else {
                // A null result from JSONParser2 gets its own message, separate from the
                // malformed-reply case.
                Utility.alert(mContext, getString(R.string.error), getString(R.string.error_retrieving_user));
            }

            super.onPostExecute(result);
        }

    }


    @SuppressWarnings("deprecation")
    public void setSignUpPhoneNumberView() {

        try {
            mEditTextEmail.setFocusable(true);
            mEditTextEmail.setFocusableInTouchMode(true);
            mEditTextEmail.setClickable(true);
            setupFocusView(mEditTextEmail);

        } catch (Exception e) {
        }
    }

    /**
     * Enables the field and gives it focus.
     */
    public void setupFocusView(EditText edittext) {

        edittext.setEnabled(true);
        edittext.requestFocus();

        TextUtils.isEmpty(edittext.getText().toString());
    }

    /**
     * Hides the keyboard if this field has focus, then opens the Credentials API hint picker for
     * phone numbers with a cancel button. It starts the picker under RC_HINT_PHONE so
     * onActivityResult handles the pick; a failure to start the picker is ignored.
     */
    private void showHintPhone(final EditText edittext) {
        hideKeyboard(edittext);
        HintRequest hintRequest = new HintRequest.Builder().setHintPickerConfig(new CredentialPickerConfig.Builder().setShowCancelButton(true).build()).setPhoneNumberIdentifierSupported(true).build();
        PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(this.mGoogleApiClient, hintRequest);
        try {
            startIntentSenderForResult(intent.getIntentSender(), RC_HINT_PHONE, null, 0, 0, 0, null);
        } catch (Exception e) {
        }

    }

    /**
     * Waits POST_DELAY (250 ms) on the handler created in onCreateView, then focuses the field and
     * requests the keyboard with SHOW_IMPLICIT.
     */
    public void showKeyboard(final EditText mPhoneNumber) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPhoneNumber.requestFocus();
                manager.showSoftInput(mPhoneNumber, InputMethodManager.SHOW_IMPLICIT);
            }
        }, POST_DELAY);
    }

    /**
     * Hides the keyboard only when the currently focused view is this field; otherwise it leaves
     * the keyboard alone.
     */
    public void hideKeyboard(final EditText mphoneNumber) {


        View view = this.getActivity().getCurrentFocus();


        if(view.equals(mphoneNumber))
        {

            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);

        }

    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {

        Logcat.e(TAG, "onActivityResult");
        // For a phone hint, '+', spaces and '-' are stripped, so '+1 555-0100' is shown as
        // '15550100'. A hint without an id, or a canceled picker, instead focuses the field and
        // raises the keyboard so the user can type.
        if (requestCode == RC_HINT_PHONE) {
            if (resultCode == Activity.RESULT_OK) {
                Credential credential = data.getParcelableExtra("com.google.android.gms.credentials.Credential");
                if (credential.getId() != null) {

                    String phoneNumbar = credential.getId();
                    if(phoneNumbar.contains("+")){
                        phoneNumbar = phoneNumbar.replace("+","");
                    }

                    if(phoneNumbar.contains(" ")){
                        phoneNumbar = phoneNumbar.replace(" ","");
                    }

                    if(phoneNumbar.contains("-")){
                        phoneNumbar = phoneNumbar.replace("-","");
                    }

                    mEditTextEmail.setText(phoneNumbar);


                } else {
                    showKeyboard(mEditTextEmail);
                }
            } else {
                showKeyboard(mEditTextEmail);
            }
        }

        // The combined picker is handled the same way, except that an id containing '@' is shown
        // unchanged. The two checks are separate ifs, and super runs after either one.
        if (requestCode == RC_HINT_PHONE_EMAIL) {
            if (resultCode == Activity.RESULT_OK) {
                Credential credential = data.getParcelableExtra("com.google.android.gms.credentials.Credential");
                if (credential.getId() != null) {

                    String phoneNumbar = credential.getId();
                    // e-mail hints are kept as they are
                    if (!phoneNumbar.contains("@")) {

                        if (phoneNumbar.contains("+")) {
                            phoneNumbar = phoneNumbar.replace("+", "");
                        }

                        if (phoneNumbar.contains(" ")) {
                            phoneNumbar = phoneNumbar.replace(" ", "");
                        }

                        if (phoneNumbar.contains("-")) {
                            phoneNumbar = phoneNumbar.replace("-", "");
                        }

                    }


                    mEditTextEmail.setText(phoneNumbar);


                } else {
                    showKeyboard(mEditTextEmail);
                }
            } else {
                showKeyboard(mEditTextEmail);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends an id and phone number to the server; on success it stores the account details in
     * preferences and finishes the host activity.
     */
    public class UpdateLogin extends AsyncTask<String, Integer, JSONObject> {
        ProgressDialog pd;
        String PhoneNumber;

        /**
         * The number passed here is kept in PhoneNumber; the request itself takes the id and the
         * number from execute's arguments at index 0 and 1.
         */
        public UpdateLogin(String Phonenb) {
            PhoneNumber=Phonenb;
        }

        @Override
        protected void onPreExecute() {

            pd = new ProgressDialog(getActivity());
            pd.setMessage(getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();

        }

        @Override
        protected JSONObject doInBackground(String... id_mobile) {
            String url = "https://api.example/spacemanager/Apis/UpdateSignin?apisource=0&packageId=com.cynobex.msstorage&platformId=1&&" + "id="+id_mobile[0]+
                    "&PhoneNumber="+id_mobile[1]+"&langague="+ PreferenceData.getStringPref("language", mContext) +
                    "&isPremium="+Utility.isUserPremium(mContext)+"&isOrganic="+Utility.isOrganic(mContext)+
                    "&version=2&flowName="+Utility.getFlowName(mContext)+"&isUnlocked="+ Utility.getPremimSDK(mContext)+
                    "&gpsAdid="+Utility.getAdvertisingID(mContext)+"&model="+Utility.getModel()+"&deviceId="+ Utility.getDeviceIdFromDevice(mContext)+"" +
                    "&utm_source=Adjust&utm_medium="+Utility.getUTMMedium(mContext)+"&utm_campaign=External"+
                    "&phoneNumber="+Utility.getSubscribePhoneNumber(mContext)+"&loginPhonenNmber="+Utility.getPhoneNumber(mContext);
            JSONParser2 jParser = new JSONParser2(mContext);
            Logcat.e(TAG, "UpdateLogin : " + url);
            return jParser.getJSONFromUrl(url, 1, null);

        }

        @Override
        protected void onPostExecute(JSONObject result) {
            Logcat.e(TAG, "UpdateLogin result: " + result);
            // As in CheckUser: nothing to show on a screen that was closed or turned meanwhile.
            if (!isAdded())
                return;
            if (null != pd && pd.isShowing()) {
                pd.dismiss();
            }

            if (null != result) {
                try {
                    String error_msg = "";
                    int error = 0;
                    // A reply without 'Error' becomes code 1 with the connection-error text,
                    // replacing any 'Result' read just above.
                    if (result.has("Result")) {
                        error_msg = result.getString("Result");
                    }
                    if (result.has("Error")) {
                        error = result.getInt("Error");
                    } else {
                        error = 1;
                        error_msg = getString(R.string.error_in_connect_with_server);
                    }
                    // On success userEmail is set from mEmail, the fragment's last accepted
                    // sign-up value. The folder size goes to 'uploaded_files_size' and the user id
                    // to 'amazon_folder', each only when present.
                    if (error == 0) {
                        PreferenceData.setStringPref("userEmail", mContext, mEmail);
                        if (result.has("foldersize")) {
                            String folderSize = result.getString("foldersize");
                            Logcat.e(TAG, "folderSize: " + folderSize);
                            PreferenceData.setStringPref("uploaded_files_size", getActivity(), folderSize);

                        }
                        if (result.has("userId")) {
                            String foldername = result.getString("userId");
                            Logcat.e(TAG, "foldername: " + foldername);
                            PreferenceData.setStringPref("amazon_folder", getActivity(), foldername+"");
                        }

                        getActivity().finish();

                    } else if (error == 1) {
                        Utility.alert(getActivity(), getString(R.string.error), error_msg);
                    } else {
                        Utility.alert(getActivity(), getString(R.string.error), error_msg);
                        Logcat.e(TAG, "Login error message:  " + error_msg);
                    }
                } catch (Exception e) {
                    // Reached when reading 'Result' or 'Error' throws, for instance on a
                    // non-numeric 'Error'.
                    Utility.alert(getActivity(), getString(R.string.error), getString(R.string.username_pass_wrong));
                }
            } else {
                Utility.alert(getActivity(), getString(R.string.error), getString(R.string.error_retrieving_user));
            }

            super.onPostExecute(result);
        }

    }

    @Override
    public void SendGoogleApiClientData(String email_PhoneNumber) {
        Logcat.e(TAG, "onActivityResult");
        mEditTextEmail = (EditText) mView.findViewById(R.id.edittext_email);
        mEditTextEmail.setText(email_PhoneNumber);

    }
}
