/*
 * Holds what is needed to draw a frame decoration over the input texture: a frame description, up
 * to four programs for edge, blend, mask and overlay passes, and two square FBOs used in turn as
 * scratch targets. init creates the FBOs. release recycles the programs, frees the FBOs and clears
 * FrameProgramCache. When enabled and given both an input and an output, draw calls the edge,
 * blend and overlay steps in that order if a frame is set.
 */
package com.lanrovo.render.engine.component;

import android.content.Context;

import com.lanrovo.render.engine.data.EditFrame;
import com.lanrovo.render.engine.data.Frame;
import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.Texture;
import com.lanrovo.render.engine.program.frame.FrameBlendProgram;
import com.lanrovo.render.engine.program.frame.FrameEdgeProgram;
import com.lanrovo.render.engine.program.frame.FrameMaskProgram;
import com.lanrovo.render.engine.program.frame.FrameOverlayProgram;
import com.lanrovo.render.engine.program.frame.FrameProgramCache;

public class FrameEffectComponent extends BaseComponent {

    private Frame frame;
    private boolean frontCamera = false;

    /**
     * -1 means no preset overlay effect, in which case applyOverlay takes the scratch-FBO path.
     */
    private int effectIndex = -1;

    private FrameBlendProgram blendProgram;
    private FrameMaskProgram maskProgram;
    private FrameEdgeProgram edgeProgram;
    private FrameOverlayProgram overlayProgram;

    /**
     * Reduced modulo the FBO count before each use to pick the scratch target.
     */
    int fboIndex = 0;
    private FBO[] fbos = null;

    /**
     * Once draw sets this, getOutputTexture returns it instead of the base output.
     */
    private Texture outputTexture = null;

    private String scaleMode = "fit_center"; // 缩放模式

    public FrameEffectComponent(Context context) {
        super(context, ComponentType.FrameEffect);
        init(context, false);
    }

    @Override
    public void init(Context context, boolean playTransition) {
        super.init(context, playTransition);
        // Two scratch FBOs are created here and freed in release.
        fbos = new FBO[2];
        for (int i = 0; i < fbos.length; i++) {
            fbos[i] = new FBO();
            fbos[i].initFBO();
        }
    }

    @Override
    public Texture getOutputTexture() {
        if (this.outputTexture != null) {
            return this.outputTexture;
        } else {
            return super.getOutputTexture();
        }
    }

    @Override
    public void release() {
        if (blendProgram != null) {
            blendProgram.recycle();
            blendProgram = null;
        }
        if (maskProgram != null) {
            maskProgram.recycle();
            maskProgram = null;
        }
        if (edgeProgram != null) {
            edgeProgram.recycle();
            edgeProgram = null;
        }
        if (overlayProgram != null) {
            overlayProgram.recycle();
            overlayProgram = null;
        }
        for (FBO fbo : fbos) {
            fbo.uninitFBO();
        }
        // After release fbos is null, so init must run again before blendTextures or applyOverlay
        // index into it.
        fbos = null;
        FrameProgramCache.clear();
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
        if (!enabled) {
            return false;
        }
        if (outputFbo == null || inputTexture == null) {
            return false;
        } else {
            if (frame != null) {
                applyFirstPass(inputTexture);
                blendTextures(inputTexture, inputTexture);
                applyOverlay(inputTexture);
                outputTexture = inputTexture;
            }
        }
        // Also returns true when no frame is set and nothing was drawn.
        return true;
    }

    private Texture applyFirstPass(Texture texture) {
        synchronized (this) {
            // Without an edge program the texture is returned unchanged.
            if (edgeProgram == null) return texture;
            edgeProgram.prepare();
            // 这里总是抛出空指针异常
            throw null;
        }
    }

    private Texture blendTextures(Texture one, Texture two) {
        synchronized (this) {
            // Both the blend and the mask program are required; otherwise the first texture is
            // returned unchanged.
            if (blendProgram == null || maskProgram == null) return one;
            // The scratch FBO is square on the output's longer side, so a 720x1280 output gives
            // 1280x1280.
            int size = outputFbo.getWidth() > outputFbo.getHeight() ? outputFbo.getWidth() : outputFbo.getHeight();
            fboIndex = fboIndex % fbos.length;
            fbos[fboIndex].setTexSize(size, size);
            fbos[fboIndex].bindFrameBuffer();
            blendProgram.setInputTexture(two);
            // 这里总是抛出空指针异常
            throw null;
        }
    }

    private Texture applyOverlay(Texture texture) {
        // Without an overlay program the texture is returned unchanged.
        if (overlayProgram == null) {
            return texture;
        }
        // An edit frame's front operation is used only when frontCamera is set. Otherwise
        // effectIndex is used if it is not -1, and failing both, the texture goes into a square
        // scratch FBO.
        boolean isEditFrame = frame instanceof EditFrame && frontCamera;
        if (isEditFrame) {
            overlayProgram.setEffect(((EditFrame) frame).getFrontOperate());
        } else if (effectIndex != -1) {
            overlayProgram.setEffect(effectIndex);
        } else {
            int size = outputFbo.getWidth() > outputFbo.getHeight() ? outputFbo.getWidth() : outputFbo.getHeight();
            fboIndex = fboIndex % fbos.length;
            fbos[fboIndex].setTexSize(size, size);
            fbos[fboIndex].bindFrameBuffer();
            overlayProgram.setInputTexture(texture);
        }
        // 这里总是抛出空指针异常
        throw null;
    }

    @Override
    public boolean supportsInPlace() {
        return false;
    }
}
