/*
 * Uploads the mask bitmap to a texture when needed and blends the input texture into the output
 * framebuffer with a blend filter built on the empty filter. The methods are synchronized on the
 * instance, so a mask set between frames is uploaded at the next draw, and release frees the GL
 * objects that draw rebuilds on its next call.
 */
package com.lanrovo.render.engine.component;

import android.content.Context;
import android.graphics.Bitmap;

import com.cydelor.mediabridgelib.gles.Texture;
import library.media.filter.blend.TextureBlendFilter;

import com.lanrovo.render.engine.util.FilterUtil;

/**
 * Mixes a mask bitmap into the frame. Without a mask the frame is left as it is.
 */
public class MaskComponent extends BaseComponent {
    private Bitmap mask = null;
    private boolean maskChanged = false;
    private Texture maskTexture = null;
    private TextureBlendFilter program = null;

    public MaskComponent(Context context) {
        super(context, ComponentType.MaskMix);
        init(context, false);
    }

    public synchronized void setMask(Bitmap bitmap) {
        // Compared by reference: passing the same bitmap object again, even with changed pixels,
        // does not trigger a reload.
        if (bitmap != mask) {
            mask = bitmap;
            maskChanged = true;
        }
    }

    @Override
    public synchronized boolean draw() {
        // A recycled bitmap is skipped because it can no longer be loaded; false means nothing was
        // drawn.
        if (!enabled || mask == null || mask.isRecycled() || outputFbo == null || inputTexture == null) {
            return false;
        }
        // The null check also covers the first draw after release, which drops the texture but
        // leaves maskChanged as it was.
        if (maskChanged || maskTexture == null) {
            if (maskTexture == null) {
                maskTexture = new Texture();
            }
            maskTexture.load(mask);
            maskChanged = false;
        }
        if (program == null) {
            program = new TextureBlendFilter(FilterUtil.getEmptyFilter());
        }
        // If the blend cannot be prepared for the input size, the frame is left undrawn.
        if (!program.prepareBlend(inputTexture.getWidth(), inputTexture.getHeight(), mirror)) {
            return false;
        }
        program.drawBlend(inputTexture.getTexName(), outputFbo.getTexName());
        return true;
    }

    @Override
    public synchronized void release() {
        if (maskTexture != null) {
            maskTexture.recycle();
            maskTexture = null;
        }
        if (program != null) {
            program.recycle();
            program = null;
        }
    }
}
