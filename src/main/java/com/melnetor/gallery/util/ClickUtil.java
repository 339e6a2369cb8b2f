package com.melnetor.gallery.util;

/**
 * Lets one click through per half second, so a double tap acts once.
 */
public class ClickUtil {
    private static final long INTERVAL = 500;
    private static long sLastClickTime = 0;

    public static synchronized boolean isClickable() {
        long now = System.currentTimeMillis();
        if (now - sLastClickTime < INTERVAL) {
            return false;
        }
        sLastClickTime = now;
        return true;
    }
}
