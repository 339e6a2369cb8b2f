/*
 * Counts calls in one shared static window and logs the count once at least a second has passed;
 * the next call then starts a fresh window.
 */
package com.lanrovo.camerabase.util;

import android.util.Log;

/**
 * Logs the preview frame rate once a second.
 */
public class FrameStatistics {
    private static int frameCount = 0;
    private static long startTime = 0;

    public static synchronized void onFrame(String tag) {
        long now = System.currentTimeMillis();
        if (startTime == 0) {
            startTime = now;
            frameCount = 0;
        }
        frameCount++;
        if (now - startTime >= 1000) {
            Log.d(tag, "preview fps: " + frameCount);
            startTime = 0;
        }
    }
}
