/*
 * Holds one volatile flag, so a write from any thread is seen by the next read; both getters
 * return it and both setters replace it.
 */
package com.cydelor.common.utils;

/**
 * Process-wide debug flag. Off until set.
 */
public final class CommonSettings {

    private static volatile boolean debug;

    private CommonSettings() {
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isDebuggable() {
        return debug;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setDebugMode(boolean isDebug) {
        debug = isDebug;
    }
}
