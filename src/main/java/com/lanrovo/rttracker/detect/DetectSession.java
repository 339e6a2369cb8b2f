package com.lanrovo.rttracker.detect;

/**
 * Marks when live detection runs: started by the detect helper's startDetect and stopped by its
 * stopDetect.
 */
public class DetectSession {
    private static boolean active = false;

    public static synchronized void start() {
        active = true;
    }

    public static synchronized void stop() {
        active = false;
    }
}
