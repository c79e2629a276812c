/*
 * Shows the main screen, which holds three storage pages (local, SD card and cloud) in a swipeable
 * pager with a tab strip. onCreate applies the saved language to the resources and inflates the
 * layout. loadTab then builds the pager adapter and the tabs with custom views, and choosing a tab
 * asks the matching page to refresh. The options menu offers settings and a premium upgrade, and
 * the first item's visibility follows the user's premium status. Two static flags gate the menu
 * actions and page creation, and decide whether the activity finishes when stopped.
 */
package com.cynobex.msstorage;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cynobex.msstorage.apputilities.Logcat;
import com.cynobex.msstorage.apputilities.Utility;
import com.cynobex.msstorage.ms_fragments.CloudStorageFragment;
import com.cynobex.msstorage.ms_fragments.LocalStorageFragment;
import com.cynobex.msstorage.ms_fragments.SdcardStorageFragment;
import com.cynobex.msstorage.ms_objects.PreferenceData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppMainActivity extends AppCompatActivity {
    /**
     * Static, so every instance and any other class reading them share the same values. isApiCall
     * gates the menu actions and page creation, and isApiCallRunning makes onStop finish the
     * activity.
     */
    public static boolean isApiCall=true,isApiCallRunning=false;
    private final static String tag = "AppMainActivity";
    /**
     * Stays null until onCreateOptionsMenu runs, which is why onResume checks it before use.
     */
    private Menu mMenu;
    private ActionBar mActionBar;
    private TabLayout tabLayout;
    public ViewPager viewPager;
    private ViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLocale();
        setContentView(R.layout.activity_mainnew);
        Logcat.e(tag,"onCreate");
        loadTab();

    }

    public void loadTab() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Overwritten straight after by setupMainActivityViewPager, which sets the limit from the
        // page count.
        viewPager.setOffscreenPageLimit(0);
        setupMainActivityViewPager(viewPager);
        // TabLayout
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // setupWithViewPager creates one tab per adapter page, so the three getTabAt calls below
        // rely on the adapter already holding three fragments.
        tabLayout.setupWithViewPager(viewPager);
        LayoutInflater inflater =
                (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated once; its three containers become the custom views of the first, second and
        // third tabs, in that order.
        View v = inflater.inflate(R.layout.custom_tab, null, false);

        LinearLayout ll1= (LinearLayout) v.findViewById(R.id.ll);
        LinearLayout ll2= (LinearLayout) v.findViewById(R.id.ll2);
        LinearLayout ll3= (LinearLayout) v.findViewById(R.id.ll3);
        // Set the custom views of tabs
        tabLayout.getTabAt(0).setCustomView(ll1);
        tabLayout.getTabAt(1).setCustomView(ll2);
        tabLayout.getTabAt(2).setCustomView(ll3);

        // Marks the first tab's custom view as selected, so its look matches the pager's initial
        // page.
        updateMainActivityTabSelection(0);

        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle(getString(R.string.app_name));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each newly chosen tab makes its page reload its content; reselecting the current
                // tab does nothing.
                refreshMainActivityTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * instantiateItem returns the fragment the FragmentManager already holds for that position and
     * only creates one through getItem if none exists. The casts therefore rely on positions 0, 1
     * and 2 mapping to the local, SD card and cloud fragments. Any other position is ignored.
     */
    private void refreshMainActivityTab(int position) {
        switch (position) {
            case 0:
                LocalStorageFragment fragment_lstab = (LocalStorageFragment) viewPager.getAdapter().instantiateItem(viewPager, 0);
                fragment_lstab.refreshpage();
                break;
            case 1:
                SdcardStorageFragment fragment_ses = (SdcardStorageFragment) viewPager.getAdapter().instantiateItem(viewPager, 1);
                fragment_ses.refreshpage();
                break;
            case 2:
                CloudStorageFragment fragment_cloudtab = (CloudStorageFragment) viewPager.getAdapter().instantiateItem(viewPager, 2);
                // Cleared on every switch to the cloud page, before its refresh runs.
                fragment_cloudtab.IsApiCall_Sec = false;
                fragment_cloudtab.refreshpage();
                break;
        }


    }

    void updateMainActivityTabSelection(int currentItem) {

        // Reads the currently selected tab before changing anything, so that tab's custom view
        // loses the selected state first. If it is the same tab as currentItem, the next line
        // selects it again.
        tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getCustomView().setSelected(false);

        tabLayout.getTabAt(currentItem).getCustomView().setSelected(true);
        // Moves the tab indicator to the chosen tab at once, with no partial offset.
        tabLayout.setScrollPosition(currentItem, 0f, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        Logcat.e(tag, "onResume");
        // Shows the first menu item only to non-premium users. This is checked on every resume, so
        // a change in premium status shows on return to the screen.
        if (!Utility.isUserPremium(AppMainActivity.this)) {
            if (mMenu != null)
                mMenu.getItem(0).setVisible(true);
        }
        else {
            if (mMenu != null)
                mMenu.getItem(0).setVisible(false);
        }
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        mMenu = menu;
        // Applies the same rule as onResume when the menu is first built.
        if (Utility.isUserPremium(AppMainActivity.this)) {
            mMenu.getItem(0).setVisible(false);
        } else {
            mMenu.getItem(0).setVisible(true);
        }
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logcat.e(tag, "onStop");
        // While an API call is marked as running, leaving the screen finishes the activity rather
        // than leaving it stopped.
        if (isApiCallRunning) {
            Logcat.e(tag, "onStop calling");
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            // Both menu actions do nothing while isApiCall is false.
            if (isApiCall)
                startActivity(new Intent(AppMainActivity.this, SettingsNewSMActivity.class));
        }

        if (id == R.id.action_premium) {
            if (isApiCall) {
                //For OpenPage SDK apis
                if (Utility.isDeeplinkUser(AppMainActivity.this) && !Utility.getInAppPurchase(AppMainActivity.this)) {
                    if (Utility.isOpenPageFlow(AppMainActivity.this)) {
                        if (!Utility.getSDKEndp(AppMainActivity.this).toString().equalsIgnoreCase("")) {
                            Utility.OpenInExternalBrowser(AppMainActivity.this);
                        } else {
                            Toast.makeText(AppMainActivity.this, getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(AppMainActivity.this, getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();
                    }
                } else
                    //For normal inapp purchase flow
                    startActivity(new Intent(AppMainActivity.this, UpgradePremiumActivity.class));
            }
        }
        // The item is always passed to the superclass as well, so the return value comes from its
        // default handling.
        return super.onOptionsItemSelected(item);
    }


    private void setupMainActivityViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new LocalStorageFragment(), R.string.localstoragetab_text);
        adapter.addFragment(new SdcardStorageFragment(), R.string.sdcardstorage_text);
        adapter.addFragment(new CloudStorageFragment(), R.string.cloudstorage_text);
        viewPager.setAdapter(adapter);
        // With three fragments added, the limit is 3 - 1 = 2, which keeps both other pages alive
        // beside the visible one. With one page or none, the limit is 1.
        int limit = (adapter.getCount() > 1 ? adapter.getCount() - 1 : 1);
        viewPager.setOffscreenPageLimit(limit);
    }

    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * Creates a new fragment for the position while isApiCall is true; the fragments stored by
         * addFragment supply only the count.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position){
                case 0:
                    if (isApiCall)
                        return new LocalStorageFragment();
                case 1:
                    if (isApiCall)
                        return new SdcardStorageFragment();
                case 2:
                    if (isApiCall)
                        return new CloudStorageFragment();
            }
            return null;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, int title_id) {
            mFragmentList.add(fragment);
            // Titles are resolved to strings when added, in the same order as the fragments, so
            // getPageTitle indexes both lists the same way.
            mFragmentTitleList.add(getString(title_id));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Runs before setContentView, so the layout and its strings load in the saved language.
     */
    @SuppressWarnings("deprecation")
    private void setLocale() {
        try {
            // The locale is built directly from the stored "language" preference value.
            String language = PreferenceData.getStringPref("language", AppMainActivity.this);
            Locale locale = new Locale(language);
            Resources res = getResources();
            DisplayMetrics displayMetrics = res.getDisplayMetrics();
            Configuration configuration = res.getConfiguration();
            // API 17 and later use setLocale; older versions set the public locale field directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLocale(locale);
            } else {
                configuration.locale = locale;
            }
            res.updateConfiguration(configuration, displayMetrics);
        } catch (Exception e) {

        }
    }


}
