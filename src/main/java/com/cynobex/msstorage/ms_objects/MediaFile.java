/*
 * Models one media or document entry on device storage and builds lists of such entries from
 * MediaStore queries. The static loaders query the external images, videos, audio or files tables
 * and turn each row's byte size into a truncated value plus a unit through getCalculatedSize. Each
 * entry gets a numeric media type (0 image, 1 video, 2 audio, 3 document), and the list can be
 * narrowed by storage location through getSpecificData. Aggregate helpers then walk such lists to
 * sum stored byte sizes or count entries whose checked flag is set, and two file-system walkers
 * sum lengths straight from disk. Many of the static methods catch exceptions and return what they
 * had gathered, so callers get empty or partial results rather than errors.
 */
package com.cynobex.msstorage.ms_objects;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.cynobex.msstorage.apputilities.Logcat;
import com.cynobex.msstorage.apputilities.Utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Instances are mutable holders; apart from mediaType, the list helpers read only the checked
 * flag, path and sizeLong.
 */
public class MediaFile {
    private static final String tag = "MediaFile";
    /**
     * Lower-camel-case key strings, most of which equal the name of a field declared below.
     */
    public static final String _ID = "id", _NAME = "name", _SIZE = "size",
            _SIZE_LONG = "sizeLong", _PATH = "path", _THUMBNAIL = "thumbnail",
            _MEDIA_TYPE = "mediaType", _MEMORY_TYPE = "memoryType", _DATE = "date";
    /**
     * memoryType receives the unit string from getCalculatedSize ("Mb", "Kb" or "B") in every
     * loader here, not a storage location.
     */
    private String name, path, thumbnail, date, memoryType;
    /**
     * Category code set by the loaders: 0 for images, 1 for videos, 2 for audio, 3 for documents;
     * the WithType helpers compare against it.
     */
    private int mediaType;
    /**
     * Whole-unit count from getCalculatedSize, widened from int, so 1572864 bytes is stored as 1.0
     * paired with "Mb".
     */
    private double size;
    /**
     * Exact byte count from the MediaStore size column; this, not size, is what the summing
     * helpers add.
     */
    private long sizeLong;
    private boolean checked = false;
    /**
     * No constructor sets this, so it stays null until setExtension is called.
     */
    private String extension;

    /**
     * Extension strings without a leading dot.
     */
    public static final String DOC = "doc", DOCX = "docx", PPT = "ppt", PPTX = "pptx",
            XLS = "xls", XLSX = "xlsx", PDF = "pdf";

    public MediaFile() {
    }

    public MediaFile(String name, String path, int mediaType, double size, String memoryType,
                     String thumbnail, String date, long sizeLong) {
        this.name = name;
        this.path = path;
        this.mediaType = mediaType;
        this.size = size;
        this.memoryType = memoryType;
        this.thumbnail = thumbnail;
        this.date = date;
        this.sizeLong = sizeLong;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * Adds the stored sizeLong only for entries whose path exists on disk at call time; the
     * current file length is never read, so a file that changed since the scan still adds its old
     * size. A null path makes the File constructor throw, and the catch returns the total reached
     * so far.
     */
    public static long getTotalFileSize(ArrayList<MediaFile> mediaArrayList) {
        long totalsize = 0;
        try {
            if (mediaArrayList != null && mediaArrayList.size() > 0) {
                for (MediaFile mediaFile : mediaArrayList) {
                    File file = new File(mediaFile.getPath());
                    if (file.exists()) {
                        totalsize = totalsize + mediaFile.getSizeLong();
                    }
                }
            }
        } catch (Exception e) {
        }
        return totalsize;
    }

    /**
     * Same as getTotalFileSize but skips entries whose mediaType differs from type; for example,
     * type 1 sums only entries built by getGalleryVideos.
     */
    public static long getTotalFileSizeWithType(ArrayList<MediaFile> mediaArrayList, int type) {
        long totalsize = 0;
        try {
            if (mediaArrayList != null && mediaArrayList.size() > 0) {
                for (MediaFile mediaFile : mediaArrayList) {
                    if (mediaFile.getMediaType() == type) {
                        File file = new File(mediaFile.getPath());
                        if (file.exists()) {
                            totalsize = totalsize + mediaFile.getSizeLong();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return totalsize;
    }

    /**
     * Adds sizeLong of every entry without touching the file system, so entries whose paths are
     * missing or not local still count, and a null path does not stop the sum.
     */
    public static long getTotalFileSizeCloud(ArrayList<MediaFile> mediaArrayList) {
        long totalsize = 0;
        try {
            if (mediaArrayList != null && mediaArrayList.size() > 0) {
                for (MediaFile mediaFile : mediaArrayList) {
                    totalsize = totalsize + mediaFile.getSizeLong();
                }
            }
        } catch (Exception e) {
        }
        return totalsize;
    }

    /**
     * Type-filtered form of getTotalFileSizeCloud, again without any existence check.
     */
    public static long getTotalFileSizeCloudWithType(ArrayList<MediaFile> mediaArrayList, int type) {
        long totalsize = 0;
        try {
            if (mediaArrayList != null && mediaArrayList.size() > 0) {
                for (MediaFile mediaFile : mediaArrayList) {
                    if (mediaFile.getMediaType() == type) {
                        totalsize = totalsize + mediaFile.getSizeLong();
                    }
                }
            }
        } catch (Exception e) {
        }
        return totalsize;
    }

    /**
     * Counts entries whose checked flag is set; null or empty input gives 0.
     */
    public static long getTotalFileSelected(ArrayList<MediaFile> mediaArrayList) {
        long totalFIle = 0;
        try {
            if (mediaArrayList != null && mediaArrayList.size() > 0) {
                for (MediaFile mediaFile : mediaArrayList) {
                    if (mediaFile.isChecked()) {

                        totalFIle = totalFIle + 1;
                    }
                }
            }
        } catch (Exception e) {
        }
        return totalFIle;
    }

    /**
     * Counts checked entries of one mediaType; both conditions must hold for an entry to count.
     */
    public static long getTotalFileSelectedWithType(ArrayList<MediaFile> mediaArrayList, int type) {
        long totalFIle = 0;
        try {
            if (mediaArrayList != null && mediaArrayList.size() > 0) {
                for (MediaFile mediaFile : mediaArrayList) {
                    if (mediaFile.getMediaType() == type) {
                        if (mediaFile.isChecked()) {

                            totalFIle = totalFIle + 1;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return totalFIle;
    }

    /**
     * Stops at the first checked entry; null or empty input returns false, boxed into a Boolean.
     */
    public static Boolean checkiffileselected(ArrayList<MediaFile> mediaArrayList) {
        boolean ok=false;
        try {
            if (mediaArrayList != null && mediaArrayList.size() > 0) {
                for (MediaFile mediaFile : mediaArrayList) {
                    if (mediaFile.isChecked()) {
                        ok = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
        return ok;
    }

    /**
     * Computes the same unfiltered sum of sizeLong as getTotalFileSizeCloud.
     */
    public static long getTotalFileSizeLong(ArrayList<MediaFile> mediaArrayList) {
        long totalsize = 0;
        try {
            if (mediaArrayList != null && mediaArrayList.size() > 0) {
                for (MediaFile mediaFile : mediaArrayList) {
                    totalsize = totalsize + mediaFile.getSizeLong();
                }
            }
        } catch (Exception e) {
        }
        return totalsize;
    }

    /**
     * Splits a byte count into a truncated whole number and a unit; each threshold is exclusive
     * and division is integer.
     */
    public static String[] getCalculatedSize(String size_in_byte) {
        long size = 0;
        String[] details;
        try {
            // A null or non-numeric string makes parseLong throw, and the catch yields {"0", "B"}.
            size = Long.parseLong(size_in_byte);
            // Example: 1572864 gives {"1", "Mb"}, 1048576 exactly gives {"1024", "Kb"}, 1500 gives
            // {"1", "Kb"}, and 1024 gives {"1024", "B"}.
            if (size > 1048576)
                details = new String[]{String.valueOf(size / 1048576), "Mb"};
            else if (size > 1024)
                details = new String[]{String.valueOf(size / 1024), "Kb"};
            else
                details = new String[]{String.valueOf(size), "B"};
        } catch (Exception e) {
            details = new String[]{String.valueOf(0), "B"};
        }
        return details;
    }

    /**
     * Same thresholds as the String overload without parsing; zero or negative input falls through
     * to the bytes case unchanged.
     */
    public static String[] getCalculatedSize(long size_in_byte) {
        String[] details;
        if (size_in_byte > 1048576)
            details = new String[]{String.valueOf(size_in_byte / 1048576), "Mb"};
        else if (size_in_byte > 1024) {
            details = new String[]{String.valueOf(size_in_byte / 1024), "Kb"};
        } else
            details = new String[]{String.valueOf(size_in_byte), "B"};
        return details;
    }

    /**
     * Lists only the top level of the directory named by SECONDARY_STORAGE. The name match is
     * case-sensitive, so ".JPG" is excluded. listFiles returns null when the path is not a
     * readable directory, as when the variable is unset.
     */
    public static File[] ReadSDCard() {
        String sdPath = System.getenv("SECONDARY_STORAGE");
        // When the variable is unset, the empty path leaves nothing to list, which the listFiles
        // note above covers.
        File file = new File(sdPath == null ? "" : sdPath);
        FilenameFilter fileNameFilter = new FilenameFilter() {
            public boolean accept(File file, String name) {
                if (name.endsWith(".jpg") || name.endsWith(".png")) {
                    return true;
                } else {
                    return false;
                }
            }
        };
        return file.listFiles(fileNameFilter);
    }

    /**
     * Loads rows MediaStore files table marks with MEDIA_TYPE_NONE, tagging each as mediaType 3.
     */
    public static ArrayList<MediaFile> getGalleryDocs(Context context) {

        ArrayList<MediaFile> directory = new ArrayList<>();
        try {
            Cursor cursor;
            String[] projection = new String[]{
                    MediaStore.Files.FileColumns._ID,
                    MediaStore.Files.FileColumns.DATA,
                    MediaStore.Files.FileColumns.DISPLAY_NAME,
                    MediaStore.Files.FileColumns.SIZE,
                    MediaStore.Files.FileColumns.DATE_ADDED
            };
            Uri queryUri = MediaStore.Files.getContentUri("external");
            // The projection argument is null, so every column is returned, and the getColumnIndex
            // lookups below find their columns by name among them.
            cursor = context.getContentResolver().query(
                    queryUri,
                    null,
                    MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                            + MediaStore.Files.FileColumns.MEDIA_TYPE_NONE,
                    null,
                    // Return all rows
                    null);
            // A null cursor throws here; the catch then returns the empty list.
            int count = cursor.getCount();
            for (int i = 0; i < count; i++) {
                cursor.moveToPosition(i);
                int id_column = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
                int path_column = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                int name_column = cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME);
                int size_column = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
                int date_column = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED);
                // The size string is parsed twice, once inside getCalculatedSize and again for
                // sizeLong. A null or bad size makes the second parse throw, which ends the whole
                // scan and keeps only the earlier rows.
                String[] size_details = MediaFile.getCalculatedSize(cursor.getString(size_column));
                // The unit from getCalculatedSize goes into the memoryType slot, and the thumbnail
                // is left empty for documents.
                MediaFile mediaFile = new MediaFile(cursor.getString(name_column),
                        cursor.getString(path_column),
                        3,
                        Integer.parseInt(size_details[0]),
                        size_details[1],
                        "",
                        cursor.getString(date_column),
                        Long.parseLong(cursor.getString(size_column)));
                directory.add(mediaFile);
            }
            cursor.close();
        } catch (Exception e) {
        }

        return directory;
    }

    /**
     * Recursive sum of file lengths. A plain file returns its own length, and directory entries
     * contribute only through their contents. A directory that cannot be listed adds nothing.
     */
    public static long getFolderSize(File f) {
        long size = 0;
        if (f.isDirectory()) {
            File[] files = f.listFiles();
            if (files != null)
                for (File file : files) {
                    size += getFolderSize(file);
                }
        } else {
            size = f.length();
        }
        return size;
    }

    /**
     * Breadth-first walk that returns 0 for null or missing input and a plain file's own length
     * otherwise.
     */
    public static long getFileSize(File f) {
        long size = 0;
        if (f != null && f.exists()) {
            if (!f.isDirectory()) {
                size = f.length();
            } else {
                // FIFO queue of directories still to visit; remove(0) takes the oldest, and f is
                // reused as the current directory.
                List<File> fileList = new LinkedList<>();
                fileList.add(f);

                while (!fileList.isEmpty()) {
                    f = fileList.remove(0);
                    if (f.exists()) {
                        File[] subFiles = f.listFiles();
                        if (subFiles != null && subFiles.length != 0) {
                            for (File sub : subFiles) {
                                // Adds every entry's length, including whatever File.length
                                // reports for subdirectories themselves; getFolderSize adds only
                                // file lengths, so the two can differ for the same tree.
                                size += sub.length();

                                // Only directories are queued, so each level is listed once as the
                                // walk reaches it.
                                if (sub.isDirectory()) {
                                    fileList.add(sub);
                                }
                            }

                        }
                    }
                }
            }
        }
        return size;
    }

    /**
     * sortBy is appended directly to the column name, so it must carry its own leading space, as
     * in " DESC", or the ORDER BY text merges into the column name.
     */
    public static ArrayList<MediaFile> getGalleryVideos(Context context, String sortBy,
                                                        int memory_type) {
        Cursor cursor;

        String[] projection = new String[]{

                MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED
        };
        // Rows are ordered by DATE_TAKEN although the entries store DATE_ADDED as their date.
        cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Video.Media.DATE_TAKEN + sortBy
        );
        ArrayList<MediaFile> mediaFileArrayList = new ArrayList<>();
        if (cursor != null) {
            // Indexes start at 0, so if a lookup below throws, the reads fall back to the first
            // column instead of failing.
            int id_column = 0, path_column = 0, name_column = 0, size_column = 0,
                    duration_column = 0, date_column = 0;
            // getCount is re-read on every pass; rows are visited by absolute position.
            for (int i = 0; i < cursor.getCount(); i++) {
                try {
                    cursor.moveToPosition(i);
                    id_column = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                    path_column = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                    name_column = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
                    size_column = cursor.getColumnIndex(MediaStore.Video.Media.SIZE);
                    duration_column = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
                    date_column = cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);
                } catch (Exception e) {
                }
                String thumbnaildata = "";
                // Computed outside any try, but getCalculatedSize catches its own parse errors and
                // returns {"0", "B"}.
                String[] size_details = getCalculatedSize(cursor.getString(size_column));
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The thumbnail pipeline runs: a micro-kind frame, cropped to 100x100,
                    // JPEG-compressed at quality 50, then decoded again.
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(cursor.getString(path_column),
                            MediaStore.Video.Thumbnails.MICRO_KIND);
                    Bitmap frame = ThumbnailUtils.extractThumbnail(bitmap, 100, 100);
                    frame.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                    // Decoding the JPEG bytes means the string built from it reflects the
                    // quality-50 pixels, not the original frame.
                    Bitmap compressedFrame = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
                    thumbnaildata = Utility.BitMapToString(compressedFrame);
                } catch (Exception e) {
                    // Any failure in the thumbnail chain, including a null bitmap reaching
                    // compress, is logged and leaves an empty thumbnail without skipping the row.
                    Logcat.e(tag, "MediaFile Thumbnail Exception: " + e.toString());
                    thumbnaildata = "";
                }
                try {
                    // A row whose size cannot be parsed into a long throws here and is dropped,
                    // while later rows still load.
                    MediaFile mediaFile = new MediaFile(cursor.getString(name_column),
                            cursor.getString(path_column), 1,
                            Integer.parseInt(size_details[0]), size_details[1], thumbnaildata,
                            cursor.getString(date_column), Long.parseLong(cursor.getString(size_column)));
                    mediaFileArrayList.add(mediaFile);
                } catch (Exception e) {
                }
            }
            cursor.close();
        }

        // memory_type 0 returns the unfiltered list; any other value goes through getSpecificData.
        if (memory_type == 0) {
            return mediaFileArrayList;
        } else return getSpecificData(mediaFileArrayList, memory_type);
    }

    /**
     * Same per-row scheme as getGalleryVideos without thumbnails, sorted by DATE_ADDED plus
     * sortBy, so sortBy again needs a leading space.
     */
    public static ArrayList<MediaFile> getGalleryAudios(Context context, String sortBy,
                                                        int memory_type) {
        Cursor cursor = null;
        ArrayList<MediaFile> directory = new ArrayList<>();
        try {
            String[] projection = new String[]{MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.DATE_ADDED
            };


            cursor = context.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                    MediaStore.Audio.Media.DATE_ADDED + sortBy);
            if (cursor != null) {
                int id_column = 0, path_column = 0, name_column = 0, size_column = 0,
                        duration_column = 0, date_column = 0;
                try {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        try {
                            cursor.moveToPosition(i);
                            id_column = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                            path_column = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                            name_column = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
                            size_column = cursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
                            duration_column = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                            date_column = cursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED);
                        } catch (Exception e) {
                        }
                        // An exception raised here reaches the loop-level catch and ends the scan,
                        // yet the cursor is still closed below.
                        String[] size_details = getCalculatedSize(cursor.getString(size_column));

                        try {
                            try {
                                // Audio entries get mediaType 2 and a single-space thumbnail
                                // rather than an empty string. A row with an unparseable size is
                                // dropped by the inner catch.
                                directory.add(
                                        new MediaFile(cursor.getString(name_column),
                                                cursor.getString(path_column),
                                                2,
                                                Integer.parseInt(size_details[0]),
                                                size_details[1],
                                                " ",
                                                cursor.getString(date_column),
                                                Long.parseLong(cursor.getString(size_column))));
                            } catch (Exception e) {
                            }
                        } catch (Exception e) {
                        }

                    }
                } catch (Exception e) {
                }
                cursor.close();
            }
            // Any exception from the query onward returns the list collected so far, unfiltered.
            if (memory_type == 0) {
                return directory;
            } else return getSpecificData(directory, memory_type);
        } catch (Exception e) {
            return directory;
        }
    }

    /**
     * sortBy is appended to DATE_TAKEN directly and needs its own leading space.
     */
    public static ArrayList<MediaFile> getGalleryImages(Context context, String sortBy, int memory_type) {
        ArrayList<MediaFile> mediaFileArrayList = new ArrayList<>();
        Cursor cursor = null;
        String[] projection = new String[]{MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_ADDED
        };
        cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_TAKEN + sortBy);

        if (cursor != null) {
            // One try wraps the whole loop, so a failure on any row stops all later rows; the
            // cursor is closed after the catch either way.
            try {
                int id_column = 0, path_column = 0, name_column = 0, size_column = 0,
                        date_column = 0;
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    id_column = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                    path_column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    name_column = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                    size_column = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
                    date_column = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
                    String[] size_details = getCalculatedSize(cursor.getString(size_column));
                    // Starts at 0, so a row with an unparseable size is still kept with sizeLong 0
                    // and {"0", "B"} from getCalculatedSize, unlike the video loader, which drops
                    // it.
                    Long size = 0L;
                    try {
                        size = Long.parseLong(cursor.getString(size_column));
                    } catch (Exception e) {
                        Logcat.e("MediaFile getGalleryImages: ", e.toString());
                    }
                    // Image entries get mediaType 0 and an empty thumbnail.
                    MediaFile mediaFile = new MediaFile(
                            cursor.getString(name_column),
                            cursor.getString(path_column),
                            0,
                            Integer.parseInt(size_details[0]),
                            size_details[1],
                            "",
                            cursor.getString(date_column),
                            size);
                    mediaFileArrayList.add(mediaFile);
                }
            } catch (Exception e) {
            }
            cursor.close();
        }
        if (memory_type == 0) {
            return mediaFileArrayList;
        } else {
            return getSpecificData(mediaFileArrayList, memory_type);
        }
    }

    /**
     * 1 keeps paths that start with Global.ROOT, 2 keeps the rest, and 0 returns the same list
     * instance, not a copy. Any other value returns a new empty list.
     */
    public static ArrayList<MediaFile> getSpecificData(ArrayList<MediaFile> mediaFileArrayList, int memory_type) {
        ArrayList<MediaFile> directory = new ArrayList<>();
        try {
            if (memory_type == 1) {
                for (int index = 0; index < mediaFileArrayList.size(); index++) {
                    // The test is a plain string-prefix comparison. A null path throws, and the
                    // catch returns the matches found so far.
                    if (mediaFileArrayList.get(index).getPath().startsWith(Global.ROOT)) {
                        directory.add(mediaFileArrayList.get(index));
                    }
                }
            } else if (memory_type == 2) {
                for (int index = 0; index < mediaFileArrayList.size(); index++) {
                    if (!mediaFileArrayList.get(index).getPath().startsWith(Global.ROOT)) {
                        directory.add(mediaFileArrayList.get(index));
                    }
                }
            } else if (memory_type == 0) {
                return mediaFileArrayList;
            }
        } catch (Exception e) {
        }
        return directory;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMemoryType() {
        return memoryType;
    }

    public void setMemoryType(String memoryType) {
        this.memoryType = memoryType;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * This flag is what getTotalFileSelected, getTotalFileSelectedWithType and checkiffileselected
     * read.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public long getSizeLong() {
        return sizeLong;
    }

    public void setSizeLong(long sizeLong) {
        this.sizeLong = sizeLong;
    }
}
