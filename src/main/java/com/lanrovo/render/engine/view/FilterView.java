/*
 * Hosts a render surface and an animation overlay, sizes both to a rectangle that fits the image's
 * aspect inside this layout, and forwards effect and filter settings to the surface. Camera NV21
 * frames enter through setImage, optionally pass through the face detector, and reach the surface
 * together with the landmark arrays the detector produced. setDeviceRotation(int, int) publishes
 * the detector rotation into DetectUtils statics, which setImage later reads to choose the
 * detection angle. Many methods dereference renderSurface and animationView without a null check,
 * so both must be assigned before layout runs or those setters are called.
 */
package com.lanrovo.render.engine.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.MimeTypeMap;
import android.widget.RelativeLayout;

import com.melnetor.trans.ImageTransUtil;
import com.lanrovo.render.engine.RenderPipeline;
import com.lanrovo.render.engine.trigger.TriggerListener;
import com.lanrovo.render.engine.bean.FacialShapeLevel;
import com.lanrovo.render.engine.bean.StickerSaveInfo;
import com.lanrovo.render.engine.util.YuvUtil;
import com.lanrovo.render.engine.view.animation.FilterAnimationView;
import com.cydelor.bzmedia.listener.OnRecorderErrorListener;
import com.cydelor.common.utils.bitmap.BitmapUtil;
import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.mediabridgelib.bean.watermark.Watermark;
import com.cydelor.mediabridgelib.detect.DetectUtils;
import com.cydelor.mediabridgelib.detect.IDetectCallback;
import com.cydelor.mediabridgelib.detect.IDetectInterface;
import com.cydelor.mediabridgelib.detect.PrecisionType;
import com.cydelor.mediabridgelib.encoder.IEncodeInterface;
import com.cydelor.mediabridgelib.encoder.VideoRecorderCallBack;
import com.cydelor.mediabridgelib.util.CommonUtil;
import com.cydelor.mediabridgelib.util.ExifUtil;
import com.cydelor.mediabridgelib.util.LogUtil;

import java.lang.ref.SoftReference;

/**
 * Abstract base that receives 2D detection results through IDetectCallback and surface readiness
 * through RenderSurfaceListener; the surface and overlay views are expected to be supplied by a
 * subclass.
 */
public abstract class FilterView extends RelativeLayout implements IDetectCallback, RenderSurface.RenderSurfaceListener {
    public static interface PreviewDisplayRectListener {
        public void onPreviewDisplayRectDone(RectF rect);
    }

    public static interface OnImageLayoutDoneListener {
        public void onImageLayoutDone(RectF rect);
    }

    public static interface SurfaceListener {
        public void onSurfaceUpdated();
    }

    /**
     * Monitor guarding renderPending, which onSurfaceReady sets inside it.
     */
    protected Object lock = new Object();

    protected Context context = null;
    public RenderSurface renderSurface = null;
    protected FilterAnimationView animationView;
    protected int previewWidth = 0;
    protected int previewHeight = 0;
    protected boolean scaleToFit = false;
    protected boolean openEffect = true;
    /**
     * Holds the isInit flag from the last applyLayoutSize call; onSizeChanged and both setImage
     * paths pass it back in when they relayout.
     */
    protected boolean layoutRequested = false;
    protected boolean detectDisabled = false;

    protected IDetectInterface detector = null;
    /**
     * Landmark and pose arrays are stored by reference from the detector or onDetect2D and handed
     * unchanged to renderSurface.setImage with each frame.
     */
    protected float[][] marks = null;
    protected float[][] marks2 = null;
    protected float[][] eulerAngles = null;
    protected float[][] marks3 = null;
    protected float[][] marks66 = null;
    protected float[][] marks3D = null;
    protected float[][] translate = null;
    protected float[] imageScale = null;
    protected boolean rotationEnabled = true;
    protected boolean renderPending = false;

    protected PreviewDisplayRectListener previewRectListener;
    protected OnImageLayoutDoneListener imageLayoutListener;
    /**
     * Detector rotation in degrees computed by setDeviceRotation(int, int) and mirrored into
     * DetectUtils.ROTATE_DEGREE.
     */
    protected int deviceRotation = 0;

    private Handler handler = new FilterHandler(this);
    protected SurfaceListener surfaceListener = null;

    public void setSurfaceListener(SurfaceListener surfaceListener) {
        this.surfaceListener = surfaceListener;
    }

    /**
     * Static, so one cover bitmap is shared by every instance; the soft reference lets the bitmap
     * be reclaimed under memory pressure, after which get() returns null.
     */
    protected static SoftReference<Bitmap> coverBitmapRef = new SoftReference<Bitmap>(null);

    /**
     * Returns false and leaves displayRect untouched when either the image or this view has a zero
     * dimension, so callers skip resizing until both sizes are known.
     */
    protected boolean updateDisplayRect(boolean isInit) {
        int imgWidth = renderSurface.getImageWidth();
        int imgHeight = renderSurface.getImageHeight();
        if (imgWidth == 0 || imgHeight == 0) return false;

        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) return false;
        // For any aspect other than 0.75 the shorter side is recomputed from the longer one: with
        // aspect 0.5 and a 1000x800 image, width wins and height becomes 500; a 16:9 aspect uses
        // the screen ratio instead of the aspect value.
        if (renderSurface.getAspect() != 0.75F) {
            if ((CommonUtil.is169Ratio(renderSurface.getAspect()))) {
                if (imgWidth >= imgHeight)
                    imgHeight = (int) (imgWidth * CommonUtil.getScreenRatio(context));
                else
                    imgWidth = (int) (imgHeight * CommonUtil.getScreenRatio(context));
            } else {
                if (imgWidth >= imgHeight)
                    imgHeight = (int) (imgWidth * renderSurface.getAspect());
                else
                    imgWidth = (int) (imgHeight * renderSurface.getAspect());
            }
        }
        // A 90 or 270 degree image rotation swaps width and height so the rectangle matches the
        // orientation actually displayed.
        if (renderSurface.getImageRotation() % 180 != 0) {
            int w = imgHeight;
            imgHeight = imgWidth;
            imgWidth = w;
        }

        // src is the same object as displayRect: setRectToRect reads its size first, then mapRect
        // overwrites it in place. CENTER scales uniformly and centres, e.g. 1000x500 in a
        // 1080x1920 view scales by 1.08 to 1080x540 at top 690.
        displayRect = new RectF(0, 0, imgWidth, imgHeight);
        RectF src = displayRect, dst = new RectF(0, 0, width, height);

        Matrix m = new Matrix();
        m.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        m.mapRect(displayRect);

        // The listener receives the fitted displayRect.
        if (previewRectListener != null)
            previewRectListener.onPreviewDisplayRectDone(displayRect);

        return true;
    }

    /**
     * Sizes both children from displayRect here; their positions are applied later through
     * layoutChildren from onLayout, and the posted LayoutTask runs after this call returns. The
     * casts require both children to carry RelativeLayout parameters.
     */
    public void applyLayoutSize(boolean isInit) {
        layoutRequested = isInit;
        if (!updateDisplayRect(isInit))
            return;
        LayoutParams lp = (LayoutParams) renderSurface.getLayoutParams();
        lp.width = (int) displayRect.width();
        lp.height = (int) displayRect.height();

        lp = (LayoutParams) animationView.getLayoutParams();
        lp.width = (int) displayRect.width();
        lp.height = (int) displayRect.height();

        post(new LayoutTask(this));
    }

    /**
     * Both children get the same rectangle so the overlay lines up with the rendered image; float
     * edges are truncated to int.
     */
    protected void layoutChildren() {
        renderSurface.layout((int) displayRect.left, (int) displayRect.top, (int) displayRect.right, (int) displayRect.bottom);
        animationView.layout((int) displayRect.left, (int) displayRect.top, (int) displayRect.right, (int) displayRect.bottom);
    }

    public FilterView(Context context) {
        super(context);
        this.context = context;
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public float getAspect() {
        return renderSurface.getAspect();
    }

    public float getBeauty() {
        return renderSurface.getFacialShapeLevel().getBeautystrength();
    }

    public float getBlur() {
        return renderSurface.getBlur();
    }

    public float getBrightness() {
        return renderSurface.getBrightness();
    }

    /**
     * Null-guarded accessors return null, 0, or an empty string when no surface is attached rather
     * than throwing.
     */
    public IEncodeInterface getEncoder() {
        if (renderSurface != null) {
            return renderSurface.encoder;
        }

        return null;
    }

    public RenderPipeline getEngine() {
        if (renderSurface != null) {
            return renderSurface.getMainEngine();
        }

        return null;
    }

    public float getEnlargeEyeStrength() {
        if (renderSurface != null)
            return renderSurface.getEnlargeEyeStrength();
        return 0f;
    }

    public RectF getFaceRect() {
        return renderSurface.getFaceRect();
    }

    public FacialShapeLevel getFacialShapeStrength() {
        return renderSurface.getFacialShapeLevel();
    }

    public Filter getFilter() {
        return renderSurface.getFilter();
    }

    public float getFilterStrength() {
        return renderSurface.getFilterStrength();
    }

    public RenderSurface getFilterSurface() {
        return renderSurface;
    }

    public int getImageHeight() {
        return renderSurface.getImageHeight();
    }

    public int getImageRotation() {
        return renderSurface.getImageRotation();
    }

    public int getImageWidth() {
        return renderSurface.getImageWidth();
    }

    public int getOutHeight() {
        return renderSurface.getOutHeight();
    }

    public int getOutWidth() {
        return renderSurface.getOutWidth();
    }

    public float[] getParticles() {
        return renderSurface.getParticles();
    }

    public float getRenderFps() {
        if (renderSurface == null) {
            return 0;
        }
        return renderSurface.getRenderFps();
    }

    public float getSlimFaceStrength() {
        if (renderSurface != null)
            return renderSurface.getSlimFaceStrength();
        return 0f;
    }

    public String getStickerDir() {
        if (renderSurface != null) {
            return renderSurface.getCurrStickerRs();
        }

        return "";
    }

    public float getVignette() {
        return renderSurface.getVignette();
    }

    /**
     * Keeps the detector's arrays by reference; marks and eulerAngles are also overwritten by
     * setImage(byte[], int, int), while marks2 and marks3 are written only here.
     */
    @Override
    public void onDetect2D(float[][] marks, float[][] eulerAngles, float[][] marks2, float[][] marks3) {
        this.marks = marks;
        this.eulerAngles = eulerAngles;
        this.marks2 = marks2;
        this.marks3 = marks3;
    }

    @Override
    public void onDetect3D(float[][] marks66, float[][] marks66Trans, float[][] eulerAngles, float[] imageScale) {

    }

    /**
     * Does not call super, so RelativeLayout's own pass never runs; only the surface and overlay
     * are positioned, at displayRect.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    /**
     * Recomputes the fitted rectangle whenever this view changes size, reusing the last isInit
     * flag.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyLayoutSize(layoutRequested);

    }

    /**
     * Flags a pending render under lock before posting FilterResetTask, so the flag is already set
     * when the task runs.
     */
    @Override
    public void onSurfaceReady() {
        synchronized (lock) {
            renderPending = true;
        }
        getHandler().post(new FilterResetTask(this));
    }

    public void setAspect(float aspect) {
        renderSurface.setAspect(aspect);
    }

    /**
     * These setters request a redraw immediately, whereas setContrast, setGamma and similar ones
     * below only forward the value.
     */
    public void setBeauty(float value) {
        renderSurface.setCPUBeauty(value);
        renderSurface.requestRender();
    }

    public void setBlur(float v) {
        renderSurface.setBlur(v);
        renderSurface.requestRender();
    }

    public void setBrightness(float v) {
        renderSurface.setBrightNess(v);
        renderSurface.requestRender();
    }

    public void setColortemprature(float colortemprature) {
        if (renderSurface != null)
            renderSurface.setColortemprature(colortemprature);
    }

    public void setContrast(float v) {
        if (renderSurface != null)
            renderSurface.setContrast(v);
    }

    public void setCorection(int v) {
    }

    /**
     * A file URI gets its MIME type from its extension and any other URI from the ContentResolver.
     * JPEG data is decoded at inSampleSize 4, so 4000x3000 becomes 1000x750, then turned by its
     * EXIF orientation; other types go through BitmapUtil.decodeBitmap with 1024 and 1024.
     */
    public void setCoverImage(Uri path) {

        if (path == null || path.toString() == null) {
            return;
        }
        String mimeType = null;
        if (path.toString().startsWith("file")) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(path.getEncodedPath());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        } else {
            mimeType = getContext().getContentResolver().getType(path);
        }

        Bitmap bmp;
        if ("image/jpeg".equalsIgnoreCase(mimeType)) {
            byte[] data = CommonUtil.readBuffer(context, path);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 4;
            bmp = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            int orientation = ExifUtil.getOrientation(data);
            if (bmp != null && orientation != 0) {
                bmp = BitmapUtil.rotateBitmap(bmp, orientation);
            }
        } else {
            bmp = BitmapUtil.decodeBitmap(path, getContext(), 1024, 1024);
        }
        // The copy is flipped horizontally when the preview is mirrored, so the cover matches the
        // preview; if decoding yields null the previous cover is kept.
        Matrix matrix = new Matrix();
        matrix.postScale(isMirrored() ? -1 : 1, 1); //mirror
        if (bmp != null) {
            coverBitmapRef = new SoftReference<Bitmap>(Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false));
        }
    }

    public void setDetectStability(int stability) {
        if (detector != null)
            detector.setStability(stability);
    }

    public void setDeviceRotation(int deviceRotation) {
        LogUtil.logV("setDeviceRotation", "rotation:" + deviceRotation);
        if (renderSurface != null) {
            renderSurface.setDeviceRotation(deviceRotation);
        }
    }

    private boolean detectReady = false;

    /**
     * Returns early when the requested level already equals the global DetectUtils level, so
     * repeated calls do nothing; otherwise it updates the surface and the global, then
     * re-initialises the detector only when detectReady is set and the API level is not 15.
     */
    public void setFaceDetectPrecisionType(PrecisionType precisionType) {
        if (precisionType.getValue() == DetectUtils.mPrecisionLevel) {
            return;
        }

        if (renderSurface != null)
            renderSurface.setFaceDetectPrecisionType(precisionType);

        DetectUtils.mPrecisionLevel = precisionType.getValue();

        if (detectReady) {
            if (isLegacyAndroid()) {
                return;
            }

            synchronized (this) {
                if (detector != null) {
                    detector.init(context, 0, detectDisabled);
                }
            }
        }
    }

    /**
     * True for exactly API level 15, not for earlier levels.
     */
    public static boolean isLegacyAndroid() {
        return Build.VERSION.SDK_INT == 15;
    }

    public void setFaceRect(RectF rect) {
        renderSurface.setFaceRect(rect);
    }

    public void setFacialShapeStrength(FacialShapeLevel facialShapeLevel) {
        if (null != renderSurface) {
            renderSurface.setFacialShapeStrength(facialShapeLevel);
        }
    }

    public void setFilter(Filter filter) {
        setFilter(filter, 0);
    }

    public void setFilterStrength(float val) {
        renderSurface.setFilterStrength(val);
        renderSurface.requestRender();
    }

    public void setFrameCaptureListener(RenderSurface.PreviewListener listener) {
        if (renderSurface != null) {
            renderSurface.setFrameCaptureListener(listener);
        }
    }

    public void setGamma(float gamma) {
        if (renderSurface != null) {
            renderSurface.setGamma(gamma);
        }
    }

    public void setHighlight(float highlight) {
        if (renderSurface != null) {
            renderSurface.setHighlight(highlight);
        }
    }

    public void setImage(byte[] nv21data) {
        renderSurface.setImageAsync(nv21data);
        applyLayoutSize(layoutRequested);
        renderSurface.requestRender();

    }

    public void setImageMarks(int imgWidth, int imgHeight, float[][] marks, float[][] marks2d, float[][] eulerAngles,
                              float[][] marks3, float[][] marks3d, float[] imageScale, int rotation) {
        if (renderSurface != null)
            renderSurface.setImageMarks(imgWidth, imgHeight, marks, marks2d, eulerAngles, marks3, marks3d, imageScale, rotation);
    }

    public void setInitEnableEffect(boolean isOpen) {
        renderSurface.setInitEnableEffect(isOpen);
        renderSurface.requestRender();
    }

    public void setIsPreviewMirror(boolean isPreviewMirror) {
        if (renderSurface != null) {
            renderSurface.setIsPreviewMirror(isPreviewMirror);
        }
    }

    public void setModified(boolean v) {
        renderSurface.setModified(v);
    }

    public void setOnImageLayoutDoneListener(OnImageLayoutDoneListener imageLayoutListener) {
        this.imageLayoutListener = imageLayoutListener;
    }

    public void setOnRecorderErrorListener(OnRecorderErrorListener listener) {
        if (renderSurface != null) {
            renderSurface.setOnRecorderErrorListener(listener);
        }
    }

    public void setOpenEffect(boolean isOpen) {
        openEffect = isOpen;
        renderSurface.setOpenEffect(isOpen);
    }

    public void setParticles(float[] arrParticles) {
        renderSurface.setParticles(arrParticles);
        renderSurface.requestRender();
    }

    public void setPicRotate(int degree) {
        if (renderSurface != null) {
            renderSurface.setPicRotate(degree);
        }
    }

    public void setPreviewDisplayRectDoneListener(PreviewDisplayRectListener displayRectDoneListener) {
        this.previewRectListener = displayRectDoneListener;
    }

    public void setPreviewSize(int width, int height) {
        if (renderSurface != null) {
            renderSurface.setPreviewSize(width, height);
        }
    }

    public void setSaturation(float value) {
        if (renderSurface != null) {
            renderSurface.setSaturation(value);
        }
    }

    public void setScaleToFit(boolean v) {
        scaleToFit = v;
    }

    public void setShadow(float shadow) {
        if (renderSurface != null) {
            renderSurface.setShadow(shadow);
        }
    }

    public void setSharpness(float value) {
        if (renderSurface != null) {
            renderSurface.setSharpness(value);
        }
    }

    protected RectF displayRect = new RectF();

    public void setSticker(String strFile, TriggerListener listener) {
        if (renderSurface != null) {
            renderSurface.setSticker(strFile, listener);
        }
    }

    public void setStickerSaveInfo(StickerSaveInfo stickerSaveInfo) {
        if (renderSurface != null) {
            renderSurface.setStickerSaveInfo(stickerSaveInfo);
        }
    }

    /**
     * Stores rotationEnabled, which later selects the formula in setDeviceRotation(int, int) and
     * is passed to detectFrame in setImage.
     */
    public void setSurfaceRotation(int rotation, boolean isRotateEnabled, boolean isFlipEnabled) {
        if (null != renderSurface) {
            renderSurface.setRotation(rotation, isRotateEnabled, isFlipEnabled);
        }
        rotationEnabled = isRotateEnabled;
        this.renderSurface.requestRender();
    }

    public void setTrackMode(boolean v) {
        if (detectReady) {
            if (isLegacyAndroid()) {
                return;
            }

            synchronized (this) {
                if (detector != null) {
                    detector.setTrackMode(v);
                }
            }
        }
    }

    public void setVideoRecorderCallBack(VideoRecorderCallBack callBack) {
        if (renderSurface != null) {
            renderSurface.setVideoRecorderCallBack(callBack);
        }
    }

    public void setVignette(float vignette) {
        renderSurface.setVignette(vignette);
        renderSurface.requestRender();
    }

    public void setWaterMark(Watermark watermark) {
        if (renderSurface != null) {
            renderSurface.setWaterMark(watermark);
        }
    }

    public void setWhite(float value) {
        if (renderSurface != null) {
            renderSurface.setWhiteStrength(value);
        }
    }

    public void setWhiteblance(float whiteblance) {
        if (renderSurface != null) {
            renderSurface.setWhiteblance(whiteblance);
        }
    }

    public void setFilter(Filter filter, int retry) {
        renderSurface.setFilter(filter, retry);
        renderSurface.requestRender();
    }

    /**
     * Derives the detector rotation from the preview rotation and the camera's base rotation.
     *
     * @param rotation           0, 90, 180, 270
     * @param baseCameraRotation camera base rotation in degrees
     */
    public void setDeviceRotation(int rotation, int baseCameraRotation) {
        // With rotation enabled, each preview angle is offset by the camera's base rotation. Base
        // 90 gives 270 at preview 0, 0 at 90, 90 at 180 and 180 at 270.
        if (rotationEnabled) {
            switch (rotation) {
                case 0:
                    deviceRotation = (360 - baseCameraRotation) % 360;
                    break;
                case 90:
                    int viewAngle = baseCameraRotation - 90;
                    // Adding 360 before the second modulo corrects Java's signed remainder: base 0
                    // gives -90 % 360 = -90, which becomes 270.
                    deviceRotation = (viewAngle % 360 + 360) % 360;
                    break;
                case 180:
                    deviceRotation = baseCameraRotation;
                    break;
                case 270:
                    viewAngle = baseCameraRotation - 270;
                    deviceRotation = (viewAngle % 360 + 360) % 360;
                    break;
            }
        } else {
            // With rotation disabled, preview 90 and 270 map to the fixed values 180 and 0,
            // ignoring the camera's base rotation.
            switch (rotation) {
                case 0:
                    deviceRotation = (360 - baseCameraRotation) % 360;
                    break;
                case 90:
                    deviceRotation = 180;
                    break;
                case 180:
                    deviceRotation = baseCameraRotation;
                    break;
                case 270:
                    deviceRotation = 0;
                    break;
            }
        }
        // These statics are global across instances; setImage inverts ROTATE_DEGREE for detection.
        // Any rotation not in 0, 90, 180 or 270 leaves deviceRotation at its old value, and the
        // surface receives the raw preview rotation, not the derived one.
        DetectUtils.ROTATE_DEGREE = deviceRotation;
        DetectUtils.PREVIEW_DEGREE = rotation;
        LogUtil.logV("setDeviceRotation", "rotation:" + rotation);
        renderSurface.setDeviceRotation(rotation);
    }

    /**
     * Width and height are rounded down to even numbers because NV21 stores one chroma pair per
     * 2x2 block; a 1001x751 bitmap becomes 1000x750 and needs 1000*750*3/2 = 1,125,000 bytes.
     */
    public void setImage(Bitmap bitmap) {
        int width = bitmap.getWidth() & ~1;
        int height = bitmap.getHeight() & ~1;
        byte[] nv21 = new byte[width * height * 3 / 2];

        ImageTransUtil.compressBitmapToNv21(bitmap, nv21);

        int stride = 0;
        // Widths that are not multiples of 4 are padded: 1002 becomes a stride of 1004, the buffer
        // is realigned, and that stride is then passed on as the frame width.
        if (width % 4 != 0) {
            stride = ((width + 3) / 4) * 4;
            nv21 = YuvUtil.nv21Align4(nv21, width, height);
        } else {
            stride = width;
        }
        setImage(nv21, stride, height);
    }

    public boolean isMirrored() {
        return renderSurface.isPreviewMirror();
    }

    /**
     * A change in frame size updates the stored preview size and refits the layout before the
     * frame is used.
     */
    public void setImage(byte[] nv21Array, int width, int height) {

        if (width != previewWidth || height != previewHeight) {
            previewWidth = width;
            previewHeight = height;
            applyLayoutSize(layoutRequested);
        }
        // With no detector, marks and eulerAngles are cleared, but the 66-point, 3D, translate and
        // scale arrays keep their last values; with detection disabled every array keeps its
        // previous contents.
        if (detector == null) {
            marks = null;
            eulerAngles = null;
        } else if (!detectDisabled) {
            // Detection uses the inverse of ROTATE_DEGREE: 90 becomes 270, and 0 stays 0 thanks to
            // the final modulo.
            int degree = (360 - DetectUtils.ROTATE_DEGREE) % 360;
            detector.detectFrame(nv21Array, width, height, rotationEnabled, degree);
            marks = detector.getMarks();
            eulerAngles = detector.getEulerAngles();
            marks66 = detector.get66Marks();
            marks3D = detector.get3DMarks();
            translate = detector.getTranslate();
            imageScale = detector.getImageScale();
        }

        if (renderSurface != null)
            renderSurface.setImage(nv21Array, width, height, marks, eulerAngles, marks66, marks3D, translate, imageScale);
    }
}
