/*
 * Broadcasts a media-scanner request for a saved file so the system media store picks it up. It
 * logs the path, then runs an optional follow-up action on the same thread.
 */
package com.cydelor.selfiecam.camera;

import android.content.Intent;
import android.net.Uri;

import com.cydelor.common.utils.Logger;

import java.io.File;

/**
 * Media scan runnable.
 */
class MediaScanRunnable implements Runnable {
    final CameraActivity activity;
    final String path;
    final Runnable afterScan;

    MediaScanRunnable(CameraActivity activity, String path, Runnable afterScan) {
        this.activity = activity;
        this.path = path;
        this.afterScan = afterScan;
    }

    @Override
    public void run() {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        activity.sendBroadcast(intent);
        Logger.debug("CameraActivity", "Broadcast. path=" + path);

        // The follow-up runs as soon as the broadcast is sent, not after the scan completes,
        // because sending a broadcast is asynchronous.
        if (afterScan != null) {
            afterScan.run();
        }
    }
}
