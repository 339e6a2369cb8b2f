/*
 * Thin wrapper around one opened Camera: the camera is fixed at construction and each method calls
 * through to it. CameraManager2 creates the wrapper and releases it; once release has run, the
 * Android camera throws on further calls.
 */
package com.lanrovo.camerabase.camera1;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * An opened android.hardware.Camera; each method calls the camera's method of the same name.
 */
public class CameraProxy {
    private final Camera camera;

    public CameraProxy(Camera camera) {
        this.camera = camera;
    }

    public Camera getCamera() {
        return camera;
    }

    public void autoFocus(Camera.AutoFocusCallback callback) {
        camera.autoFocus(callback);
    }

    public void cancelAutoFocus() {
        camera.cancelAutoFocus();
    }

    public Camera.Parameters getParameters() {
        return camera.getParameters();
    }

    public void setParameters(Camera.Parameters params) {
        camera.setParameters(params);
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        camera.setPreviewCallback(callback);
    }

    /**
     * With this callback set, a frame is delivered only into a buffer queued by addCallbackBuffer;
     * with no buffer queued, frames are dropped.
     */
    public void setPreviewCallbackWithBuffer(Camera.PreviewCallback callback) {
        camera.setPreviewCallbackWithBuffer(callback);
    }

    public void addCallbackBuffer(byte[] buffer) {
        camera.addCallbackBuffer(buffer);
    }

    /**
     * An IOException is only printed, so a failed attach is not reported to the caller.
     */
    public void setPreviewDisplay(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setDisplayOrientation(int degrees) {
        camera.setDisplayOrientation(degrees);
    }

    public void startPreview() {
        camera.startPreview();
    }

    public void stopPreview() {
        camera.stopPreview();
    }

    public void release() {
        camera.release();
    }

    /**
     * Any of the callbacks may be null; the jpeg callback receives the compressed picture.
     */
    public void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                            Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
        camera.takePicture(shutter, raw, postview, jpeg);
    }
}
