/*
 * Reshapes faces with a FacialShapeEngine driven by a stored FacialShapeLevel. setFaceMarks packs
 * the valid per-face landmark arrays into one flat buffer and counts the faces. setLevel updates
 * the stored level. draw converts the buffer to input-texture coordinates, which also creates or
 * resizes the engine, and then renders from the input texture into the output FBO. The marks used
 * by the most recent draw are kept for getLastMarks.
 */
package com.lanrovo.render.engine.component;

import android.content.Context;

import com.lanrovo.render.engine.bean.FacialShapeLevel;
import com.cydelor.mediabridgelib.detect.DetectUtils;
import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.Texture;
import com.cydelor.stickersdk.facialshape.FacialShapeEngine;

public class FacialShapeComponent extends BaseComponent {

    private FacialShapeEngine engine = null;
    /**
     * setLevel updates this instance through set instead of replacing the reference, so draw
     * always reads this object.
     */
    private FacialShapeLevel level = new FacialShapeLevel();

    private float[] faceMarks;
    private int faceCount = 0;

    private boolean mirrored = false;
    private int orientation = 0;
    private int width = 0;
    private int height = 0;

    private int marksVersion = 0;
    /**
     * Result of the last conversion in draw, which may be null.
     */
    private float[] lastMarks = null;


    public FacialShapeComponent(Context context) {
        super(context, ComponentType.FacialShape);
        init(context, false);
    }

    /**
     * Sizes the engine first, then returns null when the output, the marks or the faces are
     * missing.
     */
    private float[] revertMarks(int w, int h) {
        setSize(w, h);
        if (outputFbo == null || faceMarks == null || faceCount == 0) return null;
        return DetectUtils.revertProcessMarks(faceMarks, mirror, !isPreview, rotation, w, h);
    }

    /**
     * Follows the same sizing rule as the makeup component: zero is ignored, the first size
     * creates the engine, and only a different later size rebuilds it.
     */
    public void setSize(int w, int h) {
        if (w == 0 || h == 0) {
            return;
        }
        if (width != 0 && height != 0) {
            if (width != w || height != h) {
                if (null != engine) {
                    engine.release();
                    engine = null;
                }
                engine = new FacialShapeEngine(context, w, h);
                width = w;
                height = h;
            }
            return;
        }
        if (engine == null) {
            engine = new FacialShapeEngine(context, w, h);
        }
        width = w;
        height = h;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    @Override
    public void release() {
        if (null != engine) {
            engine.release();
            engine = null;
        }
    }

    /**
     * 获取最近一次绘制使用的人脸点位
     */
    public float[] getLastMarks() {
        return lastMarks;

    }

    @Override
    public void setInput(Texture t) {
        super.setInput(t);
    }

    @Override
    public void setOutput(FBO f) {
        super.setOutput(f);
    }


    @Override
    public boolean draw() {
        // Runs only with an output, at least one face, and enabled set.
        if (!(outputFbo == null || faceMarks == null || faceCount == 0) && enabled) {
            float[] drawingMarks = revertMarks(inputTexture.getWidth(), inputTexture.getHeight());
            // Stored before the null check, so getLastMarks reports null after a failed
            // conversion.
            lastMarks = drawingMarks;
            if (drawingMarks == null) {
                return false;
            }
            if (engine != null) {
                engine.draw(
                        inputTexture.getTexName(),
                        outputFbo.getTexName(),
                        level,
                        drawingMarks,
                        faceCount
                );
            }
            return true;
        }
        return false;
    }

    public void setLevel(FacialShapeLevel l) {
        if (l != null) {
            level.set(l);
        }
    }

    /**
     * Joins the face arrays that hold at least getFacePointCount() * 2 floats (an x and a y per
     * point) into one array. The buffer is reused when the total length is unchanged. For example,
     * if getFacePointCount() is 5, each face needs 10 floats, and two such faces give 20 floats and
     * a faceCount of 2.
     */
    public void setFaceMarks(float[][] marks) {
        if (marks == null) {
            faceMarks = null;
            faceCount = 0;
            return;
        }
        int count = 0;
        for (int j = 0; j < marks.length; j++) {
            // Arrays shorter than one full face are dropped, and longer ones contribute only their
            // first getFacePointCount() * 2 floats.
            if (marks[j] != null && marks[j].length >= DetectUtils.getFacePointCount() * 2) {
                count += DetectUtils.getFacePointCount() * 2;
            }
        }
        // A new buffer is allocated only when the total length differs; otherwise the previous one
        // is overwritten in place.
        if (faceMarks == null || faceMarks.length != count) {
            faceMarks = new float[count];
        }
        // The zero check avoids dividing by zero. Every kept face contributes exactly that many
        // floats.
        faceCount = DetectUtils.getFacePointCount() == 0 ? 0 : faceMarks.length / (DetectUtils.getFacePointCount() * 2);
        int off = 0;
        for (int j = 0; j < marks.length; j++) {
            if (marks[j] != null && marks[j].length >= DetectUtils.getFacePointCount() * 2) {
                System.arraycopy(marks[j], 0, faceMarks, off, DetectUtils.getFacePointCount() * 2);
                off += DetectUtils.getFacePointCount() * 2;
            }
        }
    }

    @Override
    public boolean supportsInPlace() {
        return false;
    }
}
