/*
 * Wraps the uploaded-media table in static methods that share one SQLiteDatabase handle, db, which
 * openDB opens and closeDB releases. openDB must run before any query or write, because every
 * method uses db directly. Writes go through saveMedia and the delete methods, while reads build
 * MediaFile objects from rows, count rows or total their sizes. Each query and write method
 * catches its own exceptions and returns false, zero or a partial list instead of throwing. Every
 * method except isFileAlreadySaved is synchronized on the class.
 */
package com.cynobex.msstorage.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cynobex.msstorage.apputilities.Logcat;
import com.cynobex.msstorage.apputilities.Utility;
import com.cynobex.msstorage.ms_objects.MediaFile;

import java.util.ArrayList;

import static com.cynobex.msstorage.database.DBHelperSM.TABLE_UPLOADED_MEDIA;

public class DatabaseFunctionsSM {

    /**
     * These two fields are shared across the whole process, so one open or close affects every
     * caller.
     */
    public static DBHelperSM dbHelper;
    public static SQLiteDatabase db;

    /**
     * Each call builds a new helper, but an already open db is kept, so repeated calls do not
     * reopen the database.
     */
    public static synchronized void openDB(Context context) {
        dbHelper = new DBHelperSM(context);
        if (db != null) {
            if (!db.isOpen()) {
                db = dbHelper.getWritableDatabase();
            }
        } else {
            db = dbHelper.getWritableDatabase();
        }
    }

    /**
     * Requires openDB to have run first, because this method reads db.isOpen() without a null
     * check.
     */
    public static synchronized void closeDB() {
        if (db.isOpen()) {
            db.close();
            dbHelper.close();
        }
    }


    // -----------------------
    // Table : TABLE_UPLOADED_MEDIA
    // -----------------------

    public static synchronized boolean saveMedia(String name, String path, int mediaType, double size, String memoryType,
                                                 String thumbnail, String date, String sizeLong) {
        try {
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("path", path);
            values.put("mediaType", mediaType);
            values.put("size", size);
            values.put("memoryType", memoryType);
            values.put("thumbnail", thumbnail);
            values.put("date", date);
            values.put("sizeLong", sizeLong);
            // The return value of insert is not checked, so true only means that no exception
            // reached the catch.
            db.insert(TABLE_UPLOADED_MEDIA, null, values);
            Logcat.e("TABLE_UPLOADED_MEDIA INSERT", "Record inserted!");
            return true;
        } catch (Exception ex) {
            Logcat.e("TABLE_UPLOADED_MEDIA INSERT", "error : " + ex.toString());
            return false;
        }
    }

    /**
     * The name is bound as a parameter. This method is the only one that is not synchronized.
     */
    public static boolean isFileAlreadySaved(String name) {
        Cursor c = null;
        try {

            String query = "SELECT  name FROM tableUploadedMedia where name = ?";
            c = db.rawQuery(query, new String[]{name});
            // Any matching row gives true. The cursor is closed here and again in finally, and the
            // isClosed check makes the second close do nothing.
            if (c.getCount() > 0) {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
                return true;
            }
        } catch (Exception ex) {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            return false;
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return false;
    }


    public static synchronized int getUploadedMediaCount(int mediaType) {
        int count = 0;
        // COUNT returns exactly one row, so the loop runs once. If the query throws, count stays
        // 0.
        String countQuery = "SELECT  COUNT(id) AS TotalUploads FROM tableUploadedMedia WHERE mediaType=" + mediaType;
        Cursor result = null;
        try {
            result = db.rawQuery(countQuery, null);
            while (result.moveToNext()) {
                count = result.getInt(0);
            }
        } catch (Exception ex) {
            Logcat.e("TotalUploads", "error : " + ex.toString());
            return count;
        } finally {
            if (result != null && !result.isClosed()) {
                result.close();
            }
        }
        return count;
    }

    public static synchronized ArrayList<MediaFile> getAllMediaByType(int type) {
        ArrayList<MediaFile> lstMediaFile = new ArrayList<>();
        String getQuery = "SELECT name,path,mediaType,size,memoryType,thumbnail,date,sizeLong FROM tableUploadedMedia where mediaType=" + type;
        Cursor c = null;
        try {
            c = db.rawQuery(getQuery, null);
            while (c.moveToNext()) {
                // A null or non-numeric sizeLong throws at this line. The catch then ends the
                // loop, and the rows already added are returned.
                long sizeLong = Long.parseLong(c.getString(7));
                MediaFile fileObj = new MediaFile(c.getString(0), c.getString(1), c.getInt(2), c.getDouble(3), c.getString(4), c.getString(5), c.getString(6), sizeLong);
                lstMediaFile.add(fileObj);
            }
        } catch (Exception ex) {
            Logcat.e("getAllMediaByType ", "error : " + ex.toString());
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return lstMediaFile;
    }

    public static synchronized ArrayList<MediaFile> getAllMedia() {
        ArrayList<MediaFile> lstMediaFile = new ArrayList<>();
        // With the autoincrement id, descending order lists the newest inserts first.
        String getQuery = "SELECT name,path,mediaType,size,memoryType,thumbnail,date,sizeLong FROM tableUploadedMedia order by id desc";
        Cursor c = null;
        try {
            c = db.rawQuery(getQuery, null);
            while (c.moveToNext()) {
                long sizeLong = Long.parseLong(c.getString(7));
                MediaFile fileObj = new MediaFile(c.getString(0), c.getString(1), c.getInt(2), c.getDouble(3), c.getString(4), c.getString(5), c.getString(6), sizeLong);
                lstMediaFile.add(fileObj);
            }
        } catch (Exception ex) {
            Logcat.e("getAllMedia", "error : " + ex.toString());
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return lstMediaFile;
    }

    public synchronized static int getAllMediaSize() {
        Cursor cursor = null;
        double totalSize = 0;
        try {
            cursor = db.rawQuery("SELECT  size,memoryType FROM tableUploadedMedia", null);
            while (cursor.moveToNext()) {
                // getInt truncates the DOUBLE size column, so a row with 2.7 and "Mb" adds 2 to
                // the total.
                int iSize = cursor.getInt(0);
                String mem_type = cursor.getString(1);
                // Sizes are converted to MB through Utility according to the unit label. Labels
                // other than "B", "Kb" and "Mb" add nothing, and a null label throws, which
                // returns the partial total.
                if (mem_type.equals("B")) {
                    int kb = Utility.getKBfromB(iSize);
                    int mb = Utility.getMBfromKB(kb);
                    totalSize = totalSize + mb;
                } else if (mem_type.equals("Kb")) {
                    int mb = Utility.getMBfromKB(iSize);
                    totalSize = totalSize + mb;
                } else if (mem_type.equals("Mb")) {
                    totalSize = totalSize + iSize;
                }
            }

            Logcat.e("Total Size in MB : ", "" + totalSize);
        } catch (Exception ex) {
            Logcat.e("getAllMediaSize", "error : " + ex.toString());
            return (int) totalSize;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return (int) totalSize;
    }

    public static synchronized boolean deleteMedia(String name) {
        // execSQL returns no row count, so true is returned whether or not any row matched the
        // name.
        try {
            // The name is bound as a parameter and compared against the name column, so every row
            // with that name is removed.
            db.execSQL("delete from " + TABLE_UPLOADED_MEDIA + " where name = ?", new Object[]{name});
            Logcat.e("TABLE_UPLOADED_MEDIA deleteMedia", "Run");
            return true;
        } catch (Exception ex) {
            Logcat.e("TABLE_UPLOADED_MEDIA deleteMedia", "Exception : " + ex.toString());
            return false;
        }
    }


    public synchronized static boolean deleteAllMedia() {
        try {
            // Only rows whose mediaType is 0 to 3 are removed, and rows with any other type stay
            // in the table.
            db.execSQL("delete from " + TABLE_UPLOADED_MEDIA + " where mediaType in (0,1,2,3)");
            Logcat.e("TABLE_UPLOADED_MEDIA deleteAllMedia", "Run");
            return true;
        } catch (Exception ex) {
            Logcat.e("TABLE_UPLOADED_MEDIA deleteAllMedia", "Exception : " + ex.toString());
            return false;
        }
    }

    public synchronized static boolean deleteAllMediaNew() {
        try {
            // Unlike deleteAllMedia, this removes every row whatever its mediaType.
            db.execSQL("delete from " + TABLE_UPLOADED_MEDIA);
            Logcat.e("TABLE_UPLOADED_MEDIA deleteAllMedia", "Run");
            return true;
        } catch (Exception ex) {
            Logcat.e("TABLE_UPLOADED_MEDIA deleteAllMedia", "Exception : " + ex.toString());
            return false;
        }
    }

    public synchronized static boolean isMediaExistByType(MediaFile mediaFilePram) {
        ArrayList<MediaFile> lstMediaFile = new ArrayList<>();
        // The SQL narrows rows by mediaType and exact name. Path and date are then compared in
        // Java without regard to case.
        String getQuery = "SELECT name,path,mediaType,size,memoryType,thumbnail,date,sizeLong FROM tableUploadedMedia where mediaType=" + mediaFilePram.getMediaType() + " and name = ?";
        Cursor c = null;
        try {
            c = db.rawQuery(getQuery, new String[]{mediaFilePram.getName()});
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    // Returning from inside the loop still runs the finally block, which closes
                    // the cursor.
                    if (mediaFilePram.getPath().equalsIgnoreCase(c.getString(1)) && mediaFilePram.getDate().equalsIgnoreCase(c.getString(6))) {
                        return true;
                    }
                }
                if (c != null && !c.isClosed()) {
                    c.close();
                    return false;
                }
                return false;

            } else {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
                return false;
            }
        } catch (Exception ex) {
            // A null path or date on the argument throws inside the loop and ends up here as
            // false.
            Logcat.e("getAllMedia", "error : " + ex.toString());
            return false;
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
    }
}
