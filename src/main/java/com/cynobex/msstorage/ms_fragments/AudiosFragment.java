/*
 * Shows the static audio list in a one-column RecyclerView, or an empty-state panel when the list
 * is null or empty. newInstance stores the action-bar callback in a static field, and each
 * MediaListAdapter built here receives it. onCreateView inflates the layout and then calls
 * initGlobals, which registers the fragment with MediaFileManagerActivity. Holders of that
 * reference can then call RefreshAdapter or SetEmptyImageView. Both of those build a new adapter
 * over arrayAudios and attach it. The list, adapter and callback are static, so every instance
 * shares them.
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
import com.cynobex.msstorage.interfaces.RefreshMediaFragmentAudio;
import com.cynobex.msstorage.interfaces.notifycustomactionbar;
import com.cynobex.msstorage.ms_objects.MediaFile;

import java.util.ArrayList;

public class AudiosFragment extends Fragment implements RefreshMediaFragmentAudio {
    /**
     * Static, so the last newInstance call decides it for every instance; if newInstance was never
     * called it stays null.
     */
    static notifycustomactionbar notifyActionbar;
    /**
     * This class only reads this list and never assigns it, so callers fill it before asking for a
     * refresh.
     */
    public static ArrayList<MediaFile> arrayAudios;

    private static final String tag = "AudiosFragment";
    private View mView;
    private RecyclerView listFiles;
    /**
     * Static, so it always holds the adapter built most recently by any instance.
     */
    public static MediaListAdapter filesAdapter;
    private GridLayoutManager lLayout;
    private ImageView emptystateicon;
    private TextView emptystatetitle;
    private RelativeLayout info_emptystate;
    RefreshMediaFragmentAudio refreshMediaFragment;

    /**
     * Calling this again replaces the callback for fragments that already exist, not just the new
     * one.
     */
    public static AudiosFragment newInstance(notifycustomactionbar notifyactionbar) {
        notifyActionbar = notifyactionbar;
        return new AudiosFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_data, container, false);
        // Must run after mView is set, since every lookup in initGlobals goes through mView.
        initGlobals();
        setHasOptionsMenu(true);
        refreshMediaFragment = this;
        return mView;
    }

    private void initGlobals() {
        listFiles = (RecyclerView) mView.findViewById(R.id.list_data);
        // A span count of 1 makes the grid a single-column list.
        lLayout = new GridLayoutManager(getActivity(), 1);
        listFiles.setHasFixedSize(true);
        listFiles.setLayoutManager(lLayout);
        listFiles.setItemAnimator(new DefaultItemAnimator());

        info_emptystate = (RelativeLayout) mView.findViewById(R.id.info_emptystate);
        emptystateicon = (ImageView) mView.findViewById(R.id.emptystate_icon);
        emptystatetitle = (TextView) mView.findViewById(R.id.emptystate_text);

        // Hidden by default; only the branch for a null or empty list makes it visible again.
        info_emptystate.setVisibility(View.GONE);
        // Registered also while the list is empty, so a later rescan can fill it.
        MediaFileManagerActivity.refreshMediaFragmentAudio = this;
        if (arrayAudios != null && arrayAudios.size() > 0) {
            info_emptystate.setVisibility(View.GONE);

            fillListView();
        } else {
            info_emptystate.setVisibility(View.VISIBLE);
            emptystatetitle.setText(R.string.no_audios_found);
            emptystateicon.setImageResource(R.drawable.emptystate_ic_audio);
        }
    }

    private void fillListView() {
        // The third argument is 2 here, where ImagesFragment passes 0 to the same constructor.
        filesAdapter = new MediaListAdapter(arrayAudios, getActivity(), 2, notifyActionbar);
        MediaFileManagerActivity.refreshMediaFragmentAudio = this;
        listFiles.setAdapter(filesAdapter);
        filesAdapter.notifyDataSetChanged();
    }


    /**
     * Rebuilds the adapter from the current audio list
     */
    @Override
    public void RefreshAdapter() {
        // Builds a new adapter over the current static list instead of notifying the old one.
        // A null or empty list goes to SetEmptyImageView, which shows the empty state.
        if (arrayAudios == null || arrayAudios.size() == 0) {
            // Returning here skips the adapter rebuild below, which would otherwise run over a
            // null or empty list.
            SetEmptyImageView();
            return;
        }
        info_emptystate.setVisibility(View.GONE);
        filesAdapter = new MediaListAdapter(arrayAudios, getActivity(), 2, notifyActionbar);
        MediaFileManagerActivity.refreshMediaFragmentAudio = this;
        listFiles.setAdapter(filesAdapter);
        filesAdapter.notifyDataSetChanged();

    }

    /**
     * Shows the list or the empty state depending on the audio list
     */
    @Override
    public void SetEmptyImageView() {
        // Catches any exception. For example, if this is called before onCreateView, listFiles and
        // info_emptystate are still null, and the NullPointerException is only printed.
        try {
            if (arrayAudios != null && arrayAudios.size() > 0) {
                info_emptystate.setVisibility(View.GONE);

                // This builds a new adapter the same way RefreshAdapter does.
                fillListView();
            } else {
                // The adapter of the earlier list would keep showing its rows behind the empty state.
                listFiles.setAdapter(null);
                info_emptystate.setVisibility(View.VISIBLE);
                emptystatetitle.setText(R.string.no_audios_found);
                emptystateicon.setImageResource(R.drawable.emptystate_ic_audio);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
