/*
 * Wraps one S3 object listing entry and derives from its key the folder, file name, extension,
 * public URL, size and modification date. The static list helpers filter a list of these wrappers
 * down to those whose middle key segment is Images, Audios or Videos. Keys laid out as user
 * folder, media folder and file name therefore sort into media groups. Each derived value is
 * recomputed from the wrapped summary on every call, so setSummary changes them all.
 */
package com.cynobex.msstorage.amazon;

import com.amazonaws.services.s3.model.S3ObjectSummary;

import java.util.ArrayList;

public class FileSummary {

    public static final String FOLDER_AUDIO = "Audios";
    public static final String FOLDER_VIDEO = "Videos";
    public static final String FOLDER_IMAGE = "Images";
    /**
     * Every accessor reads this summary's key, size or date afresh, so a null summary makes them
     * throw.
     */
    private S3ObjectSummary summary;

    public FileSummary(S3ObjectSummary summary) {
        this.summary = summary;
    }

    public S3ObjectSummary getSummary() {
        return summary;
    }

    public void setSummary(S3ObjectSummary summary) {
        this.summary = summary;
    }

    /**
     * For "abc/Images/a.jpg" this gives "Images". A key with one slash or none, such as
     * "abc/a.jpg" or the folder marker "abc/", has no middle segment and gives "". A deeper key
     * like "abc/x/Images/a.jpg" gives "x/Images".
     */
    public String getFolder() {
        String key = summary.getKey();
        return key.indexOf('/') < key.lastIndexOf('/') ? key.substring(key.indexOf('/', 0) + 1, key.lastIndexOf('/')) : "";
    }

    public String getFilePath() {
        // Joins the fixed bucket URL and the raw key with no escaping, so a key with spaces goes
        // into the URL as it is.
        return Constants.AMAZON_SERVER_PATH + summary.getKey();
    }

    public String getFileName() {
        String key = summary.getKey();
        // For "abc/Images/a.jpg" this gives "a.jpg"; a folder marker key ending in "/" gives "".
        return key.substring(key.lastIndexOf('/') + 1, key.length());
    }

    public String getFileExtension() {
        String key = summary.getKey();
        // For "a.tar.gz" only "gz" is returned. A key with no dot yields the whole key, folders
        // included, because lastIndexOf returns -1 and the substring starts at 0.
        return key.substring(key.lastIndexOf('.') + 1, key.length());
    }

    public long getFileSize() {
        return summary.getSize();
    }

    public String getFileDate() {
        // Date.toString formats in the device's default time zone, so the text varies by device.
        return summary.getLastModified().toString();
    }

    public static ArrayList<FileSummary> getImagesList(ArrayList<FileSummary> list) {
        return getFolderItems(list, FOLDER_IMAGE);
    }

    public static ArrayList<FileSummary> getAudiosList(ArrayList<FileSummary> list) {
        return getFolderItems(list, FOLDER_AUDIO);
    }

    public static ArrayList<FileSummary> getVideosList(ArrayList<FileSummary> list) {
        return getFolderItems(list, FOLDER_VIDEO);
    }

    private static ArrayList<FileSummary> getFolderItems(ArrayList<FileSummary> list, String folderName) {
        ArrayList<FileSummary> arrayList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (FileSummary fileSummary : list) {
                // The match ignores case, so a folder named "images" also counts. A null or empty
                // input list gives a new empty list.
                if (fileSummary.getFolder().equalsIgnoreCase(folderName)) {
                    arrayList.add(fileSummary);
                }
            }
        }
        return arrayList;
    }
}
