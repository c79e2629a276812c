/*
 * Writes files of known sizes under Robolectric's external storage with make(), which StartTest
 * also imports, then scans that folder and checks how Utility sorts the files into images (0),
 * videos (1) and audio (2).
 */
package com.cynobex.msstorage.apputilities;

import android.os.Environment;

import com.cynobex.msstorage.ms_objects.MediaFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StorageScanTest {

    /**
     * Writes a file of the given number of zero bytes at the path under external storage, creating
     * parent folders first; try-with-resources closes the stream even if the write fails, and
     * writing to an existing path replaces its content.
     */
    public static File make(String path, int bytes) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    @Test
    public void scanSortsExternalStorageIntoImagesVideosAndAudio() throws Exception {
        make("DCIM/a.jpg", 2048);
        // The upper-case .PNG still counts as an image, and the .txt file ends up in none of the
        // three lists.
        make("DCIM/b.PNG", 1000);
        make("Movies/clip.mp4", 5000);
        make("Music/song.mp3", 3000);
        make("Documents/notes.txt", 700);
        Utility.fileItems.clear();
        Utility.scanForFilesAndDirectories(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication());

        ArrayList<MediaFile> images = Utility.getMediaFiles(0);
        assertEquals(2, images.size());
        // The two images add up to 2048 + 1000 = 3048 bytes.
        assertEquals(3048, MediaFile.getTotalFileSizeLong(images));
        ArrayList<MediaFile> videos = Utility.getMediaFiles(1);
        assertEquals(1, videos.size());
        assertEquals("clip.mp4", videos.get(0).getName());
        assertEquals(5000, videos.get(0).getSizeLong());
        ArrayList<MediaFile> audios = Utility.getMediaFiles(2);
        assertEquals(1, audios.size());
        assertEquals(3000, audios.get(0).getSizeLong());
        // getMediaSize for type 2 matches the single audio file's 3000 bytes.
        assertEquals(3000, Utility.getMediaSize(2, RuntimeEnvironment.getApplication()));
    }
}
