// Stand-in for the CameraX alpha API (androidx.camera is not served): settings of an ImageAnalysis.
package androidx.camera.core;

public class ImageAnalysisConfig extends UseCaseConfig {
    ImageAnalysis.ImageReaderMode imageReaderMode = ImageAnalysis.ImageReaderMode.ACQUIRE_LATEST_IMAGE;

    public static final class Builder extends UseCaseConfig.Builder<ImageAnalysisConfig, Builder> {
        public Builder() {
            super(new ImageAnalysisConfig());
        }

        public Builder setImageReaderMode(ImageAnalysis.ImageReaderMode mode) {
            config.imageReaderMode = mode;
            return this;
        }
    }
}
