// Stand-in for the CameraX alpha API (androidx.camera is not served): keeps which use cases are bound to a lifecycle.
package androidx.camera.core;

import androidx.lifecycle.LifecycleOwner;

import java.util.HashSet;
import java.util.Set;

public final class CameraX {
    private static final Set<UseCase> BOUND = new HashSet<>();

    public enum LensFacing {
        FRONT,
        BACK
    }

    private CameraX() {
    }

    public static synchronized void bindToLifecycle(LifecycleOwner lifecycleOwner, UseCase... useCases) {
        for (UseCase useCase : useCases) {
            if (useCase != null) {
                BOUND.add(useCase);
            }
        }
    }

    public static synchronized boolean isBound(UseCase useCase) {
        return BOUND.contains(useCase);
    }

    public static synchronized void unbindAll() {
        BOUND.clear();
    }
}
