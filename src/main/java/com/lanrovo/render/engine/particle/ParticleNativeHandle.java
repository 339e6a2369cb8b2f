package com.lanrovo.render.engine.particle;

import com.cydelor.particlelib.engine.ParticleEngineGroup;

/**
 * A native particle engine with the group that drives it and the sticker particle it draws.
 */
public class ParticleNativeHandle {
    public ParticleEngineGroup manager;
    public long nativeHandle;
    public StickerParticleBeanWrapper wrapper;
}
