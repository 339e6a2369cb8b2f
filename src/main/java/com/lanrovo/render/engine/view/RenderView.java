package com.lanrovo.render.engine.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanrovo.render.engine.bean.FacialShapeLevel;
import com.lanrovo.render.engine.component.ComponentType;
import com.lanrovo.render.engine.trigger.TriggerListener;
import com.lanrovo.render.engine.util.YuvUtil;
import com.lanrovo.rttracker.detect.RtTrackerDetectHelper;
import com.cydelor.bzmedia.listener.OnRecorderErrorListener;
import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.mediabridgelib.bean.watermark.Watermark;
import com.cydelor.mediabridgelib.detect.DetectUtils;
import com.cydelor.mediabridgelib.detect.IDetectCallback;
import com.cydelor.mediabridgelib.detect.IDetectInterface;
import com.cydelor.mediabridgelib.detect.PrecisionType;
import com.cydelor.mediabridgelib.encoder.IEncodeInterface;
import com.cydelor.mediabridgelib.encoder.VideoRecorderCallBack;
import com.cydelor.stickersdk.util.NativeUtil;

/**
 * *************************************************************
 *
 * @Description: View that hosts a {@link RenderSurface}, forwards render and effect settings to it
 *               and runs face detection on the frames it is given.
 * *************************************************************
 */
public class RenderView extends FrameLayout implements IDetectCallback, RenderSurface.RenderSurfaceListener {
    protected Context context = null;

    protected RenderSurface renderSurface = null; // Surface the view renders into.

    protected boolean openEffect = true;

    /**
     * Size of the last frame passed to setImage.
     */
    protected int imageWidth = 0;

    protected int imageHeight = 0;

    /**
     * Set by initialize. In editor mode setImage skips face detection.
     */
    protected boolean editorMode = false;

    /**
     * These hold the latest detection results. They are replaced on each detected frame and passed
     * to the surface with every setImage.
     */
    protected float[][] marks2D = null;

    protected float[][] eulerAngles = null;

    protected float[][] marks66 = null;

    protected float[][] marks3D = null;

    protected float[][] translate = null;

    protected float[] imageScale = null;

    protected boolean surfaceRotationEnabled = true;

    /**
     * Detection rotation derived by setPreviewRotation and published as DetectUtils.ROTATE_DEGREE.
     * It stays in 0..359 for preview angles in 0..359.
     */
    protected int rotationDegree = 0;

    /**
     * Null means no detection, and setImage then clears the 2D marks and Euler angles.
     */
    protected IDetectInterface detectInterface = null;

    private int detectIntervalNum = 1;

    protected OnRecorderErrorListener recorderErrorListener = null;

    /**
     * Shared with the render surface in initialize. It guards frameSyncPending.
     */
    protected Object frameSyncLock = new Object(); // Synchronisation primitive

    protected boolean frameSyncPending = false; // Synchronisation flag

    /**
     * Device rotation from setPreviewRotation, also published as DetectUtils.PREVIEW_DEGREE.
     */
    int previewRotation = 0;

    /**
     * Counts the preview frames offered to detection, used to apply the detection interval.
     */
    private long frameCount = 0;

    private byte[]  imageBytes = null;

    private boolean trackMode = false;

    /**
     * Creates the view from XML.
     *
     * @param context The context the view runs in.
     * @param attrs   The view attributes.
     */
    public RenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Creates the view.
     *
     * @param context The context the view runs in.
     */
    public RenderView(Context context) {
        super(context);
        this.context = context;
    }


    /**
     * Must run before the setters take effect. Until then renderSurface is null and they return
     * without doing anything.
     */
    public void initialize(boolean isEditor, ComponentType[] types,
                           boolean waterBase, IEncodeInterface encode) {
        editorMode = isEditor;
        // createRenderSurface is protected, so subclasses can supply their own surface here.
        renderSurface = createRenderSurface();
        // Render surface set up for edit or preview mode.
        renderSurface.setEditor(isEditor);
        renderSurface.setComponents(types, waterBase);
        renderSurface.setEncoder(encode);
        renderSurface.setRenderSurfaceListener(this);
        // The lock is shared so that the surface and onSurfaceReady synchronise on the same
        // object.
        renderSurface.setFrameSyncObj(frameSyncLock);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Add render surface to this view
        this.addView(renderSurface, layoutParams);
        // Touch listener on the surface that does not consume events.
        renderSurface.setOnTouchListener(new RenderViewTouchListener(this));
        // Faces of each preview frame come from the live tracker, which reports back to this view.
        detectInterface = RtTrackerDetectHelper.getInstance();
        detectInterface.init(context, 0, isEditor);
        detectInterface.setDetectCallBack(this);
        detectInterface.startDetect();
    }

    /**
     * Marks a frame sync as pending.
     */
    @Override
    public void onSurfaceReady() {
        synchronized (frameSyncLock) {
            // Set under the shared lock so code synchronising on frameSyncLock sees the flag
            // consistently.
            frameSyncPending = true;
        }
    }

    /**
     * Returns the encoder of the render surface.
     *
     * @return The encoder, or null if there is no render surface.
     */
    public IEncodeInterface getEncoder() {
        if (null != renderSurface) {
            return renderSurface.encoder;
        }
        return null;
    }

    /**
     * Returns the face rectangle of the render surface.
     *
     * @return The face rectangle, or null if there is no render surface.
     */
    public RectF getFaceRect() {
        if (null != renderSurface) {
            return renderSurface.getFaceRect();
        }

        return null;
    }

    /**
     * Returns the facial shape levels of the render surface.
     *
     * @return The facial shape levels.
     */
    public FacialShapeLevel getFacialShapeStrength() {
        // Call this only after initialize, because the surface is not checked for null here.
        return renderSurface.getFacialShapeLevel();
    }

    /**
     * Returns the filter of the render surface.
     *
     * @return The filter, or null if there is no render surface.
     */
    public Filter getFilter() {
        if (null != renderSurface) {
            return renderSurface.getFilter();
        }
        return null;
    }

    /**
     * Returns the render frame rate of the render surface.
     *
     * @return The frame rate, or 0 if there is no render surface.
     */
    public float getRenderFps() {
        if (null == renderSurface) {
            return 0.f;
        }
        return renderSurface.getRenderFps();
    }

    /**
     * Creates the render surface hosted by this view.
     *
     * @return The new render surface.
     */
    protected RenderSurface createRenderSurface() {
        return new RenderSurface(this.context);
    }

    @Override
    public void onDetect2D(float[][] marks2D, float[][] eulerAngles, float[][] marks66, float[][] marks3D) {
        // Only the 2D marks and Euler angles are kept; the 66-point and 3D marks passed here are
        // ignored.
        this.marks2D = marks2D;
        this.eulerAngles = eulerAngles;
    }

    /**
     * Sets the beauty strength.
     *
     * @param strength The beauty strength.
     */
    public void setBeautyStrength(float strength) {
        if (null != renderSurface) {
            renderSurface.setBeautyStrength(strength);
        }
    }

    /**
     * Sets the color temperature.
     *
     * @param temperature The color temperature.
     */
    public void setColortemprature(float temperature) {
        if (null != renderSurface) {
            renderSurface.setColortemprature(temperature);
        }
    }

    /**
     * Sets the contrast.
     *
     * @param contrast The contrast.
     */
    public void setContrast(float contrast) {
        if (null != renderSurface) {
            renderSurface.setContrast(contrast);
        }
    }

    /**
     * Sets the eye enlargement strength.
     *
     * @param level The eye enlargement strength.
     */
    public void setEnlargeEyeLevel(float level) {
        if (null != renderSurface) {
            renderSurface.setEnlargeEyeStrength(level);
        }
    }

    /**
     * Sets the face detection precision and re-initialises the detector when it changes.
     *
     * @param type The face detection precision.
     *
     */
    public void setFaceDetectPrecisionType(PrecisionType type) {
        // Returns early when the precision is unchanged, so a repeated value never re-initialises
        // the detector.
        if (type.getValue() == DetectUtils.mPrecisionLevel) {
            return;
        }

        if (null != renderSurface) {
            renderSurface.setFaceDetectPrecisionType(type);
        }
        // The level lives in a static field of DetectUtils, so it is shared by every view. It is
        // stored even without a surface, so the next call compares against it.
        DetectUtils.mPrecisionLevel = type.getValue();
        if (trackMode) {
            // detectInterface is read under this view's lock.
            synchronized(this) {
                if (detectInterface != null) {
                    detectInterface.init(context, 0, editorMode);
                }
            }
        }
    }

    /**
     * Sets the face rectangle.
     *
     * @param rect The face rectangle.
     */
    public void setFaceRect(RectF rect) {
        if (null != renderSurface) {
            renderSurface.setFaceRect(rect);
        }
    }

    /**
     * Sets the facial shape levels.
     *
     * @param level The facial shape levels.
     */
    public void setFacialShapeStrength(FacialShapeLevel level) {
        if (null != renderSurface) {
            renderSurface.setFacialShapeStrength(level);
        }
    }

    /**
     * Sets the filter.
     *
     * @param filter The filter to apply.
     */
    public void setFilter(Filter filter) {
        if (null != renderSurface) {
            // Always passes level 0.
            renderSurface.setFilter(filter, 0);
        }
    }

    /**
     * Sets the filter strength.
     *
     * @param strength The filter strength.
     */
    public void setFilterStrength(float strength) {
        if (null != renderSurface) {
            renderSurface.setFilterStrength(strength);
        }
    }

    /**
     * Sets the listener for captured frames.
     *
     * @param captureListener The frame capture listener.
     */
    public void setFrameCaptureListener(RenderSurface.PreviewListener captureListener) {
        if (null != renderSurface) {
            renderSurface.setFrameCaptureListener(captureListener);
        }
    }

    /**
     * Sets the gamma.
     *
     * @param gamma The gamma.
     */
    public void setGamma(float gamma) {
        if (null != renderSurface) {
            renderSurface.setGamma(gamma);
        }
    }

    /**
     * Sets the highlight.
     *
     * @param highlight The highlight.
     */
    public void setHighlight(float highlight) {
        if (null != renderSurface) {
            renderSurface.setHighlight(highlight);
        }
    }

    /**
     * Sets the image asynchronously and requests a render.
     *
     * @param data The image data.
     */
    public void setImage(byte[] data) {
        if (null != renderSurface) {
            // The image is applied later, but requestRender is issued right away.
            renderSurface.setImageAsync(data);
            renderSurface.requestRender();
        }
    }


    /**
     * Sets the detection interval.
     *
     * @param num The detection interval.
     */
    public void setIntervalNum(int num) {
        detectIntervalNum = num;
    }

    /**
     * Sets the mask mix bitmap.
     *
     * @param bitmap The mask mix bitmap.
     */
    public void setMaskMix(Bitmap bitmap) {
        if (null != renderSurface) {
            renderSurface.setMaskMix(bitmap);
        }
    }

    /**
     * Sets the recorder error listener on this view and the render surface.
     *
     * @param recorderErrorListener The recorder error listener.
     */
    public void setOnRecorderErrorListener(OnRecorderErrorListener recorderErrorListener) {
        // Stored on the view whether or not a surface exists.
        this.recorderErrorListener = recorderErrorListener;
        if (null != renderSurface) {
            renderSurface.setOnRecorderErrorListener(recorderErrorListener);
        }
    }

    /**
     * Turns effects on or off.
     *
     * @param openEffect Whether effects are on.
     */
    public void setOpenEffect(boolean openEffect) {
        this.openEffect = openEffect;
        if (null != renderSurface) {
            renderSurface.setOpenEffect(openEffect);
        }
    }

    /**
     * Sets the picture rotation.
     *
     * @param imageRotation The picture rotation.
     */
    public void setPicRotate(int imageRotation) {
        if (null != renderSurface) {
            renderSurface.setPicRotate(imageRotation);
        }
    }

    /**
     * Sets the device rotation and derives the detection rotation from it and the preview angle.
     *
     * @param deviceRotation     The device rotation in degrees.
     * @param devicePreviewAngle The preview angle in degrees.
     */
    public void setPreviewRotation(int deviceRotation, int devicePreviewAngle) {

        // Maps device rotation and camera preview angle to the detection rotation. Example with
        // rotation enabled and preview angle 270: device 0 gives 90, 90 gives 180, 180 gives 270,
        // 270 gives 0.
        previewRotation = deviceRotation;
        if (surfaceRotationEnabled) {
            // Device rotations other than 0, 90, 180 and 270 leave rotationDegree unchanged, but
            // it is still published below.
            switch (deviceRotation) {
                case 0:
                    this.rotationDegree = (360 - devicePreviewAngle) % 360;
                    break;
                case 90:
                    // Java's % keeps the sign of the dividend, so 360 is added before the second
                    // modulo. Preview angle 0 gives (-90 + 360) % 360 = 270.
                    this.rotationDegree = ((devicePreviewAngle - 90) % 360 + 360) % 360;
                    break;
                case 180:
                    this.rotationDegree = devicePreviewAngle;
                    break;
                case 270:
                    this.rotationDegree = ((devicePreviewAngle - 270) % 360 + 360) % 360;
                    break;
            }
        } else {
            // With surface rotation disabled, 90 and 270 map to fixed values that do not depend on
            // the preview angle.
            switch (deviceRotation) {
                case 0:
                    this.rotationDegree = (360 - devicePreviewAngle) % 360;
                    break;
                case 90:
                    this.rotationDegree = 180;
                    break;
                case 180:
                    this.rotationDegree = devicePreviewAngle;
                    break;
                case 270:
                    this.rotationDegree = 0;
                    break;
            }
        }
        // Published to static fields, so the value applies to detection globally. setImage reads
        // ROTATE_DEGREE back.
        DetectUtils.ROTATE_DEGREE = this.rotationDegree;
        DetectUtils.PREVIEW_DEGREE = previewRotation;
        if (null != renderSurface) {
            renderSurface.setDeviceRotation(deviceRotation);
        }
    }

    /**
     * Sets the preview size.
     *
     * @param pw The preview width.
     * @param ph The preview height.
     */
    public void setPreviewSize(int pw, int ph) {
        if (null != renderSurface) {
            renderSurface.setPreviewSize(pw, ph);
        }
    }

    /**
     * Sets the saturation.
     *
     * @param saturation The saturation.
     */
    public void setSaturation(float saturation) {
        if (null != renderSurface) {
            renderSurface.setSaturation(saturation);
        }
    }

    /**
     * Sets the shadow.
     *
     * @param shadow The shadow.
     */
    public void setShadow(float shadow) {
        if (null != renderSurface) {
            renderSurface.setShadow(shadow);
        }
    }

    /**
     * Sets the sharpness.
     *
     * @param sharpness The sharpness.
     */
    public void setSharpness(float sharpness) {
        if (null != renderSurface) {
            renderSurface.setSharpness(sharpness);
        }
    }

    /**
     * Sets the face slimming strength.
     *
     * @param slimFaceLevel The face slimming strength.
     */
    public void setSlimFaceLevel(float slimFaceLevel) {
        if (null != renderSurface) {
            renderSurface.setSlimFaceStrength(slimFaceLevel);
        }
    }

    /**
     * Sets the sticker resource.
     *
     * @param stickerRes The sticker resource.
     * @param callback   The sticker callback.
     */
    public void setStickerRes(String stickerRes, TriggerListener callback) {

        if (null != renderSurface) {
            renderSurface.setSticker(stickerRes, callback);
        }
    }

    /**
     * Sets the surface rotation.
     *
     * @param orientation          The rotation in degrees.
     * @param shouldRotate         Whether the surface rotation is enabled.
     * @param canonicalOrientation Passed on to the render surface.
     */
    public void setSurfaceRotation(int orientation, boolean shouldRotate, boolean canonicalOrientation) {
        if (null != renderSurface) {
            // The flag changes only when a surface exists. Calls before initialize therefore do
            // not change how setPreviewRotation maps angles.
            surfaceRotationEnabled = shouldRotate;
            renderSurface.setRotation(orientation, shouldRotate, canonicalOrientation);
        }
    }

    /**
     * Sets the track mode of the face detector.
     *
     * @param trackMode Whether the detector tracks.
     */
    public void setTrackMode(boolean trackMode) {
        this.trackMode = trackMode;
        synchronized(this) {
            if (detectInterface != null) {
                detectInterface.setTrackMode(trackMode);
            }
        }
    }

    /**
     * Saves the next rendered frame to path; the listener gets the path, or null if it failed.
     *
     * @param path     The file to write.
     * @param listener The save listener.
     */
    public void savePicture(String path, RenderSurface.PictureSaveListener listener) {
        if (null != renderSurface) {
            renderSurface.savePicture(path, listener);
        }
    }

    /**
     * Sets the video recorder callback.
     *
     * @param videoRecorderCallBack The video recorder callback.
     */
    public void setVideoRecorderCallBack(VideoRecorderCallBack videoRecorderCallBack) {
        if (null != renderSurface) {
            renderSurface.setVideoRecorderCallBack(videoRecorderCallBack);
        }
    }

    /**
     * Sets the watermark.
     *
     * @param waterMark The watermark.
     */
    public void setWaterMark(Watermark waterMark) {
        if (null != renderSurface) {
            renderSurface.setWaterMark(waterMark);
        }
    }

    /**
     * Sets the white balance.
     *
     * @param whiteBalance The white balance.
     */
    public void setWhiteblance(float whiteBalance) {
        if (null != renderSurface) {
            renderSurface.setWhiteblance(whiteBalance);
        }
    }

    /**
     * Sets the whitening strength.
     *
     * @param strength The whitening strength.
     */
    public void setWhiteStrength(float strength) {
        if (null != renderSurface) {
            renderSurface.setWhiteStrength(strength);
        }
    }

    /**
     * Converts a bitmap to NV21 with even size and a width aligned to 4, then sets it as the image.
     *
     * @param bitmap The bitmap to set.
     */
    public void setImage(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Clearing the low bit rounds each side down to even, because NV21 chroma is subsampled
        // 2x2. For example, 641x481 becomes 640x480.
        width = width & ~1;
        height = height & ~1;

        // NV21 takes 1.5 bytes per pixel, so 640x480 needs 460800 bytes.
        int imageSize = width * height * 3 / 2;

        byte[] data = new byte[imageSize];
        NativeUtil.bitmapToNv21(bitmap, data);

        byte[] imageData = data;
        // Widths that are not a multiple of 4 are padded: 642 becomes (642 + 3) / 4 * 4 = 644. The
        // data is realigned before width changes, because nv21Align4 takes the unpadded width.
        if (width %4 != 0){
            data = YuvUtil.nv21Align4(data,width,height);
            width = (width + 3) /4 * 4;
            imageData = data;
        }  else {
            imageData = data;
        }
        setImage(imageData, width, height);
    }

    /**
     * Runs face detection on the frame unless in editor mode and hands the frame and results to
     * the render surface.
     *
     * @param imageData The NV21 frame data.
     * @param width     The frame width.
     * @param height    The frame height.
     */
    public void setImage(byte[] imageData, int width, int height) {
        if ((width != imageWidth) ||
                (height != imageHeight)) {
            imageWidth = width;
            imageHeight = height;
        }
        // With no detector, only the 2D marks and angles are cleared, and the other result arrays
        // keep their last values. In editor mode, all results keep their previous values.
        if (null == detectInterface) {
            marks2D = null;
            eulerAngles = null;
        } else if (!editorMode) {
            if (frameCount++ % Math.max(detectIntervalNum, 1) == 0) {

                // Inside this branch editorMode is false, so the angle is (360 - ROTATE_DEGREE) %
                // 360. A ROTATE_DEGREE of 90 gives 270.
                int rotationDeg = editorMode ? 90 : (360 - DetectUtils.ROTATE_DEGREE) % 360;
                this.detectInterface.detectFrame(imageData, width, height,
                        surfaceRotationEnabled, rotationDeg);
                // Results are read right after detectFrame, so they belong to the frame just
                // passed in.
                marks2D = this.detectInterface.getMarks();
                eulerAngles = this.detectInterface.getEulerAngles();
                marks66 = this.detectInterface.get66Marks();
                marks3D = this.detectInterface.get3DMarks();
                translate = this.detectInterface.getTranslate();
                imageScale = this.detectInterface.getImageScale();
            }
        }
        // The frame is forwarded even when no detection ran.
        if (null != renderSurface) {
            renderSurface.setImage(imageData, width, height, marks2D, eulerAngles, marks66, marks3D, translate, imageScale);
        }
    }

    /**
     * Ignored. 3D results reach the surface only through setImage, which reads them from the
     * detector.
     */
    @Override
    public void onDetect3D(float[][] marks3D, float[][] eulerAngles, float[][] translate, float[] imageScale) {
    }
}
