// Stand-in for the CameraX alpha API (androidx.camera is not served): settings of a Preview.
package androidx.camera.core;

public class PreviewConfig extends UseCaseConfig {

    public static final class Builder extends UseCaseConfig.Builder<PreviewConfig, Builder> {
        public Builder() {
            super(new PreviewConfig());
        }
    }
}
