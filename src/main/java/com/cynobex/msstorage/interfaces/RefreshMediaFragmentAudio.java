package com.cynobex.msstorage.interfaces;

/**
 * Implemented by AudiosFragment, which registers itself as
 * MediaFileManagerActivity.refreshMediaFragmentAudio.
 */
public interface RefreshMediaFragmentAudio {
    void RefreshAdapter();

    void SetEmptyImageView();
}
