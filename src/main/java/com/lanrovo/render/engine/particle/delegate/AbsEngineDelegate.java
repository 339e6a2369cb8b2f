/*
 * Base of the particle engine delegates for one effect type. It keeps the effect type, the latest
 * landmarks with their image size, and the list of native handles that subclasses create and draw,
 * while touch, drawing, pausing and release are left to subclasses.
 */
package com.lanrovo.render.engine.particle.delegate;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.lanrovo.render.engine.particle.ParticleNativeHandle;
import com.lanrovo.render.engine.particle.StickerParticleBeanWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the particle engines of one particle effect type over the frames of a surface.
 */
abstract class AbsEngineDelegate {
    protected final int mParticleEffectType;
    protected int mImgWidth = 0;
    protected int mImgHeight = 0;
    protected float mScale = 1.0f;
    protected float[][] mLandMarks = null;
    protected List<StickerParticleBeanWrapper> mParticleBeanList = null;
    /**
     * Final, so subclasses change its contents but never replace the list.
     */
    protected final List<ParticleNativeHandle> mNativeHandles = new ArrayList<>();

    public AbsEngineDelegate(int particleEffectType) {
        this.mParticleEffectType = particleEffectType;
    }

    protected abstract void createNativeHandles();

    public abstract void onTouchEvent(GLSurfaceView surfaceView, MotionEvent event);

    public abstract void draw(float[][] landmarks);

    public abstract void drawCache();

    public abstract void drawOnPause();

    public abstract void onPause();

    public abstract void release();

    /**
     * Keeps the caller's array itself rather than a copy, so later changes made by the caller
     * reach the next draw.
     */
    public void setLandMarks(float[][] landMarks, int imgWidth, int imgHeight, boolean changeImg) {
        this.mLandMarks = landMarks;
        this.mImgWidth = imgWidth;
        this.mImgHeight = imgHeight;
    }
}
