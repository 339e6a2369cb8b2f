// Stand-in for the CameraX alpha API (androidx.camera is not served): a capture request key and its value.
package androidx.camera.core;

import android.hardware.camera2.CaptureRequest;

public abstract class CaptureRequestParameter<T> {

    public abstract CaptureRequest.Key<T> getKey();

    public abstract T getValue();
}
