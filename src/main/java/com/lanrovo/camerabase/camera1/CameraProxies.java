/*
 * Nests a CameraProxy subclass that adds a focus alias and a SurfaceTexture preview target;
 * CameraManager2.openProxy creates it.
 */
package com.lanrovo.camerabase.camera1;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;

/**
 * Camera proxies of Camera1Controller.
 */
public class CameraProxies {

    /**
     * An opened android.hardware.Camera that previews into a SurfaceTexture.
     */
    public static class CameraProxy extends com.lanrovo.camerabase.camera1.CameraProxy {

        public CameraProxy(Camera camera) {
            super(camera);
        }

        public void requestAutoFocus(Camera.AutoFocusCallback callback) {
            autoFocus(callback);
        }

        public void setPreviewTexture(SurfaceTexture surfaceTexture) {
            try {
                // An IOException is only printed, so the caller gets no signal if the texture
                // could not be attached.
                getCamera().setPreviewTexture(surfaceTexture);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
