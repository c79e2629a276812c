/*
 * Shows how the SD card's space splits between images, videos, audios, other files and free space,
 * as a ring-shaped pie chart with a category list below it. onCreateView measures the card with
 * StatFs and picks a layout. Only when the card has a nonzero total does it call initGlobals,
 * which sets up the chart, measures again, and either reuses the static media lists or starts
 * ScanTask to walk the card. Either way setData turns the byte sizes into percentages, fills the
 * chart and builds the adapter. The static lists are shared with ImagesFragment, VideosFragment
 * and AudiosFragment on a list click, and are cleared and rebuilt by refreshpage and by the
 * delayed reload that onResume schedules.
 */
package com.cynobex.msstorage.ms_fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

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
import com.cynobex.msstorage.MediaFileManagerActivity;
import com.cynobex.msstorage.R;
import com.cynobex.msstorage.adapters.DataUsageStorageListAdapter;
import com.cynobex.msstorage.apputilities.Logcat;
import com.cynobex.msstorage.apputilities.Utility;
import com.cynobex.msstorage.interfaces.RecyclerViewClickListenerSdcard;
import com.cynobex.msstorage.interfaces.Refreshpage;
import com.cynobex.msstorage.ms_objects.Global;
import com.cynobex.msstorage.ms_objects.MediaFile;
import com.cynobex.msstorage.ms_objects.PreferenceData;
import com.cynobex.msstorage.ms_objects.StorageObj;

import java.io.File;
import java.util.ArrayList;

public class SdcardStorageFragment extends Fragment implements OnChartValueSelectedListener,RecyclerViewClickListenerSdcard, Refreshpage {

    private static final String tag = "SdcardStoragefragment";
	private Context mContext;
	private boolean isSdCard;
	PieChart mChart;
	private DataUsageStorageListAdapter mAdapter;
	private GridLayoutManager lLayout;	
	private ProgressBar mProgressBar;
	private RecyclerView mRecyclerViewApp;
	private ActionBar mActionBar;
	private View mView;
	/**
	 * Static, so these lists outlive this fragment instance and are the same objects handed to the
	 * media fragments on a click; initGlobals reuses them instead of rescanning when all three are
	 * non-empty.
	 */
	public static ArrayList<MediaFile> arrayImages, arrayAudios, arrayVideos;
	public static ArrayList<MediaFile> mediaFileItems;
	public static Menu menu_bar;
	private Typeface tf;
	/**
	 * Shares of totalSize on a 0 to 100 scale, filled by setData.
	 */
	private float  others_percentage, free_percentage,images_percentage, videos_percentage, audios_percentage;
	/**
	 * Byte counts, apart from total_count; availableSize, usedSize and totalSize come from StatFs
	 * in initGlobals, and the media sizes come from Utility.getMediaSizeSdcard.
	 */
	private long total_count, images_size, audios_size, videos_size, othersSize, availableSize, usedSize, totalSize;
	private ArrayList<StorageObj> StoragobjLoc = null;
	private String TotalStorageSize ="";
	/**
	 * False until the first delayed onResume run; after that, each later delayed run reloads the
	 * page through initGlobals.
	 */
	private boolean issecond_timeopenAT = false;
	/**
	 * Set in onAttach and used by the onResume thread to post back to the UI thread.
	 */
	Activity activity;
	private long blockSize; 
		
	
	
	/**
	 * Needs mView already inflated with the chart layout, because every view here is looked up in
	 * it; onCreateView, refreshpage and the onResume runnable call it.
	 */
	private void initGlobals() {
		mProgressBar = (ProgressBar) mView.findViewById(R.id.progress_bar);
		mRecyclerViewApp = (RecyclerView) mView.findViewById(R.id.recyclerview_app);
		// A grid with span 1 lays the categories out as a single column.
		lLayout = new GridLayoutManager(getActivity(), 1);		
		mRecyclerViewApp.setHasFixedSize(true);
		mRecyclerViewApp.setLayoutManager(lLayout);
		mRecyclerViewApp.setItemAnimator(new DefaultItemAnimator());
		mProgressBar.setVisibility(View.VISIBLE);
		if (!PreferenceData.getBooleanPref("show_case_viewed_pie_chart", mContext)) {
			PreferenceData
					.setBooleanPref("show_case_viewed_pie_chart", mContext, true);
		}
		mChart = (PieChart) mView.findViewById(R.id.chart1);
		// initial set up 
		 setupChartValues();
				
		StatFs statFs; 
		
		try {
			// The card is first looked up through the SECONDARY_STORAGE environment variable; if
			// StatFs cannot be built from it, the catch falls back to the directories Utility
			// reports.
			statFs = new StatFs(System.getenv("SECONDARY_STORAGE")); 
		} catch (Exception e) {
			e.printStackTrace();
			try {
				final String[] storageDirectories = Utility
						.getExternalStorageDirectories(getActivity());
				// Each directory overwrites strSDCardPath, so the last one in the array is the one
				// measured.
				for (int i = 0; i < storageDirectories.length; i++) {
					Logcat.e("SdcardStoragefragment", "All SD PAth PAth : "
							+ storageDirectories[i]);
					strSDCardPath = storageDirectories[i];
				}
			} catch (Exception e1) { 
				e1.printStackTrace(); 
			} 
			statFs = new StatFs(strSDCardPath);
		}
		// extracting all value from StatFs   
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			blockSize = statFs.getBlockSizeLong();
			availableSize = blockSize * statFs.getAvailableBlocksLong();
			totalSize = statFs.getTotalBytes();
		} else {
			blockSize = statFs.getBlockSize();
			availableSize = blockSize * statFs.getAvailableBlocks();
			// getTotalBytes exists from API 18 on.
			totalSize = blockSize * statFs.getBlockCount();
		} 
		// Used space is whatever is not available, e.g. 32,000,000,000 total minus 8,000,000,000
		// available gives 24,000,000,000 used.
		usedSize = totalSize - availableSize;
		
		// Becomes the chart's center text once setData runs.
		TotalStorageSize = Formatter.formatFileSize(getActivity(), totalSize);
		// reuse already loaded media lists, otherwise scan the card
		if (arrayImages!= null && arrayImages.size() > 0 ) {
			images_size = Utility.getMediaSizeSdcard(0,getActivity(),arrayImages);
			if (arrayAudios!= null && arrayAudios.size() > 0 ) {
				audios_size = Utility.getMediaSizeSdcard(2,getActivity(),arrayAudios);
				
				if (arrayVideos!= null && arrayVideos.size() > 0 ) {
					videos_size = Utility.getMediaSizeSdcard(1,getActivity(),arrayVideos);
					
					   mProgressBar.setVisibility(View.INVISIBLE);
					   mChart    =   setData(mChart);
					} else {
						new ScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
			} else {
				new ScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		} else {
			new ScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	public void setupChartValues() {
		// Any exception is swallowed, so a failure, for example loading a font asset, leaves the
		// chart configured only up to that step.
		try {		// adding pie chart configurations
		if ( mChart ==null) {
			mChart     =      (PieChart) mView.findViewById(R.id.chart1);		
		}
		mChart.setUsePercentValues(true);
		mChart.setDragDecelerationFrictionCoef(0.95f);
		tf = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Regular.ttf");
		
		mChart.setCenterTextTypeface(Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Light.ttf"));
		
		mChart.setTransparentCircleColor(Color.WHITE);
		mChart.setTransparentCircleAlpha(110);
		
		mChart		=		configureChart(mChart);
		
		
		mChart.animateXY(1500, 1500);
		mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
		
		// The legend is positioned but then disabled, so the chart itself shows no labels for its
		// slices.
		Legend l = mChart.getLegend();
		l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
		l.setXEntrySpace(7f);
		l.setYEntrySpace(0f);
		l.setYOffset(0f);
		l.setEnabled(false);
		} catch (Exception e) {
			
		}
	}
	
	// followed by modifying chart appearance
	public PieChart configureChart(PieChart chart) {
		
		// Returns the same chart it was given. A hole radius of 50 inside a transparent circle of
		// 55 draws the chart as a ring whose center holds the total size.
		chart.setExtraOffsets(10f, 10f, 10f, 10f);
		chart.setHoleRadius(50f);
		chart.setTransparentCircleRadius(55f);
		chart.setDrawCenterText(true);
		chart.setDrawHoleEnabled(true);
		// keep the rotation angle at zero
	    chart.setRotationAngle(0);
		chart.setRotationEnabled(false);
		chart.setCenterText("");
		chart.setCenterTextSize(35f);
		chart.setBackgroundColor(Color.WHITE);
		
		chart.setHighlightPerTapEnabled(true);
		chart.setDescription(null);
		chart.setNoDataText("");
		
		chart.setUsePercentValues(true);
		return chart;
	}
	
	// set data automatically 
	private PieChart setData(PieChart chart) {
		try {
		// Other files are the used space not taken by the three media types; with 24,000,000,000
		// used and images 6,000,000,000, videos 10,000,000,000 and audios 2,000,000,000,
		// othersSize is 6,000,000,000.
		othersSize = usedSize - (images_size + videos_size + audios_size);
		// The product is computed as a long and then divided as a float; with the numbers above,
		// 600,000,000,000 / 32,000,000,000 gives 18.75, and free space of 8,000,000,000 gives
		// 25.0.
		others_percentage = (float) (othersSize*100) / totalSize;
		free_percentage = (float) (availableSize*100) / totalSize;
		images_percentage = (float) (images_size*100) / totalSize;
		videos_percentage = (float) (videos_size*100) / totalSize;
		audios_percentage = (float) (audios_size*100) / totalSize;

		  // Slice order is free, images, videos, audios, others; the colors list below is built in
		  // the same order, and setColors pairs colors with slices by index.
		  ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
		  entries.add(new PieEntry(free_percentage, 0));
          entries.add(new PieEntry(images_percentage, 1));

		  entries.add(new PieEntry(videos_percentage, 2));
		  entries.add(new PieEntry(audios_percentage, 3));
		  entries.add(new PieEntry(others_percentage, 4));

		total_count = ( arrayImages != null && arrayImages.size() > 0 ? arrayImages.size() : 0 ) 
				+ ( arrayVideos != null && arrayVideos.size() > 0 ? arrayVideos.size() : 0 ) 
				+ ( arrayAudios != null && arrayAudios.size() > 0 ? arrayAudios.size() : 0 ) 
				+ availableSize + othersSize;

		  ArrayList<String> xVals = new ArrayList<String>();
		  xVals.add("");
		  xVals.add("");
		  xVals.add("");
		  xVals.add("");
		  xVals.add("");
		 
		  StoragobjLoc = new ArrayList<StorageObj>();
	  
		  // Each StorageObj carries a single category, in the order images, videos, audios, free,
		  // others. The adapter shows them in that order, and the clicked position is passed on as
		  // PAGE_NUMBER.
		  for (int i = 0; i < 5; i++) { // one entry per storage category
			  
			  StorageObj storageobj= new StorageObj();
			  
			  if ( i == 0) {
				  storageobj.setImage_storage(Formatter.formatFileSize(mContext, images_size)); 
				  storageobj.setImage_percentage(images_percentage); 
			  } else if (i ==1) {
				  storageobj.setVideos_storage(Formatter.formatFileSize(mContext, videos_size));
				  storageobj.setVideos_percentage(videos_percentage);  
			  } else if (i ==2) {
				  storageobj.setAudios_storage(Formatter.formatFileSize(mContext, audios_size));	  
			      storageobj.setAudios_percentage(audios_percentage); 
			  } else if (i ==3) {
				  storageobj.setFree_storage(Formatter.formatFileSize(mContext, availableSize));
				  storageobj.setFree_percentage(free_percentage); 
			  }  else {
				  storageobj.setOthers_storage(Formatter.formatFileSize(mContext, othersSize));
				  storageobj.setOthers_percentage(others_percentage); 
			  }
			  StoragobjLoc.add(storageobj);
		  }
		  
		  Logcat.e(tag, "SD Card Sd Other Size : " + Formatter.formatFileSize(mContext, othersSize) + "long : " + othersSize);
		  
		  PieDataSet dataSet = new PieDataSet(entries, "Media Info");
		  dataSet.setSliceSpace(0f);
		  dataSet.setSelectionShift(0f);
		  
		  dataSet.setValueFormatter(new PercentFormatter());
		  dataSet.setDrawValues(false);
		  
		  // slice colors
		  ArrayList<Integer> colors = new ArrayList<Integer>();
		
			
			colors.add(ContextCompat.getColor(getActivity(), R.color.automatic_linearprogress)); // free space
			colors.add(ContextCompat.getColor(getActivity(), R.color.thumb_seekbarimg));  // Images
			colors.add(ContextCompat.getColor(getActivity(), R.color.thumb_seekbarvid));  // Videos
			colors.add(ContextCompat.getColor(getActivity(), R.color.thumb_seekbaraud)); // Audios
			colors.add(ContextCompat.getColor(getActivity(), R.color.automatic_othercolors));  // Others
		
		dataSet.setColors(colors);
		
		 PieData pieData = new PieData(dataSet);
		 pieData.setValueTextSize(15f);
		 pieData.setValueTextColor(Color.WHITE);
		 pieData.setValueTypeface(tf);
		 // The data goes onto mChart rather than the parameter; both callers pass mChart, so they
		 // are the same object.
		 mChart.setData(pieData);
		 
		 // undo all highlights
		 mChart.highlightValues(null);
		mChart.invalidate();
		
		// Must run after StoragobjLoc is built above, since the adapter is created from it.
		fillAdapter();
		chart.setCenterText(TotalStorageSize);
		
		chart.setCenterTextSize(20f);
		
		} catch (Exception e) {
			
		}
		// If anything above throws, the remaining steps are skipped silently and the chart keeps
		// its previous data.
		return mChart;
	}
	
	/**
	 *	FillAdapter used to set data to adapter. 
	 */
	public void fillAdapter() {
	
		// A new adapter on every call, with this fragment as the SD card click listener, so list
		// taps arrive in recyclerViewListClickedSDcard.
		mAdapter = new DataUsageStorageListAdapter(StoragobjLoc, getActivity(), null, this, null, "SdcardST");
		// The RecyclerView is only looked up in initGlobals, hence the check.
		if (mRecyclerViewApp != null) {
			mRecyclerViewApp.setAdapter(mAdapter);
		}
		
	}
	@Override
	public void onValueSelected(Entry e, Highlight h) {
	}
	@Override
	public void onNothingSelected() {
		
		Logcat.i("SdcardStoragefragment", "PieChart nothing selected");
		
	}
	
	/**
	 * Clears or sets the checked flag on every item; a null or empty list is left alone.
	 */
	private void setSelected(ArrayList<MediaFile> mediaFileitems, boolean select) {
		if (mediaFileitems != null && mediaFileitems.size() >0 ) {
			for (int i =0; i< mediaFileitems.size(); i++) {
				mediaFileitems.get(i).setChecked(select);
			}
		}
		
	}
	
	// on selecting category 
	@Override
	public void recyclerViewListClickedSDcard(View v, int position) {
		Logcat.e("SdcardStoragefragment", "SD card Click recyclerViewListClickedCloud");

		// These global flags and the preference tell the next screen it was opened from SD card
		// storage.
		Global.IS_FROM_CLOUDSTORAGE=false;
		Global.IS_FROM_SDCARDSTORAGE=true;
		/*
		  False because the screen is opened from sdcard storage, not from cloud storage.
		   */
		PreferenceData.setBooleanPref("fromcloudfrag", mContext, false);

			// Checked flags are cleared before the lists are shared, so the media screens open
			// with nothing selected.
			setSelected(arrayImages, false);
			setSelected(arrayVideos, false);
			setSelected(arrayAudios, false);

			// Plain reference assignments: the media fragments then work on the same list objects
			// as this fragment, so their changes show here too.
			ImagesFragment.arrayImages = arrayImages;
			VideosFragment.arrayVideos  = arrayVideos;
			AudiosFragment.arrayAudios   = arrayAudios;
		
		MediaFileManagerActivity.mediaFilesToUpload = new ArrayList<MediaFile>();
		
		Intent mediaFileManagerIntent = new Intent(mContext, MediaFileManagerActivity.class);
		// The page number goes in as a String, not an int.
		mediaFileManagerIntent.putExtra("DATA_TYPE", 0);
		mediaFileManagerIntent.putExtra("PAGE_NUMBER", String.valueOf(position));
		startActivity(mediaFileManagerIntent);
		
	}
	/**
	 * Holds the last directory found by the fallback lookup; onCreateView, initGlobals and
	 * ScanTask all write to it.
	 */
	String strSDCardPath = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Set here as well as in onAttach, since the StatFs fallback and the preferences below
		// need a context.
		mContext = getActivity();

		StatFs statFs; 


		try {

			// An unmounted card gets the plain layout and leaves isSdCard unchanged.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {


				try {
					statFs = new StatFs(System.getenv("SECONDARY_STORAGE"));  // giving statfs value

				} catch (Exception e) {
					e.printStackTrace();
					try {
						final String[] storageDirectories = Utility
								.getExternalStorageDirectories(getActivity());
						for (int i = 0; i < storageDirectories.length; i++) {
							Logcat.e("SdcardStoragefragment", "All SD PAth PAth : "
									+ storageDirectories[i]);
							strSDCardPath = storageDirectories[i];
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					statFs = new StatFs(strSDCardPath); 
				}

				long SAvailableSize; 
				long SBlockSize;
				long STotalSize;
				long SUsedSize;
				// Unlike initGlobals, both branches here compute total as block size times block
				// count.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
					SBlockSize = statFs.getBlockSizeLong();
					STotalSize = SBlockSize * statFs.getBlockCountLong();
					SAvailableSize = SBlockSize * statFs.getAvailableBlocksLong();
				} else {
					SBlockSize = statFs.getBlockSize();
					STotalSize = SBlockSize * statFs.getBlockCount();
					SAvailableSize = SBlockSize * statFs.getAvailableBlocks();
				}
				SUsedSize = STotalSize - SAvailableSize; 

				Logcat.e("SDCard totalSize", "" + Formatter.formatFileSize(mContext, STotalSize));
				Logcat.e("SDCard availableSize", "" + Formatter.formatFileSize(mContext, SAvailableSize));
				Logcat.e("SDCard usedSize", "" + Formatter.formatFileSize(mContext, SUsedSize));


				// Set to true first and then set back to false just below when the volume reports
				// zero bytes.
				PreferenceData.setBooleanPref("sdcard_available", mContext, true);

				if ( STotalSize ==0 ) {
					mView = inflater.inflate(R.layout.fragment_sdcardstorage, container, false);
					PreferenceData.setBooleanPref("sdcard_available", mContext ,false);
					// no sdcard present, so no pie chart ui
					isSdCard = false;
				} else {
					mView = inflater.inflate(R.layout.activity_piechart, container, false);

					mChart =   (PieChart) mView.findViewById(R.id.chart1);	

					mChart.setNoDataText("");
					isSdCard = true;
					// initGlobals looks up views in mView, so it must run after the inflate above.
					initGlobals();
				}
			} else {
				mView = inflater.inflate(R.layout.fragment_sdcardstorage, container, false);
			}
		} catch (Exception e) {
			mView = inflater.inflate(R.layout.fragment_sdcardstorage, container, false);
		}

		return mView;
	}
	
	@Override
	public void onResume() {
		
		// Waits 5 seconds off the UI thread and then posts to it through activity, which onAttach
		// sets. Nothing notifies this monitor, so the wait always runs its full time.
		Thread thread = new Thread() {
            public void run() { 
                try {
                    // wait needs the caller to hold the thread object's own monitor; without the
                    // synchronized block it throws IllegalMonitorStateException.
                    synchronized (this) {
                        wait(5000);
                        activity.runOnUiThread(new Runnable() {
                            public void run() { 
                            	  // Not once the fragment was detached meanwhile: the reload needs its activity.
                            	  if (isSdCard && isAdded()) { 
                          			  Logcat.e("SdcardStoragefragment", "onResume()");
                          			  // The first delayed run only sets the flag, because
                          			  // onCreateView has just loaded the data; each later resume
                          			  // rebuilds the page.
                          			  if (issecond_timeopenAT ) {
                          				  initGlobals();
                          			  } else {
                          				  issecond_timeopenAT = true;
                          			  }
                          				  
                          			  
                          		  }
                            	  // Runs whether or not a reload happened, hiding the spinner
                            	  // shown below.
                            	  try {
                            		  if (mProgressBar !=null) {
                            			  mProgressBar.setVisibility(View.GONE); 
                            		  }
                            	  } catch (Exception e) {
                            		  e.printStackTrace();
                            	  }
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
		
		try {
			  // Looked up again from mView because the plain layout may not contain a progress
			  // bar; the delayed runnable hides it later.
			  mProgressBar = (ProgressBar) mView.findViewById(R.id.progress_bar);
			  if ( mProgressBar !=null ) {
				  mProgressBar.setVisibility(View.VISIBLE); 
			  }
		} catch (Exception e) {
			  e.printStackTrace();
		}
		
		super.onResume();
	}
	@Override
	public void refreshpage() {
		// if delete upload and download done or value of flag is true
		if ( isSdCard && Global.IS_DOWNLOAD_DELETE_UPLOAD) {
			Logcat.e("SdcardStoragefragment", "refreshpage()");
			// Clearing the shared lists empties them for the media fragments too, and makes
			// initGlobals see empty lists, so it starts a fresh ScanTask.
			arrayImages.clear();
			arrayVideos.clear();
			arrayAudios.clear();
			images_size = 0 ;
			audios_size =0;
			videos_size =0;
			
			initGlobals();
			// The flag is consumed, so later calls do nothing until it is set again.
			Global.IS_DOWNLOAD_DELETE_UPLOAD = false;
			
		}
	}
	/**
	 * Scans the card off the UI thread; onPreExecute and onPostExecute run on the UI thread, so
	 * the view and chart work stays there.
	 */
	private class ScanTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... args) {

			// Cleared before scanning.
			Utility.fileItemsSdcard.clear();

			File yourFile;
			try {
				// new File throws NullPointerException when the variable is unset, which sends
				// control to the directory fallback.
				yourFile = new File(System.getenv("SECONDARY_STORAGE"));
				
			} catch (Exception e) {
				e.printStackTrace();
				try {
					final String[] storageDirectories = Utility
							.getExternalStorageDirectories(getActivity());
					for (int i = 0; i < storageDirectories.length; i++) {
						Logcat.e("SdcardStoragefragment", "All SD PAth PAth : "
								+ storageDirectories[i]);
						strSDCardPath = storageDirectories[i];
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				yourFile = new File(strSDCardPath);
				Logcat.e("SdcardStoragefragment", "SD card Path : "
						+ System.getenv(strSDCardPath) + "  yourFile : "
						+ yourFile.getAbsolutePath());
				
			}

			
			// The result goes into the static field, which onPostExecute then splits by media
			// type.
			mediaFileItems = Utility.scanForFilesAndDirectoriesSdcard(yourFile, getActivity());
				
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Logcat.e("SdcardStoragefragment", "ScanTask onPostExecute");

			try {
				 mProgressBar.setVisibility(View.INVISIBLE);
				
			 // If splitting or sizing throws, the sizes keep their earlier values and the chart
			 // below is still drawn from them.
			 arrayImages    =    Utility.getMediaFilesSdcard(0,mediaFileItems);
		
			 arrayAudios    =    Utility.getMediaFilesSdcard(2,mediaFileItems);

		     arrayVideos    =    Utility.getMediaFilesSdcard(1,mediaFileItems);
			
			 images_size    =    Utility.getMediaSizeSdcard(0,getActivity(),arrayImages);
			 audios_size    =    Utility.getMediaSizeSdcard(2,getActivity(),arrayAudios);
			 videos_size    =    Utility.getMediaSizeSdcard(1,getActivity(),arrayVideos);
			} catch (Exception e) {
				
			}
			try {
				// Covers the case where the chart was never configured before the scan finished.
				if ( mChart==null ) {
					setupChartValues();	
				}
			
			mChart  =   setData(mChart);
			} catch (Exception e) {
				
			}
		}
	}
	
	/**
	 * Repeats the delayed onResume check, but inside doInBackground.
	 */
	private class ScanTask1 extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... args) {
			if (isSdCard) { 
      			  Logcat.e("SdcardStoragefragment", "onResume()");   
      			  if (issecond_timeopenAT) {
      				  initGlobals();
      			  } else {
      				  issecond_timeopenAT = true;
      			  }
      		  }
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			
			Logcat.e("SdcardStoragefragment", "ScanTask onPostExecute");
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Set here so the context is known before onCreateView runs.
		mContext = context;
		
		// The cast throws ClassCastException if the host activity is not an AppMainActivity.
		activity = (AppMainActivity)  context;
	}
}
