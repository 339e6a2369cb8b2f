/*
 * Applies up to seven makeup image layers over detected faces. setMakeupLevel loads each layer's
 * image into a texture through the nested MakeupTextures holder. setFaceMarks stores per-face
 * landmark arrays under a lock that draw also holds. draw copies the input texture into the output
 * FBO, then for each face converts its landmarks to input-texture coordinates, which also creates
 * or resizes the engine through setSize. It then stacks layers 0 to 3 and finishes with one
 * combined pass over layers 4 to 6.
 */
package com.lanrovo.render.engine.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;

import com.melnetor.gles.ShaderUtil;
import com.lanrovo.render.engine.bean.FacialShapeLevel;
import com.lanrovo.render.engine.program.FilterDrawer;
import com.lanrovo.render.engine.util.FilterUtil;
import com.cydelor.mediabridgelib.detect.DetectUtils;
import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.Texture;
import com.cydelor.mediabridgelib.util.CommonUtil;
import com.cydelor.stickersdk.facialmakeup.FacialMakeupEngine;
import library.media.loader.BaseBitmapLoader;
import library.media.loader.BitmapLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FacialMakeupComponent extends BaseComponent {

    /**
     * Created by setSize on the first nonzero size and rebuilt when the size changes; null before
     * that and after release.
     */
    private FacialMakeupEngine engine;

    /**
     * Holds layer slots 0 to 6; its changed flag decides whether draw does anything.
     */
    private MakeupTextures textures = new MakeupTextures();
    private boolean pending = false;
    /**
     * One landmark array per face, shared between setFaceMarks and draw and only touched while
     * holding lock; null entries are skipped when drawing.
     */
    private float[][] faceMarks = null;
    private Object lock = new Object();

    private BitmapLoader bitmapLoader = null;

    private FilterDrawer filter = null;

    private int width = 0;
    private int height = 0;

    private int marksVersion = 0;

    public FacialMakeupComponent(Context context) {
        super(context, ComponentType.FacialMakeup);
        init(context, false);

        // Created once here because MakeupTextures.setLayer decodes layer images through this
        // loader.
        bitmapLoader = new SampledBitmapLoader(context.getApplicationContext(), "",false);

    }

    @Override
    public void release() {
        if (null != engine) {
            engine.release();
            engine = null;
        }

        if (textures != null) {
            // The holder is kept rather than nulled, so setMakeupLevel can refill its slots after
            // release.
            textures.release();
        }

        if (filter != null) {
            filter.recycle();
            filter = null;
        }
    }

    /**
     * Zero sizes are ignored. The first nonzero call creates the engine and records the size.
     * Later calls rebuild the engine only when the size differs: 720x1280 followed by 1080x1920
     * releases and recreates it, while a repeated 720x1280 does nothing.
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
                engine = new FacialMakeupEngine(context, w, h);
                ShaderUtil.checkGlError("FacialMakeupEngine init");
                width = w;
                height = h;
            }
            return;
        }
        if (engine == null) {
            engine = new FacialMakeupEngine(context, w, h);
            ShaderUtil.checkGlError("FacialMakeupEngine init");
        }
        width = w;
        height = h;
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
        synchronized (lock) {
            // Without an output, landmarks, the enabled flag, or a layer change reported by the
            // last setMakeupLevel, draw returns false and leaves the output untouched.
            if (outputFbo == null || faceMarks == null || !enabled || !textures.changed) {
                return false;
            }

            // The pass-through drawer is created on the first draw and reused until release.
            if (filter == null) {
                filter = new FilterDrawer(FilterUtil.getEmptyFilter());
            }
            // The input is copied into the output FBO first, so the layers below are blended onto
            // the frame held in the output texture.
            outputFbo.bindFrameBuffer();
            filter.setInputTexture(inputTexture);
            filter.draw();
            outputFbo.unbindFrameBuffer();

            float[] drawingMarks;
            for (int j = 0; j < faceMarks.length; j++) {
                drawingMarks = faceMarks[j];
                if (drawingMarks == null) continue;
                // Landmarks are converted against the input texture's size, and this call also
                // sizes the engine before it is used.
                drawingMarks = revertMarks(drawingMarks, inputTexture.getWidth(), inputTexture.getHeight());
                engine.setFaceMarks(drawingMarks);
                // Layers 0 to 3 are drawn in index order, so each later layer lands on top of the
                // earlier ones; applyMakeupLayer chooses the mode for each index.
                for (int k = 0; k <= 3; k++) {
                    applyMakeupLayer(k, outputFbo.getTexName(),
                            textures.getTexName2(k),
                            textures.getStrength(k),
                            textures.getRect(k));
                }
                // Slots 4 to 6 are drawn together in one pass, and only slot 4's strength decides
                // whether that pass runs.
                if (textures.getStrength(4) > 0) {
                    applyMakeupBlend(outputFbo.getTexName(),
                            textures.getTexName2(4),
                            textures.getRect(4),
                            textures.getTexName2(5),
                            textures.getRect(5),
                            textures.getTexName2(6),
                            textures.getRect(6),
                            textures.getStrength(4));
                }
            }
            return true;
        }

    }

    /**
     * Skips a layer that has a negative texture name or zero strength. Index 0 draws without a
     * rect, 1 draws as a blend layer, 2 draws limited to its rect, and 3 draws as an overlay; any
     * other index draws nothing.
     */
    private void applyMakeupLayer(int k, int src, int layer, float strength, Rect rect) {
        if (src < 0 || layer < 0 || strength == 0) return;
        switch (k) {
            case 0:
                engine.drawLayer(src, layer, strength);
                break;
            case 1:
                engine.drawBlendLayer(src, layer, strength, rect);
                break;
            case 2:
                engine.drawLayer(src, layer, strength, rect);
                break;
            case 3:
                engine.drawOverlayLayer(src, layer, strength, rect);
                break;
            default:
                break;
        }
    }

    /**
     * The three rects are packed in slot order 4, 5, 6, so they line up with the three texture
     * arguments.
     */
    private void applyMakeupBlend(int textureId, int jqlay, Rect rect1, int zyl, Rect rect2, int hx, Rect rect3, float strength) {
        engine.drawLayers(textureId, jqlay, zyl, hx, strength, new Rect[]{rect1, rect2, rect3});
    }

    /**
     * Pushes all seven slots from the level. changed becomes true if any slot reports a change,
     * and it is overwritten rather than accumulated on each call.
     */
    public void setMakeupLevel(FacialShapeLevel l) {
        if (l == null) return;
        boolean changed = false;
        for (int i = 0; i <= 6; i++) {
            if (textures.setLayer(i, l.getMakeupImagePath(i), l.getRtMakeupLevel(i), l.getRtMakeupRect(i))) {
                changed = true;
            }
        }
        textures.changed = changed;
    }

    /**
     * Stores the caller's array reference under the same lock that draw holds, so a frame never
     * sees a half-replaced set.
     */
    public void setFaceMarks(float[][] marks) {

        synchronized (lock) {
            if (marks == null) {
                faceMarks = null;
                return;
            }
            faceMarks = marks;
        }
    }

    /**
     * Returns null when there is no output or no landmarks. Otherwise it converts the marks using
     * the base class's mirror, preview and rotation state, passing the inverse of isPreview.
     */
    private float[] revertMarks(float[] marks, int w, int h) {
        setSize(w, h);
        if (outputFbo == null || faceMarks == null) {
            return null;
        }
        return DetectUtils.revertProcessMarks(marks, mirror, !isPreview, rotation, w, h);
    }

    @Override
    public boolean supportsInPlace() {
        return false;
    }

    /**
     * Decodes layer images for setLayer on API 19 and up. Any exception during decoding yields
     * null, which makes setLayer fall back to reading the raw bytes as a PNG.
     */
    private class SampledBitmapLoader extends BaseBitmapLoader {

        public SampledBitmapLoader(Context context, String cacheSubPath, boolean ram) {
            super(context, cacheSubPath, ram);
        }

        @Override
        public Bitmap createBitmapByPath(String path) {
            InputStream inputStream = null;
            Bitmap bitmap = null;
            try {
                inputStream = openFileInputStream(path);
                if (inputStream != null) {
                    // 解码到最终需要的尺寸，真实显示的尺寸
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    // getSampleSize comes from the base loader, and a value above 1 makes
                    // BitmapFactory decode a smaller bitmap.
                    options.inSampleSize = getSampleSize();

                    if (Build.VERSION.SDK_INT >= 19) {
                        // Keeps colour channels unscaled by alpha; this option exists only from
                        // API 19.
                        options.inPremultiplied = false;
                    }

                    bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                }
            } catch (Exception e) {
            } finally {
                closeSilently(inputStream);
            }
            return bitmap;
        }
    }

    /**
     * Seven parallel arrays indexed 0 to 6 hold the texture, bitmap, path, strength and rect for
     * each slot. An index outside that range throws ArrayIndexOutOfBoundsException.
     */
    class MakeupTextures {

        private Texture[] textures = new Texture[7];
        private Bitmap[] bitmaps = new Bitmap[7];
        private String[] paths = new String[7];
        private float[] strengths = new float[7];
        private Rect[] rects = new Rect[7];

        public boolean changed = false;

        /**
         * Returns whether the slot changed. An empty path clears a filled slot and returns true,
         * or returns false if the slot was already empty. A non-empty path reloads the texture
         * only when it differs from the stored path, but strength and rect are always updated and
         * true is returned, so resending the same path still counts as a change.
         */
        public boolean setLayer(int k, String p, float s, Rect r) {
            if (TextUtils.isEmpty(p)) {
                if (TextUtils.isEmpty(paths[k])) {
                    return false;
                }
                strengths[k] = 0;
                paths[k] = null;
                if (textures[k] != null) {
                    textures[k].recycle();
                    textures[k] = null;

                    if (bitmaps[k] != null && !bitmaps[k].isRecycled()) {
                        bitmaps[k].recycle();
                        bitmaps[k] = null;
                    }
                }
                rects[k] = null;
                return true;
            }
            // A slot with no stored path counts as changed; an equal path keeps the existing
            // texture.
            boolean changed = TextUtils.isEmpty(paths[k]) || !paths[k].equals(p);
            paths[k] = p;
            if (textures[k] != null && changed) {
                textures[k].recycle();
                textures[k] = null;

                if (bitmaps[k] != null && !bitmaps[k].isRecycled()) {
                    bitmaps[k].recycle();
                    bitmaps[k] = null;
                }

            }
            // This also holds after release has emptied the slot, so the same path is loaded
            // again.
            if (textures[k] == null) {
                Texture texture = new Texture();
                // Below API 19 the texture loads straight from the path and no bitmap is kept.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    texture.load(p);
                } else {
                    // On API 19 and up, the decoded bitmap is kept beside the texture so both are
                    // recycled together. If loadPng fails, the slot is left empty with strength 0.
                    bitmaps[k] = bitmapLoader.createBitmapByPath(p);
                    if (bitmaps[k] == null) {
                        try {
                            InputStream in = bitmapLoader.openFileInputStream(p);
                            if (in == null) {
                                throw new IOException("cannot open " + p);
                            }
                            texture.loadPng(readStream(in));
                        } catch (IOException e) {
                            e.printStackTrace();
                            texture.recycle();
                            texture = null;
                            s = 0;
                        }
                    } else {
                        texture.load(bitmaps[k]);
                    }
                }
                textures[k] = texture;
            }

            strengths[k] = s;
            // The rect is copied into a Rect owned by the slot, so the caller may reuse its own;
            // null clears the slot's rect.
            if (r != null) {
                if (rects[k] == null) {
                    rects[k] = new Rect();
                }
                rects[k].set(r);
            } else {
                rects[k] = null;
            }
            return true;
        }


        public Rect getRect(int index) {
            return rects[index];
        }

        public int getTexName2(int index) {
            // An empty slot reports 0, which applyMakeupLayer still passes to the engine as long
            // as the strength is nonzero.
            return textures[index] == null ? 0 : textures[index].getTexName();
        }

        private byte[] readStream(InputStream inStream) throws IOException {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int len = -1;
            // Reading stops when read returns 0 or -1. The stream is always closed.
            try {
                while ((len = inStream.read(buffer)) > 0) {
                    outStream.write(buffer, 0, len);
                    outStream.flush();
                }
            } finally {
                CommonUtil.closeSilently(inStream);
            }
            return outStream.toByteArray();
        }

        public float getStrength(int index) {
            return strengths[index];
        }

        /**
         * Paths and strengths are kept, so a later setLayer with the same path reloads into the
         * emptied slot.
         */
        public void release() {
            for (int i = 0; i < textures.length; i++) {
                if (textures[i] != null) {
                    textures[i].recycle();
                    textures[i] = null;
                }
                //destory bitmap
                if (bitmaps[i] != null && !bitmaps[i].isRecycled()) {
                    bitmaps[i].recycle();
                    bitmaps[i] = null;
                }
            }
        }
    }

}
