/*
 * Shows the static image list in a one-column RecyclerView, or an empty-state panel when the list
 * is null or empty. newInstance saves the action-bar callback in a static field, and it is passed
 * on to each MediaListAdapter. onCreateView calls initGlobals, which registers the fragment with
 * MediaFileManagerActivity so that RefreshAdapter and SetEmptyImageView can be called from there.
 * onResume only tells the existing static adapter that its data changed. The list, adapter and
 * callback are static and shared by all instances.
 */
package com.cynobex.msstorage.ms_fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynobex.msstorage.MediaFileManagerActivity;
import com.cynobex.msstorage.R;
import com.cynobex.msstorage.adapters.MediaListAdapter;
import com.cynobex.msstorage.apputilities.Logcat;
import com.cynobex.msstorage.interfaces.RefreshMediaFragment;
import com.cynobex.msstorage.interfaces.notifycustomactionbar;
import com.cynobex.msstorage.ms_objects.MediaFile;

import java.util.ArrayList;

public class ImagesFragment extends Fragment implements RefreshMediaFragment {
	/**
	 * Static; set only by newInstance and read whenever an adapter is built, so the latest call
	 * wins for every instance.
	 */
	static notifycustomactionbar notifyActionbar;
	/**
	 * Nothing in this class assigns the list; it is only read, so it must be filled before a
	 * refresh.
	 */
	public static ArrayList<MediaFile> arrayImages;
	private static final String tag = "ImagesFragment";
	private View mView;
	private RecyclerView listFiles;
	/**
	 * Static and read by onResume, so it holds the adapter last built by any instance, or null
	 * before the first build.
	 */
	public static MediaListAdapter filesAdapter;
	private GridLayoutManager lLayout;
	private ImageView emptystateicon;
	private TextView emptystatetitle;
	private RelativeLayout info_emptystate;
	RefreshMediaFragment refreshMediaFragment;

	/**
	 * This API is used to create new instance of ImagesFragment
	 * 
	 * @param notifyactionbar
	 * @return
	 */
	public static ImagesFragment newInstance(notifycustomactionbar notifyactionbar) {
		// This assignment happens before the fragment is constructed, so the callback is ready
		// when onCreateView builds an adapter.
		notifyActionbar = notifyactionbar;
		return new ImagesFragment();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing false for attachToRoot leaves adding the view to the fragment manager.
		mView = inflater.inflate(R.layout.fragment_data, container, false);
		// Runs after mView is assigned, because each view lookup in initGlobals uses it.
		initGlobals();
		setHasOptionsMenu(true);
		refreshMediaFragment = this;
		return mView;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		Logcat.e(tag, "onResume");
		// Null until fillListView or RefreshAdapter has built an adapter, for example when the
		// list was empty at creation.
		if (filesAdapter != null) {
			// Redraws the rows so that edits made to arrayImages while paused appear without
			// building a new adapter.
			filesAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * It init the all global field
	 */
	private void initGlobals() {
		listFiles = (RecyclerView) mView.findViewById(R.id.list_data);
		// A span count of 1 gives a single column.
		lLayout = new GridLayoutManager(getActivity(), 1);
		listFiles.setHasFixedSize(true);
		listFiles.setLayoutManager(lLayout);
		listFiles.setItemAnimator(new DefaultItemAnimator());

		info_emptystate = (RelativeLayout) mView.findViewById(R.id.info_emptystate);
		emptystateicon = (ImageView) mView.findViewById(R.id.emptystate_icon);
		emptystatetitle = (TextView) mView.findViewById(R.id.emptystate_text);

		// Starts hidden; the else branch below is the only path here that shows it.
		info_emptystate.setVisibility(View.GONE);
		// Registered also while the list is empty, so a later rescan can fill it.
		MediaFileManagerActivity.refreshMediaFragment = this;
		if (arrayImages != null && arrayImages.size() > 0) {
			info_emptystate.setVisibility(View.GONE);

			fillListView();
		}
		else {
			info_emptystate.setVisibility(View.VISIBLE);
			emptystatetitle.setText(R.string.no_images_found);
			emptystateicon.setImageResource(R.drawable.emptystate_ic_images);
		}
	}

	/**
	 * It attached the adapter with list view and fill data in it
	 */
	private void fillListView() {
		// Passes 0 as the third argument, where AudiosFragment passes 2 to the same constructor.
		filesAdapter = new MediaListAdapter(arrayImages, getActivity(), 0,
				notifyActionbar);
		MediaFileManagerActivity.refreshMediaFragment = this;
		listFiles.setAdapter(filesAdapter);
		filesAdapter.notifyDataSetChanged();
	}

	@Override
	public void RefreshAdapter() {
		// A null or empty list goes to SetEmptyImageView, which shows the empty state.
		if (arrayImages == null || arrayImages.size() == 0) {
			// The early return keeps the rebuild below from running on a null or empty list.
			SetEmptyImageView();
			return;
		}
		info_emptystate.setVisibility(View.GONE);
		filesAdapter = new MediaListAdapter(arrayImages, getActivity(), 0,
				notifyActionbar);
		MediaFileManagerActivity.refreshMediaFragment = this;
		listFiles.setAdapter(filesAdapter);
		filesAdapter.notifyDataSetChanged();
	}

	@Override
	public void SetEmptyImageView() {
		// Any exception is caught and printed. For example, a call made before onCreateView finds
		// listFiles still null.
		try {
			if (arrayImages != null && arrayImages.size() > 0) {
				info_emptystate.setVisibility(View.GONE);

				// Rebuilds and attaches a new adapter, just like the non-empty path of
				// RefreshAdapter.
				fillListView();
			}
			else {
				// The adapter of the earlier list would keep showing its rows behind the empty state.
				listFiles.setAdapter(null);
				info_emptystate.setVisibility(View.VISIBLE);
				emptystatetitle.setText(R.string.no_images_found);
				emptystateicon.setImageResource(R.drawable.emptystate_ic_images);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
}
