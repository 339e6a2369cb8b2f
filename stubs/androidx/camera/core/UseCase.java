// Stand-in for the CameraX alpha API (androidx.camera is not served): base of the use cases.
package androidx.camera.core;

public class UseCase {
    final UseCaseConfig config;

    UseCase(UseCaseConfig config) {
        this.config = config;
    }
}
