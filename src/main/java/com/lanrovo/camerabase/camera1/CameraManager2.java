/*
 * Singleton that owns at most one opened android.hardware.Camera. Every open first releases the
 * camera held before, and openCamera and openProxy both replace the stored proxy, so releaseCamera
 * frees the latest one. The methods that touch the proxy are synchronized on the instance, so
 * opens and releases from different threads do not interleave.
 */
package com.lanrovo.camerabase.camera1;

import android.hardware.Camera;
import android.util.Log;

/**
 * Opens and releases the one android.hardware.Camera the app uses at a time.
 */
public class CameraManager2 {
    private static final String TAG = "CameraManager2";
    private static final CameraManager2 INSTANCE = new CameraManager2();

    private CameraProxy cameraProxy;

    private CameraManager2() {
    }

    public static CameraManager2 getInstance() {
        return INSTANCE;
    }

    /**
     * Opens camera id, releasing any camera opened before. Returns null when it cannot be opened.
     */
    public synchronized CameraProxy openCamera(int cameraId) {
        Camera camera = open(cameraId);
        // A failed open leaves the field null, so a later release does nothing.
        cameraProxy = camera == null ? null : new CameraProxy(camera);
        return cameraProxy;
    }

    public synchronized CameraProxies.CameraProxy openProxy(int cameraId) {
        Camera camera = open(cameraId);
        CameraProxies.CameraProxy proxy = camera == null ? null : new CameraProxies.CameraProxy(camera);
        cameraProxy = proxy;
        return proxy;
    }

    public synchronized void releaseCamera() {
        if (cameraProxy != null) {
            try {
                // The inner finally releases the camera even when clearing the callback or
                // stopping the preview throws; the outer catch only logs.
                try {
                    cameraProxy.setPreviewCallback(null);
                    cameraProxy.stopPreview();
                } finally {
                    cameraProxy.release();
                }
            } catch (Exception e) {
                Log.e(TAG, "release camera failed", e);
            }
            // Cleared even when release failed, so it is not tried again.
            cameraProxy = null;
        }
    }

    public void release() {
        releaseCamera();
    }

    private Camera open(int cameraId) {
        // Camera.open throws while the camera is still held, so the previous one is freed first.
        releaseCamera();
        try {
            return Camera.open(cameraId);
        } catch (RuntimeException e) {
            Log.e(TAG, "open camera " + cameraId + " failed", e);
            return null;
        }
    }
}
