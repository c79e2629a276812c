/*
 * Shows how the external storage is split among images, videos, audios, other data and free space.
 * initGlobals reads the total and free bytes with StatFs, then either reuses the shared media
 * lists or runs ScanTask to fill them. setSizes sums each list, and setData turns the sums into
 * slices and list rows. A row tap hands the lists to the media manager screen. Later resumes, and
 * refreshpage while Global.IS_DOWNLOAD_DELETE_UPLOAD is set, run initGlobals again, so the figures
 * are recomputed from a fresh StatFs read.
 */
package com.cynobex.msstorage.ms_fragments;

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
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.cynobex.msstorage.MediaFileManagerActivity;
import com.cynobex.msstorage.R;
import com.cynobex.msstorage.adapters.DataUsageStorageListAdapter;
import com.cynobex.msstorage.apputilities.Logcat;
import com.cynobex.msstorage.apputilities.Utility;
import com.cynobex.msstorage.interfaces.RecyclerViewClickListener;
import com.cynobex.msstorage.interfaces.Refreshpage;
import com.cynobex.msstorage.ms_objects.Global;
import com.cynobex.msstorage.ms_objects.MediaFile;
import com.cynobex.msstorage.ms_objects.PreferenceData;
import com.cynobex.msstorage.ms_objects.StorageObj;

import java.util.ArrayList;

/**
 * The first tab: the phone's own (external) storage as a pie chart of free, images, videos,
 * audios and others, with a list below it. The local twin of SdcardStorageFragment.
 */
public class LocalStorageFragment extends Fragment implements RecyclerViewClickListener, Refreshpage {

	private static final String tag = "LocalStorageFragment";
	private Context mContext;
	PieChart mChart;
	private DataUsageStorageListAdapter mAdapter;
	private ProgressBar mProgressBar;
	private RecyclerView mRecyclerViewApp;
	private View mView;
	/**
	 * Filled by SplashScreenActivity's scan and shared with the Images, Videos and Audios
	 * fragments. While they hold files, an open reuses them instead of scanning again.
	 */
	public static ArrayList<MediaFile> arrayImages, arrayAudios, arrayVideos;
	private Typeface tf;
	/**
	 * Byte counts: the three media sums come from setSizes, and othersSize is derived in setData;
	 * the other three come from StatFs in initGlobals.
	 */
	private long images_size, audios_size, videos_size, othersSize, availableSize, usedSize, totalSize;
	/**
	 * Rebuilt on every setData with five rows, one per category, and handed to a new adapter each
	 * time.
	 */
	private ArrayList<StorageObj> StoragobjLoc = null;
	private String TotalStorageSize = "";
	private boolean issecond_timeopenAT = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mView = inflater.inflate(R.layout.activity_piechart, container, false);
		initGlobals();
		return mView;
	}

	/**
	 * Runs from onCreateView, from later resumes and from refreshpage, so each call rebinds the
	 * views, reapplies the chart settings and reads free space again.
	 */
	private void initGlobals() {
		mProgressBar = (ProgressBar) mView.findViewById(R.id.progress_bar);
		mRecyclerViewApp = (RecyclerView) mView.findViewById(R.id.recyclerview_app);
		mRecyclerViewApp.setHasFixedSize(true);
		mRecyclerViewApp.setLayoutManager(new GridLayoutManager(getActivity(), 1));
		mRecyclerViewApp.setItemAnimator(new DefaultItemAnimator());
		mProgressBar.setVisibility(View.VISIBLE);
		mChart = (PieChart) mView.findViewById(R.id.chart1);
		setupChartValues();

		// internal storage figures
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
		availableSize = statFs.getAvailableBytes();
		totalSize = statFs.getTotalBytes();
		// Used space is whatever is not free: a 32 GB volume with 12 GB available gives 20 GB
		// used.
		usedSize = totalSize - availableSize;
		TotalStorageSize = Formatter.formatFileSize(mContext, totalSize);
		Logcat.e(tag, "Internal totalSize : " + TotalStorageSize + " availableSize : " + Formatter.formatFileSize(mContext, availableSize));

		// reuse the lists already loaded (by the splash scan), otherwise scan the storage
		if (arrayImages == null || arrayVideos == null || arrayAudios == null
				|| (arrayImages.isEmpty() && arrayVideos.isEmpty() && arrayAudios.isEmpty())) {
			// A scan starts when any list is null or all three are empty, which is how refreshpage
			// leaves them. If only one or two lists are empty, the loaded lists are kept.
			new ScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			// The sums must be set before setData, which reads the three size fields to build the
			// slices.
			setSizes();
			mProgressBar.setVisibility(View.INVISIBLE);
			mChart = setData(mChart);
		}
	}

	private void setSizes() {
		images_size = MediaFile.getTotalFileSize(arrayImages);
		videos_size = MediaFile.getTotalFileSize(arrayVideos);
		audios_size = MediaFile.getTotalFileSize(arrayAudios);
	}

	public void setupChartValues() {
		// An exception here, for example from a missing font asset, is logged, and the chart keeps
		// whatever settings were applied before it.
		try {
			// The entries already hold percentages of the total, so percent mode leaves the slice
			// proportions as they are.
			mChart.setUsePercentValues(true);
			mChart.setDragDecelerationFrictionCoef(0.95f);
			tf = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Regular.ttf");
			mChart.setCenterTextTypeface(Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Light.ttf"));
			mChart.setTransparentCircleColor(Color.WHITE);
			mChart.setTransparentCircleAlpha(110);

			mChart.setExtraOffsets(10f, 10f, 10f, 10f);
			mChart.setHoleRadius(50f);
			mChart.setTransparentCircleRadius(55f);
			mChart.setDrawCenterText(true);
			mChart.setDrawHoleEnabled(true);
			mChart.setRotationAngle(0);
			mChart.setRotationEnabled(false);
			mChart.setCenterText("");
			mChart.setCenterTextSize(35f);
			mChart.setBackgroundColor(Color.WHITE);
			mChart.setHighlightPerTapEnabled(true);
			mChart.setDescription(null);
			mChart.setNoDataText("");

			mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

			Legend l = mChart.getLegend();
			l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
			l.setEnabled(false);
		} catch (Exception e) {
			Logcat.e(tag, "setupChartValues : " + e);
		}
	}

	// slices and rows from the sizes
	private PieChart setData(PieChart chart) {
		try {
			// Others is whatever the used space leaves after the three media types.
			othersSize = usedSize - (images_size + videos_size + audios_size);
			// The product is taken in long and then cast, so the division is in floating point.
			// With used 20 GB and media of 3, 5 and 1 GB, others is 11 GB, or 34.375% of 32 GB.
			// Free plus used equals the total, so the five values add up to 100.
			float others_percentage = (float) (othersSize * 100) / totalSize;
			float free_percentage = (float) (availableSize * 100) / totalSize;
			float images_percentage = (float) (images_size * 100) / totalSize;
			float videos_percentage = (float) (videos_size * 100) / totalSize;
			float audios_percentage = (float) (audios_size * 100) / totalSize;

			// The slice order (free, images, videos, audios, others) matches the colors below.
			ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
			// The second argument is stored as the entry's data, tagging each slice with its
			// position.
			entries.add(new PieEntry(free_percentage, 0));
			entries.add(new PieEntry(images_percentage, 1));
			entries.add(new PieEntry(videos_percentage, 2));
			entries.add(new PieEntry(audios_percentage, 3));
			entries.add(new PieEntry(others_percentage, 4));

			// The row order is the adapter's: images, videos, audios, free, others.
			StoragobjLoc = new ArrayList<StorageObj>();
			// Each row sets only the fields of its own category; the adapter reads the row by its
			// position.
			StorageObj images = new StorageObj();
			images.setImage_storage(Formatter.formatFileSize(mContext, images_size));
			images.setImage_percentage(images_percentage);
			StoragobjLoc.add(images);
			StorageObj videos = new StorageObj();
			videos.setVideos_storage(Formatter.formatFileSize(mContext, videos_size));
			videos.setVideos_percentage(videos_percentage);
			StoragobjLoc.add(videos);
			StorageObj audios = new StorageObj();
			audios.setAudios_storage(Formatter.formatFileSize(mContext, audios_size));
			audios.setAudios_percentage(audios_percentage);
			StoragobjLoc.add(audios);
			StorageObj free = new StorageObj();
			free.setFree_storage(Formatter.formatFileSize(mContext, availableSize));
			free.setFree_percentage(free_percentage);
			StoragobjLoc.add(free);
			StorageObj others = new StorageObj();
			others.setOthers_storage(Formatter.formatFileSize(mContext, othersSize));
			others.setOthers_percentage(others_percentage);
			StoragobjLoc.add(others);

			Logcat.e(tag, "Internal Other Size : " + Formatter.formatFileSize(mContext, othersSize) + "long : " + othersSize);

			PieDataSet dataSet = new PieDataSet(entries, "Media Info");
			dataSet.setSliceSpace(0f);
			dataSet.setSelectionShift(0f);
			dataSet.setValueFormatter(new PercentFormatter());
			// Slice labels are off, so the percent formatter and the text settings below do not
			// draw anything on the slices.
			dataSet.setDrawValues(false);

			ArrayList<Integer> colors = new ArrayList<Integer>();
			colors.add(ContextCompat.getColor(mContext, R.color.automatic_linearprogress)); // free space
			colors.add(ContextCompat.getColor(mContext, R.color.thumb_seekbarimg));  // Images
			colors.add(ContextCompat.getColor(mContext, R.color.thumb_seekbarvid));  // Videos
			colors.add(ContextCompat.getColor(mContext, R.color.thumb_seekbaraud)); // Audios
			colors.add(ContextCompat.getColor(mContext, R.color.automatic_othercolors));  // Others
			dataSet.setColors(colors);

			PieData pieData = new PieData(dataSet);
			pieData.setValueTextSize(15f);
			pieData.setValueTextColor(Color.WHITE);
			pieData.setValueTypeface(tf);
			chart.setData(pieData);
			// undo all highlights
			chart.highlightValues(null);
			chart.invalidate();

			// The list is filled only after the chart has its data. The center text then replaces
			// the empty text set in setupChartValues with the formatted total size.
			fillAdapter();
			chart.setCenterText(TotalStorageSize);
			chart.setCenterTextSize(20f);
		} catch (Exception e) {
			Logcat.e(tag, "setData : " + e);
		}
		return chart;
	}

	/**
	 * FillAdapter used to set data to adapter. The title is neither "cloudSt" nor "SdcardST", so
	 * the adapter sends row taps to this fragment's recyclerViewListClicked.
	 */
	public void fillAdapter() {
		// The title "LocalST" routes taps back to this fragment; the two null arguments are not
		// used on this route.
		mAdapter = new DataUsageStorageListAdapter(StoragobjLoc, mContext, this, null, null, "LocalST");
		if (mRecyclerViewApp != null) {
			mRecyclerViewApp.setAdapter(mAdapter);
		}
	}

	private void setSelected(ArrayList<MediaFile> mediaFileitems, boolean select) {
		// A null or empty list is left alone, so a tap before any scan has finished does not fail
		// here.
		if (mediaFileitems != null && mediaFileitems.size() > 0) {
			for (int i = 0; i < mediaFileitems.size(); i++) {
				mediaFileitems.get(i).setChecked(select);
			}
		}
	}

	// on selecting category: 0 images, 1 videos, 2 audios (the adapter sends no other rows)
	@Override
	public void recyclerViewListClicked(View v, int position) {
		Logcat.e(tag, "Local storage Click recyclerViewListClicked : " + position);
		// Both origin flags and the "fromcloudfrag" pref are cleared, so the media manager treats
		// the lists as local files.
		Global.IS_FROM_CLOUDSTORAGE = false;
		Global.IS_FROM_SDCARDSTORAGE = false;
		PreferenceData.setBooleanPref("fromcloudfrag", mContext, false);

		// Check marks are cleared before the lists are handed over.
		setSelected(arrayImages, false);
		setSelected(arrayVideos, false);
		setSelected(arrayAudios, false);

		// The same list objects are assigned, not copies, so ticks or removals made in the media
		// manager are seen here as well.
		ImagesFragment.arrayImages = arrayImages;
		VideosFragment.arrayVideos = arrayVideos;
		AudiosFragment.arrayAudios = arrayAudios;

		// Each open starts with an empty upload selection.
		MediaFileManagerActivity.mediaFilesToUpload = new ArrayList<MediaFile>();

		Intent mediaFileManagerIntent = new Intent(mContext, MediaFileManagerActivity.class);
		// The tapped row's position is passed as a string and selects the matching media page.
		mediaFileManagerIntent.putExtra("PAGE_NUMBER", String.valueOf(position));
		startActivity(mediaFileManagerIntent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first resume follows onCreateView, which has just loaded the data. Later resumes
		// (back from the media manager) reload it.
		if (issecond_timeopenAT) {
			Logcat.e(tag, "onResume()");
			initGlobals();
		} else {
			issecond_timeopenAT = true;
		}
	}

	@Override
	public void refreshpage() {
		// if delete upload and download done or value of flag is true
		if (mView != null && Global.IS_DOWNLOAD_DELETE_UPLOAD) {
			Logcat.e(tag, "refreshpage()");
			// The lists are cleared in place, so the fragments holding the same objects see them
			// empty too. initGlobals then finds all three empty and rescans.
			if (arrayImages != null) arrayImages.clear();
			if (arrayVideos != null) arrayVideos.clear();
			if (arrayAudios != null) arrayAudios.clear();
			images_size = 0;
			audios_size = 0;
			videos_size = 0;

			initGlobals();
			// The flag is cleared only after the reload has started, so a later call does nothing
			// until another change sets it again.
			Global.IS_DOWNLOAD_DELETE_UPLOAD = false;
		}
	}

	/**
	 * Scans external storage on the thread pool executor, the same scan the splash runs. The
	 * lists, sizes and chart are made in onPostExecute.
	 */
	private class ScanTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... args) {
			// The shared result list is emptied first so this scan's files are not added to those
			// of an earlier scan.
			Utility.fileItems.clear();
			Utility.scanForFilesAndDirectories(Environment.getExternalStorageDirectory(), mContext);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Logcat.e(tag, "ScanTask onPostExecute");
			mProgressBar.setVisibility(View.INVISIBLE);
			// The codes 0, 1 and 2 select images, videos and audios. New list objects replace the
			// statics, and the media fragments receive them on the next row tap.
			arrayImages = Utility.getMediaFiles(0);
			arrayAudios = Utility.getMediaFiles(2);
			arrayVideos = Utility.getMediaFiles(1);
			setSizes();
			mChart = setData(mChart);
		}
	}
}
