// Stand-in for the CameraX alpha API (androidx.camera is not served): flash modes of ImageCapture.
package androidx.camera.core;

public enum FlashMode {
    AUTO,
    OFF,
    ON
}
