/*
 * Backs a RecyclerView list of MediaFile rows held in one shared ArrayList, which the constructor
 * sorts newest first and the sort methods reorder in place before refreshing the whole list.
 * Binding a row fills in the name, size and date, plus a thumbnail chosen by media type and by the
 * "fromcloudfrag" preference. When the list is sorted by date, binding also draws a date header,
 * and it layers the selection look from the global editing flag and the row's checked state.
 * Tapping the thumbnail toggles the row in MediaFileManagerActivity.mediaFilesToUpload and turns
 * on editing mode. Tapping the row opens the file in another app through getUriForFile.
 * Global.IS_OREDER_BYDATE and Global.IS_EDITING_ENABLED are static flags that the sort methods and
 * the click handler set and that every bind reads.
 */
package com.cynobex.msstorage.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cynobex.msstorage.MediaFileManagerActivity;
import com.cynobex.msstorage.R;
import com.cynobex.msstorage.apputilities.LocalImageLoader;
import com.cynobex.msstorage.apputilities.Logcat;
import com.cynobex.msstorage.apputilities.Utility;
import com.cynobex.msstorage.database.DatabaseFunctionsSM;
import com.cynobex.msstorage.interfaces.notifycustomactionbar;
import com.cynobex.msstorage.ms_objects.Global;
import com.cynobex.msstorage.ms_objects.MediaFile;
import com.cynobex.msstorage.ms_objects.PreferenceData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MediaListAdapter extends RecyclerView.Adapter<MediaListAdapter.ViewHolder> {

    private static final String tag = "MediaListAdapter";
    /**
     * Suffix appended to the package name in getUriForFile to form the FileProvider authority;
     * FileProvider.getUriForFile only succeeds if a provider with that exact authority is declared
     * for the app.
     */
    public static final String FILE_PROVIDER = ".provider";
    Context mContext;
    /**
     * Held by reference, not copied, so sorting, updateMediaList and setChecked all change the
     * list the caller passed in, and SetImageBitmap writes thumbnails back into it by index.
     */
    private final ArrayList<MediaFile> mediaFiles;
    /**
     * Static, so every adapter instance uses the callback given to the most recently constructed
     * one; it may be null, and each use checks for that before calling it.
     */
    private static notifycustomactionbar notiyactionbar;
    /**
     * The adapter-wide media type passed to MediaFileManagerActivity.updateTextSize; it is
     * distinct from the per-row mediaType read from each MediaFile in onBindViewHolder.
     */
    int MediaType;
    /**
     * Loads thumbnails for local, non-GIF rows of type 1, with default_video as its placeholder
     * image.
     */
    LocalImageLoader imageLoader;

    /**
     * The newest-first sort runs before the first bind and also sets Global.IS_OREDER_BYDATE, so
     * date headers show from the start; its notifyDataSetChanged has no observer yet, because no
     * RecyclerView can hold this adapter before construction finishes.
     */
    public MediaListAdapter(ArrayList<MediaFile> myfiles, Context context, int mediatype, notifycustomactionbar actionbar) {
        this.mediaFiles = myfiles;
        this.mContext = context;
        MediaListAdapter.notiyactionbar = actionbar;
        this.MediaType = mediatype;
        imageLoader = new LocalImageLoader(context, R.drawable.default_video, true);
        sortmediabydatedesc();
    }

    /**
     * Caches the child views of one inflated itemtest_new layout so each bind reuses them instead
     * of searching the view tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layoutMain;
        TextView textName, textSize, textSeparator;
        LinearLayout relativeItem;
        public final ImageView imageLogo;
        public final ImageView imageCloud;
        public final ImageView imageTransparent;
        public final ImageView imageedit;
        TextView text_date;
        RelativeLayout relative_sectionheader;

        public ViewHolder(View itemView) {
            super(itemView);

            // layoutMain and relativeItem look up the same id, so both refer to one LinearLayout:
            // the view that receives row taps and whose background the row tap resets.
            layoutMain = (LinearLayout) itemView.findViewById(R.id.relative_item);
            relativeItem = (LinearLayout) itemView.findViewById(R.id.relative_item);
            textName = (TextView) itemView.findViewById(R.id.text_name);
            textSize = (TextView) itemView.findViewById(R.id.text_size);
            imageLogo = (ImageView) itemView.findViewById(R.id.image_file_thumbnail);
            imageCloud = (ImageView) itemView.findViewById(R.id.image_cloud);
            imageTransparent = (ImageView) itemView.findViewById(R.id.image_transparent);
            imageedit = (ImageView) itemView.findViewById(R.id.image_edit);
            text_date = (TextView) itemView.findViewById(R.id.text_date);
            // textSeparator lives inside relative_sectionheader; onBindViewHolder toggles the
            // header's visibility and writes the formatted date into this text.
            textSeparator = (TextView) itemView.findViewById(R.id.text_header);
            relative_sectionheader = (RelativeLayout) itemView.findViewById(R.id.sectionheader);
        }
    }


    /**
     * Copies selections from selectedMediaFiles onto this adapter's rows by case-insensitive name,
     * e.g. a checked "a.jpg" checks the row "A.JPG" but leaves "b.jpg" alone. Every row with a
     * matching name is checked, and rows already checked stay checked. When free_size is zero or
     * negative it unchecks every row instead. Neither branch calls notifyDataSetChanged or touches
     * mediaFilesToUpload, so the caller refreshes the list afterwards.
     */
    public void chooseImagesToUpload(long free_size, int memory, ArrayList<MediaFile> selectedMediaFiles) {
        if (free_size > 0) {
            for (int selectedmedia = 0; selectedmedia < selectedMediaFiles.size(); selectedmedia++) {
                if (selectedMediaFiles.get(selectedmedia).isChecked()) {
                    for (int media = 0; media < mediaFiles.size(); media++) {
                        if (selectedMediaFiles.get(selectedmedia).getName().equalsIgnoreCase(mediaFiles.get(media).getName())) {
                            mediaFiles.get(media).setChecked(true);
                        }
                    }
                }
            }
        } else {
            for (int media = 0; media < mediaFiles.size(); media++) {
                mediaFiles.get(media).setChecked(false);
            }
        }
    }


    /**
     * Oldest first, comparing date strings lexically and ignoring case, and sets the by-date flag
     * so rows get headers. For the numeric date strings onBindViewHolder parses, this matches
     * numeric order only when lengths are equal: "999999999" sorts after "1000000000" because '9'
     * is greater than '1'.
     */
    public void sortmediabydate() {
        Global.IS_OREDER_BYDATE = true;
        if (mediaFiles != null && mediaFiles.size() > 0) {
            Collections.sort(mediaFiles, new Comparator<MediaFile>() {
                @Override
                public int compare(MediaFile lhs, MediaFile rhs) {
                    return lhs.getDate().compareToIgnoreCase(rhs.getDate());
                }
            });
        }

        // Runs even when the list is empty or null, so the flag change alone still re-renders
        // every row's header state.
        notifyDataSetChanged();
    }


    /**
     * Same comparison as sortmediabydate with the operands swapped, giving newest first; the
     * constructor uses this order as the default.
     */
    public void sortmediabydatedesc() {
        Global.IS_OREDER_BYDATE = true;
        if (mediaFiles != null && mediaFiles.size() > 0) {
            Collections.sort(mediaFiles, new Comparator<MediaFile>() {
                @Override
                public int compare(MediaFile lhs, MediaFile rhs) {
                    return rhs.getDate().compareToIgnoreCase(lhs.getDate());
                }
            });
        }
        notifyDataSetChanged();
    }


    /**
     * A to Z by name ignoring case, e.g. "apple", "Banana", "cherry"; clearing the by-date flag
     * makes every bind hide the date header.
     */
    public void sortmediabyname() {
        Global.IS_OREDER_BYDATE = false;
        if (mediaFiles != null && mediaFiles.size() > 0) {
            Collections.sort(mediaFiles, new Comparator<MediaFile>() {
                @Override
                public int compare(MediaFile lhs, MediaFile rhs) {
                    return lhs.getName().compareToIgnoreCase(rhs.getName());
                }
            });
        }
        notifyDataSetChanged();
    }


    /**
     * Z to A by name, the operands of sortmediabyname swapped; the log prints the list after
     * sorting through each MediaFile's toString.
     */
    public void sortmediabynamedesc() {
        Global.IS_OREDER_BYDATE = false;
        if (mediaFiles != null && mediaFiles.size() > 0) {
            Collections.sort(mediaFiles, new Comparator<MediaFile>() {
                @Override
                public int compare(MediaFile lhs, MediaFile rhs) {
                    return rhs.getName().compareToIgnoreCase(lhs.getName());
                }
            });
        }
        Logcat.e(tag, "" + mediaFiles);
        notifyDataSetChanged();
    }


    /**
     * Smallest first by getSizeLong; Long.compare cannot overflow the way subtracting two longs
     * could for sizes far apart.
     */
    public void sortmediabysize() {
        Global.IS_OREDER_BYDATE = false;
        if (mediaFiles != null && mediaFiles.size() > 0) {
            Collections.sort(mediaFiles, new Comparator<MediaFile>() {
                @Override
                public int compare(MediaFile lhs, MediaFile rhs) {
                    return Long.compare(lhs.getSizeLong(), rhs.getSizeLong());
                }
            });
        }
        Logcat.e(tag, "" + mediaFiles);
        notifyDataSetChanged();
    }


    /**
     * Largest first, with the operands of sortmediabysize swapped.
     */
    public void sortmediabydescsize() {
        Global.IS_OREDER_BYDATE = false;
        if (mediaFiles != null && mediaFiles.size() > 0) {
            Collections.sort(mediaFiles, new Comparator<MediaFile>() {
                @Override
                public int compare(MediaFile lhs, MediaFile rhs) {
                    return Long.compare(rhs.getSizeLong(), lhs.getSizeLong());
                }
            });
        }
        Logcat.e(tag, "" + mediaFiles);
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemtest_new, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // Runs for every new holder; because RecyclerView creates a holder before binding it, this
        // precedes the first isFileAlreadySaved query in onBindViewHolder.
        DatabaseFunctionsSM.openDB(mContext);
        return viewHolder;
    }

    /**
     * Binds in a fixed order: date header, text and thumbnail, cloud badge, selection look, then
     * the two click listeners. A recycled holder still shows the previous row's state, so each
     * branch sets visibility, drawables and alpha explicitly.
     */
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        // Any exception here is caught and ignored, so a failure leaves the remaining steps of
        // that row unbound.
        try {
            if (mediaFiles != null && mediaFiles.size() > 0) {

                final MediaFile mediaFile = mediaFiles.get(position);
                // Row type code: 0 photo, 1 video, 2 audio, 3 document, per the labels in the
                // row-tap switch below.
                final int mediaType = mediaFile.getMediaType();

                // A header shows on the first row and wherever this row's formatted date differs
                // from the previous row's. Dates are epoch seconds, times 1000 for
                // Utility.getDate. Example: previous row "1600000000", this row "1600000100". If
                // Utility.getDate yields the same string for both millisecond values, the header
                // is hidden.
                if (Global.IS_OREDER_BYDATE) {
                    // Row 0 has no previous row, so its header always shows, with the raw string
                    // if the date does not parse.
                    if (position == 0) {
                        viewHolder.relative_sectionheader.setVisibility(View.VISIBLE);
                        try {
                            String date = mediaFiles.get(position).getDate();
                            long timestamp = Long.parseLong(date) * 1000;
                            date = Utility.getDate(timestamp);
                            viewHolder.textSeparator.setText(date);
                        } catch (Exception e) {
                            viewHolder.textSeparator.setText(mediaFile.getDate());
                        }
                    } else {
                        try {
                            long timestamp = Long.parseLong(mediaFile.getDate()) * 1000;
                            String currentdate = Utility.getDate(timestamp);
                            // The previous row is read straight from the list, so headers group
                            // correctly only while the list really is in date order.
                            long prevtimestamp = Long.parseLong(mediaFiles.get(position - 1).getDate()) * 1000;
                            String prevdate = Utility.getDate(prevtimestamp);
                            if (currentdate.equals(prevdate)) {
                                viewHolder.relative_sectionheader.setVisibility(View.GONE);
                            } else {
                                viewHolder.relative_sectionheader.setVisibility(View.VISIBLE);
                                String date = mediaFiles.get(position).getDate();
                                timestamp = Long.parseLong(date) * 1000;
                                date = Utility.getDate(timestamp);
                                viewHolder.textSeparator.setText(date);
                            }
                        } catch (Exception e) {
                            // A date that does not parse is compared and shown raw, as in the first row.
                            viewHolder.relative_sectionheader.setVisibility(mediaFile.getDate() != null && mediaFile.getDate().equals(mediaFiles.get(position - 1).getDate()) ? View.GONE : View.VISIBLE);
                            viewHolder.textSeparator.setText(mediaFile.getDate());
                        }
                    }
                } else {
                    // Name and size orders show no headers; this is set explicitly because the
                    // recycled holder may have shown one.
                    viewHolder.relative_sectionheader.setVisibility(View.GONE);
                }

                String name;
                String size;
                // Read from preferences on every bind. When true, paths and thumbnails are passed
                // to Glide as strings rather than wrapped in File objects.
                Boolean fromcloudfrag = false;
                try {
                    name = mediaFile.getName();
                    size = mediaFile.getSize() + "";
                    fromcloudfrag = PreferenceData.getBooleanPref("fromcloudfrag", mContext);
                    String date = mediaFiles.get(position).getDate();
                    try {
                        // Epoch seconds converted to milliseconds, then formatted by
                        // Utility.getDatewithday for the row's own date line.
                        long timestamp = Long.parseLong(date) * 1000;
                        date = Utility.getDatewithday(timestamp);
                    } catch (NumberFormatException e) {
                        // A date that is not numeric is shown raw, as in the header, and the rest
                        // of the row (name, size, thumbnail) is still bound.
                    }
                    viewHolder.text_date.setText(date);
                    viewHolder.textName.setText(name);
                    viewHolder.textSize.setText(size + " " + mediaFile.getMemoryType());
                    try {
                        // Audio rows show a fixed icon instead of a loaded thumbnail; setPadding
                        // takes pixels, so the icon is inset 20 px inside its circle background.
                        if (mediaType == 2) {
                            viewHolder.imageLogo.setImageResource(R.drawable.audio_ic_list);
                            viewHolder.imageLogo.setBackgroundResource(R.drawable.audiocircle);
                            viewHolder.imageLogo.setPadding(20, 20, 20, 20);
                        } else if (mediaType == 1) {
                            try {
                                if (fromcloudfrag) {
                                    // override(50, 50) with centerCrop has Glide decode at 50 by
                                    // 50 pixels and crop to fill; the color resource shows while
                                    // loading and on error.
                                    Glide.with(mContext)
                                            .load(mediaFile.getThumbnail())
                                            .apply(new RequestOptions()
                                                    .override(50, 50)
                                                    .centerCrop()
                                                    .placeholder(R.color.infoempty_textcolor)
                                                    .error(R.color.infoempty_textcolor))
                                            .into(viewHolder.imageLogo);
                                } else {
                                    if (mediaFile.getExtension().equalsIgnoreCase("gif")) {
                                        Glide.with(mContext)
                                                .load(new File(mediaFile.getPath()))
                                                .apply(new RequestOptions()
                                                        .override(50, 50)
                                                        .centerCrop()
                                                        .placeholder(R.color.infoempty_textcolor)
                                                        .error(R.color.infoempty_textcolor))
                                                .into(viewHolder.imageLogo);
                                    } else {
                                        imageLoader.load(mediaFile.getPath(), viewHolder.imageLogo);
                                    }
                                }
                            } catch (Exception e) {
                                // If building the Glide request throws, the path is handed to
                                // LocalImageLoader instead.
                                Logcat.e("ThumbnailUtils ", "Exception: " + e.toString());
                                imageLoader.load(mediaFile.getPath(), viewHolder.imageLogo);
                            }

                        } else {
                            // Every other type, including photos and documents: cloud rows pass
                            // the path string to Glide, local rows wrap it in a File.
                            if (fromcloudfrag) {
                                Glide.with(mContext)
                                        .load(mediaFile.getPath())
                                        .apply(new RequestOptions()
                                                .override(50, 50)
                                                .centerCrop()
                                                .placeholder(R.color.infoempty_textcolor)
                                                .error(R.color.infoempty_textcolor))
                                        .into(viewHolder.imageLogo);
                            } else {
                                Glide.with(mContext)
                                        .load(new File(mediaFile.getPath()))
                                        .apply(new RequestOptions()
                                                .override(50, 50)
                                                .centerCrop()
                                                .placeholder(R.color.infoempty_textcolor)
                                                .error(R.color.infoempty_textcolor))
                                        .into(viewHolder.imageLogo);
                            }
                        }
                    } catch (Exception e) {
                        Logcat.e("Data Adapter Picasso url: ", "" + e.toString());
                    }
                } catch (Exception e) {
                }


                // The cloud badge shows when the database already records a file with this name;
                // only the name is passed, so two files with the same name share the badge.
                if (DatabaseFunctionsSM.isFileAlreadySaved(mediaFile.getName())) {
                    viewHolder.imageCloud.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.imageCloud.setVisibility(View.GONE);
                }

                // Reset to the default look before the branches below, since a recycled holder may
                // carry another row's checked look.
                viewHolder.imageTransparent.setVisibility(View.VISIBLE);

                viewHolder.imageedit.setVisibility(View.VISIBLE);

                viewHolder.imageedit.setBackgroundResource(R.drawable.select_ic);

                Logcat.e(tag, "is editing enable :" + Global.IS_EDITING_ENABLED);
                Logcat.e(tag, "mediatype :" + mediaType);
                // First layer, from editing mode: audio rows swap their icon for a blank shape and
                // show the select mark, and other rows get the 0.69 dimming overlay. Outside
                // editing mode, audio hides the mark and every overlay is cleared.
                if (Global.IS_EDITING_ENABLED) {
                    if (mediaType == 2) {
                        viewHolder.imageedit.setBackgroundResource(R.drawable.select_ic);
                        viewHolder.imageedit.setVisibility(View.VISIBLE);
                        viewHolder.imageLogo.setImageResource(R.drawable.blank_white_shape);
                        viewHolder.imageLogo.setBackgroundResource(R.drawable.audiocircle);
                        viewHolder.imageTransparent.setAlpha((float) 0);
                    } else {
                        // imageTransparent is the overlay drawn over the thumbnail; alpha 0.69
                        // dims the row to show selection mode, and 0 makes it invisible.
                        viewHolder.imageTransparent.setAlpha((float) 0.69);
                        viewHolder.imageedit.setBackgroundResource(R.drawable.select_ic);
                    }
                } else {
                    if (mediaType == 2) {
                        viewHolder.imageedit.setVisibility(View.GONE);
                        viewHolder.imageLogo.setImageResource(R.drawable.ic_audio_list);
                        viewHolder.imageLogo.setBackgroundResource(R.drawable.audiocircle);
                        viewHolder.imageTransparent.setAlpha((float) 0);
                    } else {
                        viewHolder.imageTransparent.setAlpha((float) 0);
                    }
                }
                Logcat.e(tag, "mediafile checked :" + mediaFile.isChecked());
                // Second layer, overriding the first: checked rows get the active mark, with audio
                // using the selected circle and other types the 0.69 overlay. This holds whether
                // or not editing is on, so a checked photo still looks selected outside editing
                // mode.
                if (mediaFile.isChecked()) {
                    if (mediaType == 2) {
                        if (Global.IS_EDITING_ENABLED) {
                            viewHolder.imageedit.setBackgroundResource(R.drawable.select_ic_active);
                            viewHolder.imageedit.setVisibility(View.VISIBLE);
                            viewHolder.imageLogo.setImageResource(R.drawable.blank_white_shape);
                            viewHolder.imageLogo.setBackgroundResource(R.drawable.audioselectedcircle);
                            viewHolder.imageTransparent.setAlpha((float) 0);
                        } else {
                            viewHolder.imageedit.setBackgroundResource(R.drawable.select_ic_active);
                            viewHolder.imageLogo.setBackgroundResource(R.drawable.audioselectedcircle);
                            viewHolder.imageTransparent.setAlpha((float) 0);
                            viewHolder.imageLogo.setImageResource(R.drawable.blank_white_shape);
                            viewHolder.imageedit.setVisibility(View.VISIBLE);
                        }
                    } else {
                        viewHolder.imageedit.setBackgroundResource(R.drawable.select_ic_active);
                        viewHolder.imageTransparent.setAlpha((float) 0.69);
                    }
                } else {
                    // Unchecked audio hides the mark and restores the audio icon; unchecked
                    // non-audio rows keep the plain select mark with no overlay.
                    if (mediaType == 2) {
                        if (Global.IS_EDITING_ENABLED) {
                            viewHolder.imageLogo.setImageResource(R.drawable.ic_audio_list);
                            viewHolder.imageLogo.setBackgroundResource(R.drawable.audiocircle);
                            viewHolder.imageTransparent.setAlpha((float) 0);
                            viewHolder.imageedit.setBackgroundResource(R.drawable.select_ic);
                            viewHolder.imageedit.setVisibility(View.GONE);
                            viewHolder.imageLogo.setBackgroundResource(R.drawable.audiocircle);
                            viewHolder.imageTransparent.setAlpha((float) 0);
                        } else {
                            viewHolder.imageLogo.setImageResource(R.drawable.ic_audio_list);
                            viewHolder.imageLogo.setBackgroundResource(R.drawable.audiocircle);
                            viewHolder.imageedit.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.imageedit.setVisibility(View.VISIBLE);
                        viewHolder.imageTransparent.setAlpha((float) 0);
                    }
                }

                // Tapping the thumbnail toggles selection: it flips isChecked, adds or removes the
                // MediaFile in the static MediaFileManagerActivity.mediaFilesToUpload, and
                // restyles this holder's views directly. mediaFile and mediaType are captured at
                // bind time, so the listener acts on the row that was bound then.
                viewHolder.imageLogo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Logcat.e(tag, "image logo click");
                        try {
                            if (mediaType == 2) {
                                Logcat.e(tag, "image logo click audio");
                                if (mediaFile.isChecked()) {
                                    Logcat.e(tag, "image logo click media file checked");
                                    // Padding is reapplied here because the tap restyles the views
                                    // in place instead of rebinding the row.
                                    viewHolder.imageLogo.setPadding(20, 20, 20, 20);
                                    viewHolder.imageedit.setBackgroundResource(R.drawable.select_ic);
                                    viewHolder.imageedit.setVisibility(View.GONE);
                                    mediaFile.setChecked(false);
                                    // List.remove(Object) finds the entry through MediaFile
                                    // equality, removing at most one matching element.
                                    MediaFileManagerActivity.mediaFilesToUpload.remove(mediaFile);
                                    viewHolder.imageLogo.setImageResource(R.drawable.ic_audio_list);
                                    viewHolder.imageLogo.setBackgroundResource(R.drawable.audiocircle);
                                    viewHolder.imageTransparent.setAlpha((float) 0);
                                } else {
                                    Logcat.e(tag, "image logo click media file un checked");
                                    viewHolder.imageLogo.setImageResource(R.drawable.blank_white_shape);
                                    viewHolder.imageLogo.setBackgroundResource(R.drawable.audioselectedcircle);
                                    viewHolder.imageLogo.setPadding(20, 20, 20, 20);
                                    viewHolder.imageedit.setVisibility(View.VISIBLE);
                                    mediaFile.setChecked(true);
                                    MediaFileManagerActivity.mediaFilesToUpload.add(mediaFile);
                                    viewHolder.imageedit.setBackgroundResource(R.drawable.select_ic_active);
                                    viewHolder.imageTransparent.setAlpha((float) 0);
                                }
                            } else {
                                if (mediaFile.isChecked()) {
                                    mediaFile.setChecked(false);
                                    viewHolder.imageedit.setBackgroundResource(R.drawable.select_ic);
                                    viewHolder.imageTransparent.setAlpha((float) 0);
                                    MediaFileManagerActivity.mediaFilesToUpload.remove(mediaFile);
                                } else {
                                    mediaFile.setChecked(true);
                                    MediaFileManagerActivity.mediaFilesToUpload.add(mediaFile);
                                    viewHolder.imageedit.setBackgroundResource(R.drawable.select_ic_active);
                                    viewHolder.imageTransparent.setAlpha((float) 0.69);
                                }
                            }
                            // The first selection turns on editing mode, refreshes the action bar
                            // and rebinds every row so all of them show select marks; later
                            // toggles skip the full refresh.
                            if (!Global.IS_EDITING_ENABLED) {
                                Global.IS_EDITING_ENABLED = true;
                                if (notiyactionbar != null)
                                    notiyactionbar.refreshactionbar();
                                MediaListAdapter.this.notifyDataSetChanged();
                            }
                            // Called after each toggle so the displayed size follows
                            // mediaFilesToUpload; it uses the adapter's MediaType, not the row's.
                            MediaFileManagerActivity.updateTextSize(mContext, MediaType, mContext.getResources().getString(R.string.blank_size));
                            if (notiyactionbar != null) {
                                Logcat.e(tag, "onClick: notiyactionbar!=null");
                                if (Global.IS_EDITING_ENABLED) {
                                    Logcat.e(tag, "onClick: Global.IS_EDITING_ENABLED");
                                    notiyactionbar.checkforselected_menu(mediaType);
                                } else {
                                    Logcat.e(tag, "onClick: Global.IS_EDITING_ENABLED else");
                                }
                            } else {
                                Logcat.e(tag, "onClick: notiyactionbar=null");
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }

                    }
                });

                // Tapping the row opens the file in another app through an ACTION_VIEW intent
                // whose data and type depend on the media type and on whether the row comes from
                // the cloud.
                viewHolder.layoutMain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {
                            // Set before any launch is attempted, including taps that end up doing
                            // nothing because a file of the same type is selected.
                            MediaFileManagerActivity.IS_VIEW_FILE = true;
                            viewHolder.relativeItem.setBackgroundColor(mContext.getResources().getColor(R.color.item_not_selected));
                            String pathOfFile = mediaFile.getPath();

                            Intent myIntent = new Intent(Intent.ACTION_VIEW);

                            // Read again at tap time, so the preference's current value decides
                            // the branch, not the value seen at bind.
                            Boolean fromcloudfrag = PreferenceData.getBooleanPref("fromcloudfrag", mContext);

                            // Files are only opened when no file of the same type is selected for upload
                            switch (mediaType) {
                                //Photo
                                case 0: {
                                    // Photos open only when mediaFilesToUpload holds no photo;
                                    // while any photo is selected, the row tap does nothing. The
                                    // labeled break stops the scan at the first match.
                                    boolean isalreadysavedimage = false;
                                    inner:
                                    for (int pos = 0; pos < MediaFileManagerActivity.mediaFilesToUpload.size(); pos++) {
                                        if (MediaFileManagerActivity.mediaFilesToUpload.get(pos).getMediaType() == 0) {
                                            isalreadysavedimage = true;
                                            break inner;
                                        }
                                    }
                                    if (!isalreadysavedimage) {
                                        try {
                                            // Cloud paths are parsed as Uris directly; a failure
                                            // to launch lands in the catch below and is only
                                            // logged.
                                            if (fromcloudfrag) {
                                                myIntent.setDataAndType(Uri.parse(pathOfFile), "image/*");
                                                mContext.startActivity(myIntent);
                                            } else {
                                                File file = new File(pathOfFile);
                                                Uri path;

                                                try {
                                                    // getUriForFile rethrows an unmapped path as
                                                    // SecurityException; the tap then shows a toast and
                                                    // returns from onClick without launching.
                                                    path = getUriForFile(mContext, file);
                                                } catch (SecurityException e) {
                                                    Logcat.d(tag, "No permission to access " + file.getAbsolutePath());
                                                    Toast.makeText(mContext, mContext.getString(R.string.no_permission_access), Toast.LENGTH_SHORT).show();
                                                    return;
                                                }

                                                myIntent.setDataAndType(path, "image/*");
                                                // The receiving app can read the content Uri only
                                                // with this grant.
                                                myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                                if (mContext.getPackageManager().queryIntentActivities(myIntent, 0).size() == 0) {
                                                    myIntent.setDataAndType(path, "*/*");
                                                }

                                                try {
                                                    mContext.startActivity(myIntent);
                                                } catch (ActivityNotFoundException e) {
                                                    // Still no handler after widening, so the user is
                                                    // told instead of the exception escaping.
                                                    Toast.makeText(mContext, mContext.getString(R.string.no_app_found_open_file), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        } catch (Exception e) {
                                            Logcat.e(tag, "getView Error : " + e.toString());
                                        }
                                    }
                                }
                                break;
                                //video
                                case 1: {

                                    // Same rule as photos: videos open only when no video is
                                    // selected for upload.
                                    boolean isalreadysavedvideo = false;
                                    inner:
                                    for (int pos = 0; pos < MediaFileManagerActivity.mediaFilesToUpload.size(); pos++) {
                                        if (MediaFileManagerActivity.mediaFilesToUpload.get(pos).getMediaType() == 1) {
                                            isalreadysavedvideo = true;
                                            break inner;
                                        }
                                    }
                                    if (!isalreadysavedvideo) {
                                        Logcat.e("Video Url", "" + pathOfFile);

                                        // A launch failure for a cloud video is caught only by the
                                        // outer catch at the end of onClick, where it is logged.
                                        if (fromcloudfrag) {
                                            myIntent.setDataAndType(Uri.parse(pathOfFile), "video/*");
                                            mContext.startActivity(myIntent);
                                        } else {
                                            File file = new File(pathOfFile);
                                            Uri path;

                                            try {
                                                path = getUriForFile(mContext, file);
                                            } catch (SecurityException e) {
                                                Logcat.d(tag, "No permission to access " + file.getAbsolutePath());
                                                Toast.makeText(mContext, mContext.getString(R.string.no_permission_access), Toast.LENGTH_SHORT).show();
                                                return;
                                            }

                                            myIntent.setDataAndType(path, "video/*");
                                            myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                            if (mContext.getPackageManager().queryIntentActivities(myIntent, 0).size() == 0) {
                                                myIntent.setDataAndType(path, "*/*");
                                            }

                                            try {
                                                mContext.startActivity(myIntent);
                                            } catch (ActivityNotFoundException e) {
                                                Toast.makeText(mContext, mContext.getString(R.string.no_app_found_open_file), Toast.LENGTH_SHORT).show();
                                            }

                                        }
                                    }

                                }
                                break;
                                //audio
                                case 2: {
                                    Logcat.e(tag, "audio");
                                    // Same rule again for audio: nothing opens while any audio
                                    // file is selected.
                                    boolean isalreadysavedaudio = false;
                                    inner:
                                    for (int pos = 0; pos < MediaFileManagerActivity.mediaFilesToUpload.size(); pos++) {
                                        if (MediaFileManagerActivity.mediaFilesToUpload.get(pos).getMediaType() == 2) {
                                            isalreadysavedaudio = true;
                                            break inner;
                                        }
                                    }
                                    if (!isalreadysavedaudio) {
                                        Logcat.e("Audio Url ", "" + pathOfFile);
                                        if (fromcloudfrag) {

                                            Logcat.e("Audio Url ", "" + pathOfFile);

                                            // A separate intent is built for cloud audio; myIntent
                                            // is used only in the local branch.
                                            Intent i = new Intent();
                                            i.setAction(Intent.ACTION_VIEW);
                                            i.setDataAndType(Uri.parse(pathOfFile), "audio/*");
                                            mContext.startActivity(i);
                                        } else {
                                            File file = new File(pathOfFile);
                                            Uri path;

                                            try {
                                                path = getUriForFile(mContext, file);
                                            } catch (SecurityException e) {
                                                Logcat.d(tag, "No permission to access " + file.getAbsolutePath());
                                                Toast.makeText(mContext, mContext.getString(R.string.no_permission_access), Toast.LENGTH_SHORT).show();
                                                return;
                                            }

                                            myIntent.setDataAndType(path, "audio/*");
                                            myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                            if (mContext.getPackageManager().queryIntentActivities(myIntent, 0).size() == 0) {
                                                myIntent.setDataAndType(path, "*/*");
                                            }

                                            try {
                                                mContext.startActivity(myIntent);
                                            } catch (ActivityNotFoundException e) {
                                                Toast.makeText(mContext, mContext.getString(R.string.no_app_found_open_file), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }

                                }
                                break;
                                //document
                                case 3: {
                                    try {
                                        Logcat.e("Document Url ", "" + pathOfFile);
                                        // Documents go through the FileProvider like the other
                                        // types (a raw file Uri throws when exposed), but skip the
                                        // check for selected files of the same type.
                                        myIntent.setDataAndType(getUriForFile(mContext, new File(pathOfFile)), "application/*");
                                        myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        try {
                                            // A missing handler for documents is logged, with no
                                            // toast for the user.
                                            mContext.startActivity(myIntent);
                                        } catch (ActivityNotFoundException e) {
                                            Logcat.e("Document view", "Error " + e.toString());
                                        }
                                    } catch (Exception e) {
                                        Logcat.e("catch Document view", "Error " + e.toString());
                                    }
                                }
                                break;
                                // Type codes other than 0 to 3 ignore the tap.
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            Logcat.e("catch Document view", "Error " + e.toString());
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds a video thumbnail off the main thread. onPreExecute shows the placeholder on the
     * given ImageView, and doInBackground makes a MICRO_KIND thumbnail from the path passed to
     * execute. onPostExecute then shows it and stores it as a string on the MediaFile at the
     * remembered position.
     */
    public class SetImageBitmap extends AsyncTask<String, Void, Bitmap> {
        final int defaultProfilePic;
        /**
         * Index into mediaFiles captured at creation; if the list is re-sorted or replaced before
         * the task ends, the thumbnail goes to whichever file then sits at that index.
         */
        final int position;
        final ImageView iv;

        public SetImageBitmap(int itemposition, int defaultProfilePic, ImageView iv) {
            this.defaultProfilePic = defaultProfilePic;
            this.position = itemposition;
            this.iv = iv;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            iv.setImageResource(defaultProfilePic);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Only the first argument is read, so execute needs at least one path.
            String path = params[0];
            return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MICRO_KIND);
        }


        @Override
        protected void onPostExecute(Bitmap result) {
            iv.setImageBitmap(result);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Re-encodes as JPEG at quality 50 and decodes the bytes back, so the stored string
            // comes from the compressed image, not the original bitmap.
            result.compress(Bitmap.CompressFormat.JPEG, 50, bytes);
            ByteArrayInputStream in = new ByteArrayInputStream(bytes.toByteArray());
            Bitmap bm = BitmapFactory.decodeStream(in);
            String BitmapToString = Utility.BitMapToString(bm);
            mediaFiles.get(position).setThumbnail(BitmapToString);
        }
    }

    @Override
    public int getItemCount() {
        // Counts one item per file; date headers live inside rows, not as separate items.
        return mediaFiles.size();
    }

    /**
     * Rebinds every row without changing the data, for use after the shared list or the Global
     * flags were changed directly.
     */
    public void UpdateAdapter() {
        notifyDataSetChanged();
        Logcat.e(tag, "UpdateAdapter size : " + getItemCount());
    }

    /**
     * Replaces the contents in place, keeping the same list object the caller originally passed
     * in. Passing this adapter's own list empties it, because clear runs before addAll reads from
     * it. The new contents are not re-sorted, and the by-date flag keeps its last value.
     */
    public void updateMediaList(List<MediaFile> newlist) {
        mediaFiles.clear();
        mediaFiles.addAll(newlist);
        notifyDataSetChanged();
    }

    /**
     * On API 23 and above, this returns a content Uri from FileProvider using the authority
     * package name + FILE_PROVIDER; for example "com.cynobex.msstorage" gives
     * "com.cynobex.msstorage.provider". Below 23 it returns a plain file Uri.
     */
    public static Uri getUriForFile(Context context, File file) {
        Uri photoURI;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // FileProvider.getUriForFile throws IllegalArgumentException when the file lies
                // outside every path the provider declares. It is rethrown as SecurityException,
                // which the row-tap handlers for photo, video and audio catch to show a permission
                // toast.
                photoURI = FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER, file);
            } catch (IllegalArgumentException e) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    throw new SecurityException(e);
                } else {
                    photoURI = Uri.fromFile(file);
                }
            }
        } else {
            photoURI = Uri.fromFile(file);
        }
        return photoURI;
    }
}
