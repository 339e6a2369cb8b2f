package com.lanrovo.render.engine.component;

import android.content.Context;

import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.Texture;
import com.lanrovo.render.engine.program.FilterDrawer;
import com.lanrovo.render.engine.util.FilterUtil;

/**
 * One step of the render pipeline: it reads the input texture and renders into the output FBO it
 * is given for the frame.
 */
public abstract class BaseComponent {

    /**
     * Told when a component changes the filter or wants the filter moved in the order.
     */
    public interface ComponentListener {
        void onFilterChanged(Filter filter, int defaultValue);

        void onFilterOrderChanged(boolean enabled);
    }

    protected Context context;
    private final ComponentType type;
    private int order;
    protected ComponentListener listener = null;

    protected FBO outputFbo = null;
    protected Texture inputTexture = null;

    /**
     * False while effects are switched off; the component then leaves the frame as it is.
     */
    protected boolean enabled = true;
    protected boolean mirror = false;
    /**
     * True for a rotated camera preview input, false for a still picture.
     */
    protected boolean isPreview = true;
    protected boolean upright = true;
    protected boolean faceEnabled = false;
    protected int rotation = 0;
    /**
     * The drawer of a component that draws through one; release() recycles it.
     */
    protected FilterDrawer program = null;

    public BaseComponent(Context context, ComponentType type) {
        this.context = context;
        this.type = type;
        this.order = type.order();
    }

    public void init(Context context, boolean playTransition) {
        this.context = context;
    }

    public ComponentType getType() {
        return type;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setListener(ComponentListener listener) {
        this.listener = listener;
    }

    public void setUpdateEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFbo(FBO fbo) {
        setOutput(fbo);
    }

    public void setInputTexture(Texture texture) {
        setInput(texture);
    }

    public void setInput(Texture t) {
        this.inputTexture = t;
    }

    public void setOutput(FBO f) {
        this.outputFbo = f;
    }

    /**
     * Returns whether the component rendered into its output FBO.
     */
    public boolean render() {
        return draw();
    }

    public abstract boolean draw();

    /**
     * Components that answer true wake the pipeline's monitor after rendering, and their failure
     * ends the frame.
     */
    public boolean shouldNotify() {
        return false;
    }

    public Texture getOutputTexture() {
        return outputFbo == null ? null : outputFbo.getTexture();
    }

    public void setInputRotated(boolean rotated) {
        this.isPreview = rotated;
    }

    public void setUpright(boolean upright) {
        this.upright = upright;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setFaceEnabled(boolean enabled) {
        this.faceEnabled = enabled;
    }

    public boolean supportsInPlace() {
        return true;
    }

    public void release() {
        if (program != null) {
            program.recycle();
            program = null;
        }
    }

    /**
     * The drawer of the empty filter, made on first use.
     */
    protected FilterDrawer emptyProgram() {
        if (program == null) {
            program = new FilterDrawer(FilterUtil.getEmptyFilter());
        }
        return program;
    }

    /**
     * Draws the input through the program into the output FBO. Returns false when either is
     * missing.
     */
    protected boolean drawProgram(FilterDrawer program) {
        return drawProgram(program, inputTexture);
    }

    protected boolean drawProgram(FilterDrawer program, Texture texture) {
        if (outputFbo == null || texture == null || program == null) {
            return false;
        }
        outputFbo.bindFrameBuffer();
        program.setInputTexture(texture);
        program.draw();
        outputFbo.unbindFrameBuffer();
        return true;
    }
}
