/*
 * Runs a chain of GL components over one input frame: each component renders into one of a pair of
 * FBOs, and a successful render's output texture becomes the next component's input. Components
 * are built from a ComponentType array, kept sorted by their order value and looked up by type,
 * and most public setters just forward a value to the matching component when it exists. Frame
 * data arrives through setInputBitmap, updateFrame or updateFrameWithFace, which also record width
 * and height. renderFrame then leaves its result in outputTexture, which drawOutput and
 * captureBitmap read. The enabled flag is set only when initComponents receives a non-empty type
 * list, and every method that walks the list returns early while it is false.
 */
package com.lanrovo.render.engine;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;
import android.opengl.GLES20;

import androidx.annotation.Nullable;

import com.melnetor.gles.ShaderUtil;
import com.lanrovo.render.engine.trigger.TriggerListener;
import com.lanrovo.render.engine.bean.FacialShapeLevel;
import com.lanrovo.render.engine.drawer.FilterDrawer;
import com.lanrovo.render.engine.drawer.GlRenderer;
import com.lanrovo.render.engine.component.BaseComponent;
import com.lanrovo.render.engine.component.BeautyComponent;
import com.lanrovo.render.engine.component.BrightnessComponent;
import com.lanrovo.render.engine.component.ColorAdjustComponent;
import com.lanrovo.render.engine.component.MirrorComponent;
import com.lanrovo.render.engine.component.ComponentFactory;
import com.lanrovo.render.engine.component.ComponentType;
import com.lanrovo.render.engine.component.CpuBeautyComponent;
import com.lanrovo.render.engine.component.CropComponent;
import com.lanrovo.render.engine.component.FaceComponent;
import com.lanrovo.render.engine.component.FacialMakeupComponent;
import com.lanrovo.render.engine.component.FacialShapeComponent;
import com.lanrovo.render.engine.component.FilterComponent;
import com.lanrovo.render.engine.component.MaskComponent;
import com.lanrovo.render.engine.component.Nv21ConvertComponent;
import com.lanrovo.render.engine.component.RotateComponent;
import com.lanrovo.render.engine.component.StickerComponent;
import com.lanrovo.render.engine.component.WatermarkComponent;
import com.lanrovo.render.engine.manager.FilterProgramFactory;
import com.lanrovo.render.engine.util.FilterUtil;
import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.mediabridgelib.bean.watermark.Watermark;
import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.Texture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 渲染引擎的构成
 * 通过多个Component在自己的FBO中依次渲染以完成最终的效果
 */
public class RenderPipeline implements BaseComponent.ComponentListener {

    /**
     * Two groups of two FBOs. Group 0 is sized to the frame, and group 1 to the frame with width
     * and height swapped. renderFrame switches groups when a RotateComponent turns a quarter turn.
     */
    private FBO[][] fbos = null;
    private Context context = null;

    /**
     * Texture loaded from a bitmap by setInputBitmap. The NV21 update paths recycle it and set it
     * to null, so their frames reach the chain only through the components that take the buffer.
     */
    protected Texture inputTexture = null;
    /**
     * Result of the last completed renderFrame, or null before any frame has run. drawOutput and
     * captureBitmap draw from it.
     */
    protected Texture outputTexture = null;

    private GlRenderer drawer = null;

    /**
     * Size of the current input frame. renderFrame returns null while either value is 0.
     */
    private int width;
    private int height;
    private int spareHeight = 0;
    private int spareWidth = 0;
    /**
     * Set to !turn at the start of every renderFrame. When true, group 1 is sized with swapped
     * dimensions and quarter rotations change group. When false, each FBO is resized to the
     * current size before its component draws.
     */
    private boolean inputRotated = true;

    /**
     * Passed to every component through setUpdateEnabled just before it renders.
     */
    private boolean updateEnabled = true;
    /**
     * True for rotations 0 and 180, false for any other value given to setRotation.
     */
    private boolean upright = true;

    private boolean cpuMode = false;

    /**
     * Object that notifyWaiter wakes during renderFrame, so a thread waiting on it can continue.
     * Null means no one is notified.
     */
    private Object monitor = null;

    /**
     * Last beauty strength given to setBeautyStrength or applyFacialLevel. It is only stored here.
     */
    private float beautyStrength = 0;

    /**
     * Kept sorted by ascending order value. addComponent holds it to at most one component per
     * order value. It is null after clearComponents.
     */
    private List<BaseComponent> components;

    /**
     * Index at which addComponent appended its last component, taken before the list is re-sorted.
     */
    int lastIndex = -1;

    /**
     * Count of mirror components added through addMirror. addMirror adds one only while this is 0,
     * and removeMirrorComponent sets it back to 0.
     */
    int lockCount = 0;

    /**
     * Private copy of the crop region in 0..1 coordinates, as the 1 - x flip in setCropRect
     * implies. It is flipped horizontally when mirrored is set and then handed to the filter
     * component.
     */
    private RectF cropRect = new RectF();
    /**
     * Last mirror flag from setOrientationAndMirror. setCropRect reads it to decide whether to
     * flip the crop region.
     */
    private boolean mirrored;
    /**
     * Set by onFilterOrderChanged. While it is true, updateFilterOrder(false) does not move the
     * filter back to its default order.
     */
    private boolean filterEnabledFlag = false;

    /**
     * True only after initComponents gets a non-empty type list. clearComponents sets it to false.
     */
    private boolean enabled = false;

    /**
     * Builds the FBO groups, then the components, then registers this pipeline as listener on each
     * component before it creates the screen drawer and fixes the filter's starting order.
     */
    public RenderPipeline(Context context, ComponentType[] cTypes, boolean useCpuMode) {
        this.context = context;
        cpuMode = useCpuMode;

        // Two FBO groups: one for the upright size and one for the swapped size.
        int count = 2;
        fbos = new FBO[count][];
        for (int i = 0; i < fbos.length; i++) {
            fbos[i] = new FBO[2];
            for (int j = 0; j < 2; j++) {
                fbos[i][j] = new FBO();
                fbos[i][j].initFBO();
            }
        }
        // initComponents must come before notifyComponents, because notifyComponents walks the
        // list that initComponents creates.
        initComponents(cTypes);
        notifyComponents(this);

        drawer = new GlRenderer();
        // With filterEnabledFlag still false and no mirror filter set, this places the Filter
        // component at ComponentType.Filter's default order.
        updateFilterOrder(false);
    }

    /**
     * Called by setSize after the beauty and sticker components are resized, so both drop state
     * built for the old size.
     */
    private void resetBeautyAndSticker() {
        BeautyComponent beauty = (BeautyComponent) getComponent(ComponentType.GLBeauty);
        if (null != beauty) {
            beauty.reset();
        }

        StickerComponent sticker = (StickerComponent) getComponent(ComponentType.StickerMulti);
        if (null != sticker) {
            sticker.reset();
        }
    }

    public void setMonitor(Object obj) {
        monitor = obj;
    }

    /**
     * Rotations of 0 or 180 count as upright, and any other value as not upright. The filter
     * component gets the raw rotation value.
     */
    public void setRotation(int rotation) {
        upright = (0 == rotation || 180 == rotation);
        setComponentsUpright(upright);
        FilterComponent filter = (FilterComponent) getComponent(ComponentType.Filter);
        if (filter != null) {
            filter.setOrientation(rotation);
        }
    }

    @TargetApi(8)
    public Texture renderFrame(boolean turn) {
        // Index of the FBO within the current group. It advances only when a component produces
        // output, so the next component draws into the other FBO of the pair rather than the one
        // holding its input.
        int index = 0;
        int fboGroup = 0;

        setInputRotated(!turn);
        int inputW = width;
        int inputH = height;
        // No frame has been given yet, or a zero-sized one was. The waiter is still woken so it
        // does not block.
        if ( inputW == 0 || inputH == 0) {
            notifyWaiter(" size 0");
            return null;
        }

        Texture input = inputTexture;
        List<BaseComponent> components = getComponents();
        // The list is null after clearComponents or when no types were given. The frame then
        // passes through unprocessed.
        if (components == null) {
            notifyWaiter("component null");
            return input;
        }

        FBO[] inputFbos = fbos[0];

        // Group 0 always matches the incoming frame, for example 1280x720.
        for (int i = 0; i < 2; i++) {
            fbos[0][i].setTexSize(inputW, inputH);
        }

        // For the same 1280x720 frame, group 1 becomes 720x1280, ready for output after a quarter
        // turn.
        if (inputRotated) {
            for (int i = 0; i < 2; i++) {
                fbos[1][i].setTexSize(inputH, inputW);
            }
        }

        for (int i = 0; i < components.size(); i++) {
            // Keeps the index within the pair. For example, after three produced outputs, index 3
            // becomes 1.
            index %= inputFbos.length;

            BaseComponent component;

            component = components.get(i);
            if (inputRotated) {
                if (component instanceof RotateComponent) {
                    RotateComponent rotate = (RotateComponent) component;
                    // With r of 90 or 270 the group toggles. With 0 or 180 it does not, and a
                    // negative value such as -90 gives -90 here and does not toggle.
                    int r = rotate.getAngle();
                    // a quarter turn switches to the FBO pair with width and height swapped
                    if (r % 180 == 90) {
                        fboGroup++;
                        fboGroup %= 2;
                        inputFbos = fbos[fboGroup];
                    }
                }
            } else {
                // Without rotation, the FBO is resized to the size of the latest output, which
                // earlier components may have changed.
                inputFbos[index].setTexSize(inputW, inputH);
            }

            component.setUpdateEnabled(updateEnabled);
            component.setFbo(inputFbos[index]);
            component.setInputTexture(input);

            if (component instanceof FaceComponent) {
                // A FaceComponent gets the last landmarks held by the FacialShape component,
                // wrapped as a single face, with the other face arrays null and a count of 0.
                FacialShapeComponent facialComponent = (FacialShapeComponent) getComponent(ComponentType.FacialShape);
                if (facialComponent != null) {
                    float[] landmark = facialComponent.getLastMarks();
                    if (landmark != null) {
                        float[][] facePoints = new float[][] {landmark};
                        ((FaceComponent) component).setFaceData(facePoints, null, null, null, null, null, 0, inputW, inputH);
                    }
                }
            }

            boolean bResult = component.render();

            // Only components whose shouldNotify is true wake the monitor. If such a component
            // fails, the frame is abandoned with null and outputTexture keeps the previous frame.
            // A failing component that does not notify is skipped, and its input passes on.
            if (component.shouldNotify() && !bResult) {
                notifyWaiter("bResult false");
                return null;
            } else if (component.shouldNotify()) {
                notifyWaiter("normal");
            }

            // The input, its size and the FBO index advance only on a successful render that has
            // an output texture. Otherwise the next component reuses the same input and FBO.
            if (bResult && component.getOutputTexture() != null) {
                input = component.getOutputTexture();

                inputW = input.getWidth();
                inputH = input.getHeight();

                index++;
            }
        }

        // Blending is switched off once the chain finishes, so drawing that follows, such as
        // drawOutput, starts with it disabled.
        outputTexture = input;
        GLES20.glDisable(GLES20.GL_BLEND);
        return input;
    }

    public void setBrightness(float brightness) {
        BrightnessComponent comp = (BrightnessComponent) getComponent(ComponentType.Brightness);
        if (comp != null) {
            comp.setBrightness(brightness);
        }
    }

    public void setBrightnessRange(float brightnessRange) {
        BrightnessComponent comp = (BrightnessComponent) getComponent(ComponentType.Brightness);
        if (comp != null) {
            comp.setBrightnessRange(brightnessRange);
        }
    }

    /**
     * Returns the filter component's particle values, or null when there is no filter component.
     */
    public float[] getFilterValues() {
        FilterComponent filter = (FilterComponent) getComponent(ComponentType.Filter);
        if (filter != null) {
            return filter.getParticles();
        }
        return null;
    }

    public void setGamma(float gamma) {
        ColorAdjustComponent component = (ColorAdjustComponent) getComponent(ComponentType.ColorAdjust);
        if (component != null) {
            component.setGamma(gamma);

        }
    }

    /**
     * Frees the screen drawer, every FBO, the input texture and the components. The FBO array is
     * null afterwards, so renderFrame must not run again on this instance.
     */
    public void release() {
        if (drawer != null) {
            drawer.recycle();
            drawer = null;
        }

        for (FBO[] subFbo : fbos) {
            for (FBO fbo : subFbo) {
                fbo.uninitFBO();
            }
        }
        fbos = null;

        if (inputTexture != null) {
            inputTexture.recycle();
            inputTexture = null;
        }
        clearComponents();
    }

    public void setVignette(float vignette) {
        ColorAdjustComponent component = (ColorAdjustComponent) getComponent(ComponentType.ColorAdjust);
        if (component != null) {
            component.setVignette(vignette);
        }
    }

    /**
     * With change true, the filter moves to StickerMulti's default order plus one, so it runs
     * right after stickers. With change false, it returns to its default order only when the
     * current filter is not a mirror filter and filterEnabledFlag is false.
     */
    public void updateFilterOrder(boolean change) {
        if (change) {
            setComponentOrder(ComponentType.Filter, ComponentType.StickerMulti.order() + 1);
        } else {
            if (!isMirrorFilter(getFilter()) && !filterEnabledFlag) {
                setComponentOrder(ComponentType.Filter, ComponentType.Filter.order());
            }
        }
    }

    public void setSharpness(float sharpness) {
        ColorAdjustComponent component = (ColorAdjustComponent) getComponent(ComponentType.ColorAdjust);
        if (component != null) {
            component.setSharpness(sharpness);
        }
    }

    public void setShadow(float shadow) {
        ColorAdjustComponent component = (ColorAdjustComponent) getComponent(ComponentType.ColorAdjust);
        if (component != null) {
            component.setShadow(shadow);
        }
    }

    public void setHue(float hue) {
        ColorAdjustComponent component = (ColorAdjustComponent) getComponent(ComponentType.ColorAdjust);
        if (component != null) {
            component.setHue(hue);
        }
    }

    public void setTemperature(float temperature) {
        ColorAdjustComponent component = (ColorAdjustComponent) getComponent(ComponentType.ColorAdjust);
        if (component != null) {
            component.setTemperature(temperature);
        }
    }

    public void setBrightnessOffset(float offset) {
        BrightnessComponent brightness = (BrightnessComponent) getComponent(ComponentType.Brightness);
        if (brightness != null) {
            brightness.setOffset(offset);
        }
    }

    public void setBeautyLevel(float level) {
        BeautyComponent comp = (BeautyComponent) getComponent(ComponentType.GLBeauty);
        if (comp != null) {
            comp.setWhiteStrength(level);
        }
    }

    public void setSaturation(float saturation) {
        ColorAdjustComponent component = (ColorAdjustComponent) getComponent(ComponentType.ColorAdjust);
        if (component != null) {
            component.setSaturation(saturation);
        }
    }

    public void setStickerAlpha(float alpha) {
        StickerComponent comp = (StickerComponent) getComponent(ComponentType.StickerMulti);
        if (null != comp) {
            comp.setAlpha(alpha);
        }
    }

    public void setStickerScale(float scale) {
        StickerComponent comp = (StickerComponent) getComponent(ComponentType.StickerMulti);
        if (null != comp) {
            comp.setScale(scale);
        }
    }

    /**
     * A filter counts as a mirror filter when its mRoot ends with "mirror-l" or with any entry of
     * FilterProgramFactory.videoMagicFilterList. A null filter or null mRoot does not count.
     */
    private boolean isMirrorFilter(Filter filter) {
        if (filter != null && filter.mRoot != null) {
            if (filter.mRoot.endsWith("mirror-l")) {
                return true;
            }
            for (String f : FilterProgramFactory.videoMagicFilterList) {
                if (filter.mRoot.endsWith(f)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sorts, then returns the component with the highest order. Returns null when the pipeline is
     * disabled.
     */
    private BaseComponent getTopComponent() {
        if (!enabled) return null;
        sortComponents();
        return components.get(components.size() - 1);
    }

    private void sortComponents() {
        if (components == null) {
            return;
        }
        // Collections.sort is stable, so components with equal order keep their current relative
        // position.
        Collections.sort(components, new ComponentOrderComparator(this));
    }

    /**
     * Passes the flag to the filter component's setMirrored.
     */
    public void setFilterEnabled(boolean enabled) {
        FilterComponent comp = (FilterComponent) getComponent(ComponentType.Filter);
        if (comp != null) {
            comp.setMirrored(enabled);
        }
    }

    public int getWidth() {
        return width;
    }

    public void setExposure(float exposure) {
        ColorAdjustComponent component = (ColorAdjustComponent) getComponent(ComponentType.ColorAdjust);
        if (component != null) {
            component.setExposure(exposure);
        }
    }

    public List<BaseComponent> getComponents() {
        return components;
    }

    /**
     * The field is stored even while disabled, but the value reaches the components only when the
     * list is enabled.
     */
    public void setInputRotated(boolean inputRotated) {
        this.inputRotated = inputRotated;
        if (!enabled) return;
        for (BaseComponent component : components) {
            component.setInputRotated(inputRotated);
        }
    }

    /**
     * Passes the face-detection switch to the sticker, GL beauty and facial shape components, for
     * each one that is present.
     */
    public void setFaceEnabled(boolean enable) {
        StickerComponent comp = (StickerComponent) getComponent(ComponentType.StickerMulti);
        if (null != comp) {
            comp.setFaceEnabled(enable);
        }
        BeautyComponent beauty = (BeautyComponent) getComponent(ComponentType.GLBeauty);
        if (null != beauty) {
            beauty.setFaceEnabled(enable);
        }
        FacialShapeComponent shape = (FacialShapeComponent) getComponent(ComponentType.FacialShape);
        if (shape != null) {
            shape.setFaceEnabled(enable);
        }
    }

    public void setComponentsUpright(boolean upright) {
        if (!enabled) return;
        for (BaseComponent component : components) {
            component.setUpright(upright);
        }
    }

    /**
     * Removes every component of type WaterMark and releases it.
     */
    public void removeWatermark() {
        if (!enabled) return;
        removeComponent(ComponentType.WaterMark);
    }

    public int getHeight() {
        return height;
    }

    public void setUpdateEnabled(boolean enabled) {
        updateEnabled = enabled;
    }

    public void setTint(float tint) {
        ColorAdjustComponent component = (ColorAdjustComponent) getComponent(ComponentType.ColorAdjust);
        if (component != null) {
            component.setTint(tint);
        }
    }

    /**
     * Compares order values, not types: any component already at this order makes the result true.
     * addComponent relies on this to keep orders unique.
     */
    private boolean hasComponent(int type) {
        if (!enabled) return false;
        for (BaseComponent component : components) {
            if (component.getOrder() == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resizes only the beauty and sticker components, then resets both. The pipeline's own width
     * and height are left unchanged.
     */
    public void setSize(int newWidth, int newHeight) {

        BeautyComponent comp = (BeautyComponent) getComponent(ComponentType.GLBeauty);
        if (null != comp) {
            comp.setSize(newWidth, newHeight);
        }

        StickerComponent sticker = (StickerComponent) getComponent(ComponentType.StickerMulti);
        if (null != sticker) {
            sticker.setSize(newWidth, newHeight);
        }

        resetBeautyAndSticker();
    }

    /**
     * A null bitmap is ignored. An existing texture object is reloaded rather than replaced, and
     * the frame size is taken from the bitmap.
     */
    public void setInputBitmap(Bitmap input) {
        if (input == null) {
            return;
        }
        if (inputTexture == null) {
            inputTexture = new Texture();
        }
        inputTexture.load(input);

        width = input.getWidth();
        height = input.getHeight();
    }

    public void setContrast(float contrast) {
        ColorAdjustComponent component = (ColorAdjustComponent) getComponent(ComponentType.ColorAdjust);
        if (component != null) {
            component.setContrast(contrast);
        }
    }

    /**
     * Releases every component and drops the list. initComponents must run again before any
     * component-related method works.
     */
    public void clearComponents() {
        if (components != null) {
            for (int i = 0; i < components.size(); i++) {
                components.get(i).release();
            }
            components = null;
        }
        enabled = false;
    }

    /**
     * Recycles the bitmap texture, so the next renderFrame starts with a null input. The NV21
     * buffer reaches the chain only through the GL beauty, CPU beauty and NV21 converter
     * components.
     */
    public void updateFrame(byte[] nv21Buffer, int w, int h) {
        if (inputTexture != null) {
            inputTexture.recycle();
            inputTexture = null;
        }

        BeautyComponent ctrl = (BeautyComponent) getComponent(ComponentType.GLBeauty);
        if (ctrl != null) {
            ctrl.updateFrame(nv21Buffer, w, h, null);
        }
        CpuBeautyComponent component = (CpuBeautyComponent) getComponent(ComponentType.CPUBeauty);
        if (component != null) {
            component.updateFrame(nv21Buffer, w, h, null);
        }
        Nv21ConvertComponent converter = (Nv21ConvertComponent) getComponent(ComponentType.NV21Convertor);
        if (converter != null) {
            converter.updateFrame(nv21Buffer, w, h);
        }
        width = w;
        height = h;
    }


    /**
     * Applies the same strength to both the GL and the CPU beauty components, for each one that is
     * present.
     */
    public void setBeautyStrength(float strength) {
        beautyStrength = strength;
        BeautyComponent comp = (BeautyComponent) getComponent(ComponentType.GLBeauty);
        if (comp != null) {
            comp.setBeautyStrength(strength);
        }

        CpuBeautyComponent component = (CpuBeautyComponent) getComponent(ComponentType.CPUBeauty);
        if (component != null) {
            component.setBeautyStrength(strength);
        }
    }

    public void setFilterStrength(float strength) {
        FilterComponent comp = (FilterComponent)getComponent(ComponentType.Filter);
        if (null != comp) {
            comp.setStrength(strength);
        }
    }

    /**
     * Sets the mirror flag on every component. This is separate from MirrorComponent's own enable
     * flag, which setOrientationAndMirror also sets.
     */
    public void setComponentsMirror(boolean mirror) {
        if (!enabled) return;
        for (BaseComponent component : components) {
            component.setMirror(mirror);
        }
    }

    /**
     * Adds at most one MirrorComponent, only when first is false and none is active. Otherwise
     * returns null.
     */
    public MirrorComponent addMirror(boolean first) {
        // Null when the pipeline is disabled, which ends the method with null.
        BaseComponent component = getTopComponent();

        if (component == null) {
            return null;
        }

        if (!first && lockCount == 0) {

            MirrorComponent ctrl = new MirrorComponent(context);
            // The watermark is moved up by one before addComponent runs. Otherwise hasComponent
            // would find the watermark at that order and reject the mirror. For example, with a
            // watermark at order 20 the mirror takes 20 and the watermark moves to 21, so it still
            // renders last.
            if (component instanceof WatermarkComponent) {
                ctrl.setOrder(component.getOrder());
                component.setOrder(component.getOrder() + 1);
            } else {
                // Any other top component stays where it is, and the mirror becomes the new last
                // step at its order plus one.
                ctrl.setOrder(component.getOrder() + 1);
            }
            ctrl.setMirrorEnabled(true);
            addComponent(ctrl);

            // Counted after adding, so later calls return null until removeMirrorComponent resets
            // the count.
            synchronized (this) {
                ++lockCount;
            }
            return ctrl;
        }

        return null;
    }

    /**
     * A null buffer updates only the face data: the input texture and frame size are kept. Each
     * face-aware component receives the points, and the NV21 consumers get the buffer even when it
     * is null.
     */
    public void updateFrameWithFace(byte[] nv21Buffer, int w, int h, float[][] points, float[][] rightEyePoints, float[][] leftEyePoints, float[][] outerLipPoints, float[][] innerLipPoints, float[] extra, int count) {
        if (nv21Buffer != null) {
            if (inputTexture != null) {
                inputTexture.recycle();
                inputTexture = null;
            }
            width = w;
            height = h;

        }
        BeautyComponent ctrl = (BeautyComponent) getComponent(ComponentType.GLBeauty);
        if (ctrl != null) {
            ctrl.updateFrame(nv21Buffer, w, h, points);
        }
        FacialShapeComponent shape = (FacialShapeComponent) getComponent(ComponentType.FacialShape);
        if (shape != null) {
            shape.setFaceMarks(points);
        }
        FacialMakeupComponent makeup = (FacialMakeupComponent) getComponent(ComponentType.FacialMakeup);
        if (makeup != null) {
            makeup.setFaceMarks(points);
        }
        CpuBeautyComponent component = (CpuBeautyComponent) getComponent(ComponentType.CPUBeauty);
        if (component != null) {
            component.updateFrame(nv21Buffer, w, h, points);
        }
        Nv21ConvertComponent converter = (Nv21ConvertComponent) getComponent(ComponentType.NV21Convertor);
        if (converter != null) {
            converter.updateFrame(nv21Buffer, w, h);
        }
        StickerComponent sticker = (StickerComponent) getComponent(ComponentType.StickerMulti);
        if (sticker != null) {
            sticker.setFaceData(points, rightEyePoints, leftEyePoints, outerLipPoints, innerLipPoints, extra, count, w, h);
        }
    }

    /**
     * The filter's position is decided before the filter is handed over. A mirror filter moves it
     * after stickers. A null filter skips the reordering but is still passed to the component.
     */
    public void setFilter(Filter filter, int defaultValue) {
        if (filter != null) {
            boolean mirror = isMirrorFilter(filter);
            updateFilterOrder(mirror);
        }
        FilterComponent comp = (FilterComponent) getComponent(ComponentType.Filter);
        if (comp != null) {
            comp.setFilter(filter, defaultValue);
        }
    }

    public RectF getFilterRect() {
        FilterComponent comp = (FilterComponent) getComponent(ComponentType.Filter);
        if (comp != null) {
            return comp.getRegion();
        }
        return null;
    }

    public void setWatermark(Watermark watermark) {
        WatermarkComponent comp = (WatermarkComponent) getComponent(ComponentType.WaterMark);
        if (comp != null) {
            comp.setWatermark(watermark);
        }
    }

    /**
     * Silently ignores a component whose order is already taken. The list is re-sorted after every
     * add, so lastIndex can differ from the component's final position.
     */
    private void addComponent(BaseComponent component) {
        if (!enabled) return;
        if (hasComponent(component.getOrder())) {
            return;
        }
        components.add(component);
        lastIndex = components.size() - 1;
        sortComponents();
    }

    /**
     * Uses the pipeline's current frame size, not a size passed by the caller.
     */
    public void setStickerFaceData(float[][] points, float[][] rightEyePoints, float[][] leftEyePoints, float[][] outerLipPoints, float[][] innerLipPoints, float[] extra, int count) {
        StickerComponent comp = (StickerComponent) getComponent(ComponentType.StickerMulti);
        if (null != comp) {
            comp.setFaceData(points, rightEyePoints, leftEyePoints, outerLipPoints, innerLipPoints, extra, count, width, height);
        }
    }

    public Filter getFilter() {
        FilterComponent comp = (FilterComponent) getComponent(ComponentType.Filter);
        if (comp != null) {
            return comp.getFilter();
        }
        return null;
    }

    /**
     * Removes every component of this type and releases each one. By contrast,
     * removeComponentInstance does not release.
     */
    private void removeComponent(ComponentType type) {
        if (!enabled) return;
        Iterator<BaseComponent> it = this.components.listIterator();
        while (it.hasNext()) {
            BaseComponent component = it.next();
            if (component.getType() == type) {
                it.remove();
                component.release();
            }
        }
    }

    /**
     * Object.notify requires holding the monitor's lock, hence the synchronized block. It wakes
     * one thread waiting on that monitor.
     */
    private void notifyWaiter(String msg) {
        if (monitor != null) {
            synchronized (monitor) {
                monitor.notify();
            }
        }
    }

    public void setStickerZoom(float zoom) {
        StickerComponent comp = (StickerComponent) getComponent(ComponentType.StickerMulti);
        if (null != comp) {
            comp.setZoom(zoom);
        }
    }

    public void setMaskBitmap(Bitmap bitmap) {
        MaskComponent comp = (MaskComponent) getComponent(ComponentType.MaskMix);
        if (null != comp) {
            comp.setMask(bitmap);
        }
    }

    /**
     * Matches by identity and only unlinks the component without releasing it, so its resources
     * stay with the caller.
     */
    private void removeComponentInstance(BaseComponent comp) {
        if (!enabled) return;
        Iterator<BaseComponent> it = components.listIterator();
        while (it.hasNext()) {
            BaseComponent component = it.next();
            if (component == comp) {
                it.remove();
            }
        }
    }

    /**
     * Draws the last output through an empty filter into a temporary FBO sized to the bitmap,
     * reads the pixels into the bitmap, then frees the temporary objects. Returns (0,0) when no
     * frame has been rendered yet, otherwise the bitmap size.
     */
    public Point captureBitmap(Bitmap bitmap) {

        if (null == outputTexture) {
            return new Point(0, 0);
        }

        int w = bitmap.getWidth(), h = bitmap.getHeight();
        FilterDrawer drawer = new FilterDrawer(FilterUtil.getEmptyFilter());
        FBO fbo = new FBO();
        fbo.initFBO();
        fbo.setTexSize(w, h);
        fbo.bindFrameBuffer();
        drawer.setTexture(outputTexture);
        drawer.draw();

        // Pixels must be read while the temporary FBO is still bound, which is why unbinding comes
        // after this.
        ShaderUtil.glReadPixelsToBitmap(bitmap);
        ShaderUtil.checkGlError("glReadPixelsToBitmap");

        fbo.unbindFrameBuffer();
        fbo.uninitFBO();
        drawer.recycle();
        return new Point(w, h);
    }

    /**
     * Passes the rotation to every component. Returns early when the pipeline is disabled.
     */
    public void setComponentsRotation(int rotation) {
        if (!enabled) return;
        for (BaseComponent component : components) {
            component.setRotation(rotation);
        }
    }

    /**
     * Draws nothing until renderFrame has produced an output.
     */
    public void drawOutput() {
        if (outputTexture == null) {
            return;
        }
        drawer.setTexture(outputTexture);
        drawer.draw();
    }

    /**
     * Spreads one level object over the beauty, CPU beauty, facial shape and makeup components.
     * Only the GL beauty component also gets the white strength.
     */
    public void applyFacialLevel(FacialShapeLevel shapeLevel) {
        beautyStrength = shapeLevel.getBeautystrength();
        BeautyComponent component = (BeautyComponent) getComponent(ComponentType.GLBeauty);
        if (component != null) {
            component.setBeautyStrength(shapeLevel.getBeautystrength());
            component.setWhiteStrength(shapeLevel.getWhitestrength());
        }
        CpuBeautyComponent cpuBeauty = (CpuBeautyComponent) getComponent(ComponentType.CPUBeauty);
        if (cpuBeauty != null) {
            cpuBeauty.setBeautyStrength(shapeLevel.getBeautystrength());
        }
        FacialShapeComponent shape = (FacialShapeComponent) getComponent(ComponentType.FacialShape);
        if (shape != null) {
            shape.setLevel(shapeLevel);
        }
        FacialMakeupComponent makeup = (FacialMakeupComponent) getComponent(ComponentType.FacialMakeup);
        if (makeup != null) {
            makeup.setMakeupLevel(shapeLevel);
        }
    }

    /**
     * The orientation goes to the facial shape component and becomes the Rotate component's angle.
     * The mirror flag goes to every component and to the mirror component's enable flag, and is
     * kept for setCropRect.
     */
    public void setOrientationAndMirror(int orientation, boolean mirror) {
        FacialShapeComponent shape = (FacialShapeComponent) getComponent(ComponentType.FacialShape);
        if (shape != null) {
            shape.setOrientation(orientation);
        }
        RotateComponent rotate = (RotateComponent) getComponent(ComponentType.Rotate);
        if (rotate != null) {
            rotate.setAngle(orientation);
        }
        setComponentsMirror(mirror);
        MirrorComponent controler = (MirrorComponent) getComponent(ComponentType.Mirror);
        if (null != controler) {
            controler.setMirrorEnabled(mirror);
        }
        mirrored = mirror;
    }

    public void removeMirrorComponent(BaseComponent component) {
        if (component == null) {
            return;
        }

        // Only MirrorComponent instances are removed. Resetting the count lets addMirror add a
        // new controller.
        if (!(component instanceof MirrorComponent)) {
            return;
        }
        // The counter below is reset even when the component was not in the list.
        removeComponentInstance(component);

        synchronized (this) {
            lockCount = 0;
        }
    }

    /**
     * Places the rotate step two orders below the current top component. For example, a top at 20
     * puts rotate at 18. If 18 is already taken, addComponent skips it, but the new component is
     * still returned.
     */
    public BaseComponent addRotateComponent(int rotation) {
        if (!enabled) return null;
        sortComponents();
        BaseComponent component = getTopComponent();
        if (component == null) {
            return null;
        }
        RotateComponent ctrl = new RotateComponent(context);
        ctrl.setOrder(component.getOrder() - 2);
        ctrl.setAngle(rotation);
        addComponent(ctrl);
        return ctrl;
    }

    /**
     * Adds a watermark only when none exists. Returns null otherwise or while disabled.
     */
    public BaseComponent addWatermarkComponent(Watermark watermark) {
        if (!enabled) return null;
        BaseComponent component = getComponent(ComponentType.WaterMark);
        if (component != null) {
            return null;
        }
        WatermarkComponent ctrl = new WatermarkComponent(context);
        ctrl.setWatermark(watermark);
        addComponent(ctrl);
        return ctrl;
    }

    public void setCropRatio(float ratio) {
        CropComponent crop = (CropComponent) getComponent(ComponentType.Crop);
        if (crop != null) {
            crop.setRatio(ratio);
        }
    }

    /**
     * Copies the rect, so the caller's object is never changed. When mirrored, the copy is flipped
     * horizontally: left 0.1 and right 0.4 give tmp 0.6, right 0.9 and left 0.6.
     */
    public synchronized void setCropRect(RectF cropRect) {
        if (cropRect == null) {
            return;
        }
        this.cropRect.set(cropRect);
        if (mirrored) {
            float tmp = 1 - this.cropRect.right;
            this.cropRect.right = 1 - this.cropRect.left;
            this.cropRect.left = tmp;
        }

        FilterComponent filter = (FilterComponent) getComponent(ComponentType.Filter);
        if (filter != null) {
            filter.setRegion(this.cropRect);
        }
    }

    /**
     * Replaces the filter component's particle values. Does nothing when there is no filter
     * component.
     */
    public void setFilterParams(float[] params) {
        FilterComponent filter = (FilterComponent) getComponent(ComponentType.Filter);
        if (filter != null) {
            filter.setParticles(params);
        }
    }

    /**
     * Hands the sticker path and trigger listener to the sticker component.
     */
    public void setStickerData(String path, TriggerListener listener) {
        StickerComponent sticker = (StickerComponent) getComponent(ComponentType.StickerMulti);
        if (null != sticker) {
            sticker.setStickerData(path, listener);
        }
    }

    public void setStickerIds(int[][] ids) {
        StickerComponent sticker = (StickerComponent) getComponent(ComponentType.StickerMulti);
        if (null != sticker) {
            sticker.setStickerIds(ids);
        }
    }

    /**
     * Callback from a component. A null filter is ignored here, so the current filter stays in
     * place.
     */
    @Override
    public void onFilterChanged(Filter filter, int defaultx) {
        if (filter != null) {
            setFilter(filter, defaultx);
        }
    }

    @Override
    public void onFilterOrderChanged(boolean enabled) {
        filterEnabledFlag = enabled;
        updateFilterOrder(enabled);
    }

    public void initComponents(ComponentType[] cTypes) {
        // A null or empty list disables the pipeline and returns before the existing list is
        // touched.
        if (cTypes == null || (cTypes != null && cTypes.length == 0)) {
            enabled = false;
            return;
        }
        // Must be set before the loop, because addComponent returns early while the pipeline is
        // disabled.
        enabled = true;
        if (components != null) {
            for (int i = 0; i < components.size(); i++) {
                components.get(i).release();
            }
            components = null;
        }
        components = new ArrayList<>();
        for (int i = 0; i < cTypes.length; i++) {
            // Types for which the factory returns null are skipped. A type whose order is already
            // in the list is dropped by addComponent.
            BaseComponent component = ComponentFactory.createComponent(cTypes[i], context);
            if (component != null) {
                addComponent(component);
            }
        }
    }

    /**
     * Sets the listener on each component. Returns early when the pipeline is disabled.
     */
    private void notifyComponents(BaseComponent.ComponentListener listener) {
        if (!enabled) return;
        Iterator<BaseComponent> it = components.listIterator();
        while (it.hasNext()) {
            BaseComponent component = it.next();
            component.setListener(listener);
        }
    }

    @Nullable
    public BaseComponent getComponent(ComponentType type) {
        if (!enabled) return null;
        for (BaseComponent component : components) {
            if (component.getType() == type) {
                return component;
            }
        }
        return null;
    }

    /**
     * Gives the new order to every component of the type without checking whether it clashes with
     * another component's order, then re-sorts.
     */
    public void setComponentOrder(ComponentType type, int order) {
        if (!enabled) return;
        for (BaseComponent component : components) {
            if (component.getType() == type) {
                component.setOrder(order);
            }
        }
        sortComponents();
    }
}
