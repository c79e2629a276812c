/*
 * Serves a folder scan of external storage as the media provider's image, video and audio tables,
 * and changes nothing.
 */
package standins;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the phone's media provider (MediaStore), which Robolectric does not serve; AppLauncher's
 * prepareHost registers it. It lists the image, video or audio files on external storage, oldest
 * first (newest first for a DESC order), with the columns the app reads, and changes nothing.
 */
public class MediaStandIn extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Selection and its arguments are ignored and rows are always ordered by file modification
     * time, whatever column sortOrder names, unlike the platform's MediaStore, which filters and
     * sorts by them.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        List<File> media = new ArrayList<>();
        List<String> path = uri.getPathSegments();
        if (path.size() == 3 && path.get(2).equals("media")) {
            if (path.get(1).equals("images"))
                collect(Environment.getExternalStorageDirectory(), media, ".jpg", ".jpeg", ".png", ".gif");
            else if (path.get(1).equals("video"))
                collect(Environment.getExternalStorageDirectory(), media, ".mp4", ".3gp", ".mkv", ".webm");
            else if (path.get(1).equals("audio"))
                collect(Environment.getExternalStorageDirectory(), media, ".mp3", ".m4a", ".aac", ".ogg", ".wav");
        }
        Collections.sort(media, new Comparator<File>() {
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        if (sortOrder != null && sortOrder.trim().toUpperCase().endsWith("DESC"))
            Collections.reverse(media);
        int id = 1;
        for (File file : media) {
            cursor.newRow().add(MediaStore.MediaColumns._ID, id++)
                    .add(MediaStore.MediaColumns.DATA, file.getAbsolutePath())
                    .add(MediaStore.MediaColumns.DISPLAY_NAME, file.getName())
                    .add(MediaStore.MediaColumns.SIZE, file.length())
                    .add(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
        }
        return cursor;
    }

    private static void collect(File dir, List<File> found, String... endings) {
        File[] files = dir.listFiles();
        if (files == null)
            return;
        for (File file : files) {
            if (file.isDirectory())
                collect(file, found, endings);
            else
                for (String ending : endings)
                    if (file.getName().toLowerCase().endsWith(ending))
                        found.add(file);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
