package com.cydelor.selfiecam.camera;

/**
 * Camera the preview opens with: 1 is the front camera, 0 the back camera.
 */
public class CameraDefaults {
    public static int cameraId = 1;
}
