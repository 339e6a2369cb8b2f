// Stand-in for the CameraX alpha API (androidx.camera is not served): settings of an ImageCapture.
package androidx.camera.core;

public class ImageCaptureConfig extends UseCaseConfig {
    ImageCapture.CaptureMode captureMode = ImageCapture.CaptureMode.MAX_QUALITY;
    FlashMode flashMode = FlashMode.OFF;

    public static final class Builder extends UseCaseConfig.Builder<ImageCaptureConfig, Builder> {
        public Builder() {
            super(new ImageCaptureConfig());
        }

        public Builder setCaptureMode(ImageCapture.CaptureMode mode) {
            config.captureMode = mode;
            return this;
        }
    }
}
