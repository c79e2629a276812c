package com.cynobex.msstorage.apputilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows video thumbnails of local files in list rows. The placeholder is shown at once; the
 * thumbnail is made on a pool thread and set only if the view still shows that path (a recycled
 * row may have been given another file meanwhile).
 */
public class LocalImageLoader {
    private static final String tag = "LocalImageLoader";
    Context mContext;
    int placeholderRes;
    /** Every caller passes true; nothing in the callers says more, so it is kept but not read. */
    boolean flag;
    /**
     * The path each view was last asked to show. Glide 4.8 keeps its request in the view's plain
     * tag and refuses views whose tag is something else, so the path is not kept in the tag.
     * Read and written on the main thread only.
     */
    private final Map<ImageView, String> viewPaths = new WeakHashMap<>();

    public LocalImageLoader(Context context, int placeholderRes, boolean flag) {
        this.mContext = context;
        this.placeholderRes = placeholderRes;
        this.flag = flag;
    }

    public void load(String path, ImageView imageView) {
        viewPaths.put(imageView, path);
        imageView.setImageResource(placeholderRes);
        new ThumbnailTask(path, imageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class ThumbnailTask extends AsyncTask<Void, Void, Bitmap> {
        private final String path;
        private final ImageView imageView;

        ThumbnailTask(String path, ImageView imageView) {
            this.path = path;
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            try {
                return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            } catch (Exception e) {
                Logcat.e(tag, "createVideoThumbnail: " + e.toString());
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null && path.equals(viewPaths.get(imageView)))
                imageView.setImageBitmap(bitmap);
        }
    }
}
