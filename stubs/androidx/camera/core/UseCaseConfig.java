// Stand-in for the CameraX alpha API (androidx.camera is not served): the settings a use case is built with.
package androidx.camera.core;

import android.os.Handler;
import android.util.Rational;
import android.util.Size;

public class UseCaseConfig {
    CameraX.LensFacing lensFacing = CameraX.LensFacing.BACK;
    Rational targetAspectRatio;
    Size targetResolution;
    int targetRotation;
    Handler callbackHandler;
    String targetName;

    @SuppressWarnings("unchecked")
    public static class Builder<C extends UseCaseConfig, B extends Builder<C, B>> {
        final C config;

        Builder(C config) {
            this.config = config;
        }

        public B setLensFacing(CameraX.LensFacing lensFacing) {
            config.lensFacing = lensFacing;
            return (B) this;
        }

        public B setTargetAspectRatio(Rational ratio) {
            config.targetAspectRatio = ratio;
            return (B) this;
        }

        public B setTargetResolution(Size resolution) {
            config.targetResolution = resolution;
            return (B) this;
        }

        public B setTargetRotation(int rotation) {
            config.targetRotation = rotation;
            return (B) this;
        }

        public B setCallbackHandler(Handler handler) {
            config.callbackHandler = handler;
            return (B) this;
        }

        public B setTargetName(String name) {
            config.targetName = name;
            return (B) this;
        }

        /**
         * Returns the builder's own config, so later setter calls change configs already built,
         * unlike CameraX, where build makes a separate config.
         */
        public C build() {
            return config;
        }
    }
}
