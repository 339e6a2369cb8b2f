package com.lanrovo.camerabase.utils;

import android.util.Log;

/**
 * Logs the time since the previous mark of the same tag.
 */
public class DebugTrace {
    private static final java.util.Map<String, Long> LAST = new java.util.HashMap<>();

    public static synchronized void mark(String tag) {
        long now = System.currentTimeMillis();
        Long last = LAST.put(tag, now);
        if (last != null) {
            Log.v(tag, "trace: " + (now - last) + " ms");
        }
    }
}
