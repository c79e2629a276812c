/*
 * Logs incoming ACTION_SEND broadcasts: which media family the MIME type names and the shared
 * stream URI, if any; no other work is done.
 */
package com.cynobex.msstorage.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cynobex.msstorage.apputilities.Logcat;

public class ShareListenerReceiver extends BroadcastReceiver {

    private static final String tag = "ShareListenerReceiver";

    public ShareListenerReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        Logcat.e(tag, "onReceive");

        // Other actions fall through with only the onReceive log line.
        if (action.equals(Intent.ACTION_SEND)) {

            String type = intent.getType();

            // Types outside image, video and audio, such as text/plain, produce no type log line.
            if (type.startsWith("image/")) {
                Logcat.e(tag, "type : image");
            } else if (type.startsWith("video/")) {
                Logcat.e(tag, "type : video");
            } else if (type.startsWith("audio/")) {
                Logcat.e(tag, "type : audio");
            }

            // EXTRA_STREAM is absent for plain-text shares, hence the null check.
            Uri receivedUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (receivedUri != null) {
                Logcat.e(tag, "receivedUri: " + receivedUri.toString());
            }
        }

    }
}
