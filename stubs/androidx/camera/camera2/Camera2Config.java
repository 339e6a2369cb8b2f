// Stand-in for the CameraX alpha API (androidx.camera is not served): camera2 callbacks of an analysis use case.
package androidx.camera.camera2;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;

import androidx.camera.core.ImageAnalysisConfig;

public final class Camera2Config {

    private Camera2Config() {
    }

    public static final class Extender {
        private final ImageAnalysisConfig.Builder builder;
        private CameraDevice.StateCallback deviceStateCallback;
        private CameraCaptureSession.StateCallback sessionStateCallback;
        private CameraCaptureSession.CaptureCallback sessionCaptureCallback;

        public Extender(ImageAnalysisConfig.Builder builder) {
            this.builder = builder;
        }

        /**
         * The three callbacks stay in this extender and never reach the builder, so nothing calls
         * them, unlike CameraX, which puts them into the config.
         */
        public Extender setDeviceStateCallback(CameraDevice.StateCallback callback) {
            deviceStateCallback = callback;
            return this;
        }

        public Extender setSessionStateCallback(CameraCaptureSession.StateCallback callback) {
            sessionStateCallback = callback;
            return this;
        }

        public Extender setSessionCaptureCallback(CameraCaptureSession.CaptureCallback callback) {
            sessionCaptureCallback = callback;
            return this;
        }
    }
}
