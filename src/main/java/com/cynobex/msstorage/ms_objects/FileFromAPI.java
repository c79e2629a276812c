package com.cynobex.msstorage.ms_objects;

import com.cynobex.msstorage.apputilities.Logcat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One file of the cloud listing (gets3files). Each element of its Images, Videos and Audios
 * arrays is {"name": file name, "url": http URL of the object, "size": bytes, "date": epoch
 * seconds}.
 */
public class FileFromAPI {
    private static final String tag = "FileFromAPI";
    private String name, path, sizeBytes, date;

    /**
     * Reads every element of array; an element that cannot be read is logged and skipped. The
     * media type (0 images, 1 videos, 2 audios) is that of the array, and the callers keep it
     * themselves, so it is not stored.
     */
    public static ArrayList<FileFromAPI> getFilesFromJsonArray(JSONArray array, int mediaType) {
        ArrayList<FileFromAPI> files = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                FileFromAPI file = new FileFromAPI();
                file.name = object.getString("name");
                file.path = object.getString("url");
                file.sizeBytes = String.valueOf(object.getLong("size"));
                file.date = String.valueOf(object.getLong("date"));
                files.add(file);
            } catch (Exception e) {
                Logcat.e(tag, "mediaType " + mediaType + " entry " + i + ": " + e.toString());
            }
        }
        return files;
    }

    public String getName() {
        return name;
    }

    /** The http URL of the stored object. */
    public String getPath() {
        return path;
    }

    /** The size in bytes, as a decimal string. */
    public String getSizeBytes() {
        return sizeBytes;
    }

    /** The upload date in epoch seconds, as a decimal string. */
    public String getDate() {
        return date;
    }
}
