/*
 * Refresh callbacks for a video list: rebuild the adapter, or show the empty state.
 */
package com.cynobex.msstorage.interfaces;

public interface RefreshMediaFragmentVideo {
    void RefreshAdapter();

    void SetEmptyImageView();
}
