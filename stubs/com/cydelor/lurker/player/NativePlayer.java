// Stand-in for the native render engine (NativePlayer JNI library): keeps each engine's source image and writes it out on read-back; effect setters reach no native code.
package com.cydelor.lurker.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.cydelor.render.sticker.StickerListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public final class NativePlayer {

    private static final Map<Long, Engine> engines = new HashMap<>();
    private static long nextHandle = 1;
    private static int nextTool = 1;
    private static Engine current;

    private NativePlayer() {
    }

    private static final class Engine {
        final boolean camera;
        int srcType;
        Bitmap source;
        int contentWidth;
        int contentHeight;

        Engine(boolean camera, int srcType) {
            this.camera = camera;
            this.srcType = srcType;
        }
    }

    public static synchronized long createEngine(boolean camera, int srcType) {
        long handle = nextHandle++;
        engines.put(handle, new Engine(camera, srcType));
        return handle;
    }

    public static synchronized void useEngineHandle(long handle) {
        current = engines.get(handle);
    }

    public static synchronized int createTool(int type) {
        return nextTool++;
    }

    /**
     * The image an IMG_TEX engine renders from.
     */
    public static synchronized void setImageSource(Bitmap bitmap) {
        if (current != null) {
            current.source = bitmap;
        }
    }

    public static synchronized void setContentSize(int width, int height) {
        if (current != null) {
            current.contentWidth = width;
            current.contentHeight = height;
        }
    }

    public static synchronized void setSrcType(int srcType) {
        if (current != null) {
            current.srcType = srcType;
        }
    }

    /**
     * Writes the current engine's frame (its source image) to path; format is a
     * Bitmap.CompressFormat ordinal. Returns 0 on success.
     */
    public static synchronized int gl_ReadPixelsToFile(String path, int format, int quality) {
        if (current == null || current.source == null || current.source.isRecycled() || path == null) {
            return -1;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            boolean ok = current.source.compress(Bitmap.CompressFormat.values()[format], quality, out);
            return ok ? 0 : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    public static synchronized void gl_uninit() {
        if (current != null) {
            current.source = null;
        }
    }

    public static void setStkCallback(int id, StickerListener callback) {
    }

    public static void registerHandle(int id, Context context, String res, boolean asset) {
    }

    public static void setToolStep(int id, boolean step) {
    }

    public static void setMaskAlpha(int id, float alpha) {
    }

    public static void useTool(int id) {
    }

    public static void gl_drawContent() {
    }

    public static void setResource(int id, String res, int index, boolean async, boolean encrypt) {
    }

    public static void setMaskResource(int id, String res, int index) {
    }

    public static void setFilterStrength(int id, float strength) {
    }

    public static void setParamBling(int id, int strength, int mode) {
    }

    public static void setParamBeautyGPU(int id, int mode, float level) {
    }

    public static void setBrightNess(int id, float brightness) {
    }

    public static void setParamFaceTune(int id, int mode, float strength) {
    }

    public static void setParamGpuFacialShape(int id, float v1, float v2, float v3, float v4,
            float v5, float v6, float v7, float v8, float v9) {
    }

    public static void setParamGpuFacialShape(int id, float[][] landmarks, int faceCount,
            int shapeType, float strength, float cheek, float chin, float eye, float nose,
            float mouth) {
    }

    public static void setParamMaskBrush(int id, int brush, int action, float size, float alpha,
            float centerX, float centerY) {
    }

    public static void setParamGlitter(int id, float rotate, float ratio, float scale) {
    }

    public static void setParamAmbience(int id, float rotate, float scale, float transX,
            float transY) {
    }

    public static void setParamMakeup(int id, int type, float strength, String path,
            boolean preview, boolean encrypt, int left, int top, int width, int height) {
    }

    public static void setParamDeform(int id, boolean enable, int mode, int type, float radius,
            float x, float y) {
    }

    public static void setParamDistort(int id, float strength, float[] faceData) {
    }

    public static void setParamFitness(int id, int type, float value) {
    }

    public static void setStkPlayPause(int id, int playState) {
    }

    public static void setParamTaller(int id, float a, float b, float c) {
    }

    public static void setParamBulge(int id, float a, float b, float c, float d) {
    }

    public static void setParamTransition(int id, int mode, int direction, float centerX,
            float centerY, float angle, float blurX, float blurY, float strength) {
    }

    public static void procFaceInfo(int faceCount, Rect[] faceRects, float[][] landmarks,
            int landmarkCount, float[][] eulerAngles, int imageWidth, int imageHeight,
            int rotation, boolean mirror, long timestamp) {
    }

    public static void setFrameTime(long time) {
    }

    public static void setLogLevel(int level) {
    }

    public static void setRenderScaleType(int type) {
    }

    public static void setCaptureFilpX(boolean mirror) {
    }

    public static void compareSrc(boolean showSource) {
    }
}
