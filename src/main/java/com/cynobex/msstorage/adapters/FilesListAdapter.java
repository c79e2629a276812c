/*
 * Binds a list of MediaFile entries to list rows for a media manager screen. Each row shows a
 * name, size and date, a thumbnail chosen by media type, a cloud marker looked up in the local
 * database, and a selection mark. The list passed to the constructor is kept by reference and
 * sorted in place by the sort methods, which also set Global.IS_OREDER_BYDATE; getView reads that
 * flag to decide whether to draw day headers. Selection lives on each MediaFile's checked flag. A
 * thumbnail tap mirrors it into MediaFileManagerActivity.mediaFilesToUpload and reports it to the
 * hosting context through notifycustomactionbar, while a row tap opens the file with an
 * ACTION_VIEW intent.
 */
package com.cynobex.msstorage.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cynobex.msstorage.MediaFileManagerActivity;
import com.cynobex.msstorage.R;
import com.cynobex.msstorage.apputilities.LocalImageLoader;
import com.cynobex.msstorage.apputilities.Logcat;
import com.cynobex.msstorage.apputilities.Utility;
import com.cynobex.msstorage.database.DatabaseFunctionsSM;
import com.cynobex.msstorage.interfaces.notifycustomactionbar;
import com.cynobex.msstorage.ms_fragments.ImagesFragment;
import com.cynobex.msstorage.ms_objects.Global;
import com.cynobex.msstorage.ms_objects.MediaFile;
import com.cynobex.msstorage.ms_objects.PreferenceData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TreeSet;

/**
 * The ListView calls getCount, getItem and getView against mediaFiles, so any change to that list
 * or to a checked flag shows only after notifyDataSetChanged.
 */
public class FilesListAdapter extends BaseAdapter {

    /**
     * List of files
     */
    private ArrayList<MediaFile> mediaFiles;
    /**
     * context and mContext hold the same object and are used interchangeably below.
     */
    private Context context;
    Context mContext;
    private LayoutInflater mInflater;
    private static final String tag = "FilesListAdapter";
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    /**
     * Static, so all adapter instances share the one assigned by the most recent constructor; the
     * thumbnail click handler null-checks it before each use.
     */
    private static notifycustomactionbar notiyactionbar;

    LocalImageLoader imageLoader;
    private TreeSet<Integer> sectionHeader = new TreeSet<>();
    private  TreeSet<String> temparray = new TreeSet<>();
    /**
     * Constructor
     *
     * @param files   List of files
     * @param context Activity context
     */
    public FilesListAdapter(ArrayList<MediaFile> files, Context context) {
        // The caller's list is stored, not copied, so sorting and check changes here reorder and
        // mark the caller's list too.
        mediaFiles = files;
        this.context = context;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // The context must implement notifycustomactionbar, or this cast throws ClassCastException
        // and the adapter is never built.
        notiyactionbar=(notifycustomactionbar)mContext;
        imageLoader = new LocalImageLoader(context, R.drawable.default_video, true);
        // The initial order is greatest date string first, with date headers turned on.
        sortmediabydatedesc();
    }

    /**
     * Checks files from the top of the current order until their summed on-disk sizes reach
     * requiredSpace, and unchecks the rest; zero or negative requiredSpace unchecks everything.
     * Sizes come from File.length, not from MediaFile's size fields.
     */
    public void chooseImagesToUpload(long requiredSpace)
    {
        // Nothing is changed, not even existing checks, until ImagesFragment.arrayImages has been
        // set.
        if(ImagesFragment.arrayImages==null)
            return;
        if(requiredSpace>0)
        {
            long totalSize=0;
            // For example, with requiredSpace 5 MB and files of 3, 2 and 4 MB, the first two are
            // checked, since 3 + 2 reaches 5, and the third is unchecked.
            for(int i=0;i<mediaFiles.size();i++)
            {
                // Every file is cleared first, so checks left over from an earlier call don't
                // survive.
                mediaFiles.get(i).setChecked(false);
                // Once the total reaches requiredSpace, every later file stays unchecked.
                if(totalSize>=requiredSpace)
                {
                    continue;
                }
                mediaFiles.get(i).setChecked(true);
                File f=new File(mediaFiles.get(i).getPath());
                // A path with no file behind it is still checked but adds nothing to the total, so
                // the loop goes on checking the next files.
                if(f.exists()){
                    totalSize=totalSize+f.length();
                }
                notifyDataSetChanged();
            }
        }else{
            for(int i=0;i<mediaFiles.size();i++)
            {
                mediaFiles.get(i).setChecked(false);
            }
            notifyDataSetChanged();
        }
    }
    /**
     * Sorts oldest first by comparing the date strings as text, ignoring case, and turns date
     * headers on. A null or empty list is left alone, but the adapter is still notified.
     */
    public void sortmediabydate()
    {
        Global.IS_OREDER_BYDATE =true;
        if(mediaFiles!=null&&mediaFiles.size()>0) {
            Collections.sort(mediaFiles, new Comparator<MediaFile>() {
                @Override
                public int compare(MediaFile s1, MediaFile s2) {
                    return s1.getDate().compareToIgnoreCase(s2.getDate());
                }
            });
        }
        notifyDataSetChanged();
    }
    /**
     * Same as sortmediabydate with the comparison reversed, so the greatest date string comes
     * first; the constructor uses this order.
     */
    public void sortmediabydatedesc()
    {
        Global.IS_OREDER_BYDATE =true;
        if(mediaFiles!=null&&mediaFiles.size()>0) {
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
     * Sorts A to Z by name, ignoring case, so "apple", "Banana" and "cherry" keep that order. Date
     * headers are turned off because the rows are no longer grouped by day.
     */
    public void sortmediabyname()
    {
        Global.IS_OREDER_BYDATE =false;
        if(mediaFiles!=null&&mediaFiles.size()>0) {
            Collections.sort(mediaFiles, new Comparator<MediaFile>() {
                @Override
                public int compare(MediaFile s1, MediaFile s2) {
                    return s1.getName().compareToIgnoreCase(s2.getName());
                }
            });
        }
        notifyDataSetChanged();
    }
    /**
     * Reverse of sortmediabyname; the sorted list is logged before the redraw.
     */
    public void sortmediabynamedesc()
    {
        Global.IS_OREDER_BYDATE =false;
        if(mediaFiles!=null&&mediaFiles.size()>0) {
            Collections.sort(mediaFiles, new Comparator<MediaFile>() {
                @Override
                public int compare(MediaFile lhs, MediaFile rhs) {
                    return rhs.getName().compareToIgnoreCase(lhs.getName());
                }
            });
        }
        Logcat.e(tag,String.valueOf(mediaFiles));
        notifyDataSetChanged();
    }

    /**
     * Smallest first by the numeric getSizeLong, so 900 sorts before 1024 even though its text
     * form would sort after it. Date headers are off.
     */
    public void sortmediabysize()
    {
        Global.IS_OREDER_BYDATE =false;
        if(mediaFiles!=null&&mediaFiles.size()>0) {
            Collections.sort(mediaFiles, new Comparator<MediaFile>() {
                @Override
                public int compare(MediaFile s1, MediaFile s2) {
                    return Long.compare(s1.getSizeLong(), s2.getSizeLong());
                }
            });
        }
        Logcat.e(tag,String.valueOf(mediaFiles));
        notifyDataSetChanged();
    }

    /**
     * Largest first, with the arguments swapped in Long.compare rather than the result negated.
     */
    public void sortmediabydescsize()
    {
        Global.IS_OREDER_BYDATE =false;
        if(mediaFiles!=null&&mediaFiles.size()>0) {
            Collections.sort(mediaFiles, new Comparator<MediaFile>() {
                @Override
                public int compare(MediaFile s1, MediaFile s2) {
                    return Long.compare(s2.getSizeLong(), s1.getSizeLong());
                }
            });
        }
        Logcat.e(tag,String.valueOf(mediaFiles));
        notifyDataSetChanged();
    }
    /**
     * Return the number of files
     */
    @Override
    public int getCount() {
        // The list must be non-null here; only the sort methods check for null.
        return mediaFiles.size();
    }

    /**
     * Return the data item at position
     */
    @Override
    public Object getItem(int position) {
        return mediaFiles.get(position);
    }

    /**
     * Return the id item at position
     */
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list is re-sorted.
        return position;
    }

    /**
     * Holder for the list items.
     */
    public class ViewHolder {
        /**
         * Row child views are found once at inflation and stored as the row's tag, so recycled
         * rows skip findViewById.
         */
        ImageView imageLogo;
        TextView textName;
        TextView textSize,text_date,textSeparator;
        ImageView imageTransparent,imageedit,imageCloud;
        RelativeLayout relativeItem;
        RelativeLayout relative_sectionheader;
    }

    /**
     * Get a View that displays the data at the specified position in the data
     * set.
     */
    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {
        // A recycled row keeps every visibility, alpha and background set for its previous item,
        // so the branches below set these values explicitly.
        View rowView = convertView;
        final ViewHolder holder;
        if (rowView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the layout params of the XML root are not applied.
            rowView = mInflater.inflate(R.layout.itemtest,null);
            holder.relativeItem= (RelativeLayout) rowView.findViewById(R.id.relative_item);
            holder.textName = (TextView) rowView.findViewById(R.id.text_name);
            holder.textSize = (TextView) rowView.findViewById(R.id.text_size);
            holder.imageLogo = (ImageView) rowView.findViewById(R.id.image_file_thumbnail);
            holder.imageCloud = (ImageView) rowView.findViewById(R.id.image_cloud);
            holder.imageTransparent=(ImageView) rowView.findViewById(R.id.image_transparent);
            holder.imageedit=(ImageView) rowView.findViewById(R.id.image_edit);
            holder.text_date=(TextView) rowView.findViewById(R.id.text_date);
            holder.textSeparator=(TextView) rowView.findViewById(R.id.text_header);
            holder.relative_sectionheader=(RelativeLayout) rowView.findViewById(R.id.sectionheader);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        // The first row always gets a header, and a later row gets one only when its formatted day
        // differs from the previous row's, which relies on date order. For dates "200" and "100",
        // each is parsed and multiplied by 1000 to give 200000 and 100000; Utility.getDate formats
        // both, and the header shows only if the two strings differ.
        if(Global.IS_OREDER_BYDATE) {
            if(position==0){
                holder.relative_sectionheader.setVisibility(View.VISIBLE);
                try{
                    long tempDate= Long.parseLong(mediaFiles.get(position).getDate())*1000;
                    String date = Utility.getDate(tempDate);
                    holder.textSeparator.setText(date);
                }catch(Exception e){
                    // A date that isn't numeric is used raw as the header text.
                    holder.textSeparator.setText(mediaFiles.get(position).getDate());
                }
            }else {
                try {
                    long tempDate = Long.parseLong(mediaFiles.get(position).getDate()) * 1000;
                    long tempDate1 = Long.parseLong(mediaFiles.get(position - 1).getDate()) * 1000;
                    String date1 = Utility.getDate(tempDate);
                    String date2 = Utility.getDate(tempDate1);
                    // The comparison is made after formatting, so two times that format to the
                    // same day share one header.
                    if (date1.equals(date2)) {
                        holder.relative_sectionheader.setVisibility(View.GONE);
                    } else {
                        holder.relative_sectionheader.setVisibility(View.VISIBLE);
                        try {
                            long tempDate0 = Long.parseLong(mediaFiles.get(position).getDate()) * 1000;
                            String date = Utility.getDate(tempDate0);
                            holder.textSeparator.setText(date);
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                }
            }
        }else {
            holder.relative_sectionheader.setVisibility(View.GONE);
        }
        // Any exception in the binding below is caught at the end and logged, so a failure leaves
        // the row partly bound but still returned.
        try {

            //set the holder data
            String name = mediaFiles.get(position).getName();
            String size = "" + mediaFiles.get(position).getSize();
            // Read from shared preferences on every bind. When true, paths and thumbnails are
            // passed to Glide and Uri.parse as strings instead of being wrapped in File.
            Boolean fromcloudfrag=PreferenceData.getBooleanPref("fromcloudfrag",mContext);
            String datewithday= mediaFiles.get(position).getDate();
            try {
                long tempDate= Long.parseLong(datewithday)*1000;
                datewithday= Utility.getDatewithday(tempDate);
            } catch (NumberFormatException e) {
                // A date that is not numeric is shown raw, as in the header, and the rest of the
                // row (name, size, listeners) is still bound.
            }
            holder.text_date.setText(datewithday);
            holder.textName.setText(name);
            // The size text is followed by a space and the memory type, so "12" and "MB" give "12
            // MB".
            holder.textSize.setText(size+" "+mediaFiles.get(position).getMemoryType());
            try{
                // 2 = audio, 1 = video
                if(mediaFiles.get(position).getMediaType()==2)
                {
                    holder.imageLogo.setImageResource(R.drawable.audio_ic_list);
                    holder.imageLogo.setBackgroundResource( R.drawable.audiocircle );
                    holder.imageLogo.setPadding(20, 20, 20, 20);
                }else {
                    if(mediaFiles.get(position).getMediaType()==1) {
                        try {

                            if (fromcloudfrag) {
                                Logcat.e(tag, "ThumbnailUtils isfromcloud: " + mediaFiles.get(position).getPath());
                                // Cloud videos load the separate thumbnail field, scaled to 50 by
                                // 50 and center-cropped, with the same color as placeholder and on
                                // error.
                                Glide
                                        .with(context)
                                        .load(mediaFiles.get(position).getThumbnail())
                                        .apply(new RequestOptions().override(50, 50).centerCrop()
                                                .placeholder(R.color.infoempty_textcolor)
                                                .error(R.color.infoempty_textcolor))
                                        .into(holder.imageLogo);


                            } else {
                                // Local GIFs are loaded by Glide from the file. Other local videos
                                // get a micro thumbnail from ThumbnailUtils, which decodes on the
                                // calling thread and can return null.
                                if (mediaFiles.get(position).getExtension().equalsIgnoreCase("gif")) {
                                    Glide
                                            .with(context)
                                            .load(new File(mediaFiles.get(position).getPath()))
                                            .apply(new RequestOptions().override(50, 50).centerCrop()
                                                    .placeholder(R.color.infoempty_textcolor)
                                                    .error(R.color.infoempty_textcolor))
                                            .into(holder.imageLogo);
                                } else {
                                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(mediaFiles.get(position).getPath(), MediaStore.Images.Thumbnails.MICRO_KIND);
                                    holder.imageLogo.setImageBitmap(bitmap);
                                }
                            }
                        } catch (Exception d) {
                            // If building the video thumbnail throws, the file itself is handed to
                            // Glide instead.
                            Logcat.e("ThumbnailUtils ", "Exception: " + d.toString());
                            Glide
                                    .with(context)
                                    .load(new File(mediaFiles.get(position).getPath()))
                                    .apply(new RequestOptions().override(50, 50).centerCrop()
                                            .placeholder(R.color.infoempty_textcolor)
                                            .error(R.color.infoempty_textcolor))
                                    .into(holder.imageLogo);

                        }
                    }else{
                        // All remaining types, including images and documents, load from the path
                        // string when fromcloudfrag is set and from a File otherwise.
                        if(fromcloudfrag) {
                            Glide.with(context)
                                    .load(mediaFiles.get(position).getPath())
                                    .apply(new RequestOptions().override(50, 50).centerCrop()
                                            .placeholder(R.color.infoempty_textcolor)
                                            .error(R.color.infoempty_textcolor))
                                    .into(holder.imageLogo);

                        }else{

                            Glide
                                    .with(context)
                                    .load(new File(mediaFiles.get(position).getPath()))
                                    .apply(new RequestOptions().override(50, 50).centerCrop()
                                            .placeholder(R.color.infoempty_textcolor)
                                            .error(R.color.infoempty_textcolor))
                                    .into(holder.imageLogo);

                        }
                    }
                }
            }catch (Exception e){
                Logcat.e("Data Adapter Picasso url: ",""+e.toString());
            }

            //check if the file is stored on cloud
            DatabaseFunctionsSM.openDB(context);
            if (DatabaseFunctionsSM.isFileAlreadySaved(mediaFiles.get(position).getName())) {
                //File Exist on cloud
                holder.imageCloud.setVisibility(View.VISIBLE);
            } else {
                //File not stored on cloud
                holder.imageCloud.setVisibility(View.GONE);
            }
            // Defaults for the edit mark and overlay; the editing and checked blocks below
            // override them.
            holder.imageTransparent.setVisibility(View.VISIBLE);
            holder.imageedit.setVisibility(View.VISIBLE);
            holder.imageedit.setBackgroundResource(R.drawable.select_ic);

            // In editing mode, audio rows swap to a blank shape over the circle and show the
            // select mark. Outside it, they show the list icon and hide the mark. Either way this
            // replaces the audio icon set during thumbnail binding.
            if (Global.IS_EDITING_ENABLED ) {
                if(mediaFiles.get(position).getMediaType()==2){
                    holder.imageedit.setBackgroundResource(R.drawable.select_ic);
                    holder.imageedit.setVisibility(View.VISIBLE);
                    holder.imageLogo.setImageResource(R.drawable.blank_white_shape );
                    holder.imageLogo.setBackgroundResource( R.drawable.audiocircle  );
                    holder.imageTransparent.setAlpha(0.0f);

                }else {
                    holder.imageTransparent.setAlpha(0.69f);
                    holder.imageedit.setBackgroundResource(R.drawable.select_ic);
                }
            } else {
                if(mediaFiles.get(position).getMediaType()==2) {
                    holder.imageedit.setVisibility(View.GONE);
                    holder.imageLogo.setImageResource(R.drawable.ic_audio_list );
                    holder.imageLogo.setBackgroundResource( R.drawable.audiocircle  );
                    holder.imageTransparent.setAlpha(0.0f);
                }else{
                    holder.imageTransparent.setAlpha(0.0f);
                }

            }
            // The checked state runs last and decides the final look. For non-audio rows it always
            // sets the overlay alpha, 0.69 when checked and 0 when not, whatever the editing block
            // chose. For example, an unchecked video in editing mode ends with alpha 0 and the
            // plain select mark.
            if (mediaFiles.get(position).isChecked()) {
                {
                    if(mediaFiles.get(position).getMediaType()==2){
                        if (Global.IS_EDITING_ENABLED ) {
                            holder.imageedit.setBackgroundResource(R.drawable.select_ic_active);
                            holder.imageedit.setVisibility(View.VISIBLE);
                            holder.imageLogo.setImageResource(R.drawable.blank_white_shape );
                            holder.imageLogo.setBackgroundResource( R.drawable.audioselectedcircle  );
                            holder.imageTransparent.setAlpha(0.0f);
                        }else {
                            holder.imageedit.setBackgroundResource(R.drawable.select_ic_active);
                            holder.imageLogo.setBackgroundResource(R.drawable.audioselectedcircle);
                            holder.imageTransparent.setAlpha(0.0f);
                            holder.imageLogo.setImageResource(R.drawable.blank_white_shape);
                        }
                    }else
                    {
                        holder.imageedit.setBackgroundResource(R.drawable.select_ic_active);
                        holder.imageTransparent.setAlpha(0.69f);}
                }
            }else
            {
                if(mediaFiles.get(position).getMediaType()==2){
                    if (Global.IS_EDITING_ENABLED ) {
                        holder.imageedit.setBackgroundResource(R.drawable.select_ic);
                        holder.imageedit.setVisibility(View.VISIBLE);
                        holder.imageLogo.setImageResource(R.drawable.blank_white_shape );
                        holder.imageLogo.setBackgroundResource( R.drawable.audiocircle  );
                        holder.imageTransparent.setAlpha(0.0f);
                    }else {
                        holder.imageLogo.setImageResource(R.drawable.ic_audio_list);
                        holder.imageLogo.setBackgroundResource( R.drawable.audiocircle  );
                        holder.imageedit.setVisibility(View.GONE);

                    }
                }else
                {
                    holder.imageedit.setVisibility(View.VISIBLE);
                    holder.imageTransparent.setAlpha(0.0f);
                }

            }
            //********************************List Items*************************************
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets the row background before opening the file.
                    holder.relativeItem.setBackgroundColor(context.getResources().getColor(R.color.item_not_selected));
                    int type = mediaFiles.get(position).getMediaType();
                    String url = mediaFiles.get(position).getPath();
                    // One intent is built per click. Its data and type depend on the media type
                    // and on fromcloudfrag, which is read again at click time, so a change made
                    // since binding is picked up.
                    Intent in = new Intent(Intent.ACTION_VIEW);
                    Boolean fromcloudfrag=PreferenceData.getBooleanPref("fromcloudfrag",mContext);
                    switch (type) {
                        //************For Images
                        case 0:
                            // Image launch failures of any kind are caught here; the video, audio
                            // and document cases below catch only ActivityNotFoundException.
                            try {
                                if(fromcloudfrag) {
                                    in.setDataAndType(Uri.parse(url), "image/*");
                                    context.startActivity(in);
                                }else{
                                    // Local files are stored as plain paths; they go through the
                                    // FileProvider, as a raw file URI throws when exposed.
                                    in.setDataAndType(MediaListAdapter.getUriForFile(context, new File(url)), "image/*");
                                    // The read grant lets the receiving app open this content URI
                                    // without needing its own storage access.
                                    in.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    context.startActivity(in);
                                }
                            } catch (Exception e) {
                                Logcat.e("FilesListAdapter", "getView Error : " + e.toString());
                            }
                            break;
                        //************For Videos
                        case 1:
                            Logcat.e("Video Url",""+url);
                            try {
                                if(fromcloudfrag) {

                                    in.setDataAndType(Uri.parse(url), "video/*");
                                    mContext.startActivity(in);
                                }else{
                                    in.setDataAndType(MediaListAdapter.getUriForFile(context, new File(url)), "video/*");
                                    in.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    context.startActivity(in);
                                }
                            } catch (ActivityNotFoundException e) {
                                Logcat.e("Video play", "Error " + e.toString());
                            }
                            break;
                        //************For Audios
                        case 2:
                            Logcat.e("Audio Url ",""+url);
                            if(fromcloudfrag) {

                                Logcat.e("Audio Url ",""+url);
                                // Cloud audio builds a fresh intent instead of reusing in, but
                                // with the same ACTION_VIEW action and an audio type.
                                Intent in1 = new Intent(Intent.ACTION_VIEW);
                                in1.setDataAndType(Uri.parse(url), "audio/*");
                                try {
                                    mContext.startActivity(in1);
                                } catch (ActivityNotFoundException e) {
                                    Logcat.e("Audio play", "Error " + e.toString());
                                }
                            }else{
                                in.setDataAndType(MediaListAdapter.getUriForFile(context, new File(url)), "audio/*");
                                in.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                try {
                                    context.startActivity(in);
                                } catch (ActivityNotFoundException e) {
                                    Logcat.e("Audio play", "Error " + e.toString());
                                }
                            }

                            break;
                        //************for Word documents
                        case 3:
                            Logcat.e("Document Url ",""+url);
                            // Documents are always treated as local files, even when fromcloudfrag
                            // is set, and use a wildcard application type. A media type outside 0
                            // to 3 matches no case, so the click does nothing.
                            in.setDataAndType(MediaListAdapter.getUriForFile(context, new File(url)), "application/*");
                            in.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            try {
                                context.startActivity(in);
                            } catch (ActivityNotFoundException e) {
                                Logcat.e("Document view", "Error " + e.toString());
                            }
                            break;
                    }
                }

            });
            rowView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves the long press unconsumed, so nothing happens here
                    // and the event is not marked handled.
                    return false;
                }
            });

            // Tapping the thumbnail toggles selection. It flips the MediaFile's checked flag, adds
            // it to or removes it from MediaFileManagerActivity.mediaFilesToUpload, and updates
            // this row's views directly instead of waiting for a redraw.
            holder.imageLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int type = mediaFiles.get(position).getMediaType();
                    if (type == 2) {
                        if (mediaFiles.get(position).isChecked()) {
                            holder.imageLogo.setImageResource(R.drawable.blank_white_shape);
                            holder.imageLogo.setBackgroundResource(R.drawable.audiocircle);
                            holder.imageLogo.setPadding(20, 20, 20, 20);
                            holder.imageedit.setBackgroundResource(R.drawable.select_ic);
                            holder.imageedit.setVisibility(View.VISIBLE);
                            holder.imageTransparent.setAlpha(0.0f);
                            mediaFiles.get(position).setChecked(false);
                            MediaFileManagerActivity.mediaFilesToUpload.remove(mediaFiles.get(position));
                        } else {
                            holder.imageLogo.setImageResource(R.drawable.blank_white_shape);
                            holder.imageLogo.setBackgroundResource(R.drawable.audioselectedcircle);
                            holder.imageLogo.setPadding(20, 20, 20, 20);
                            holder.imageedit.setVisibility(View.VISIBLE);
                            mediaFiles.get(position).setChecked(true);
                            MediaFileManagerActivity.mediaFilesToUpload.add(mediaFiles.get(position));
                            holder.imageedit.setBackgroundResource(R.drawable.select_ic_active);
                            holder.imageTransparent.setAlpha(0.0f);
                        }
                    } else {
                        if (mediaFiles.get(position).isChecked()) {
                            mediaFiles.get(position).setChecked(false);
                            holder.imageedit.setBackgroundResource(R.drawable.select_ic);
                            holder.imageTransparent.setAlpha(0.0f);
                            MediaFileManagerActivity.mediaFilesToUpload.remove(mediaFiles.get(position));
                        } else {
                            mediaFiles.get(position).setChecked(true);
                            MediaFileManagerActivity.mediaFilesToUpload.add(mediaFiles.get(position));
                            holder.imageedit.setBackgroundResource(R.drawable.select_ic_active);
                            holder.imageTransparent.setAlpha(0.69f);

                        }

                    }
                    // The first selection made outside editing mode turns editing on for every
                    // row, refreshes the action bar and redraws the list, so all rows show their
                    // select mark.
                    if (!Global.IS_EDITING_ENABLED) {
                        Global.IS_EDITING_ENABLED = true;
                        if(notiyactionbar!=null){
                            notiyactionbar.refreshactionbar();
                        }
                        notifyDataSetChanged();
                    }
                    // The activity's size text is reset to 0 and the blank-size string after every
                    // toggle.
                    MediaFileManagerActivity.updateTextSize(mContext,0, mContext.getResources().getString(R.string.blank_size));
                    if (notiyactionbar != null) {
                        notiyactionbar.checkforselected_menu( position);
                        // Editing is always on by this point, so checkforselected_menu is called
                        // twice: first with the row position, then with the media type.
                        if(Global.IS_EDITING_ENABLED ){
                            notiyactionbar.checkforselected_menu( type);
                        }
                    }
                }
            });
        }catch (Exception e) {
            Logcat.e("FilesListAdapter", "getView Error : " + e.toString());
        }
        return rowView;
    }
}
