package com.cynobex.msstorage.interfaces;

/**
 * Handed to MediaListAdapter by the media fragments so selection changes can update the action
 * bar.
 */
public interface notifycustomactionbar {

	/**
	 * Update the action bar for the number of selected menu items
	 */
	public void checkforselected_menu(int selectedmenusize);

	/**
	 * Refresh action bar
	 */
	public void refreshactionbar();
	
	/**
	 * Refresh size of selected items
	 */
	public void RefreshSize();
}
