// Stand-in for the CameraX alpha API (androidx.camera is not served): the preview use case; with no camera device behind it, focus requests time out.
package androidx.camera.core;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.util.Size;

public class Preview extends UseCase {
    private OnPreviewOutputUpdateListener outputListener;
    private boolean torchOn;

    public Preview(PreviewConfig config) {
        super(config);
    }

    /**
     * The listener is stored but never called, so no PreviewOutput arrives, unlike CameraX, which
     * reports one once the camera surface is ready.
     */
    public void setOnPreviewOutputUpdateListener(OnPreviewOutputUpdateListener listener) {
        outputListener = listener;
    }

    public void focus(Rect focus, Rect metering, OnFocusListener listener) {
        if (listener != null) {
            listener.onFocusTimedOut(focus);
        }
    }

    /**
     * Only records the flag; no torch lights, unlike CameraX.
     */
    public void enableTorch(boolean torch) {
        torchOn = torch;
    }

    public boolean isTorchOn() {
        return torchOn;
    }

    public interface OnPreviewOutputUpdateListener {
        void onUpdated(PreviewOutput output);
    }

    public interface OnFocusListener {
        void onFocusLocked(Rect afRect);

        void onFocusUnableToLock(Rect afRect);

        void onFocusTimedOut(Rect afRect);
    }

    public static final class PreviewOutput {
        private final SurfaceTexture surfaceTexture;
        private final Size textureSize;
        private final int rotationDegrees;

        public PreviewOutput(SurfaceTexture surfaceTexture, Size textureSize, int rotationDegrees) {
            this.surfaceTexture = surfaceTexture;
            this.textureSize = textureSize;
            this.rotationDegrees = rotationDegrees;
        }

        public Size getTextureSize() {
            return textureSize;
        }
    }
}
