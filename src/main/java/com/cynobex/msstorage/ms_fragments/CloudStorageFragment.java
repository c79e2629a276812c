/*
 * Shows the user's cloud storage use as a pie chart and a four-row list (images, videos, audios,
 * free), or shows an upgrade, sign-up or sign-in panel instead. onResume and onRefresh pick the
 * panel from the premium and active flags and stored preferences. They then either start
 * getFilesApi to fetch the file list, or reuse the static image, video and audio lists cached by
 * an earlier fetch. A fetch result is written to the local media database and to the static lists,
 * byte totals are summed, and initGloble redraws the chart through setData, which also rebuilds
 * the list adapter. The static lists and flags are shared with other screens: tapping a row hands
 * the lists to the image, video and audio fragments and opens the media manager. Once a first draw
 * has happened, Global.IS_DOWNLOAD_DELETE_UPLOAD makes the next resume or refresh drop the cache
 * and refetch.
 */
package com.cynobex.msstorage.ms_fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.cynobex.msstorage.AppMainActivity;
import com.cynobex.msstorage.CloudSignupSMActivity;
import com.cynobex.msstorage.MediaFileManagerActivity;
import com.cynobex.msstorage.R;
import com.cynobex.msstorage.UpgradePremiumActivity;
import com.cynobex.msstorage.adapters.DataUsageStorageListAdapter;
import com.cynobex.msstorage.amazon.Constants;
import com.cynobex.msstorage.amazon.MainS3;
import com.cynobex.msstorage.apputilities.JSONParser2;
import com.cynobex.msstorage.apputilities.Logcat;
import com.cynobex.msstorage.apputilities.Utility;
import com.cynobex.msstorage.database.DatabaseFunctionsSM;
import com.cynobex.msstorage.interfaces.OnAWSFinished;
import com.cynobex.msstorage.interfaces.RecyclerViewClickListenerCloud;
import com.cynobex.msstorage.interfaces.Refreshpage;
import com.cynobex.msstorage.ms_objects.FileFromAPI;
import com.cynobex.msstorage.ms_objects.Global;
import com.cynobex.msstorage.ms_objects.MediaFile;
import com.cynobex.msstorage.ms_objects.PreferenceData;
import com.cynobex.msstorage.ms_objects.StorageObj;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements the chart selection callbacks, the AWS completion callbacks (left empty here), the
 * cloud row click listener handed to the list adapter, and Refreshpage so that other code can
 * trigger onRefresh.
 */
public class CloudStorageFragment extends Fragment implements OnChartValueSelectedListener, OnAWSFinished, RecyclerViewClickListenerCloud, Refreshpage {

    private static final String tag = "CloudStorageFragment";
    PieChart mChart;

    public Context mContext;
    private View mView;
    private Button mButtonUpgrade;
    private TextView mTextviewUpgardeText,mLogin;
    private RelativeLayout mLayoutUpgrade, mLayoutLogin, layoutPiechart,signuplayout;

    private ImageView mImageEmptyCloud;
    private Button msignup;
    private TextView mTextCloudText;
    private ProgressBar mProgressBar;
    public AppMainActivity Main;
    private RecyclerView mRecyclerViewApp;
    private DataUsageStorageListAdapter mAdapter;
    private static OnAWSFinished ouf;
    private GridLayoutManager lLayout;
    /**
     * Rows for the list under the chart, rebuilt by setData in the order images, videos, audios,
     * free; null until the first draw.
     */
    private ArrayList<StorageObj> StoragobjLoc = null;
    /**
     * Byte totals summed from the cached lists; totalSize and free_size are set in setData.
     */
    private long videos_size, images_size, audios_size, free_size, totalSize;
    /**
     * Percentages of totalSize in the range 0 to 100; total_count holds the free byte count again,
     * as a float, for the free row.
     */
    private float videos_percentage, images_percentage, audios_percentage, free_percentage, total_count;
    /**
     * False until initGloble first runs; after that, resume and refresh reuse the cached lists
     * instead of always fetching. setUserVisibleHint sets it back to false.
     */
    private boolean issecond_timeopenAT;
    /**
     * Result of the last successful fetch, static so it outlives this fragment's view and can be
     * read by the media fragments; null means not fetched yet or dropped for a refetch.
     */
    public static ArrayList<MediaFile> imagesArrayCloud, videosArrayCloud, audiosArrayCloud;
    private Typeface tf;
    public static Activity activity;

    public static Menu menu_bar;
    /**
     * Set by initGloble once the chart is set up and cleared by onResume, so the first draw after
     * each resume animates and may show the no-data toast.
     */
    public static boolean IsApiCall_Sec = false;
    /**
     * True when the last fetch returned nothing; initGloble shows the no-data toast and clears it.
     */
    public static boolean IsNull = false;

    /**
     * True from onPreExecute until the end of onPostExecute of a getFilesApi task.
     */
    public static boolean isRunning =false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    boolean IsTab = false;
    /**
     * Set when a fetch result arrives and after the first animation; nothing here sets it back to
     * false, so once it is true only IsApiCall_Sec decides whether initGloble animates.
     */
    boolean IsSpin = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mContext = getActivity();
        // The cast requires the host activity to be AppMainActivity.
        Main = (AppMainActivity) mContext;
        mView = inflater.inflate(R.layout.activity_piechart, container, false);
        mButtonUpgrade = (Button) mView.findViewById(R.id.button_upgrade);
        mLayoutUpgrade = (RelativeLayout) mView.findViewById(R.id.layout_upgrade_account);
        signuplayout = (RelativeLayout) mView.findViewById(R.id.relativ_signup);
        layoutPiechart = (RelativeLayout) mView.findViewById(R.id.hold_piechart);

        mTextviewUpgardeText = (TextView) mView.findViewById(R.id.textview_start_upload_data);
        mLayoutLogin = (RelativeLayout) mView.findViewById(R.id.layout_login);
        mImageEmptyCloud = (ImageView) mView.findViewById(R.id.empty_cloudstorageimg);
        mTextCloudText = (TextView) mView.findViewById(R.id.empty_cloudstoragetext);
        msignup = (Button) mView.findViewById(R.id.Signupbutton);
        mLogin = (TextView) mView.findViewById(R.id.login);

        mButtonUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deep-link users without an in-app purchase follow the page flow: a non-empty SDK
                // endpoint opens the external browser, and any other case shows a generic error
                // toast. Everyone else goes to UpgradePremiumActivity.
                if (Utility.isDeeplinkUser(mContext) && !Utility.getInAppPurchase(mContext)) {
                    if (Utility.isOpenPageFlow(mContext)) {
                        if (!Utility.getSDKEndp(mContext).toString().equalsIgnoreCase("")) {
                            Utility.OpenInExternalBrowser(mContext);
                        } else {
                            Toast.makeText(mContext, getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent mIntent = new Intent(getActivity(), UpgradePremiumActivity.class);
                    startActivity(mIntent);
                }
            }
        });

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting IsApiCall_Sec and IsNull lets this visit animate the chart and report an empty
        // cloud again.
        IsTab = false;
        IsApiCall_Sec=false;
        IsNull=false;
        // Non-premium users get the upgrade panel with its button. Premium but inactive users get
        // the same panel with the lookup failure text and no button.
        if (Utility.isUserPremium(getActivity())) {
            if (Utility.isActiveUser) {
                if (mView != null) {
                    // A stored sign_out flag shows the log-in and sign-up panel instead of the
                    // chart.
                    if(PreferenceData.getBooleanPref("sign_out",getContext())){
                        mLayoutUpgrade.setVisibility(View.GONE);
                        mButtonUpgrade.setVisibility(View.GONE);
                        signuplayout.setVisibility(View.VISIBLE);
                        mLayoutLogin.setVisibility(View.VISIBLE);
                        layoutPiechart.setVisibility(View.GONE);
                        mImageEmptyCloud.setVisibility(View.VISIBLE);
                        mTextviewUpgardeText.setVisibility(View.GONE);
                        msignup.setVisibility(View.GONE);
                        initGlobalNotSignin();
                    } else {
                        mLayoutUpgrade.setVisibility(View.GONE);
                        mButtonUpgrade.setVisibility(View.GONE);

                        Logcat.e(tag, "amazon : " + PreferenceData.getStringPref("amazon_folder", mContext));
                        // No usable amazon_folder value means there is no cloud account yet, so
                        // only the sign-up panel is shown and wired.
                        if (PreferenceData.getStringPref("amazon_folder", mContext).equals("")||(PreferenceData.getStringPref("amazon_folder", mContext).equals("0"))) {
                            Logcat.e(tag, "amazon : 0");
                            signuplayout.setVisibility(View.VISIBLE);
                            layoutPiechart.setVisibility(View.GONE);
                            mLayoutLogin.setVisibility(View.GONE);
                            // The progress bar is looked up lazily and stays null until a branch
                            // like this one finds it, which is why every use checks for null.
                            mProgressBar = (ProgressBar) mView.findViewById(R.id.progress_bar);
                            initGlobalNotSignin();
                        } else {
                            Logcat.e(tag, "amazon : not 0");
                            signuplayout.setVisibility(View.GONE);
                            layoutPiechart.setVisibility(View.VISIBLE);
                            // After a first draw, a pending download, delete or upload flag drops
                            // the cache and refetches. Otherwise the chart is redrawn from the
                            // cache, with a fetch only when all three lists are null.
                            if (issecond_timeopenAT) {
                                if (Global.IS_DOWNLOAD_DELETE_UPLOAD) {
                                    Logcat.e(tag, "amazon : IS_DOWNLOAD_DELETE_UPLOAD");
                                    mProgressBar = (ProgressBar) mView.findViewById(R.id.progress_bar);
                                    imagesArrayCloud = null;
                                    videosArrayCloud = null;
                                    audiosArrayCloud = null;
                                    GetDataFromCloud();
                                } else {
                                    // Fetch only when nothing is cached; initGloble below draws at
                                    // once from the current byte totals, and onPostExecute redraws
                                    // when the fetch returns.
                                    if (imagesArrayCloud == null & audiosArrayCloud == null & videosArrayCloud == null) {
                                        Logcat.e(tag, "amazon : IS_DOWNLOAD_DELETE_UPLOAD null");
                                        GetDataFromCloud();
                                    }
                                    initGloble();
                                }

                            } else {
                                Logcat.e(tag, "amazon : IS_DOWNLOAD_DELETE_UPLOAD else");
                                // First open: start the fetch and draw at once with the current
                                // totals, which onPostExecute replaces with the fetched data.
                                mProgressBar = (ProgressBar) mView.findViewById(R.id.progress_bar);
                                GetDataFromCloud();
                                initGloble();
                            }
                        }
                    }
                }
            } else {
                mLayoutUpgrade.setVisibility(View.VISIBLE);
                signuplayout.setVisibility(View.GONE);
                layoutPiechart.setVisibility(View.GONE);
                mButtonUpgrade.setVisibility(View.GONE);
                mTextviewUpgardeText.setText(getString(R.string.lookup_fail_msg_new));
            }
        } else {
            mLayoutUpgrade.setVisibility(View.VISIBLE);
            signuplayout.setVisibility(View.GONE);
            layoutPiechart.setVisibility(View.GONE);
            mButtonUpgrade.setVisibility(View.VISIBLE);
            mTextviewUpgardeText.setText(getString(R.string.emptystate_text_cloudstorage));
        }
    }

    /**
     * Fetches the user's cloud file list off the main thread, then on the main thread turns it
     * into the cached media lists, database rows and byte totals. The three per-type lists are
     * fields so that onPostExecute can read what doInBackground parsed.
     */
    public class getFilesApi extends AsyncTask<String, Void, ArrayList<FileFromAPI>> {
        ArrayList<FileFromAPI> imagesfromAPI, videosfromAPI, audiosfromAPI;

        @Override
        protected void onPreExecute() {
            // Marks a fetch as in flight; onPostExecute clears the mark even when its body throws.
            isRunning = true;
            if (mProgressBar != null)
                mProgressBar.setVisibility(View.VISIBLE);
            Logcat.e(tag, "Get Data From Cloud : onPreExecute");
            super.onPreExecute();
        }

        @Override
        protected ArrayList<FileFromAPI> doInBackground(String... params) {
            Logcat.e(tag, "Get Data From Cloud : doInBackground");

            String language_string = PreferenceData.getStringPref("language", mContext);
            String endpoint = "https://cloud-files.example/spacemanager/Apis/gets3files?";
            String apisource = "0";

            // The query carries the folder id from Constants together with device, campaign,
            // language and account details gathered through Utility.
            String requestURL = endpoint +
                    "apisource=" + apisource +
                    "&packageId=com.cynobex.msstorage" +
                    "&platformId=1" +
                    "&bucketname=spacemanager" +
                    "&type=6" +
                    "&userId=" + Constants.getAmazonFolder(mContext) +
                    "&version=2" +
                    "&language=" + language_string +
                    "&flowName=" + Utility.getFlowName(mContext) +
                    "&isPremium=" + Utility.isUserPremium(getActivity()) +
                    "&isOrganic=" + Utility.isOrganic(mContext) +
                    "&isUnlocked=" + Utility.getPremimSDK(mContext) +
                    "&gpsAdid=" + Utility.getAdvertisingID(mContext) +
                    "&model=" + Utility.getModel() +
                    "&deviceId=" + Utility.getDeviceIdFromDevice(mContext) +
                    "&phoneNumber=" + Utility.getSubscribePhoneNumber(mContext) +
                    "&loginPhonenumber=" + Utility.getPhoneNumber(mContext) +
                    "&utm_source=Adjust" +
                    "&utm_medium=" + Utility.getUTMMedium(mContext) +
                    "&utm_campaign=External";
            JSONParser2 jParser = new JSONParser2(getActivity());
            try {
                ArrayList<FileFromAPI> filesFromAPI = new ArrayList<>();
                // A null JSON response yields null; an array missing from the response leaves its
                // field null and adds nothing to the combined list.
                JSONObject jobjfile = jParser.getJSONFromUrl(requestURL, 1, null);

                if (jobjfile != null) {
                    if (jobjfile.has("Images")) {
                        // The type codes 0, 1 and 2 passed here are the ones
                        // setCloudDataActivityMedia maps to the image, video and audio caches.
                        imagesfromAPI = FileFromAPI.getFilesFromJsonArray(jobjfile.getJSONArray("Images"), 0);
                        filesFromAPI.addAll(imagesfromAPI);
                    }
                    if (jobjfile.has("Videos")) {
                        videosfromAPI = FileFromAPI.getFilesFromJsonArray(jobjfile.getJSONArray("Videos"), 1);
                        filesFromAPI.addAll(videosfromAPI);
                    }

                    if (jobjfile.has("Audios")) {
                        audiosfromAPI = FileFromAPI.getFilesFromJsonArray(jobjfile.getJSONArray("Audios"), 2);
                        filesFromAPI.addAll(audiosfromAPI);
                    }

                    Logcat.e(tag, "Get Data From Cloud : doInBackground " + filesFromAPI.size());
                    return filesFromAPI;
                } else {
                    return null;
                }
            } catch (Exception ex) {
                // Any network or parse exception is logged and becomes a null result, which
                // onPostExecute treats like an empty response.
                Logcat.e(tag, "ContentApi Error doInBackground: " + ex.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<FileFromAPI> filesFromAPI) {
            try {
                Logcat.e(tag, "Get Data From Cloud : onPostExecute ");
                IsSpin =true;

                IsTab = true;
                // A non-empty result replaces local state: the pending flag is cleared, all saved
                // media rows are deleted, and each type is rebuilt and saved again.
                if (filesFromAPI != null && filesFromAPI.size() > 0) {
                    IsNull=false;
                    Global.IS_DOWNLOAD_DELETE_UPLOAD = false;
                    DatabaseFunctionsSM.deleteAllMediaNew();
                    // A type whose API list is null or empty leaves its static cache untouched, so
                    // the sums below can still include that type's earlier files.
                    setCloudDataActivityMedia(imagesfromAPI, 0);
                    setCloudDataActivityMedia(videosfromAPI, 1);
                    setCloudDataActivityMedia(audiosfromAPI, 2);

                    // Sizes are re-summed from the caches, not from the API lists. For example,
                    // two images of 1,500 and 2,500 bytes give images_size 4,000.
                    images_size = 0;
                    videos_size = 0;
                    audios_size = 0;
                    if (imagesArrayCloud != null) {
                        for (int i = 0; i < imagesArrayCloud.size(); i++) {
                            MediaFile media = imagesArrayCloud.get(i);
                            images_size = images_size + media.getSizeLong();
                        }
                    }
                    if (videosArrayCloud != null) {
                        for (int i = 0; i < videosArrayCloud.size(); i++) {
                            MediaFile media = videosArrayCloud.get(i);
                            videos_size = videos_size + media.getSizeLong();
                        }
                    }
                    if (audiosArrayCloud != null) {
                        for (int i = 0; i < audiosArrayCloud.size(); i++) {
                            MediaFile media = audiosArrayCloud.get(i);
                            audios_size = audios_size + media.getSizeLong();
                        }
                    }
                    initGloble();
                    if (mProgressBar != null)
                        mProgressBar.setVisibility(View.GONE);

                    Logcat.e(tag, "Get Data From Cloud : onPostExecute : success");
                } else {
                    Logcat.e(tag, "Get Data From Cloud : onPostExecute : fail elseContentApi Error ");
                    // Empty or failed fetch: the totals drop to zero and IsNull asks initGloble
                    // for the no-data toast, while the caches keep whatever they held.
                    images_size = 0;
                    videos_size = 0;
                    audios_size = 0;
                    IsNull=true;
                    initGloble();
                    if (mProgressBar != null)
                        mProgressBar.setVisibility(View.GONE);
                }

                Logcat.e(tag, "ContentApi : image size : " + images_size);

            } catch (Exception ex) {
                // An exception here, such as a size string that is not a number, skips the redraw
                // and only hides the progress bar.
                if (mProgressBar != null)
                    mProgressBar.setVisibility(View.GONE);
                Logcat.e(tag, "Get Data From Cloud : onPostExecute : fail catchContentApi Error ");
            }
            isRunning = false;
        }
    }

    /**
     * Starts a fetch only when all three caches are null. Otherwise it re-sums the byte totals
     * from the cache and leaves the redraw to the caller.
     */
    public void GetDataFromCloud() {
        Logcat.e(tag, "Get Data FromCloud : GetDataFromCloud");
        if (imagesArrayCloud == null & videosArrayCloud == null & audiosArrayCloud == null) {

            if (Utility.isOnline(mContext)) {
                // The database is opened before the task starts because onPostExecute deletes and
                // saves media rows.
                DatabaseFunctionsSM.openDB(mContext);
                // From Honeycomb on, the thread pool executor runs this task alongside other
                // AsyncTasks instead of queueing it on the default serial executor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    new getFilesApi().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                else
                    new getFilesApi().execute();
            } else {
                // Offline with an empty cache, only a toast is shown and the byte totals keep
                // their previous values.
                Logcat.e(tag, "Get Data From Cloud : no_internet_connection");
                Toast.makeText(mContext, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
            }
        } else {
            images_size = 0;
            videos_size = 0;
            audios_size = 0;
            Logcat.e(tag, "Get Data From Cloud : imagesArrayCloud == null && videosArrayCloud == null && audiosArrayCloud == null");
            if (imagesArrayCloud != null) {
                for (int i = 0; i < imagesArrayCloud.size(); i++) {
                    MediaFile media = imagesArrayCloud.get(i);
                    images_size = images_size + media.getSizeLong();
                }
            }
            if (videosArrayCloud != null) {
                for (int i = 0; i < videosArrayCloud.size(); i++) {
                    MediaFile media = videosArrayCloud.get(i);
                    videos_size = videos_size + media.getSizeLong();
                }
            }
            if (audiosArrayCloud != null) {
                for (int i = 0; i < audiosArrayCloud.size(); i++) {
                    MediaFile media = audiosArrayCloud.get(i);
                    audios_size = audios_size + media.getSizeLong();
                }
            }
        }
        // The flag is cleared as soon as a fetch starts or the cache is reused, not when the fetch
        // ends.
        Global.IS_DOWNLOAD_DELETE_UPLOAD = false;
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.INVISIBLE);
    }


    /**
     * Wires the sign-up button and the log-in link, looking the views up again first. Both open
     * CloudSignupSMActivity: the button with tab_type "1" and cloud set, the link with tab_type
     * "0" and sign-up disabled.
     */
    public void initGlobalNotSignin(){
        msignup = (Button) mView.findViewById(R.id.Signupbutton);
        mLogin = (TextView) mView.findViewById(R.id.login);
        msignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Intent mIntent = new Intent(getActivity(), CloudSignupSMActivity.class);
                    mIntent.putExtra("tab_type","1");
                    mIntent.putExtra("cloud",true);
                    // getActivity() is null once the fragment is detached; the catch logs the
                    // resulting exception.
                    getActivity().startActivity(mIntent);
                }catch (Exception e){
                    Logcat.e(tag, "mButtonCreateLocation Exception: " + e.toString());
                }
            }
        });

        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Intent mIntent = new Intent(getActivity(), CloudSignupSMActivity.class);
                    mIntent.putExtra("tab_type","0");
                    mIntent.putExtra("disableSignup",true);
                    getActivity().startActivity(mIntent);
                }catch (Exception e){
                    Logcat.e(tag, "mButtonCreateLocation Exception: " + e.toString());
                }
            }
        });
    }


    /**
     * Sets up the list and the chart and redraws from the current byte totals. Each call replaces
     * the layout manager, reloads both typefaces from assets and sets issecond_timeopenAT, so
     * later resumes take the cached path.
     */
    public void initGloble() {
        issecond_timeopenAT = true;
        mRecyclerViewApp = (RecyclerView) mView.findViewById(R.id.recyclerview_app);
        lLayout = new GridLayoutManager(getActivity(), 1);
        mRecyclerViewApp.setHasFixedSize(true);
        mRecyclerViewApp.setLayoutManager(lLayout);
        mRecyclerViewApp.setItemAnimator(new DefaultItemAnimator());

        // Records that the pie chart has been viewed; this call only moves the preference from
        // false to true.
        if (!PreferenceData.getBooleanPref("show_case_viewed_pie_chart", mContext)) {
            PreferenceData.setBooleanPref("show_case_viewed_pie_chart", mContext, true);
        }

        mChart = (PieChart) mView.findViewById(R.id.chart1);
        mChart.setUsePercentValues(true);
        mChart.setDragDecelerationFrictionCoef(0.95f);
        tf = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Regular.ttf");
        mChart.setCenterTextTypeface(Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Light.ttf"));
        mChart.setTransparentCircleColor(Color.WHITE);
        mChart.setTransparentCircleAlpha(110);
        // configureChart adds hole, centre text and tap settings on top of the ones above and
        // returns the same chart.
        mChart = configureChart(mChart);

        // The no-data toast appears only for an active premium user and only while IsApiCall_Sec
        // is still false; IsNull is then cleared so the toast does not repeat.
        if (IsNull && !IsApiCall_Sec) {
            if (Utility.isActiveUser && Utility.isUserPremium(mContext)) {
                IsNull = false;
                Toast.makeText(mContext, R.string.no_data_found_cloud, Toast.LENGTH_LONG).show();
            }
        }
        // Animates when this is the first draw since onResume or when no fetch result has arrived
        // yet. Setting both flags stops later calls from animating until onResume clears
        // IsApiCall_Sec.
        if (!IsApiCall_Sec || !IsSpin) {
            IsSpin=true;
            IsApiCall_Sec = true;
            mChart.animateXY(1500, 1500);
            mChart.animateY(1400, Easing.EasingOption.EaseInOutSine);
        }
        Legend l = mChart.getLegend();
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
        l.setEnabled(false);

        if (mProgressBar != null)
            mProgressBar.setVisibility(View.INVISIBLE);

        // setData also rebuilds the list adapter, so every redraw refreshes the chart and the list
        // together.
        mChart = setData(mChart);

    }

    /**
     * Applies fixed settings to the given chart and returns the same object: a 50 percent hole
     * inside a 55 percent translucent ring, no rotation, highlight on tap, a white background and
     * the storage-size string as large centre text.
     */
    public PieChart configureChart(PieChart chart) {
        String totalStorage = Utility.isUserPremium(mContext) ? getString(R.string.storage_size_after_upgade) : getString(R.string.storage_size_after_upgade);
        chart.setExtraOffsets(10, 10, 10, 10);
        chart.setHoleRadius(50f);
        chart.setTransparentCircleRadius(55f);
        chart.setDrawCenterText(true);
        chart.setDrawHoleEnabled(true);
        chart.setRotationAngle(0);
        chart.setRotationEnabled(false);
        chart.setCenterText((totalStorage));
        chart.setCenterTextSize(35);
        chart.setBackgroundColor(Color.WHITE);
        chart.setHighlightPerTapEnabled(true);
        chart.setDescription(null);
        chart.setNoDataText("");
        chart.setUsePercentValues(true);
        return chart;
    }

    /**
     * Turns the byte totals into four pie slices and four list rows, installs the data on the
     * chart, redraws it and refills the adapter.
     */
    private PieChart setData(PieChart chart) {
        if (!Utility.isUserPremium(mContext)) {
            // totalSize is a fixed byte capacity, and free space is whatever the three totals
            // leave of it; the result goes negative if the totals exceed it.
            totalSize = 2000000000000L;
            free_size = totalSize - (images_size + videos_size + audios_size);
        } else {
            totalSize = 2000000000000L;
            free_size = totalSize - (images_size + videos_size + audios_size);
        }

        // Example: with 10,000,000,000 image bytes and nothing else, images_percentage is
        // 10,000,000,000 × 100 / 2,000,000,000,000 = 0.5 and free_percentage is 99.5. The product
        // is taken in long arithmetic before the float cast.
        free_percentage = (float) (free_size * 100) / totalSize;
        images_percentage = (float) (images_size * 100) / totalSize;
        videos_percentage = (float) (videos_size * 100) / totalSize;
        audios_percentage = (float) (audios_size * 100) / totalSize;
        ArrayList<PieEntry> storage_percentage = new ArrayList<>();
        // Slice order is free, images, videos, audios, which matches the colour list below; the
        // int argument is boxed into the entry's data object and is not used as a label.
        storage_percentage.add(new PieEntry(this.free_percentage, 0));
        storage_percentage.add(new PieEntry(this.images_percentage, 1));
        storage_percentage.add(new PieEntry(this.videos_percentage, 2));
        storage_percentage.add(new PieEntry(this.audios_percentage, 3));

        if (imagesArrayCloud != null && imagesArrayCloud.size() > 0)
            imagesArrayCloud.size();
        if (videosArrayCloud != null && videosArrayCloud.size() > 0)
            videosArrayCloud.size();
        if (audiosArrayCloud != null && audiosArrayCloud.size() > 0)
            audiosArrayCloud.size();

        // total_count repeats the free byte count as a float so the free row can format it.
        total_count = totalSize - (images_size + videos_size + audios_size);

        ArrayList<String> percentage_type = new ArrayList<>();
        percentage_type.add("");
        percentage_type.add("");
        percentage_type.add("");
        percentage_type.add("");
        percentage_type.add("");

        PieDataSet dataSet = new PieDataSet(storage_percentage, "Media Info");
        // No gaps between slices, no shift on selection and no value text, so the slices are told
        // apart only by colour.
        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(0f);
        dataSet.setValueFormatter(new PercentFormatter());
        dataSet.setDrawValues(false);

        ArrayList<Integer> colors = new ArrayList<>();

        colors.add(ContextCompat.getColor(getActivity(), R.color.automatic_linearprogress));
        colors.add(ContextCompat.getColor(getActivity(), R.color.thumb_seekbarimg));
        colors.add(ContextCompat.getColor(getActivity(), R.color.thumb_seekbarvid));
        colors.add(ContextCompat.getColor(getActivity(), R.color.thumb_seekbaraud));

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueTextSize(15f);
        data.setValueTextColor(Color.WHITE);
        data.setValueTypeface(tf);

        // Rows use a different order from the slices: 0 images, 1 videos, 2 audios, 3 free. Each
        // row fills only its own size string and percentage.
        StoragobjLoc = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            StorageObj storageobj = new StorageObj();
            if (i == 0) {
                // Formatter.formatFileSize renders the byte count as a short, locale-aware size
                // string for display.
                storageobj.setImage_storage(Formatter.formatFileSize(mContext, images_size));
                storageobj.setImage_percentage(images_percentage);
            } else if (i == 1) {
                storageobj.setVideos_storage(Formatter.formatFileSize(mContext, videos_size));
                storageobj.setVideos_percentage(videos_percentage);
            } else if (i == 2) {
                storageobj.setAudios_storage(Formatter.formatFileSize(mContext, audios_size));
                storageobj.setAudios_percentage(audios_percentage);
            } else if (i == 3) {
                storageobj.setFree_storage(Formatter.formatFileSize(mContext, (long) total_count));
                storageobj.setFree_percentage(free_percentage);
                Logcat.e(tag + " Free ", "percentage : " + free_percentage);
            }
            StoragobjLoc.add(storageobj);
        }
        chart.setData(data);
        // Clears any highlighted slice before the chart is invalidated and redrawn.
        chart.highlightValues(null);
        chart.invalidate();
        fillAdapter();
        return chart;
    }

    /**
     * Builds a new adapter over StoragobjLoc with this fragment as the cloud click listener and
     * the "cloudSt" mode. The adapter is attached only after initGloble has found the
     * RecyclerView.
     */
    public void fillAdapter() {
        mAdapter = new DataUsageStorageListAdapter(StoragobjLoc, getActivity(), null, null, this,"cloudSt");
        if (mRecyclerViewApp != null)
            mRecyclerViewApp.setAdapter(mAdapter);
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
    }

    @Override
    public void onNothingSelected() {
        Logcat.i("PieChart", "nothing selected");
    }

    /**
     * Sets or clears the checked state of every item; null or empty lists are skipped.
     */
    private void setSelected(ArrayList<MediaFile> mediaFiles, boolean select) {
        if (mediaFiles != null && mediaFiles.size() > 0) {
            for (int i = 0; i < mediaFiles.size(); i++) {
                mediaFiles.get(i).setChecked(select);
            }
        }
    }


    /**
     * Converts one type's API files into MediaFile objects and saves each one to the database
     * unless a file with that name is already saved. When the input list is non-empty, it replaces
     * that type's static cache (0 images, 1 videos, 2 audios). Other type codes are saved but not
     * cached.
     */
    private void setCloudDataActivityMedia(ArrayList<FileFromAPI> fileFromAPIs, int mediaType) {
        if (fileFromAPIs != null && fileFromAPIs.size() > 0) {
            ArrayList<MediaFile> mediaFilesCloud = new ArrayList<>();
            for (int i = 0; i < fileFromAPIs.size(); i++) {
                // sizeBytes must parse as a long; a bad value throws out of this method and lands
                // in onPostExecute's catch. The first element of the getCalculatedSize pair is
                // later parsed as an int, and the second is stored as text.
                String sizeofMedia[] = MediaFile.getCalculatedSize(Long.parseLong(fileFromAPIs.get(i).getSizeBytes()));
                String thumb = "";
                // videos get a thumbnail url pointing at the stored .jpg
                if (mediaType == 1) {
                    try {
                        // A name without a '.' keeps its whole name, as UploadFiles names its thumbnail.
                        String fileNameWithOutExt = fileFromAPIs.get(i).getName().lastIndexOf('.') < 0 ? fileFromAPIs.get(i).getName() : fileFromAPIs.get(i).getName().substring(0, fileFromAPIs.get(i).getName().lastIndexOf('.'));
                        // The thumbnail path is the S3 bucket, then the user's folder, then the
                        // folder from getMediaFolder(4), then the base name; for a video named
                        // clip.mp4 the file becomes clip.jpg.
                        thumb = "https://s3.amazonaws.com/" + "spacemanager" + "/" + Constants.getAmazonFolder(mContext) + MainS3.getMediaFolder(4) + fileNameWithOutExt + ".jpg";
                    } catch (Exception e) {
                        Logcat.e(tag, String.valueOf(e));
                    }
                }
                MediaFile media = new MediaFile(fileFromAPIs.get(i).getName(), fileFromAPIs.get(i).getPath(), mediaType, Integer.parseInt(sizeofMedia[0]), sizeofMedia[1], thumb, fileFromAPIs.get(i).getDate(), Long.parseLong(fileFromAPIs.get(i).getSizeBytes()));
                mediaFilesCloud.add(media);
                // The saved check goes by name only, so media already in the table is not stored a
                // second time.
                if (!DatabaseFunctionsSM.isFileAlreadySaved(fileFromAPIs.get(i).getName())) {
                    DatabaseFunctionsSM.saveMedia(media.getName(), media.getPath(), media.getMediaType(), media.getSize(), media.getMemoryType(), media.getThumbnail(), media.getDate(), "" + media.getSizeLong());
                }
            }
            switch (mediaType) {
                case 0:
                    imagesArrayCloud = mediaFilesCloud;
                    break;
                case 1:
                    videosArrayCloud = mediaFilesCloud;
                    break;
                case 2:
                    audiosArrayCloud = mediaFilesCloud;
                    break;
            }
        }
    }

    /**
     * Opens the media manager for the tapped row. It marks the source as cloud storage, unchecks
     * every cached item, passes the static lists to the image, video and audio fragments by
     * reference, starts with an empty upload list, and sends the row position as PAGE_NUMBER, in
     * setData's row order.
     */
    @Override
    public void recyclerViewListClickedCloud(View v, int position) {
        Logcat.e(tag, "Cloud ClickrecyclerViewListClickedCloud");
        Global.IS_FROM_CLOUDSTORAGE = true;
        Global.IS_FROM_SDCARDSTORAGE = false;
        PreferenceData.setBooleanPref("fromcloudfrag",mContext ,true);
        setSelected(imagesArrayCloud, false);
        setSelected(videosArrayCloud, false);
        setSelected(audiosArrayCloud, false);

        ImagesFragment.arrayImages = imagesArrayCloud;
        VideosFragment.arrayVideos = videosArrayCloud;
        AudiosFragment.arrayAudios = audiosArrayCloud;

        MediaFileManagerActivity.mediaFilesToUpload = new ArrayList<>();

        Intent intent = new Intent(mContext, MediaFileManagerActivity.class);
        intent.putExtra("DATA_TYPE", 0);
        intent.putExtra("PAGE_NUMBER", String.valueOf(position));
        startActivity(intent);
    }

    @Override
    public void uploadFinished(ArrayList<MediaFile> mediaUploaded, int amazonStatusCode) {

    }

    @Override
    public void downloadFinished(ArrayList<MediaFile> mediaDownloaded, int amazonStatusCode) {

    }

    @Override
    public void deleteFinish(boolean b) {

    }

    /**
     * Runs the same panel choice and fetch logic as the signed-in part of onResume, but without
     * the premium, active or sign_out checks. On the cached path the chart is drawn before any
     * fetch starts; on first open it is drawn only by onPostExecute, so nothing is redrawn while
     * offline.
     */
    public void onRefresh() {
        IsTab = false;
        Logcat.e(tag, "CloudStorageFragment" + "onRefresh()");
        // Before onCreateView has run there are no views to update, so a refresh does nothing.
        if (mView != null) {

            // An empty or "0" folder shows sign-up, as in onResume.
            if (PreferenceData.getStringPref("amazon_folder", mContext).equals("")||(PreferenceData.getStringPref("amazon_folder", mContext).equals("0"))) {
                signuplayout.setVisibility(View.VISIBLE);
                layoutPiechart.setVisibility(View.GONE);
                mProgressBar = (ProgressBar) mView.findViewById(R.id.progress_bar);
                initGlobalNotSignin();
            } else {
                signuplayout.setVisibility(View.GONE);
                layoutPiechart.setVisibility(View.VISIBLE);
                if (issecond_timeopenAT) {
                    if (Global.IS_DOWNLOAD_DELETE_UPLOAD) {
                        mProgressBar = (ProgressBar) mView.findViewById(R.id.progress_bar);
                        imagesArrayCloud = null;
                        videosArrayCloud = null;
                        audiosArrayCloud = null;
                        GetDataFromCloud();
                    } else {
                        initGloble();
                        if (imagesArrayCloud == null & audiosArrayCloud == null & videosArrayCloud == null) {
                            GetDataFromCloud();
                        }
                    }
                } else {
                    mProgressBar = (ProgressBar) mView.findViewById(R.id.progress_bar);
                    GetDataFromCloud();
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            issecond_timeopenAT = false;
            // Detach plus attach recreates the view, so onCreateView and onResume run again.
            // Clearing issecond_timeopenAT first makes onResume take the first-open path and
            // rebuild the chart. A pager can mark a new tab visible before adding it; it has no
            // manager then, and its first onCreateView and onResume follow the add.
            if (getFragmentManager() != null)
                getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        }

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void refreshpage() {
        mProgressBar = (ProgressBar) mView.findViewById(R.id.progress_bar);
        mProgressBar.setVisibility(View.VISIBLE);
        onRefresh();
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    private void updateTab(String title, int position) {
    }
}
