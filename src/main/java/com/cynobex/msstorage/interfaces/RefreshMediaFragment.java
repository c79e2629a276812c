package com.cynobex.msstorage.interfaces;

/**
 * Implemented by ImagesFragment, which registers itself as
 * MediaFileManagerActivity.refreshMediaFragment.
 */
public interface RefreshMediaFragment {

	/**
	 * This is used to Refresh selected views
	 */
	public void RefreshAdapter();

	/**
	 * This is used to set empty view if list data is not available
	 */
	public void SetEmptyImageView();
}
