/*
 * Attaches particle effects to tracked points with one set of engines per face: each face index
 * keeps a list holding one native engine per sticker particle bean. setLandMarks records the faces
 * and grows the per-face sets. draw places every engine of face i at landmarks[i] and renders a
 * frame. mFaceCount, taken from the latest landmarks, limits how many sets draw and drawCache use.
 * drawOnPause and release tear all sets down, so they are rebuilt on the next setLandMarks.
 */
package com.lanrovo.render.engine.particle.delegate;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import androidx.collection.SparseArrayCompat;

import com.lanrovo.render.engine.particle.ParticleNativeHandle;
import com.lanrovo.render.engine.particle.StickerParticleBeanWrapper;
import com.cydelor.common.utils.Logger;
import com.cydelor.particlelib.BZParticleUtil;
import com.cydelor.particlelib.engine.ParticleEngineGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 粒子贴纸 跟随点
 */
class StickerFollowDelegate extends AbsEngineDelegate {
    private static final String TAG = "StickerFollowDelegate";
    /**
     * Number of faces in the last landmarks seen by createNativeHandles; zero when none were
     * present.
     */
    private int mFaceCount = 0;
    //面部的渲染句柄
    private SparseArrayCompat<List<ParticleNativeHandle>> mFaceNativeHandles;

    public StickerFollowDelegate(int particleEffectType) {
        super(particleEffectType);
        mFaceNativeHandles = new SparseArrayCompat<>();
    }

    @Override
    protected void createNativeHandles() {
        // With no faces, only the count drops to zero; engines already built are kept for when
        // faces return.
        if (mLandMarks == null || mLandMarks.length == 0) {
            mFaceCount = 0;
            return;
        }
        if (mParticleBeanList == null || mParticleBeanList.size() == 0) {
            return;
        }
        //根据个数创建多个native渲染句柄
        mFaceCount = mLandMarks.length;
        Logger.debug(TAG, "faceSize " + mFaceCount + " mFaceNativeHandles.size()  " + mFaceNativeHandles.size());

        // Sets are only ever added here, never removed: if enough exist for this face count,
        // nothing is created.
        if (mFaceNativeHandles.size() >= mFaceCount) {
            return;
        }
        // Creates only the missing indices. Going from 1 face to 3 builds sets for keys 1 and 2,
        // while key 0 keeps its engines. Keys stay contiguous from 0, so valueAt(i) in the other
        // methods returns face i's set.
        for (int i = mFaceNativeHandles.size(); i < mFaceCount; i++) {
            List<ParticleNativeHandle> nativeHandles = new ArrayList<>();
            for (StickerParticleBeanWrapper wrapper : mParticleBeanList) {
                long nativeHandle = BZParticleUtil.initParticleEngine(wrapper.getParticleBean(), true);
                // A bean whose engine fails to initialise is left out, so a face's list can be
                // shorter than the bean list, or even empty.
                if(nativeHandle == 0) {
                    continue;
                }
                BZParticleUtil.particlesOnSurfaceCreated(nativeHandle);
                Logger.debug(TAG, "nativeHandle " + nativeHandle);
                ParticleNativeHandle particleNativeHandle = new ParticleNativeHandle();
                particleNativeHandle.manager = new ParticleEngineGroup();
                particleNativeHandle.manager.addEngine(nativeHandle);
                particleNativeHandle.nativeHandle = nativeHandle;
                particleNativeHandle.wrapper = wrapper;
                nativeHandles.add(particleNativeHandle);
            }
            // An empty list is still stored, so the face index stays occupied.
            mFaceNativeHandles.put(i, nativeHandles);
        }
    }

    @Override
    public void onTouchEvent(GLSurfaceView surfaceView, MotionEvent event) {

    }

    @Override
    public void draw(float[][] landmarks) {
        if (landmarks != null) {
            Logger.debug(TAG, "坐标个数 " + landmarks.length);
        } else {
            Logger.debug(TAG, "坐标 null ");
        }

        // Face count comes from mLandMarks and mFaceCount, while positions come from the landmarks
        // argument; both must be non-empty.
        if (mLandMarks == null || mLandMarks.length == 0 || mFaceCount == 0
                || landmarks == null || landmarks.length == 0) {
            return;
        }
        if (mFaceNativeHandles == null || mFaceNativeHandles.size() <= 0) {
            return;
        }
        Logger.debug(TAG, "validNativeHandles size " + mFaceNativeHandles.size());
        // Only faces that have a set, are counted in mFaceCount and have a point in this frame are
        // drawn. With 3 sets, mFaceCount 2 and 3 points, faces 0 and 1 draw.
        int minCount = Math.min(mFaceNativeHandles.size(), mFaceCount);
        minCount = Math.min(minCount, landmarks.length);
        for (int i = 0; i < minCount; i++) {
            List<ParticleNativeHandle> nativeHandles = mFaceNativeHandles.valueAt(i);
            float[] point = landmarks[i];
            // A point needs at least x and y; a zero coordinate counts as no detection, so that
            // face draws nothing this frame.
            if (point == null || point.length <= 1 || point[0] == 0 || point[1] == 0) {
                continue;
            }
            for (int j = 0; j < nativeHandles.size(); j++) {
                ParticleNativeHandle nativeHandle = nativeHandles.get(j);
                nativeHandle.manager.onSurfaceChanged(0, 0, mImgWidth, mImgHeight);
                Logger.debug(TAG, "第几个脸 " + i + " point x " + point[0] + " point y " + point[1]);
                // The face point is sent as a touch so each engine emits there, and then one frame
                // is drawn.
                nativeHandle.manager.onTouchEvent(point[0], point[1]);
                nativeHandle.manager.onDrawFrame(0);
            }
        }
    }

    @Override
    public void drawCache() {
        if (mImgWidth == 0 || mImgHeight == 0) {
            return;
        }
        Logger.debug(TAG, "drawCache");
        Logger.debug(TAG, "drawCache mFaceNativeHandles.size()  " + mFaceNativeHandles.size());
        if (mFaceNativeHandles == null || mFaceNativeHandles.size() <= 0) {
            return;
        }
        // Limited by mFaceCount, so sets kept for faces no longer present are skipped.
        int minCount = Math.min(mFaceNativeHandles.size(), mFaceCount);
        for (int i = 0; i < minCount; i++) {
            List<ParticleNativeHandle> nativeHandles = mFaceNativeHandles.valueAt(i);
            for (ParticleNativeHandle nativeHandle : nativeHandles) {
                nativeHandle.manager.onDrawFrame(-1);
                nativeHandle.manager.onSurfaceChanged(0, 0, mImgWidth, mImgHeight);
                Logger.debug(TAG, "drawCache nativeHandle  " + nativeHandle.nativeHandle);
                // Unlike draw, no touch point is given: each engine is drawn with -1, resized, and
                // then seek is called with 0 and mScale.
                nativeHandle.manager.seek(0, false, mScale);
            }
        }
    }

    @Override
    public void drawOnPause() {
        if (mImgWidth == 0 || mImgHeight == 0) {
            return;
        }
        //绘制一次
        Logger.debug(TAG, "drawOnPause");
        if (mFaceNativeHandles == null || mFaceNativeHandles.size() <= 0) {
            return;
        }
        // Walks every stored set, not only mFaceCount of them, drawing each engine once before
        // releasing it.
        for (int i = 0; i < mFaceNativeHandles.size(); i++) {
            List<ParticleNativeHandle> nativeHandles = mFaceNativeHandles.valueAt(i);
            for (ParticleNativeHandle nativeHandle : nativeHandles) {
                Logger.debug(TAG, "drawOnPause nativeHandle  " + nativeHandle.nativeHandle);
                nativeHandle.manager.onDrawFrame(-1);
                nativeHandle.manager.releaseAll();
            }
        }
        // Emptying the array makes createNativeHandles rebuild every set from key 0 on the next
        // setLandMarks.
        mFaceNativeHandles.clear();
    }

    @Override
    public void onPause() {
        if (mFaceNativeHandles == null || mFaceNativeHandles.size() <= 0) {
            return;
        }
        for (int i = 0; i < mFaceNativeHandles.size(); i++) {
            List<ParticleNativeHandle> nativeHandles = mFaceNativeHandles.valueAt(i);
            for (ParticleNativeHandle nativeHandle : nativeHandles) {
                // Engines are paused but kept, so drawing can go on without recreating them.
                nativeHandle.manager.onPause();
            }
        }
    }

    @Override
    public void release() {
        if (mFaceNativeHandles == null || mFaceNativeHandles.size() <= 0) {
            return;
        }
        for (int i = 0; i < mFaceNativeHandles.size(); i++) {
            List<ParticleNativeHandle> nativeHandles = mFaceNativeHandles.valueAt(i);
            for (ParticleNativeHandle nativeHandle : nativeHandles) {
                nativeHandle.manager.releaseAll();
            }
        }

        // Same teardown as drawOnPause, without the final frame.
        mFaceNativeHandles.clear();
    }

    @Override
    public void setLandMarks(float[][] landMarks, int imgWidth, int imgHeight, boolean changeImg) {
        // The base call runs first; createNativeHandles then sizes the face sets from mLandMarks.
        super.setLandMarks(landMarks, imgWidth, imgHeight, changeImg);
        createNativeHandles();
    }
}
