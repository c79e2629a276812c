/*
 * Runs the app's launch screen and routes the user to the next screen. It applies the saved
 * language, binds the Play billing service to record an existing subscription, and then chooses a
 * path: a deep link or a stored deep-link flag goes straight to startHomeActivity, and any other
 * launch runs performApp, which may poll for a few seconds before CheckNativeAPI fetches flow
 * settings. startHomeActivity makes sure an advertising ID is stored, and navigateToHome then
 * picks between a server lookup (CallLookup, read by readJsonObjectForLookup), an external
 * browser, the upgrade screen, or navigateNextSM. navigateNextSM checks network and storage
 * permissions, then ScanTask scans external storage and opens AppMainActivity. The showNative and
 * isScan fields, shared by these steps, decide which branch runs and keep a second scan from
 * starting.
 */
package com.cynobex.msstorage;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.OnDeviceIdsRead;
import com.android.vending.billing.IInAppBillingService;
import com.cynobex.msstorage.amazon.services.DownloadFiles;
import com.cynobex.msstorage.amazon.services.UploadFiles;
import com.cynobex.msstorage.apputilities.HttpPostClient;
import com.cynobex.msstorage.apputilities.Logcat;
import com.cynobex.msstorage.apputilities.Utility;
import com.cynobex.msstorage.ms_fragments.LocalStorageFragment;
import com.cynobex.msstorage.ms_objects.PreferenceData;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.steamcrafted.loadtoast.LoadToast;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends AppCompatActivity {
    private boolean isBActivityAlreadyOpen = false;
    /**
     * Set to true just before a ScanTask starts and never cleared here. Later permission grants or
     * dialog taps still show the progress toast, but they do not start another scan.
     */
    public boolean isScan = false;
    /**
     * Starts true. It is cleared when a deep link is handled, when the deep-link flag is seen, or
     * when the check endpoint returns openb true. navigateToHome looks at the open-page and
     * in-app-purchase flags only while it is false; otherwise that part goes straight to
     * navigateNextSM.
     */
    public boolean showNative = true;
    /**
     * A new toast is built each time a scan is about to run, and ScanTask.onPostExecute marks
     * whichever instance is current as a success.
     */
    private LoadToast loadToast;
    public static final String tag = "SplashScreenActivity";
    /**
     * Set from the binder in onServiceConnected and reset to null on disconnect. onDestroy unbinds
     * only while it is non-null.
     */
    IInAppBillingService mService;
    private TextView mTextViewVersion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All launch steps share one try block, so an exception in any of them is logged and
        // launch stops there instead of crashing the app.
        try {
            // Runs before setContentView so that the layout's strings resolve with the saved
            // language.
            setLocale();
            setContentView(R.layout.activity_splashscreen);
            // The ad ID arrives through an asynchronous callback that stores it. startHomeActivity
            // does not wait for this callback; if no ID is stored yet, it generates one itself.
            Adjust.getGoogleAdId(this, new OnDeviceIdsRead() {
                @Override
                public void onGoogleAdIdRead(String googleAdId) {
                    Log.e("ActivityHome", "googleAdId: " + googleAdId);
                    Utility.setAdvertisingID(SplashScreenActivity.this, googleAdId);
                }
            });
            try {
                mTextViewVersion = (TextView) findViewById(R.id.textview_version);
                mTextViewVersion.setText("V " + "1.0");
            } catch (Exception e) {
            }
            // The billing bind is asynchronous, so its subscription check may finish before or
            // after the routing below; no order between them is enforced.
            callServiceGoogle();
            try {
                Uri deep_link = getIntent().getData();
                if (deep_link != null) {
                    Log.e("SplashScreenActivity", "onCreate deep_link: " + deep_link.toString());


                    try {
                        // Clearing this makes navigateToHome consult the open-page and
                        // in-app-purchase flags instead of going straight to navigateNextSM.
                        showNative = false;
                        // If processing the link's parameters or starting home throws, control
                        // falls back to the normal performApp path.
                        Utility.processAdjustParams(SplashScreenActivity.this, deep_link);
                        startHomeActivity();
                    } catch (Exception e) {
                        performApp();
                    }
                } else {
                    Log.e("onCreate Else", "Yes");
                    performApp();
                }
            } catch (Exception e) {
                Log.e("SplashScreenActivity", "onCreate deep_link error " + e.toString());
                performApp();
            }


            // This brought-to-front check runs only after the routing above has already been
            // started.
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                finish();
                return;
            }


        } catch (Exception e) {
            Logcat.e(tag, "onCreate Exception: " + e.toString());
        }
    }

    /*
   Function:- performApp is called when there is no deep link or handling the deep link failed
    */
    public void performApp() {
        // The polling path runs only on the first launch when the premium SDK flag is not set.
        // Later launches, and users with that flag, take the two else branches below.
        if (!Utility.isSecondTime(this) && !Utility.getPremiumSDK(this)) {
            Log.e("Perform If", "Yes");
            // A five-thread scheduled pool runs the task right away and then every 500 ms until
            // the task shuts the pool down itself.
            scheduleTaskExecutor = Executors.newScheduledThreadPool(5);
            // This schedules a task to run every 500 milliseconds:
            scheduleTaskExecutor.scheduleAtFixedRate(new Runnable() {
                public void run() {
                    // Counts ticks. The first tick runs at 0 ms, so second reaches 16 on the tick
                    // at 7500 ms, which makes the wait about 7.5 seconds.
                    second++;
                    Log.e("SplashScreenActivity", "scheduleAtFixedRate: " + second);
                    // As soon as a deep-link user is detected, polling stops and startHomeActivity
                    // is posted to the UI thread, because it starts activities and shows UI.
                    if (Utility.isDeeplinkUser(SplashScreenActivity.this)) {
                        try {
                            scheduleTaskExecutor.shutdown();
                        } catch (Exception e) {
                        }
                        showNative = false;
                        SplashScreenActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                startHomeActivity();
                            }
                        });
                    } else if (second >= 16) {
                        try {
                            scheduleTaskExecutor.shutdown();
                        } catch (Exception e) {
                        }
                        // Setting the second-time flag sends later launches past the polling
                        // branch.
                        if (!Utility.isSecondTime(SplashScreenActivity.this))
                            Utility.setSecondTime(SplashScreenActivity.this, true);
                        new CheckNativeAPI(SplashScreenActivity.this).execute();
                    }

                }
            }, 0, 500, TimeUnit.MILLISECONDS);
        } else if (Utility.isDeeplinkUser(SplashScreenActivity.this)) {
            showNative = false;
            startHomeActivity();
        } else
            new CheckNativeAPI(SplashScreenActivity.this).execute();


    }

    /**
     * Tick counter shared with the scheduled task. It is never reset, so it counts from zero only
     * once for each activity instance.
     */
    int second = 0;
    /**
     * Created only on the polling path; the scheduled task shuts it down itself.
     */
    ScheduledExecutorService scheduleTaskExecutor;

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Applies the stored language code, or stores a code taken from the device default. With a
     * stored value of "fr", it sets Locale("fr") as the default and updates the base resources.
     * With none stored, a device locale of "en_US" is saved as "en", and the configuration is left
     * unchanged for this launch. If anything throws, for example substring on a locale string
     * shorter than two characters, the full default locale string is saved instead.
     */
    private void setLocale() {
        Logcat.e(tag, "setLocale: ");
        String language = "";
        try {
            language = PreferenceData.getStringPref("language", this);
            Logcat.e(tag, "setLocale: language: " + language);
            if (language != null && language.length() > 0) {
                Locale locale = new Locale(language);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config,
                        getBaseContext().getResources().getDisplayMetrics());
            } else {
                Logcat.e(tag, "setLocale: else: ");
                language = Locale.getDefault().toString();
                PreferenceData.setStringPref("language", this, language.substring(0, 2));
            }

        } catch (Exception e) {
            PreferenceData.setStringPref("language", this, Locale.getDefault().toString());
        }
    }


    /**
     * When the in-app-purchase flow is on and the user is not premium, it opens
     * UpgradePremiumActivity and keeps this activity alive underneath. Otherwise it starts
     * AppMainActivity with NEW_TASK and CLEAR_TASK and finishes this activity, so Back cannot
     * return to the splash screen.
     */
    private void startMainActivity() {
        Logcat.e(tag, "startMainActivity");
        isBActivityAlreadyOpen = false;
        try {
            if (Utility.getInAppPurchase(SplashScreenActivity.this)) {
                if (!Utility.isUserPremium(this))
                    startActivity(new Intent(this, UpgradePremiumActivity.class));
                else {
                    Intent intent = new Intent(this, AppMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            } else {
                Intent intent = new Intent(this, AppMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }

        } catch (Exception e) {
            Logcat.e(tag, "startHomeActivity error: " + e.toString());
        }
    }

    /**
     * Receives the billing binder. On connect it asks for this package's owned subscriptions
     * (billing API version 3, type "subs", with no continuation token, so only the first page is
     * read).
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);

            try {
                Bundle ownedItems = mService.getPurchases(3, getPackageName(), "subs", null);
                ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                if (ownedSkus != null) {

                    // Acts only when at least one subscription is owned and the wallet flag is not
                    // already set. It then marks the user active and turns the open-page flow off,
                    // which changes what navigateToHome later chooses.
                    if (ownedSkus.size() > 0 && !Utility.isGoogleWalletSubscribed(SplashScreenActivity.this)) {

                        Utility.setGoogleWalletSubscibe(SplashScreenActivity.this, true);
                        Utility.isActiveUser = true;
                        Utility.saveIsOpenPageFlow(SplashScreenActivity.this, false);

                    }
                }

            } catch (Exception e) {
                Logcat.e(tag, "onServiceConnected error while query subscription");
            }


        }

    };

    /**
     * Binds the Play Store billing service. The package is set explicitly because newer Android
     * versions reject implicit intents for binding services. BIND_AUTO_CREATE starts the service
     * if needed, and the result arrives through mServiceConn.
     */
    private void callServiceGoogle() {
        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

    }

    public void navigateToHome() {

        // The lookupcalls preference is consumed once: it is cleared before navigateNextSM, so the
        // next call falls through to the checks below.
        if (PreferenceData.getBooleanPref("lookupcalls", this)) {
            PreferenceData.setBooleanPref("lookupcalls", this, false);
            navigateNextSM();
        } else if (Utility.getPremimSDK(this)) {
            if (Utility.isOnline(SplashScreenActivity.this)) {
                if (!Utility.getEndp(SplashScreenActivity.this).equals("")) {
                    if (Build.VERSION.SDK_INT >= 11) {
                        new CallLookup().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        new CallLookup().execute();
                    }
                } else {
                    navigateNextSM();
                }
            } else
                Utility.alertForFinish(this, getString(R.string.no_internet_cnx_found));
        } else {
            Logcat.e(tag, "premium :" + Utility.isUserPremium(this));
            Logcat.e(tag, "InAppPurchase :" + Utility.getInAppPurchase(this));
            Logcat.e(tag, "isOpenPageFlow :" + Utility.isOpenPageFlow(SplashScreenActivity.this));

            // With showNative false, the checks run in order. A non-premium user in the open-page
            // flow goes to the external browser if an SDK endpoint is stored, and to
            // navigateNextSM if not. A non-premium user in the in-app-purchase flow goes to the
            // upgrade screen. Everyone else goes to navigateNextSM.
            if (!showNative) {
                if (Utility.isOpenPageFlow(SplashScreenActivity.this) && !Utility.isUserPremium(this)) {
                    if (!Utility.getSDKEndp(SplashScreenActivity.this).toString().equalsIgnoreCase("")) {
                        Utility.OpenInExternalBrowser(SplashScreenActivity.this);
                    } else {
                        navigateNextSM();
                    }
                } else if (Utility.getInAppPurchase(SplashScreenActivity.this) && !Utility.isUserPremium(this)) {
                    // The upgrade screen opens without finishing this activity, so this activity
                    // stays underneath it.
                    startActivity(new Intent(this, UpgradePremiumActivity.class));
                } else {
                    navigateNextSM();
                }
            } else {
                navigateNextSM();
            }
        }
    }

    /**
     * Start Home Activity
     */
    private void startHomeActivity() {
        // If a non-empty advertising ID is already stored, navigation starts at once. Otherwise
        // the ID is generated on a background thread, because generating it may block, and
        // navigateToHome runs in onPostExecute back on the UI thread.
        try {
            if (Utility.getAdvertisingID(this) != null && !Utility.getAdvertisingID(this).equals("")) {
                navigateToHome();
            } else {
                new AsyncTask<Context, Void, String>() {

                    @Override
                    protected String doInBackground(Context... contexts) {
                        // The ID is stored through the context passed to execute, and
                        // onPostExecute stores it again through the activity before navigating.
                        final Context appContext = contexts[0];
                        String adId = Utility.generateAdvertisingId(appContext);
                        Logcat.e("info", "GoogleAdId read " + adId);
                        Utility.setAdvertisingID(appContext, adId);
                        return adId;
                    }

                    @Override
                    protected void onPostExecute(String adId) {
                        Logcat.e("gpsadid", "id->" + adId);
                        Utility.setAdvertisingID(SplashScreenActivity.this, adId);
                        navigateToHome();
                    }

                }.execute(this);
            }

        } catch (Exception e) {
            Logcat.e(tag, "startHomeActivity error: " + e.toString());
        }

    }

    private void navigateNextSM() {
        Logcat.e(tag, "navigate next");
        // When offline, only a toast is shown and the user stays on the splash screen.
        if (Utility.isOnline(SplashScreenActivity.this)) {
            // With both storage permissions granted, the progress toast appears and a single scan
            // starts.
            if (checkIfAlreadyhavePermissionRead() && checkIfAlreadyhavePermissionWrite()) {
                loadToast = new LoadToast(this);
                loadToast.setText(getResources().getString(R.string.scan_phone_memory));
                loadToast.setBackgroundColor(ContextCompat.getColor(this, R.color.petrol));
                loadToast.setTextColor(ContextCompat.getColor(this, R.color.white));
                loadToast.setProgressColor(ContextCompat.getColor(this, R.color.white));
                loadToast.show();
                if (!isScan) {
                    isScan = true;
                    new ScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                // Each round asks for one permission: read first, then write. For example, if read
                // is granted and write is missing, only write is requested. Request code 1 sends
                // the answer to onRequestPermissionsResult.
                if (checkIfAlreadyhavePermissionRead()) {
                    String[] permissions = new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    if (!Utility.arePermissionsGranted(this, permissions)) {
                        ActivityCompat.requestPermissions(this, permissions, 1);
                    }
                } else {
                    String[] permissions = new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE};
                    if (!Utility.arePermissionsGranted(this, permissions)) {
                        ActivityCompat.requestPermissions(this, permissions, 1);
                    }
                }
            }
        } else {
            Toast.makeText(this, getString(R.string.no_internet_cnx_found), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Only stores the new intent so that getIntent returns it; no routing runs here for it.
     */
    @Override
    public void onNewIntent(Intent intent) {
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logcat.e(tag, "onDestroy");
        // Unbinding is skipped while mService is null, which includes the case where the billing
        // service never connected.
        if (mService != null) {
            unbindService(mServiceConn);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Only grantResults[0] is examined, since every request made here names a single
                // permission. An empty array, as on a cancelled request, is treated as a denial
                // and shows the explanation dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadToast = new LoadToast(this);
                    loadToast.setText(getResources().getString(R.string.scan_phone_memory));
                    loadToast.setBackgroundColor(ContextCompat.getColor(this, R.color.petrol));
                    loadToast.setTextColor(ContextCompat.getColor(this, R.color.white));
                    loadToast.setProgressColor(ContextCompat.getColor(this, R.color.white));
                    loadToast.show();
                    if (!isScan) {
                        isScan = true;
                        new ScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else {
                    showDialogPermission();
                }
                break;


        }
    }

    /**
     * Checks the current grant state directly each time, so it reflects changes the user makes in
     * system settings.
     */
    private boolean checkIfAlreadyhavePermissionRead() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private boolean checkIfAlreadyhavePermissionWrite() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        isBActivityAlreadyOpen = false;
    }

    /**
     * The dialog cannot be cancelled, so the user must choose. OK checks the permissions again and
     * either starts the scan or asks for the missing permission, which loops back through
     * onRequestPermissionsResult; Close finishes the activity.
     */
    private void showDialogPermission() {

        // create an alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(this.getResources().getString(R.string.grant_permission));
        builder.setPositiveButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (checkIfAlreadyhavePermissionRead() && checkIfAlreadyhavePermissionWrite()) {
                    loadToast = new LoadToast(SplashScreenActivity.this);
                    loadToast.setText(getResources().getString(R.string.scan_phone_memory));
                    loadToast.setBackgroundColor(ContextCompat.getColor(SplashScreenActivity.this, R.color.petrol));
                    loadToast.setTextColor(ContextCompat.getColor(SplashScreenActivity.this, R.color.white));
                    loadToast.setProgressColor(ContextCompat.getColor(SplashScreenActivity.this, R.color.white));
                    loadToast.show();
                    if (!isScan) {
                        isScan = true;
                        new ScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else {
                    if (checkIfAlreadyhavePermissionRead()) {
                        String[] permissions = new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        if (!Utility.arePermissionsGranted(SplashScreenActivity.this, permissions)) {
                            ActivityCompat.requestPermissions(SplashScreenActivity.this, permissions, 1);
                        }
                    } else {
                        String[] permissions = new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE};
                        if (!Utility.arePermissionsGranted(SplashScreenActivity.this, permissions)) {
                            ActivityCompat.requestPermissions(SplashScreenActivity.this, permissions, 1);
                        }
                    }
                }
            }
        });
        builder.setNegativeButton(this.getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        // create and show the alert dialog
        AlertDialog dialog = builder.create();

        dialog.show();

    }


    /**
     * Scans external storage off the UI thread, fills the shared media lists, and then opens the
     * main screen.
     */
    private class ScanTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Clears the shared Utility.fileItems list first so that this scan's results are not
            // mixed with earlier ones.
            Utility.fileItems.clear();
            Utility.scanForFilesAndDirectories(Environment.getExternalStorageDirectory(), SplashScreenActivity.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void dummy) {
            // The remaining steps run on the UI thread once the scan has finished.
            loadToast.success();
            Logcat.e(tag, "ScanTask onPostExecute");
            // The media lists are filled with these indexes: 0 for images, 1 for videos and 2 for
            // audios.
            LocalStorageFragment.arrayImages = Utility.getMediaFiles(0);
            LocalStorageFragment.arrayAudios = Utility.getMediaFiles(2);
            LocalStorageFragment.arrayVideos = Utility.getMediaFiles(1);
            Thread thread = new Thread() {
                private int time = 0;

                @Override
                public void run() {
                    try {

                        int signupLoadingTime = 300;
                        // The loop sleeps while time is 0, 100, 200 and 300, so it waits four
                        // times 100 ms, about 400 ms in all.
                        while (time <= signupLoadingTime) {
                            sleep(100);
                            time += 100;
                        }

                    } catch (InterruptedException e) {
                    } finally {
                        // Because the UI-thread call sits in finally, startMainActivity runs even
                        // if the sleep is interrupted.
                        SplashScreenActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                startMainActivity();
                            }
                        });
                    }
                }
            };
            thread.start();

        }
    }

    /*
    Function:- readJsonObjectForLookup reads the lookup response from the server and navigates on
     */
    private void readJsonObjectForLookup(JSONObject object) {
        // A null object leads to no navigation and no flag changes.
        if (object != null) {
            try {

                // If Error is missing, null or non-zero, the user is treated as active premium-SDK
                // and sent to navigateNextSM.
                if (object.has("Error") && !object.isNull("Error")) {
                    if (object.getInt("Error") == 0) {
                        if (object.has("clientAdditionalParams") && !object.isNull("clientAdditionalParams")) {
                            Utility.setLookupParams(this, object.getString("clientAdditionalParams"));
                        }
                        // Each optional boolean is stored when present; if its value cannot be
                        // read as a boolean, it is stored as false.
                        try {
                            if (object.has("showFAQ") && !object.isNull("showFAQ")) {
                                Utility.setShowFAQ(this, object.getBoolean("showFAQ"));
                            }
                        } catch (Exception e) {
                            Utility.setShowFAQ(this, false);
                        }
                        try {
                            if (object.has("Uns") && !object.isNull("Uns")) {
                                Utility.setIsShowUnsub(this, object.getBoolean("Uns"));
                            }
                        } catch (Exception e) {
                            Utility.setIsShowUnsub(this, false);
                        }
                        try {
                            if (object.has("Uns") && !object.isNull("Uns")) {
                                Utility.setIsShowUnsub(this, object.getBoolean("Uns"));
                            }
                        } catch (Exception e) {
                            Utility.setIsShowUnsub(this, false);
                        }
                        try {
                            if (object.has("MAD") && !object.isNull("MAD")) {
                                Utility.setIsShowMyAccount(this, object.getBoolean("MAD"));
                            }
                        } catch (Exception e) {
                            Utility.setIsShowMyAccount(this, false);
                        }
                        // Status.value decides the outcome. 0 means premium SDK and active. 1
                        // means premium SDK but inactive. Any other number besides 2 and 3 means
                        // premium SDK and active. All of these go to navigateNextSM. If Status or
                        // its value is missing, nothing navigates.
                        if (object.has("Status") && !object.isNull("Status")) {
                            JSONObject StatusObj = object.getJSONObject("Status");
                            if (StatusObj.has("value") && !StatusObj.isNull("value")) {
                                int Status = StatusObj.getInt("value");
                                if (Status == 0) {
                                    Utility.savePremiumSDK(this, true);
                                    Utility.isActiveUser = true;
                                    navigateNextSM();
                                } else if (Status == 1) {
                                    Utility.savePremiumSDK(this, true);
                                    Utility.isActiveUser = false;
                                    navigateNextSM();
                                } else if (Status == 2 || Status == 3) {
                                    if (!UploadFiles.isRunning && !DownloadFiles.isRunning) {
                                        Utility.savePremiumSDK(this, false);
                                        Utility.isActiveUser = false;
                                        if (!Utility.getSDKEndp(this).toString().equalsIgnoreCase("")) {
                                            Utility.OpenInExternalBrowser(this);
                                        } else {
                                            navigateNextSM();
                                        }
                                    } else {
                                        Utility.savePremiumSDK(this, true);
                                        Utility.isActiveUser = true;
                                        navigateNextSM();
                                    }
                                } else {
                                    Utility.savePremiumSDK(this, true);
                                    Utility.isActiveUser = true;
                                    navigateNextSM();
                                }
                            }
                        }

                    } else {
                        Utility.savePremiumSDK(this, true);
                        Utility.isActiveUser = true;
                        navigateNextSM();
                    }
                } else {
                    Utility.savePremiumSDK(this, true);
                    Utility.isActiveUser = true;
                    navigateNextSM();
                }

            } catch (JSONException e) {
            }

        }
    }

    /*
   Function:- CallLookup class use for make api request to server
    */
    public class CallLookup extends AsyncTask<String, Integer, JSONObject> {

        /**
         * Blocking progress dialog shown while the request runs. It cannot be dismissed by the
         * user and is dismissed in onPostExecute.
         */
        ProgressDialog pd;

        protected void onPreExecute() {
            Logcat.e(tag, "onPreExecute");
            pd = new ProgressDialog(SplashScreenActivity.this);
            pd.setMessage(SplashScreenActivity.this.getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
        }


        /**
         * Builds the lookup URL from the stored endpoint and flow name, plus a JSON body with the
         * referring links URL-decoded as UTF-8, IDs, device details and fixed platform and utm
         * values. If any step throws, the partly filled body is still posted. The URL stays empty
         * if the endpoint lookup itself threw.
         */
        protected JSONObject doInBackground(String... jParams) {
            Logcat.e(tag, "doInBackground");

            JSONObject lookupJson = new JSONObject();
            String url = "";
            try {
                url = Utility.getEndp(SplashScreenActivity.this) + "/API/InAppWAP/Lookup/default.aspx?" + "flowName" + "=" + Utility.getFlowName(SplashScreenActivity.this);
                lookupJson.put("referringLink", URLDecoder.decode(Utility.getReferringLink(SplashScreenActivity.this), "UTF-8"));
                lookupJson.put("unlockedReferringLink", URLDecoder.decode(Utility.getUnlockedReferringLink(SplashScreenActivity.this), "UTF-8"));
                lookupJson.put("bChannelId", "-1");
                lookupJson.put("MSISDN", Utility.getSubscribePhoneNumber(SplashScreenActivity.this));
                lookupJson.put("deviceId", Utility.getDeviceID(SplashScreenActivity.this));
                lookupJson.put("installId", Utility.getIdInstall(SplashScreenActivity.this));
                lookupJson.put("OTPParams", Utility.getOTPParams(SplashScreenActivity.this));
                lookupJson.put("VCODEParams", Utility.getVCodeParams(SplashScreenActivity.this));
                lookupJson.put("lang", Locale.getDefault().getLanguage());
                lookupJson.put("packageName", Utility.getPackageName(SplashScreenActivity.this));
                lookupJson.put("osVersion", Utility.getOsVersion());
                lookupJson.put("appVersionCode", Utility.getAppVersionCode());
                lookupJson.put("typeOfBuild", Utility.getTypeOfBuild());
                lookupJson.put("model", Utility.getModel());
                lookupJson.put("gpsAdid", Utility.getAdvertisingID(SplashScreenActivity.this));
                lookupJson.put("pin", Utility.getPassword(SplashScreenActivity.this));
                lookupJson.put("platformId", 1);
                lookupJson.put("utm_source", "Adjust");
                lookupJson.put("utm_medium", Utility.getUTMMedium(SplashScreenActivity.this));
                lookupJson.put("utm_campaign", "External");
                lookupJson.put("supportedSDKs", "1");
                lookupJson.put("supportedDeeplinks", "1");
                Logcat.e(tag, "url :" + url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return HttpPostClient.sendHttpPost(url, lookupJson);

        }

        /**
         * The dialog is dismissed before the reply is handled. A null reply stops here, with no
         * navigation.
         */
        protected void onPostExecute(JSONObject result) {
            Logcat.e(tag, "onPostExecute");
            try {
                Logcat.e(tag, "UpdateLogin result: " + result);
                if (pd != null && pd.isShowing())
                    pd.dismiss();

                if (result != null) {
                    readJsonObjectForLookup(result);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    /*
    Function:- CheckNativeAPI class use for make api request to server for checkNative Api
     */
    public class CheckNativeAPI extends AsyncTask<String, Integer, JSONObject> {

        /**
         * The activity that created the task; Utility reads and writes preferences through it.
         */
        Context context;

        CheckNativeAPI(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... str) {

            // This bare address is used if building the query string throws.
            String url = "https://cdn.example/macheck.aspx";
            try {

                url = "https://cdn.example/macheck.aspx?packageName=" + Utility.getPackageName(context) +
                        "&osVersion=" + Utility.getOsVersion() +
                        "&appVersionCode=" + Utility.getAppVersionCode() +
                        "&typeOfBuild=" + Utility.getTypeOfBuild() +
                        "&model=" + Utility.getModel() +
                        "&platformId=" + "1" +
                        "&lang=" + Locale.getDefault().getLanguage() +
                        "&deviceId=" + Utility.getDeviceIdFromDevice(context) +
                        "&isPremium=" + "false" +
                        "&gpsAdid=" + Utility.getAdvertisingID(context) +
                        "&referringLink=" + Utility.getReferringLink(context) +
                        "&utm_source=" + "Adjust" +
                        "&utm_medium=" + Utility.getUTM_Medium(context) +
                        "&utm_campaign=" + "Internal" +
                        "&supSdks=" + "1" +
                        "&supDeeplinks=" + "1";
                Logcat.e(SplashScreenActivity.tag, "url :" + url);

            } catch (Exception e) {
                e.printStackTrace();
            }


            // Sends a request that has only the URL, with no body, and returns the parsed JSON or
            // whatever the client returns on failure.
            return HttpPostClient.sendHttpPost(url);
        }

        @Override
        protected void onPostExecute(JSONObject object) {
            // Applies the reply only for users without the deep-link flag, so settings already
            // stored for deep-link users stay as they are.
            try {
                Logcat.e(SplashScreenActivity.tag, "checking native result: " + object);
                if (object != null) {
                    if (!Utility.isDeeplinkUser(SplashScreenActivity.this)) {
                        // openb true clears showNative, which makes navigateToHome weigh the flow
                        // flags set below.
                        if (object.has("openb") && !object.isNull("openb") && object.getBoolean("openb"))
                            showNative = false;
                        if (object.has("sdkendp") && !object.isNull("sdkendp") && !object.getString("sdkendp").isEmpty()) {
                            Utility.setSDKEndpCheckNative(context, object.getString("sdkendp"));
                        }


                        // OpenPage picks one of two flows and sets the flags so that they exclude
                        // each other: BScreenExternal turns the open-page flow on and in-app
                        // purchase off, and inAppPurchases does the reverse. Any other value
                        // leaves the flags unchanged.
                        if (object.has("OpenPage") && !object.isNull("OpenPage")) {
                            if (object.getString("OpenPage").equals("BScreenExternal")) {
                                Utility.saveIsOpenPageFlow(context, true);
                                Utility.setFlowName(context, "BScreenExternal");
                                Utility.saveInAppPurchase(context, false);
                            } else if (object.getString("OpenPage").equals("inAppPurchases")) {
                                Utility.saveInAppPurchase(context, true);
                                Utility.setFlowName(context, "inAppPurchases");
                                Utility.saveIsOpenPageFlow(context, false);
                            }
                        }

                    }

                }

            } catch (Exception e) {
            }

            // Runs after the try block, so startHomeActivity is called even when the reply is null
            // or parsing threw.
            startHomeActivity();

            super.onPostExecute(object);
        }
    }
}
