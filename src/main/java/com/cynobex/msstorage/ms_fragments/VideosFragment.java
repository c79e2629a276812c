/*
 * Shows the shared video list, held in the static arrayVideos, as a one-column RecyclerView
 * through MediaListAdapter. When there is nothing to show, it shows an empty-state icon and text
 * instead. newInstance keeps the action-bar callback in a static field that each new adapter
 * receives. The fragment registers itself in MediaFileManagerActivity.refreshMediaFragmentVideo,
 * through which RefreshAdapter and SetEmptyImageView can be called after the list changes. A
 * refresh that finds items builds a fresh adapter rather than updating the old one.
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
import com.cynobex.msstorage.interfaces.RefreshMediaFragmentVideo;
import com.cynobex.msstorage.interfaces.notifycustomactionbar;
import com.cynobex.msstorage.ms_objects.MediaFile;

import java.util.ArrayList;

public class VideosFragment extends Fragment implements RefreshMediaFragmentVideo {

    private static final String tag = "VideosFragment";
    private View                            mView;
    private RecyclerView                    listFiles;
    private GridLayoutManager               lLayout;
    /**
     * Static, like arrayVideos, so the list and its current adapter are shared across instances
     * and replaced on each fill or refresh.
     */
    public static MediaListAdapter 	        filesAdapter;
    public static	    ArrayList<MediaFile>	arrayVideos;
    private                     RelativeLayout info_emptystate;
    private                     ImageView emptystateicon ;
    private                     TextView  emptystatetitle ;
    static notifycustomactionbar            notifyActionbar;
    RefreshMediaFragmentVideo               refreshMediaFragment;

    /**
     * Stores the callback statically, so the most recent newInstance call decides what every later
     * adapter receives.
     */
    public static VideosFragment newInstance(notifycustomactionbar notifyactionbar) {

        VideosFragment fragment = new VideosFragment();
        notifyActionbar=notifyactionbar;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_data, container, false);
        initGlobals();
        setHasOptionsMenu(true);
        refreshMediaFragment=this;
        return mView;
    }

    private void initGlobals() {

        listFiles = (RecyclerView) mView.findViewById(R.id.list_data);
        // A span count of 1 gives a single column, laid out like a vertical list.
        lLayout = new GridLayoutManager(getActivity(), 1);
        listFiles.setHasFixedSize(true);
        listFiles.setLayoutManager(lLayout);
        listFiles.setItemAnimator(new DefaultItemAnimator());
        info_emptystate=(RelativeLayout)mView.findViewById(R.id.info_emptystate);
        emptystateicon = (ImageView) mView.findViewById(R.id.emptystate_icon);
        emptystatetitle = (TextView) mView.findViewById(R.id.emptystate_text);
        info_emptystate.setVisibility(View.GONE);
        // Registered also while the list is empty, so a later rescan can fill it.
        MediaFileManagerActivity.refreshMediaFragmentVideo=this;
        // Reads the static list as it stands when the view is created; items added later show up
        // only through a refresh call.
        if (arrayVideos!=null && arrayVideos.size() > 0) {
            info_emptystate.setVisibility(View.GONE);
            fillListView();
        }else {
            info_emptystate.setVisibility(View.VISIBLE);
            emptystatetitle.setText(R.string.no_videos_found);
            emptystateicon.setImageResource(R.drawable.emptystate_ic_video);
        }

    }
    private void fillListView() {
        // Hands over the current arrayVideos instance and passes notifyActionbar through to the
        // adapter.
        filesAdapter = new MediaListAdapter(arrayVideos, getActivity(), 1,notifyActionbar);
        MediaFileManagerActivity.refreshMediaFragmentVideo=this;
        listFiles.setAdapter(filesAdapter);
        filesAdapter.notifyDataSetChanged();
    }


    @Override
    public void RefreshAdapter() {
        // A null or empty list goes to SetEmptyImageView, which shows the empty state.
        if (arrayVideos==null || arrayVideos.size() == 0) {
            SetEmptyImageView();
            return;
        }
        info_emptystate.setVisibility(View.GONE);
        filesAdapter = new MediaListAdapter(arrayVideos, getActivity(), 1,notifyActionbar);
        MediaFileManagerActivity.refreshMediaFragmentVideo=this;
        listFiles.setAdapter(filesAdapter);
        filesAdapter.notifyDataSetChanged();
    }

    @Override
    public void SetEmptyImageView() {
        // If the views are not inflated yet, the resulting exception is caught and printed, and
        // nothing changes on screen.
        try {
            // When arrayVideos has items, this shows the list rather than the empty state, so
            // callers can use it after any change.
            if (arrayVideos!=null && arrayVideos.size() > 0) {
                info_emptystate.setVisibility(View.GONE);
                fillListView();
            }else {
                // The adapter of the earlier list would keep showing its rows behind the empty state.
                listFiles.setAdapter(null);
                info_emptystate.setVisibility(View.VISIBLE);
                emptystatetitle.setText(R.string.no_videos_found);
                emptystateicon.setImageResource(R.drawable.emptystate_ic_video);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
