package com.cynobex.msstorage.interfaces;

import android.view.View;

/**
 * This interface provide an on click action to recycler view
 *
 */
public interface RecyclerViewClickListenerCloud {

    /**
     * This interface provide an on click action to recycler view
     * @param v recycler view
     * @param position position
     */
    void recyclerViewListClickedCloud(View v, int position);
}
