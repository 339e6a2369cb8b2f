package com.cydelor.selfiecam.camera.render;

/**
 * How a photo is taken: NORMAL with the camera's picture, SCREEN from the preview frame.
 */
public enum CaptureMode {
    CAPTURE_MODE_NORMAL,
    CAPTURE_MODE_SCREEN
}
