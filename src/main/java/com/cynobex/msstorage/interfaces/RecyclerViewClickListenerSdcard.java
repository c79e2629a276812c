package com.cynobex.msstorage.interfaces;

import android.view.View;

/**
 * This interface provide an on click action to recycler view
 *
 */
public interface RecyclerViewClickListenerSdcard {

    /**
     * This interface provide an on click action to recycler view
     * @param v recycler view
     * @param position position
     */
    void recyclerViewListClickedSDcard(View v, int position);
}
