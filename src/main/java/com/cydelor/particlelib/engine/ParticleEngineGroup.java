/*
 * Keeps native particle engine handles, passed around as long values, in two lists and forwards
 * surface, frame, seek and touch calls to each active handle through BZParticleUtil. Adding a
 * non-zero handle first stores it as active, then pauses and releases every pending handle.
 * onPause reaches both lists, and releaseAll frees both and empties them.
 */
package com.cydelor.particlelib.engine;

import com.cydelor.particlelib.BZParticleUtil;

import java.util.ArrayList;
import java.util.List;

public class ParticleEngineGroup {
    /**
     * Only these handles receive surface, frame, seek and touch calls; releaseAll releases them in
     * insertion order.
     */
    private List<Long> activeEngines = new ArrayList<>();
    /**
     * Pending handles get onPause but never frames; they are released on the next accepted
     * addEngine or on releaseAll.
     */
    private List<Long> pendingEngines = new ArrayList<>();

    public void addEngine(Long ptr) {
        // A zero handle is ignored and leaves the pending list untouched; a null Long would throw
        // NullPointerException when unboxed for this comparison.
        if (ptr == 0) {
            return;
        }
        activeEngines.add(ptr);
        // Each pending engine is paused before its release, and the list is then cleared so no
        // handle is released twice.
        for (Long pending: pendingEngines) {
            BZParticleUtil.particlesOnPause(pending);
            BZParticleUtil.releaseParticleEngine(pending);
        }
        pendingEngines.clear();
    }

    public void releaseAll() {
        if (!activeEngines.isEmpty()) {
            for (Long ptr: activeEngines) {
                BZParticleUtil.releaseParticleEngine(ptr);
            }
            activeEngines.clear();
        }

        if (!pendingEngines.isEmpty()) {
            for (Long ptr: pendingEngines) {
                BZParticleUtil.releaseParticleEngine(ptr);
            }
            pendingEngines.clear();
        }
    }

    public void onSurfaceChanged(int renderWith, int renderHeight, int dataW, int dataH) {
        for (Long ptr: activeEngines) {
            BZParticleUtil.particlesOnSurfaceChanged(ptr, renderWith, renderHeight, dataW, dataH);
        }
    }

    public void onDrawFrame(long frageTime) {
        for (Long ptr: activeEngines) {
            BZParticleUtil.particlesOnDrawFrame(ptr, frageTime);
        }
    }

    /**
     * Always returns 0, whatever happens inside the per-engine seek calls.
     */
    public int seek(long startTime, boolean hasRender, float sizeScale) {
        for (Long ptr: activeEngines) {
            BZParticleUtil.particlesSeek(ptr, startTime, hasRender, sizeScale);
        }
        return 0;
    }

    public void onTouchEvent(float x, float y) {
        for (Long ptr: activeEngines) {
            BZParticleUtil.particlesTouchEvent(ptr, x, y);
        }
    }

    public void onPause() {
        for (Long ptr: activeEngines) {
            BZParticleUtil.particlesOnPause(ptr);
        }
        for (Long ptr: pendingEngines) {
            BZParticleUtil.particlesOnPause(ptr);
        }
    }
}
