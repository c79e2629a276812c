/*
 * Creates and names the local SQLite database that holds one table of uploaded media records.
 * SQLiteOpenHelper calls onCreate only when no database file exists yet, and calls onUpgrade when
 * DB_VERSION is higher than the version stored in the file.
 */
package com.cynobex.msstorage.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelperSM extends SQLiteOpenHelper {

    public static final String TAG = DBHelperSM.class.getSimpleName();
    public static final String DB_NAME = "SpaceManagerDB";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on existing databases instead of
     * onCreate.
     */
    public static final int DB_VERSION = 1;
    public static final String TABLE_UPLOADED_MEDIA = "tableUploadedMedia";

    private Context mContext;

    public DBHelperSM(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.mContext = context;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // The sizeLong column is text, and the readers in DatabaseFunctionsSM turn it back into a
        // long with Long.parseLong. The size column is paired with a unit label in memoryType.
        String TABLE_CREAT = "CREATE TABLE IF NOT EXISTS " +
                TABLE_UPLOADED_MEDIA + "(id integer primary key autoincrement, name VARCHAR,path VARCHAR,mediaType INTEGER,size DOUBLE,memoryType VARCHAR,thumbnail VARCHAR,date VARCHAR,sizeLong VARCHAR);";
        db.execSQL(TABLE_CREAT);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        
    }
}
