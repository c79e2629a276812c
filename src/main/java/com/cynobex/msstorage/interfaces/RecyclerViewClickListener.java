package com.cynobex.msstorage.interfaces;

import android.view.View;

/**
 * Callback for a tap on a list row, given the row view and its adapter position.
 */
public interface RecyclerViewClickListener {

	/**
	 * This is used to click recycler view on list view
	 * 
	 * @param v
	 * @param position
	 */
	public void recyclerViewListClicked(View v, int position);
}
