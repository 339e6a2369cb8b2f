/*
 * Applies one colour filter, chosen by setFilter, from the input texture into the output FBO.
 * setFilter builds a FilterDrawer through FilterProgramFactory. draw picks a path based on the
 * program's runtime type: a texture blend or a pair blend writes directly when its prepareBlend
 * succeeds. Otherwise the generic program is drawn into the bound output FBO with strength, region
 * and, for rotatable programs, a rotation. The sticker, landmark, size and reset calls are
 * accepted and ignored.
 */
package com.lanrovo.render.engine.component;

import android.content.Context;
import android.graphics.RectF;

import com.lanrovo.render.engine.program.FilterDrawer;
import com.lanrovo.render.engine.program.RotatableFilterProgram;
import com.lanrovo.render.engine.data.StickerConfigInfo;
import com.lanrovo.render.engine.manager.FilterProgramFactory;
import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.Texture;
import library.media.filter.blend.PairBlendFilter;
import library.media.filter.blend.TextureBlendFilter;

public class FilterComponent extends TextureComponent {

    /**
     * Reset to 0.7 whenever setFilter installs a different filter.
     */
    private float strength = 0.7f; // 强度
    private FilterDrawer program = null; //滤镜绘制program
    private Filter filter = null; // 滤镜对象
    private RectF region = null; // 滤镜区域

    private boolean mirrored = false;
    private int orientation = 0;

    public FilterComponent(Context context) {
        super(context, ComponentType.Filter);
        init(context, false);
    }

    @Override
    public void init(Context context, boolean playTransition) {
        super.init(context, playTransition);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public void setSize(int w, int h) {
    }

    @Override
    public Texture getOutputTexture() {
        return super.getOutputTexture();
    }

    @Override
    public void setSticker(String sticker, StickerConfigInfo info) {
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    @Override
    public void setFaceLandmarks(float[][] arrts, float[][] apoints, float[][] afovs, float[][] beards, float[][] noses, float[] lens, boolean mirrored, int emotion) {
    }

    @Override
    public void reset() {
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
    public void release() {
        if (program != null) {
            program.recycle();
            program = null;
        }
        this.filter = null;
    }

    public RectF getRegion() {
        return region;
    }

    public Filter getFilter() {
        return this.filter;
    }

    public float[] getParticles() {
        if (this.program != null)
            return this.program.getParticles();
        return null;
    }

    @Override
    public boolean draw() {
        // A missing output, program, filter or input returns false before any drawing state is
        // touched.
        if (outputFbo == null || program == null || filter == null || inputTexture == null) {
            return false;
        } else if (enabled && !mirrored) {
            //draw
            int w = 0;
            TextureBlendFilter blendProgram;
            PairBlendFilter pairBlendFilter;
            if (program instanceof TextureBlendFilter) {
                blendProgram = (TextureBlendFilter) program;
                // The texture blend prepares against the input size and the pair blend against the
                // output size. w records which path drew, with 0 meaning neither did.
                if (blendProgram.prepareBlend(inputTexture.getWidth(), inputTexture.getHeight(), mirror)) {
                    blendProgram.drawBlend(inputTexture.getTexName(), outputFbo.getTexName());
                    w = 1;
                }
            }
            // This check is independent of the previous one, so a program of both types runs both
            // passes.
            if (program instanceof PairBlendFilter) {
                pairBlendFilter = (PairBlendFilter) program;
                if (pairBlendFilter.prepareBlend(outputFbo.getWidth(), outputFbo.getHeight(), mirror)) {
                    pairBlendFilter.drawBlend(inputTexture.getTexName(), outputFbo.getTexture().getTexName());
                    w = 2;
                }
            }

            if (w == 0) {
                // For example, a 1080x1920 output gives 0.5625.
                float texRatio = 1.0f * outputFbo.getWidth() / outputFbo.getHeight();
                outputFbo.bindFrameBuffer();
                program.prepare();
                program.setTexRatio(texRatio);

                if (program instanceof RotatableFilterProgram) {
                    // In preview, an orientation of 90 or 270 gives a 4:3 aspect ratio and any
                    // other orientation gives 3:4. With mirror set, the rotation becomes 360 minus
                    // the orientation, so 90 turns into 270. Outside preview, the rotation is 0
                    // and the output's own aspect ratio is used.
                    if (isPreview) {
                        float aspectRatio = (orientation == 270 || orientation == 90) ? (4f / 3) : (3f / 4);
                        ((RotatableFilterProgram) this.program).setRotation(mirror ? 360 - orientation : orientation, aspectRatio);
                    } else {
                        ((RotatableFilterProgram) this.program).setRotation(0, 1.0f * outputFbo.getWidth() / outputFbo.getHeight());
                    }
                }
                program.setInputTexture(inputTexture);
                program.setStrength(strength);
                program.setRegion(region);
                program.draw();
                outputFbo.unbindFrameBuffer();
            }
            return true;
        } else {
            // When disabled or mirrored, only the input size is handed to the program, and false
            // is returned.
            program.setTextureSize(inputTexture.getWidth(), inputTexture.getHeight());
        }
        return false;
    }

    /**
     * 设置滤镜的值
     */
    public void setFilter(Filter f, int size) {
        // An equal filter is ignored, which keeps the current program and strength. Otherwise the
        // old program is recycled, a new one is built and sized, and strength is reset to 0.7.
        // Passing null leaves no program, so draw returns false.
        if (this.filter != null && filter.equals(f)) return;
        this.filter = f;
        if (program != null) {
            program.recycle();
            program = null;
        }
        if (filter != null) {
            this.program = FilterProgramFactory.createFilterProgram(filter);
            this.program.setSize(size);
            if (isPreview) {
                // Animation starts only if preview mode is already set when this is called.
                this.program.startAnimation();
            }
        }
        strength = 0.7f;
    }

    /**
     * 设置强度
     */
    public void setStrength(float strength) {
        this.strength = strength;
    }

    /**
     * 设置区域
     */
    public synchronized void setRegion(RectF region) {
        this.region = region;
    }

    public void setParticles(float[] particals) {
        // Particles are dropped when no program exists, so they must be set again after setFilter.
        if (this.program != null)
            this.program.setParticles(particals);
    }

    @Override
    public boolean supportsInPlace() {
        return false;
    }
}
