package com.cydelor.mediabridgelib.util;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Verbose logging and named stopwatches.
 */
public final class LogUtil {

    private static final String TAG = "LogUtil";
    private static final Map<String, Long> START_TIMES = new HashMap<>();

    private LogUtil() {
    }

    public static void logV(String tag, String msg) {
        Log.v(tag, msg);
    }

    /**
     * Starts (or restarts) the stopwatch called name.
     */
    public static void startLogTime(String name) {
        synchronized (START_TIMES) {
            START_TIMES.put(name, SystemClock.elapsedRealtime());
        }
    }

    /**
     * Stops the stopwatch called name, logs and returns the milliseconds since its start; 0 when
     * it was never started.
     */
    public static long stopLogTime(String name) {
        Long start;
        synchronized (START_TIMES) {
            start = START_TIMES.remove(name);
        }
        if (start == null) {
            return 0;
        }
        long elapsed = SystemClock.elapsedRealtime() - start;
        Log.v(TAG, name + " took " + elapsed + " ms");
        return elapsed;
    }
}
