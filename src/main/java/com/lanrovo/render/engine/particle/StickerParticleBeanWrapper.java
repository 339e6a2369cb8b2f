package com.lanrovo.render.engine.particle;

/**
 * A sticker's particle description for the particle engine, with its offset from the centre of
 * the area it is drawn in (x and y in -1..1 of half the width and height).
 */
public class StickerParticleBeanWrapper {
    public float[] offset;
    private final Object particleBean;

    public StickerParticleBeanWrapper(Object particleBean, float[] offset) {
        this.particleBean = particleBean;
        this.offset = offset;
    }

    public Object getParticleBean() {
        return particleBean;
    }
}
