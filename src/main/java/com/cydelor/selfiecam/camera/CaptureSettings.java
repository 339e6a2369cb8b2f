package com.cydelor.selfiecam.camera;

/**
 * Capture options copied from the settings when the camera screen is created.
 */
public class CaptureSettings {
    public static boolean watermarkEnabled = false;
}
