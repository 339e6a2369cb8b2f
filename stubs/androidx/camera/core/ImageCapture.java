// Stand-in for the CameraX alpha API (androidx.camera is not served): the capture use case; with no camera device behind it, a capture reports an error.
package androidx.camera.core;

public class ImageCapture extends UseCase {
    private FlashMode flashMode;

    public enum CaptureMode {
        MAX_QUALITY,
        MIN_LATENCY
    }

    public enum UseCaseError {
        UNKNOWN_ERROR,
        FILE_IO_ERROR
    }

    public ImageCapture(ImageCaptureConfig config) {
        super(config);
        flashMode = config.flashMode;
    }

    public void setFlashMode(FlashMode flashMode) {
        this.flashMode = flashMode;
    }

    public void takePicture(OnImageCapturedListener listener) {
        if (!CameraX.isBound(this)) {
            listener.onError(UseCaseError.UNKNOWN_ERROR, "Not bound to a camera", null);
            return;
        }
        listener.onError(UseCaseError.UNKNOWN_ERROR, "No camera device", null);
    }

    public abstract static class OnImageCapturedListener {
        public void onCaptureSuccess(ImageProxy image, int rotationDegrees) {
            image.close();
        }

        public void onError(UseCaseError useCaseError, String message, Throwable cause) {
        }
    }
}
