/*
 * Fills a RecyclerView with storage-usage rows, one per category, where the row's position alone
 * decides the category: 0 images, 1 videos, 2 audio, 3 free, and every later position others.
 * onCreateViewHolder inflates each row, and the ViewHolder finds its views and sets its click
 * handlers once. onBindViewHolder then writes the label with a two-decimal percentage, a fixed
 * colour swatch and the usage text. Taps on the first three rows, or on their arrow, go to one of
 * three listeners chosen by the page title passed to the constructor.
 */
package com.cynobex.msstorage.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynobex.msstorage.R;
import com.cynobex.msstorage.apputilities.Logcat;
import com.cynobex.msstorage.interfaces.RecyclerViewClickListener;
import com.cynobex.msstorage.interfaces.RecyclerViewClickListenerCloud;
import com.cynobex.msstorage.interfaces.RecyclerViewClickListenerSdcard;
import com.cynobex.msstorage.ms_objects.StorageObj;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class DataUsageStorageListAdapter extends RecyclerView.Adapter<DataUsageStorageListAdapter.ViewHolder> {

    /**
     * Rows are read from this list by index; it is kept by reference, so the caller's later edits
     * show up after a notify call.
     */
    private ArrayList<StorageObj> mAppInfo;
    /**
     * Each adapter keeps only the listeners its own screen passed, so a closed screen is not held.
     */
    private RecyclerViewClickListener itemListener;
    private RecyclerViewClickListenerCloud itemcloudlistener;
    private RecyclerViewClickListenerSdcard itemsdcardlistener;
    /**
     * Compared exactly with "cloudSt" and "SdcardST" on every click to pick the listener; any
     * other value routes clicks to itemListener.
     */
    private String Pagetitle;
    Context mContext;


    /**
     * A null listener leaves its field null, and the click code calls only the listener that the
     * title selects, so the title and the non-null listener have to match.
     */
    public DataUsageStorageListAdapter(ArrayList<StorageObj> appInfo, Context mContext, RecyclerViewClickListener mClickListener, RecyclerViewClickListenerSdcard iClickListener, RecyclerViewClickListenerCloud cClickListener, String title) {
        mAppInfo = appInfo;
        this.mContext = mContext;
        // Each screen passes the listener its title picks and null for the others.
        if (mClickListener != null) {
            itemListener = mClickListener;
        }

        if (iClickListener != null) {
            itemsdcardlistener = iClickListener;
        }
        if (cClickListener != null) {
            itemcloudlistener = cClickListener;
        }
        Pagetitle = title;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_data_list_storage, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        // The pattern "0.00" prints two decimals, so 42.5 becomes "42.50", giving a label such as
        // the images string followed by "(42.50 %)".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        try {


            // The category comes from the position, not from the object, so row 1 reads only the
            // video getters of the list's second element.
            if (position == 0) {
                holder.mTextViewAppName.setText(mContext.getString(R.string.images) + " " +"("+ (decimalFormat.format(mAppInfo.get(position).getImage_percentage())) +" "+"%"+")");
                holder.mLayoutColor.setBackgroundColor(Color.parseColor("#F34263"));
                holder.mTextViewUsage.setText("" + mAppInfo.get(position).getImage_storage());
                holder.mpiechatarrow.setVisibility(View.VISIBLE);
            }
            else if (position == 1) {
                holder.mTextViewAppName.setText(mContext.getString(R.string.videos) + " " + "("+(decimalFormat.format(mAppInfo.get(position).getVideos_percentage())) +" "+"%"+")");
                holder.mLayoutColor.setBackgroundColor(Color.parseColor("#1F7EEC"));
                holder.mTextViewUsage.setText("" + mAppInfo.get(position).getVideos_storage());
                holder.mpiechatarrow.setVisibility(View.VISIBLE);
            }
            else if (position == 2) {
                holder.mTextViewAppName.setText(mContext.getString(R.string.audio) + " " + "("+(decimalFormat.format(mAppInfo.get(position).getAudios_percentage())) +" "+"%"+")");
                holder.mLayoutColor.setBackgroundColor(Color.parseColor("#FBAC00"));
                holder.mTextViewUsage.setText("" + mAppInfo.get(position).getAudios_storage());
                holder.mpiechatarrow.setVisibility(View.VISIBLE);
            }
            else  if (position == 3) {
                holder.mTextViewAppName.setText(mContext.getString(R.string.free) + " " + "("+(decimalFormat.format(mAppInfo.get(position).getFree_percentage())) +" "+"%"+")");
                holder.mLayoutColor.setBackgroundColor(Color.parseColor("#E4E4E4"));
                holder.mTextViewUsage.setText("" + mAppInfo.get(position).getFree_storage());
                // The free row hides its arrow, in line with the click code, which forwards only
                // positions 0 to 2.
                holder.mpiechatarrow.setVisibility(View.GONE);
            }


            else  {
                holder.mTextViewAppName.setText(mContext.getString(R.string.others) + " " +"("+( decimalFormat.format(mAppInfo.get(position).getOthers_percentage())) +" "+"%"+")");
                holder.mLayoutColor.setBackgroundColor(Color.parseColor("#515157"));
                holder.mTextViewUsage.setText("" + mAppInfo.get(position).getOthers_storage());
                holder.mpiechatarrow.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // A failure while binding is logged and swallowed, and a recycled holder then keeps
            // the text and colour it showed before.
            Logcat.e("tag", String.valueOf(e));
        }


    }


    @Override
    public int getItemCount() {
        return mAppInfo.size();
    }

    /**
     * Not static, so its click handlers can read the adapter's title and listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mLayoutColor;
        private TextView mTextViewAppName, mTextViewUsage;
        private ImageView mpiechatarrow;


        public ViewHolder(View v) {
            super(v);


            mLayoutColor = (LinearLayout) v.findViewById(R.id.layout_color);
            mTextViewAppName = (TextView) v.findViewById(R.id.textview_appname);
            mTextViewUsage = (TextView) v.findViewById(R.id.textview_usage);
            mpiechatarrow = (ImageView) v.findViewById(R.id.piechartarrow);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The adapter position is read at click time because the holder is reused for
                    // different rows after it is created.
                    int position = getAdapterPosition();
                    // Only the images, videos and audio rows are forwarded; taps on free and
                    // others are only logged.
                    if (position < 3) {
                        if (Pagetitle.equals("cloudSt")) {
                            itemcloudlistener.recyclerViewListClickedCloud(view, position);
                        } else if (Pagetitle.equals("SdcardST"))
                            itemsdcardlistener.recyclerViewListClickedSDcard(view, position);
                        else {
                            itemListener.recyclerViewListClicked(view, position);
                        }
                    }
                    Logcat.e("tet", String.valueOf(position));
                }
            });

            // The arrow gets the same routing as the whole row, so tapping either reports the same
            // position.
            mpiechatarrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position < 3) {
                        if (Pagetitle.equals("cloudSt")) {
                            itemcloudlistener.recyclerViewListClickedCloud(view, position);
                        }
                        else if(Pagetitle.equals("SdcardST"))
                            itemsdcardlistener.recyclerViewListClickedSDcard(view,position);
                        else {
                            itemListener.recyclerViewListClicked(view, position);
                        }
                    }
                    Logcat.e("tet", String.valueOf(position));
                }
            });



        }
    }

    /**
     * Registers itself as its view's click handler, and its onClick has an empty body, so taps on
     * such a view do nothing.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
        }
    }
}
