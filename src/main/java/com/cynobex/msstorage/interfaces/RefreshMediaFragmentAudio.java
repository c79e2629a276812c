package com.cynobex.msstorage.interfaces;

/**
 * Implemented by AudiosFragment, which registers itself as
 * MediaFileManagerActivity.refreshMediaFragment3.
 */
public interface RefreshMediaFragmentAudio {
    void RefreshAdapter();

    void SetEmptyImageView();
}
