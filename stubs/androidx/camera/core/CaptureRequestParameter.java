// Stand-in for the CameraX alpha API (androidx.camera is not served): a capture request key and its value.
package androidx.camera.core;

import android.hardware.camera2.CaptureRequest;

public abstract class CaptureRequestParameter<T> {

    public static <T> CaptureRequestParameter<T> create(CaptureRequest.Key<T> key, T value) {
        return new AutoValue_CaptureRequestParameter<>(key, value);
    }

    public abstract CaptureRequest.Key<T> getKey();

    public abstract T getValue();
}
