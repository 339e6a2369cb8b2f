// Stand-in for the native particle engine: hands out engine handles and draws no particles.
package com.cydelor.particlelib;

import java.util.HashSet;
import java.util.Set;

public class BZParticleUtil {
    private static final Set<Long> engines = new HashSet<>();
    private static long nextHandle = 1;

    /**
     * Returns 0 for a missing particle description, else a new engine handle.
     */
    public static synchronized long initParticleEngine(Object particleBean, boolean loop) {
        if (particleBean == null) {
            return 0;
        }
        long handle = nextHandle++;
        engines.add(handle);
        return handle;
    }

    public static synchronized void releaseParticleEngine(long handle) {
        engines.remove(handle);
    }

    public static void particlesOnSurfaceCreated(long handle) {
    }

    public static void particlesOnSurfaceChanged(long handle, int renderWidth, int renderHeight, int dataWidth, int dataHeight) {
    }

    public static void particlesOnDrawFrame(long handle, long frameTime) {
    }

    public static void particlesSeek(long handle, long startTime, boolean hasRender, float sizeScale) {
    }

    public static void particlesTouchEvent(long handle, float x, float y) {
    }

    public static void particlesOnPause(long handle) {
    }
}
