/*
 * Runs as a started, sticky service that watches the Pictures, Music and DCIM folders of external
 * storage with three RecursiveFileObserver instances. onStartCommand builds the folder paths,
 * stops any observers from an earlier start, creates and starts three new ones and shows a toast;
 * onDestroy stops them and shows another. The three fields are assigned together in the shown
 * code, so one null check covers all of them.
 */
package com.cynobex.msstorage.services;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.widget.Toast;

import com.cynobex.msstorage.R;
import com.cynobex.msstorage.apputilities.Logcat;
import com.cynobex.msstorage.ms_objects.RecursiveFileObserver;

public class FileObserverService extends Service {

    public static final String tag = "FileObserverService";
    public static final String ACTION = "com.cynobex.msstorage.services.FileObserverService";
    public static final String KEY_AMAZON_SYNC_TYPE = "AmazonSyncType";
    public static final String ACTION_TYPE_PROGRESS = "ActionProgress";
    public static final String REMOTE_FOLDER_PATH = "remote_folder_path";
    /**
     * Created in onStartCommand and null until the first start.
     */
    RecursiveFileObserver pictures, music, dcim;

    public FileObserverService() {
        Logcat.e(tag, "constructor created");
    }

    @Override
    public void onCreate() {
        Logcat.e(tag, "onCreate called");
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Logcat.e(tag, "Service is running");



        // Each path joins the external storage root with a standard folder name, e.g. a root of
        // /storage/emulated/0 gives /storage/emulated/0/Pictures.
        String pathPictures = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_PICTURES;
        String pathMusic = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_MUSIC;
        String pathDcim = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DCIM;

        Logcat.e(tag, "DIRECTORY_PICTURES : " + pathPictures);
        Logcat.e(tag, "DIRECTORY_MUSIC : " + pathMusic);
        Logcat.e(tag, "DIRECTORY_DCIM : " + pathDcim);

        // A second start replaces the observers, so those of the first start stop watching.
        if (dcim != null) {
            dcim.stopWatching();
            pictures.stopWatching();
            music.stopWatching();
        }
        // The third argument differs per folder and is passed to RecursiveFileObserver as given.
        pictures = new RecursiveFileObserver(pathPictures, this, 0);
        music = new RecursiveFileObserver(pathMusic, this, 2);
        dcim = new RecursiveFileObserver(pathDcim, this, 5);

        dcim.startWatching();
        pictures.startWatching();
        music.startWatching();

        Toast.makeText(this, getString(R.string.service_started), Toast.LENGTH_LONG).show();

        // START_STICKY asks the system to recreate the service after it is killed; the intent,
        // which can then be null, is not read here.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Needs onStartCommand to have run, since only it creates the observers.
        dcim.stopWatching();
        pictures.stopWatching();
        music.stopWatching();

        Toast.makeText(this, getString(R.string.service_stopped), Toast.LENGTH_LONG).show();
        Logcat.e(tag, "Service stopped");
    }


}
