/*
 * Emits particles where the user touches. onTouchEvent queues all work onto the GLSurfaceView's
 * render thread: on touch-down it creates fresh engines, one per sticker particle bean. Each touch
 * position is then fed to those engines, and on lift or cancel the engines draw one last frame and
 * are released. setLandMarks only records the image size, which createNativeHandles, drawCache and
 * drawOnPause require to be non-zero. draw only passes the point on; frames are rendered in
 * drawCache and drawOnPause.
 */
package com.lanrovo.render.engine.particle.delegate;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.lanrovo.render.engine.particle.ParticleNativeHandle;
import com.lanrovo.render.engine.particle.StickerParticleBeanWrapper;
import com.cydelor.common.utils.Logger;
import com.cydelor.particlelib.BZParticleUtil;
import com.cydelor.particlelib.engine.ParticleEngineGroup;

import java.util.List;

/**
 * 触摸屏幕  创建粒子效果
 */
class TouchParticleDelegate extends AbsEngineDelegate {

    private static final String TAG = "TouchParticleDelegate";

    public TouchParticleDelegate(int particleEffectType) {

        super(particleEffectType);
    }

    @Override
    protected void createNativeHandles() {
        if (mImgWidth == 0 || mImgHeight == 0) {
            return;
        }
        if (mParticleBeanList == null || mParticleBeanList.size() <= 0 ) {
            return;
        }

        // Engines from an earlier touch are released first, so every touch-down starts with a new
        // set.
        release();

        for (StickerParticleBeanWrapper wrapper : mParticleBeanList) {
            long nativeHandle = BZParticleUtil.initParticleEngine(wrapper.getParticleBean(), true);
            // A failed initialisation returns zero, and that bean gets no engine.
            if(nativeHandle == 0) continue;
            BZParticleUtil.particlesOnSurfaceCreated(nativeHandle);
            Logger.debug(TAG, "nativeHandle " + nativeHandle);
            ParticleNativeHandle nativeHandle1 = new ParticleNativeHandle();
            nativeHandle1.manager = new ParticleEngineGroup();
            nativeHandle1.manager.addEngine(nativeHandle);
            nativeHandle1.nativeHandle = nativeHandle;
            nativeHandle1.wrapper = wrapper;
            mNativeHandles.add(nativeHandle1);
        }
    }

    @Override
    public void draw(float[][] landmarks) {
        // Only landmarks[0] is used, as x and y; onTouchEvent always sends a single {x, y} pair.
        if (landmarks == null || landmarks.length == 0 || landmarks[0] == null || landmarks[0].length == 0) {
            return;
        }
        // With no engines, as after drawOnPause has cleared them, the point is dropped.
        int faceSize = mNativeHandles.size();
        if (faceSize <= 0) {
            return;
        }
        for (int i = 0; i < faceSize; i++) {
            for (ParticleNativeHandle nativeHandle : mNativeHandles) {
                nativeHandle.manager.onTouchEvent(landmarks[0][0], landmarks[0][1]);
            }
        }
    }

    @Override
    public void drawCache() {
        if (mImgWidth == 0 || mImgHeight == 0) {
            return;
        }
        Logger.debug(TAG, "drawCache mNativeHandles.size()  " + mNativeHandles.size());
        if (mNativeHandles == null || mNativeHandles.size() <= 0) {
            return;
        }
        for (ParticleNativeHandle nativeHandle : mNativeHandles) {
            // For each engine, a frame is drawn with -1, the viewport is resized to the image,
            // then seek is called with the engine's own handle and mScale.
            nativeHandle.manager.onDrawFrame(-1);
            nativeHandle.manager.onSurfaceChanged(0, 0, mImgWidth, mImgHeight);
            Logger.debug(TAG, "drawCache nativeHandle  " + nativeHandle.nativeHandle);
            nativeHandle.manager.seek(nativeHandle.nativeHandle, false, mScale);
        }

    }

    @Override
    public void drawOnPause() {
        if (mImgWidth == 0 || mImgHeight == 0) return;
        //绘制一次
        if (mNativeHandles == null || mNativeHandles.size() <= 0) {
            return;
        }
        for (ParticleNativeHandle nativeHandle : mNativeHandles) {
            Logger.debug(TAG, "drawOnPause nativeHandle  " + nativeHandle.nativeHandle);
            // Draws one final frame and releases the engine; the cleared list makes later draw
            // calls return until the next touch-down.
            nativeHandle.manager.onDrawFrame(-1);
            nativeHandle.manager.releaseAll();
        }
        mNativeHandles.clear();
    }

    @Override
    public void onPause() {
        if (mNativeHandles == null || mNativeHandles.size() <= 0) {
            return;
        }
        for (ParticleNativeHandle nativeHandle : mNativeHandles) {
            // Pauses without releasing, so the same engines can carry on afterwards.
            nativeHandle.manager.onPause();
        }
    }

    @Override
    public void release() {
        if (mNativeHandles != null && mNativeHandles.size() > 0) {
            for (ParticleNativeHandle nativeHandle : mNativeHandles) {
                nativeHandle.manager.releaseAll();
            }
        }
        // Clearing after releasing keeps the list from holding freed engines.
        mNativeHandles.clear();
    }

    @Override
    public void setLandMarks(float[][] landMarks, int imgWidth, int imgHeight, boolean changeImg) {
        // Unlike the other delegates, landmarks are ignored and no engines are created here; only
        // the size is kept, because creation waits for a touch-down.
        this.mImgWidth = imgWidth;
        this.mImgHeight = imgHeight;
    }

    @Override
    public void onTouchEvent(GLSurfaceView surfaceView, MotionEvent event) {
        // Queued runnables run on the render thread in queue order, so on touch-down the engines
        // exist before the draw queued below runs.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                surfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        //创建渲染句柄
                        createNativeHandles();
                    }
                });
            }
            break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                surfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        //绘制一次
                        drawOnPause();
                        // requestRender asks for a frame to show the final state; the draw queued
                        // after this finds no engines and returns.
                        surfaceView.requestRender();
                    }
                });
            }
            break;
        }
        // Coordinates are read now and captured as plain floats, so the runnable does not need the
        // event later. Every action, moves included, queues a draw with them.
        float x = event.getX();
        float y = event.getY();
        surfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                float[][] landmarks = new float[][]{new float[]{x, y}};
                draw(landmarks);
            }
        });
    }
}
