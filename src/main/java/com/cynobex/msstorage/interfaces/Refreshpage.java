package com.cynobex.msstorage.interfaces;

/**
 * Callback to reload the cloud drive listing after its contents change.
 */
public interface Refreshpage {

	/**
	 * Refreshpage methoud for refresh cloud drive data
	 *
	 */
	public void refreshpage();
}
