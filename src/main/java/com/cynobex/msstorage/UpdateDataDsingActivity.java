/*
 * Shows one of two settings panels, chosen by the "frompage" intent extra: the upload-network
 * choice (Wi-Fi only or cellular) or the app language panel. The saved "language" preference is
 * applied to the resource configuration before the layout is inflated. initGlobalsFunc then binds
 * the views, picks the panel and title, and wires the two network rows. Last, it calls
 * checkNetworkType to show the check mark that matches the saved preferences. The network rows
 * write the "wifi_only" and "network_changed" booleans through PreferenceData, and
 * checkNetworkType reads them back on later visits.
 */
package com.cynobex.msstorage;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cynobex.msstorage.ms_objects.PreferenceData;

import java.util.Locale;

public class UpdateDataDsingActivity extends AppCompatActivity {

    private RelativeLayout uploaddatausing,languagepart;
    private LinearLayout wifibtnrel,cellularbtnrel,englishbtnrel,turkishbtnrel;
    private ImageView wifibtn, cellularbtn,englishbtn,turkishbtn;

    private String frompage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must run before setContentView so the inflated layout and the action bar title resolve
        // their strings in the saved language.
        setLocale();
        setContentView(R.layout.activity_updatedatausing);

        initGlobalsFunc();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    private void initGlobalsFunc() {

        // Decides which panel is shown; equals is called on this value directly, so callers are
        // expected to always pass this extra.
        frompage = getIntent().getStringExtra("frompage");

        uploaddatausing = (RelativeLayout)findViewById(R.id.UploadDataUsing);
        languagepart = (RelativeLayout)findViewById(R.id.applanguage);

        wifibtnrel = (LinearLayout) findViewById(R.id.UploadDatausing_wifi);
        cellularbtnrel = (LinearLayout) findViewById(R.id.relativeuploadDatausing_cellular);

        englishbtnrel = (LinearLayout) findViewById(R.id.relative_languageEn);
        turkishbtnrel = (LinearLayout) findViewById(R.id.relative_languagetur);

        wifibtn = (ImageView) findViewById(R.id.wifibutton);
        cellularbtn = (ImageView) findViewById(R.id.cellularbtn);

        englishbtn = (ImageView) findViewById(R.id.englishbtn);
        turkishbtn = (ImageView) findViewById(R.id.turkic_btn);

        // Only the exact value "fromuploadingdatausing" opens the network panel; any other value
        // opens the language panel.
        if (frompage.equals("fromuploadingdatausing")){

            uploaddatausing.setVisibility(View.VISIBLE);
            languagepart.setVisibility(View.GONE);
            getSupportActionBar().setTitle(R.string.uploaddatausing_title);

        } else {

            uploaddatausing.setVisibility(View.GONE);
            languagepart.setVisibility(View.VISIBLE);
            getSupportActionBar().setTitle(R.string.language);

        }


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The two image views act as mutually exclusive check marks: each click shows one, hides
        // the other and saves the choice at once.
        wifibtnrel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                wifibtn.setVisibility(View.VISIBLE);
                cellularbtn.setVisibility(View.GONE);

                // Choosing Wi-Fi leaves "network_changed" as it was.
                PreferenceData.setBooleanPref("wifi_only", UpdateDataDsingActivity.this, true);


            }
        });


        cellularbtnrel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                wifibtn.setVisibility(View.GONE);
                cellularbtn.setVisibility(View.VISIBLE);

                // Records that the user made an explicit choice, so checkNetworkType stops forcing
                // the Wi-Fi default on later visits.
                PreferenceData.setBooleanPref("network_changed", UpdateDataDsingActivity.this, true);
                PreferenceData.setBooleanPref("wifi_only", UpdateDataDsingActivity.this, false);

            }
        });


        // Runs after the views are bound so the first visible state reflects the stored
        // preferences rather than the layout defaults.
        checkNetworkType();
    }

    private void checkNetworkType() {

        // Example: on first launch "network_changed" reads false, so the else branch stores
        // wifi_only true and shows the Wi-Fi mark. After the cellular row is tapped, both flags
        // lead to the inner else and the cellular mark.
        if (PreferenceData.getBooleanPref("network_changed", this)) {
            if (PreferenceData.getBooleanPref("wifi_only", this)) {
                wifibtn.setVisibility(View.VISIBLE);
                cellularbtn.setVisibility(View.GONE);
            } else {
                wifibtn.setVisibility(View.GONE);
                cellularbtn.setVisibility(View.VISIBLE);
            }
        } else {
            // never changed by the user: default to wifi only
            PreferenceData.setBooleanPref("wifi_only", this,true);
            wifibtn.setVisibility(View.VISIBLE);
            cellularbtn.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar up arrow closes this screen the same way the back button does.
            case android.R.id.home:
                onBackPressed();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    private void setLocale() {
        try {
            String strInstallLanguage = PreferenceData
                    .getStringPref("language", this);
            // The stored value is used directly as a language code. Configuration.setLocale exists
            // from API 17; older versions assign the public locale field instead.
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
