/*
 * Drives full-image particle effects by giving each sticker particle bean its own native engine
 * inside a ParticleEngineGroup. The engines are created once, through setLandMarks, after the
 * image size and beans are known. draw resizes each group to the image and passes it an emitter
 * point taken from the bean's offset around the image centre, then renders a frame; it ignores the
 * landmarks it is given. drawCache, onPause and release all act on the same mNativeHandles list.
 */
package com.lanrovo.render.engine.particle.delegate;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.lanrovo.render.engine.particle.ParticleNativeHandle;
import com.lanrovo.render.engine.particle.StickerParticleBeanWrapper;
import com.cydelor.common.utils.Logger;
import com.cydelor.particlelib.BZParticleUtil;
import com.cydelor.particlelib.engine.ParticleEngineGroup;

import java.util.List;

/**
 * 全屏粒子效果
 */
class ScreenParticleDelegate extends AbsEngineDelegate {
    private static final String TAG = "ScreenParticleDelegate";

    public ScreenParticleDelegate(int particleEffectType) {
        super(particleEffectType);
    }

    /**
     * Maps the wrapper's offset pair onto half-extents around the image centre: offset[0] scales
     * half the width and offset[1] half the height, so -1..1 spans edge to edge. For a 1000x800
     * image and offset {0.5, -1}, the centre (500,400) shifts by (250,-400) to give (750,0).
     * Returns null when the offset is absent or has fewer than two values, and draw then skips
     * that engine.
     */
    private PointF getRealParticleXY(StickerParticleBeanWrapper wrapper) {
        if (wrapper == null || wrapper.offset == null || wrapper.offset.length < 2) return null;
        float[] offset = wrapper.offset;

        RectF roi = new RectF(0, 0, mImgWidth, mImgHeight);

        PointF pf = new PointF(roi.centerX(), roi.centerY());
        float width = (roi.right - roi.left) * 0.5f;
        float height = (roi.bottom - roi.top) * 0.5f;
        //最终显示的图片坐标
        pf.offset(width * offset[0], height * offset[1]);
        return pf;
    }

    @Override
    protected void createNativeHandles() {
        // Nothing is created until the image has a size and beans exist; setLandMarks calls this
        // on every update, so it can run many times.
        if (mImgWidth == 0 || mImgHeight == 0 || mParticleBeanList == null || mParticleBeanList.size() == 0) {
            return;
        }
        // Engines are built only once; later calls keep the existing list.
        if(mNativeHandles.size() > 0) {
            return;
        }
        for (StickerParticleBeanWrapper wrapper : mParticleBeanList) {
            long nativeHandle = BZParticleUtil.initParticleEngine(wrapper.getParticleBean(), true);
            // A zero handle means the engine failed to initialise, so that bean gets no entry.
            if(nativeHandle == 0) continue;
            BZParticleUtil.particlesOnSurfaceCreated(nativeHandle);
            Logger.debug(TAG, "nativeHandle " + nativeHandle);
            // Each bean gets its own group holding one engine, stored with the raw handle and the
            // wrapper whose offset draw reads.
            ParticleNativeHandle nativeHandle1 = new ParticleNativeHandle();
            nativeHandle1.manager = new ParticleEngineGroup();
            nativeHandle1.manager.addEngine(nativeHandle);
            nativeHandle1.nativeHandle = nativeHandle;
            nativeHandle1.wrapper = wrapper;
            mNativeHandles.add(nativeHandle1);
        }
    }

    @Override
    public void onTouchEvent(GLSurfaceView surfaceView, MotionEvent event) {

    }

    @Override
    public void draw(float[][] landmarks) {
        if (mImgWidth == 0 || mImgHeight == 0 || mNativeHandles == null || mNativeHandles.size() <= 0) {
            return;
        }
        for (ParticleNativeHandle nativeHandle : mNativeHandles) {
            nativeHandle.manager.onSurfaceChanged(0, 0, mImgWidth, mImgHeight);

            PointF realParticleXY = getRealParticleXY(nativeHandle.wrapper);
            if(realParticleXY == null) continue;
            Logger.debug(TAG, "坐标 x " + realParticleXY.x + " y " + realParticleXY.y);
            // The computed point is sent as a touch so the engine emits there, and then one frame
            // is drawn.
            nativeHandle.manager.onTouchEvent(realParticleXY.x, realParticleXY.y);
            nativeHandle.manager.onDrawFrame(0);
        }
    }

    @Override
    public void drawCache() {
        if (mImgWidth == 0 || mImgHeight == 0 || mNativeHandles == null || mNativeHandles.size() <= 0) {
            return;
        }
        for (ParticleNativeHandle nativeHandle : mNativeHandles) {
            // For each engine, a frame is drawn with -1, the viewport is resized to the image,
            // then seek is called with that engine's handle and mScale.
            nativeHandle.manager.onDrawFrame(-1);
            nativeHandle.manager.onSurfaceChanged(0, 0, mImgWidth, mImgHeight);
            nativeHandle.manager.seek(nativeHandle.nativeHandle, false, mScale);
        }
    }

    @Override
    public void drawOnPause() {

    }

    @Override
    public void onPause() {
        if (mNativeHandles == null || mNativeHandles.size() <= 0) {
            return;
        }
        for (ParticleNativeHandle nativeHandle : mNativeHandles) {
            nativeHandle.manager.onPause();
        }
    }

    @Override
    public void release() {
        if (mNativeHandles != null && mNativeHandles.size() > 0) {
            for (ParticleNativeHandle nativeHandle : mNativeHandles) {
                // releaseAll frees the group's engine; the list is emptied afterwards.
                nativeHandle.manager.releaseAll();
            }
        }
        mNativeHandles.clear();
    }

    @Override
    public void setLandMarks(float[][] landMarks, int imgWidth, int imgHeight, boolean changeImg) {
        super.setLandMarks(landMarks, imgWidth, imgHeight, changeImg);
        createNativeHandles();
    }
}
