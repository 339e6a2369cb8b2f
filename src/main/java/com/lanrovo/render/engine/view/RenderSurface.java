/*
 * Renders camera NV21 frames or a decoded JPEG through a RenderPipeline, which applies beauty,
 * filters, stickers, masks and watermarks, and can save a picture or feed frames to a video
 * encoder. Public setters cache each value in a field and usually queue a task on the GL thread
 * with queueEvent. Each frame, onDrawFrame pushes every cached value again through
 * applyEngineParams, uploads the latest NV21 frame with its face data, renders, and then uses
 * captureType to save a picture or encode a video frame before drawing to the screen. The engine
 * is created lazily in onSurfaceCreated, so code that touches it checks for null first. The view
 * renders only when dirty, which is why setters and frame inputs call requestRender. A background
 * HandlerThread takes JPEG updates posted by setImageAsync, and face data moves from the pending
 * arrays to the current ones through swapMarks or setImageMarks.
 */
package com.lanrovo.render.engine.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lanrovo.render.engine.EngineInitializer;
import com.lanrovo.render.engine.RenderPipeline;
import com.lanrovo.render.engine.bean.FacialShapeLevel;
import com.lanrovo.render.engine.bean.StickerSaveInfo;
import com.lanrovo.render.engine.component.MirrorComponent;
import com.lanrovo.render.engine.component.ComponentType;
import com.lanrovo.render.engine.filter.RenderConstants;
import com.lanrovo.render.engine.filter.WatermarkDrawer;
import com.lanrovo.render.engine.trigger.TriggerListener;
import com.lanrovo.render.engine.filter.PreviewViewport;
import com.lanrovo.render.engine.util.CropTextureUtil;
import com.lanrovo.render.engine.util.TextureImageSaver;
import com.lanrovo.render.engine.util.TextureImageSaverGlReadPixels;
import com.lanrovo.render.engine.util.YuvUtil;
import com.cydelor.bzmedia.TextureUtil;
import com.cydelor.bzmedia.listener.OnRecorderErrorListener;
import com.cydelor.common.utils.bitmap.BitmapUtil;
import com.cydelor.mediabridgelib.bean.Collage;
import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.mediabridgelib.bean.watermark.Watermark;
import com.cydelor.mediabridgelib.bean.watermark.WatermarkUtil;
import com.cydelor.mediabridgelib.beauty.BeautyReflectUtil;
import com.cydelor.mediabridgelib.detect.DetectUtils;
import com.cydelor.mediabridgelib.detect.PrecisionType;
import com.cydelor.mediabridgelib.encoder.IEncodeInterface;
import com.cydelor.mediabridgelib.encoder.VideoRecorderCallBack;
import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.Texture;
import com.cydelor.mediabridgelib.util.CommonUtil;
import com.cydelor.mediabridgelib.util.ExifUtil;
import com.cydelor.mediabridgelib.util.LogUtil;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.preview.listener.ExternalPreviewListener;

public class RenderSurface extends GLSurfaceView implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {

    private static final String TAG = RenderSurface.class.getSimpleName();

    /**
     * Created on the GL thread in onSurfaceCreated and kept across later surface recreations; null
     * until the first surface exists.
     */
    protected RenderPipeline engine = null;
    /**
     * Encoded image bytes given to setImage(byte[]); when non-null, onSurfaceCreated decodes them
     * as the input bitmap in preference to an NV21 frame.
     */
    protected byte[] sourceJpeg = null;
    /**
     * Decoded source without beauty; setImage(byte[]) reuses it as beautifiedBitmap when beauty is
     * off or weak.
     */
    protected Bitmap originalBitmap = null;
    /**
     * Input for the beautified pass of a picture capture; when null or recycled, the NV21 frame is
     * used instead.
     */
    protected Bitmap beautifiedBitmap = null;

    //Source image size
    protected volatile int imageWidth = 0;
    /**
     * Volatile because setImage and readImageSize write these on the caller's thread while
     * onDrawFrame reads them on the GL thread.
     */
    protected volatile int imageHeight = 0;
    boolean previewMirror = false;
    boolean ready = false;
    private boolean componentSyncEnabled = true;

    /**
     * Rotation in degrees used to map faceRect to pixel space and passed with previewMirror to the
     * engine every frame.
     */
    int imageRotation = 0;
    private int deviceRotation = 0;
    RectF faceRect = null; //Face rectangle, 0-1

    private int filterIndex = 0;

    protected boolean modified = false;

    //Editor mode
    protected boolean editorMode = false;
    protected ComponentType[] components = null;
    protected boolean componentsFlag = false;
    public IEncodeInterface encoder;

    /**
     * Latest camera frame; onDrawFrame uploads it only when its length is exactly
     * width*height*3/2, e.g. 640x480 gives 460800 bytes.
     */
    protected volatile byte[] sourceNv21 = null;
    /**
     * Reset before each use in setImage, so no earlier transform carries over.
     */
    private Matrix transformMatrix = new Matrix();
    //Mark points
    //Double buffering
    float[][] currentMarks = null;
    /**
     * swapMarks copies the pending references into the current ones; only the current arrays go to
     * the engine.
     */
    float[][] pendingMarks = null;

    float[][] currentEuler = null;
    float[][] pendingEuler = null;

    //66 coordinate points
    float[][] currentMarks66 = null;
    float[][] pendingMarks66 = null;

    float[][] currentMarks3d = null;
    float[][] pendingMarks3d = null;

    float[][] currentTrans = null;
    float[][] pendingTrans = null;

    float[] currentImageScale = null;
    float[] pendingImageScale = null;

    /**
     * When null, the full view size is used as the GL viewport.
     */
    PreviewViewport viewport = null;
    private VideoRecorderCallBack videoCallback = null;
    private TriggerListener stickerResource;
    private boolean useOutputSize = false;
    private boolean previewMode = true;
    private float[] particles = null;

    boolean surfaceCreated = false;
    protected Object surfaceLock = new Object();
    protected Object createdLock = new Object();
    private String pictureSavePath;
    private StickerSaveInfo stickerSaveInfo = null;
    private int picRotation = 0;
    private MirrorComponent componentSession = null;

    private int outWidth = 0;
    private int outHeight = 0;
    /**
     * -1 means unset; the encoder uses these only when both are positive, otherwise the rendered
     * texture size.
     */
    private int outputWidth = -1;
    private int outputHeight = -1;

    private int videoFps = 30;

    /**
     * Written by savePicture and setRecordingVideo on the caller's thread, read and reset to NONE
     * by onDrawFrame on the GL thread.
     */
    volatile TYPE captureType = TYPE.NONE;
    /**
     * While set, the five-argument setImage drops incoming frames and onDrawFrame may add the
     * watermark component once.
     */
    boolean previewFrozen = false;
    boolean watermarkRequested = false;
    /**
     * Starts true, so updateComponents runs on every frame until this flag is cleared.
     */
    boolean mirrorSyncPending = true;

    /**
     * 0 until the first frozen frame has been drawn, 1 after it.
     */
    int watermarkState = 0;

    //Crop aspect ratio
    private float aspectRatio = 0.75f;
    //Whether beauty is turned on or off
    private boolean beautyEnabled = true;

    private boolean initEffectEnabled = true;

    boolean pictureRequested = false;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that created
     * the view; capture results are sent back through it.
     */
    Handler mainHandler = new Handler();

    CropTextureUtil cropTextureUtil = null;

    protected ExternalPreviewListener previewListener = null;

    /**
     * onDrawFrame wakes one waiter on this object when it cannot produce a frame; it is also
     * handed to the engine as its monitor.
     */
    Object waitLock = null;

    /**
     * frameCounter counts frames in the current one-second window; totalFrames and fpsSamples add
     * up the closed windows for getRenderFps.
     */
    private int frameCounter = 0;
    private long fpsStartTime = 0;
    private int totalFrames = 0;
    private int fpsSamples = 0;
    private boolean resetPerfCounter = false;
    /**
     * Held weakly, so a listener nothing else references can be collected and is then skipped.
     */
    private WeakReference<RenderSurfaceListener> renderSurfaceListener;

    int previewWidth;
    int previewHeight;

    int marksRotation;

    int initWidth;
    int initHeight;

    /**
     * Loaded by applyEngineParams on each frame unless a StickerSaveInfo already supplied a
     * sticker.
     */
    private String currStickerRes = "sticker/-1000.bundle";

    long createTime = 0;

    PictureSaveListener pictureSaveListener = null;
    private TextureImageSaver textureSaver = null;

    // Watermark
    private Watermark watermark = null;

    //Filter
    private Filter filter = null;
    private float filterStrength = 0.7f;

    private float vignette = 0;
    private float blur = 0;

    private float brightness = 0.5f;

    //Facial fine-tuning
    FacialShapeLevel facialShapeLevel = new FacialShapeLevel();

    private float slimFaceStrength;
    private float enlargeEyeStrength; // Enlarge the eyes

    //Image mixing: masking
    private Bitmap maskBitmap;

    public WeakReference<PreviewListener> frameCaptureListener;


    public FrameCaptureListener pictureCaptureListener;

    Collage collage = null;

    public enum TYPE {
        NONE,   // Regular preview
        PIC,    // Output image
        VIDEO   // Output video
    }

    public interface PictureSaveListener {
        void onPictureSaved(String path);
    }

    public interface RenderSurfaceListener {
        void onSurfaceReady();
    }

    public interface PreviewListener {
        void onPreviewBegin();

        void onPreviewEnd();
    }

    public interface SizeChangeListener {
        void onSizeChange();
    }

    public interface FrameCaptureListener {
        void onFrameCaptured(Bitmap beautyBitmap, Bitmap originBitmap);
    }

    private SizeChangeListener sizeChangeListener = null;

    /**
     * Creates a new looper thread each time; the handler is swapped to it, so later posts go to
     * the new thread.
     */
    private void startHandlerThread() {
        HandlerThread thread = new HandlerThread("Image Handler Thread");
        thread.start();
        imageHandler = new Handler(thread.getLooper());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The thread is missing or dead after onDetachedFromWindow quit it, so reattaching starts
        // a fresh one.
        if (imageHandler == null || !imageHandler.getLooper().getThread().isAlive()) {
            startHandlerThread();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (imageHandler != null) {
            // quitSafely lets messages that are already due run, then ends the thread.
            imageHandler.getLooper().quitSafely();
        }
    }

    /**
     * Runs on the GL thread once in onSurfaceCreated and then at the start of each frame, so field
     * values take effect on the next frame even without a queued task. Later calls override
     * earlier ones: a StickerSaveInfo replaces the component rotation, size, orientation and
     * mirror set above it.
     */
    private void applyEngineParams() {
        if (engine == null) {
            return;
        }

        updateEngineSize();

        engine.setFaceEnabled(editorMode);
        // Effects are enabled only when both initEffectEnabled and beautyEnabled are true.
        engine.setUpdateEnabled(initEffectEnabled ? beautyEnabled : false);

        engine.setFilterEnabled(keepAspect);

        engine.setCropRatio(aspectRatio);

        engine.setFilterStrength(filterStrength);

        // vignette goes to the brightness offset, blur to brightness and brightness to the
        // brightness range, as the calls stand.
        engine.setBrightnessOffset(vignette);
        engine.setBrightness(blur);
        engine.setBrightnessRange(brightness);

        engine.setCropRect(faceRect);

        engine.setOrientationAndMirror(imageRotation, previewMirror);
        engine.setRotation(deviceRotation);

        engine.setMaskBitmap(maskBitmap);

        engine.applyFacialLevel(facialShapeLevel);
        engine.setComponentsRotation(picRotation);

        StickerSaveInfo info = stickerSaveInfo;
        boolean hasStickerInfo = false;
        if (info != null) {
            engine.setComponentsRotation(info.getPicOrientation());

            // Before the engine has a size (0), the source image size is used for the picture
            // size.
            int pictureWidth = engine.getWidth() == 0 ? imageWidth : engine.getWidth();
            int pictureHeight = engine.getHeight() == 0 ? imageHeight : engine.getHeight();
            info.setPictureSize(pictureWidth, pictureHeight);
            float[][] marks = info == null ? null : info.getConvertMarks(aspectRatio);
            float[][] marks66 = info == null ? null : info.getConvert66Marks(aspectRatio);
            float[][] marks3d = info == null ? null : info.getConvert3DMarks(aspectRatio);
            float[][] trans = info == null ? null : info.getConvertTrans(aspectRatio);
            Point point = info.getConvertPictureSize(aspectRatio);
            engine.setSize(point.x, point.y);
            // Front-camera pictures use their saved mirror flag; any other camera always passes
            // true.
            engine.addMirror(info.isFrontCamera() ? info.isSaveMirror() : true);
            // A stored sticker brings its own orientation, mirror and rotation, and hasStickerInfo
            // keeps currStickerRes from loading over it.
            if (!TextUtils.isEmpty(info.getCurrentStickerRes())) {
                engine.setOrientationAndMirror(info.getRotation(), info.isPreviewMirror());
                engine.setRotation(info.getPreviewRotation());
                engine.addRotateComponent(info.getPreviewRotation());
                engine.setStickerData(info.getCurrentStickerRes(), null);
                hasStickerInfo = true;
            }
            // The frame data is null here, so the engine gets only the converted size and face
            // data from the saved info.
            engine.updateFrameWithFace(null, point.x, point.y, marks, info.getEulerAngel(),
                    marks66, marks3d, trans, info.getImageScale(), info.getRotation());
            // Also sets the current face arrays, so the NV21 upload in onDrawFrame sends the same
            // marks.
            setImageMarks(pictureWidth, pictureHeight, marks, info.getEulerAngel(),
                    marks66, marks3d, trans, info.getImageScale(), info.getRotation());

            int[][] ids = info.getCurrentShow();
            if (ids != null) {
                engine.setStickerIds(ids);
            }
        }
        if (!TextUtils.isEmpty(currStickerRes) && !hasStickerInfo) {
            engine.setStickerData(currStickerRes, stickerResource);
        }

        // bgmVolume goes to sticker zoom, slimFaceStrength to sticker scale and enlargeEyeStrength
        // to sticker alpha.
        engine.setStickerZoom(bgmVolume);
        engine.setStickerScale(slimFaceStrength);
        engine.setStickerAlpha(enlargeEyeStrength);

        engine.setWatermark(watermark);

    }


    public float getAspect() {
        return aspectRatio;
    }

    public float getBlur() {
        return blur;
    }

    public float getBrightness() {
        return brightness;
    }

    public float getCPUBeauty() {
        return facialShapeLevel.getBeautystrength();
    }


    public String getCurrStickerRs() {
        return currStickerRes;
    }

    public float getEnlargeEyeStrength() {
        return enlargeEyeStrength;
    }

    /**
     * Once the engine exists, its filter rect is returned instead of the cached faceRect.
     */
    public RectF getFaceRect() {
        if (engine != null) {
            return engine.getFilterRect();
        }
        return faceRect;
    }

    public FacialShapeLevel getFacialShapeLevel() {
        return facialShapeLevel;
    }


    public Filter getFilter() {
        return filter;
    }

    public float getFilterStrength() {
        return filterStrength;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getImageRotation() {
        return imageRotation;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public RenderPipeline getMainEngine() {
        return engine;
    }

    public int getOutHeight() {
        return outHeight;
    }

    public int getOutWidth() {
        return outWidth;
    }

    /**
     * A locally set array takes precedence; otherwise the engine's values are returned, or null
     * before the engine exists.
     */
    public float[] getParticles() {
        if (particles != null) {
            return particles;
        }
        if (engine == null) {
            return null;
        }
        return engine.getFilterValues();
    }

    /**
     * Average of completed one-second windows; windows of 30, 28 and 32 frames give 90 / 3 = 30.
     * Returns 0 before the first window closes.
     */
    public float getRenderFps() {
        if (fpsSamples == 0) {
            return 0;
        }
        return totalFrames * 1.0f / fpsSamples;
    }

    public float getSlimFaceStrength() {
        return slimFaceStrength;
    }

    public float getVignette() {
        return vignette;
    }

    /**
     * GL-thread frame in a fixed order: clear, FPS bookkeeping, watermark and mirror components,
     * push parameters, upload the frame, render to a texture, save or encode it, draw to the
     * screen, then an optional two-pass capture.
     */
    @Override
    public void onDrawFrame(GL10 gl) {

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        if (engine == null) {
            // Wakes a thread waiting on waitLock, so it is not left blocked when no frame can be
            // produced.
            notifyEngineWaiter("engine null");
            return;
        }

        // Set by onPause and setFaceDetectPrecisionType, so the counters restart after a pause or
        // a detection change.
        if (resetPerfCounter) {
            frameCounter = 0;
            fpsStartTime = 0;
            totalFrames = 0;
            fpsSamples = 0;
            resetPerfCounter = false;
        }

        // Count rendered frames per second
        if (fpsStartTime == 0) {
            fpsStartTime = System.currentTimeMillis();
            frameCounter = 0;
        } else {
            if ((System.currentTimeMillis() - fpsStartTime) >= 1000) {
                if (DetectUtils.mPrintTimeLog) {
                    Log.e("Performance", "onDrawFrame costTime: " + frameCounter + " t/s");
                }
                totalFrames += frameCounter;
                fpsSamples++;
                fpsStartTime = 0;
            }
        }
        frameCounter++;

        // The watermark component is added at most once. After the first frame with
        // previewFrozen, watermarkState stays 1 and no later change is added here.
        if (previewFrozen) {
            if (watermarkState == 0) {
                if (watermarkRequested) {
                    engine.addWatermarkComponent(watermark);
                }
            }
            watermarkState = 1;
        }

        // Adds or removes the mirror component; the first flip flag is true at 0 or 180 degrees,
        // the second at 90 or 270.
        if (mirrorSyncPending) {
            updateComponents();
            if (componentSession != null) {
                componentSession.setFlipState(deviceRotation % 180 == 0, deviceRotation % 180 != 0);
            }
        }

        ExternalPreviewListener listener1 = previewListener;
        if (listener1 != null) {
            listener1.onFrame();
        }

        applyEngineParams();

        // A full NV21 frame has a Y plane of width*height bytes plus interleaved VU of half that;
        // a frame of any other length is not uploaded.
        if (sourceNv21 != null && sourceNv21.length != 0 && sourceNv21.length == imageWidth * imageHeight * 3 / 2) {
            engine.updateFrameWithFace(sourceNv21, imageWidth, imageHeight, currentMarks,
                    currentEuler, currentMarks66, currentMarks3d, currentTrans, currentImageScale, deviceRotation);
        }

        if (viewport != null) {
            GLES20.glViewport(viewport.x, viewport.y, viewport.width, viewport.height);
        } else {
            GLES20.glViewport(0, 0, getWidth(), getHeight());
        }

        // The argument is true only when preview mode is off.
        Texture outputTexture = engine.renderFrame(!previewMode);
        if (outputTexture == null) {
            notifyEngineWaiter("texture null");
            return;
        }
        // Output size
        outWidth = outputTexture.getWidth();
        outHeight = outputTexture.getHeight();
        useOutputSize = outputWidth > 0 && outputHeight > 0;

        // Output processing
        switch (captureType) {
            // Saves a single picture and drops back to NONE. When not recording, the encoder is
            // stopped and reset afterwards.
            case PIC: {
                // Output images
                saveWatermarkedPicture(outputTexture);
                captureType = TYPE.NONE;
                if (!isRecordingVideo && encoder != null) {
                    encoder.stopRecord();
                    encoder.resetRecord();
                }
                break;
            }
            case VIDEO: {
                // Recording has ended or no NV21 frame exists, so the encoder is stopped and
                // capture ends; setRecordingVideo(false) takes effect here on the next frame.
                if (!isRecordingVideo || sourceNv21 == null) {
                    if (encoder != null) {
                        encoder.stopRecord();
                    }
                    captureType = TYPE.NONE;
                    break;
                }
                // Returns before drawOutput, so this frame is not drawn to the screen.
                if (encoder != null && encoder.attachEdgeTime()) {
                    finishEdgeFrame();
                    return;
                }
                // Video mode processing texture
                if (collage != null && cropTextureUtil != null) {
                    outputTexture = cropTextureUtil.cropByCollage(outputTexture, collage);
                    outWidth = outputTexture.getWidth();
                    outHeight = outputTexture.getHeight();
                }
                // Write frames to encoder
                if (encoder != null) {
                    encoder.updateTexture(getContext(), outputTexture,
                            useOutputSize ? outputWidth : outWidth,
                            useOutputSize ? outputHeight : outHeight, videoFps);
                }
                break;
            }
            default:
                // Do nothing
                break;
        }

        // Preview output
        if (viewport != null) {
            GLES20.glViewport(viewport.x, viewport.y, viewport.width, viewport.height);
        } else {
            GLES20.glViewport(0, 0, getWidth(), getHeight());
        }
        engine.drawOutput();

        // Renders twice: first with effects off from the decoded source, then with effects on from
        // the beautified bitmap or the NV21 frame. Both bitmaps are posted to the main thread.
        if (pictureRequested) {
            pictureRequested = false;

            if (pictureCaptureListener != null) {
                try {
                    engine.setUpdateEnabled(false);
                    Bitmap originBitmap = decodeSourceBitmap(true);
                    engine.setInputBitmap(originBitmap);
                    Texture texture = engine.renderFrame(true);
                    Bitmap originCpBitmap = Bitmap.createBitmap(texture.getWidth(), texture.getHeight(), Bitmap.Config.ARGB_8888);
                    engine.captureBitmap(originCpBitmap);

                    engine.setUpdateEnabled(true);
                    if (beautifiedBitmap != null && !beautifiedBitmap.isRecycled()) {
                        engine.setInputBitmap(beautifiedBitmap);
                    } else {
                        if (sourceNv21 != null) {
                            engine.updateFrame(sourceNv21, imageWidth, imageHeight);
                        }
                    }

                    Texture texture2 = engine.renderFrame(true);
                    Bitmap beautyBitmap = Bitmap.createBitmap(texture2.getWidth(), texture2.getHeight(), Bitmap.Config.ARGB_8888);
                    engine.captureBitmap(beautyBitmap);

                    mainHandler.post(new FrameCaptureBitmapTask(this, originCpBitmap, beautyBitmap));
                } catch (Exception e) {
                    // On any failure the listener is dropped and another frame is requested, so
                    // the preview keeps drawing.
                    pictureCaptureListener = null;
                    requestRender();
                }
            }
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // 获取到新帧数据
    }

    /**
     * Counters are flagged for reset, and the task is queued before the superclass pauses the GL
     * thread.
     */
    @Override
    public void onPause() {
        resetPerfCounter = true;
        queueEvent(new PauseTask(this));
        super.onPause();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // One-shot: the listener is cleared after its first call.
        if (sizeChangeListener != null) {
            sizeChangeListener.onSizeChange();
            sizeChangeListener = null;
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        // Beauty4 mode is on only for surfaces wider than 720 pixels, e.g. 1080 gives true and 720
        // gives false.
        BeautyReflectUtil.beautifyUseBeauty4(width > 720 ? true : false);
    }

    /**
     * Signals createdLock waiters first. The engine is built only on the first surface creation;
     * later calls just clear and enable blending, then keep the existing engine.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        surfaceCreated = true;
        synchronized (createdLock) {
            if (surfaceCreated) {
                createdLock.notify();
            }
        }

        clearBackground(gl);
        GLES20.glEnable(GLES20.GL_BLEND);

        if (engine != null) {
            return;
        }

        engine = createEngine();
        engine.setMonitor(waitLock);

        engine.setInputRotated(previewMode);

        // An initial size is applied only when both dimensions are nonzero.
        if (initWidth != 0 && initHeight != 0) {
            engine.setSize(initWidth, initHeight);
        }
        // Encoded image bytes take precedence over an NV21 frame as the first input.
        if (sourceJpeg != null) {
            // 加载原图
            originalBitmap = decodeSourceBitmap(true);
            engine.setInputBitmap(originalBitmap);
        } else if (sourceNv21 != null) {
            engine.updateFrame(sourceNv21, imageWidth, imageHeight);
        }
        // Moves any face data that arrived before the engine existed into the current buffers.
        swapMarks();

        applyEngineParams();

        engine.setFilter(filter, filterIndex);

        if (particles != null) {
            engine.setFilterParams(particles);
        }

        requestRender();



        RenderSurfaceListener surfaceListener = renderSurfaceListener != null ? renderSurfaceListener.get() : null;
        if (surfaceListener != null) {
            surfaceListener.onSurfaceReady();
        }

        // Posted to the main thread after the listener is told the surface is ready.
        mainHandler.post(new CpuBeautyTask(this));
        if (encoder != null) {
            encoder.init();
        }


    }


    public void setAspect(float aspect) {
        this.aspectRatio = aspect;
    }

    /**
     * modified is set only when the strength actually changes.
     */
    public void setBeautyStrength(float beautyStrength) {
        if (beautyStrength != facialShapeLevel.getBeautystrength()) {
            modified = true;
        }
        facialShapeLevel.setBeautystrength(beautyStrength);
        queueEvent(new BeautyStrengthTask(this, beautyStrength));
    }

    public void setBgmVolume(float bgmVolume) {
        this.bgmVolume = bgmVolume;
        if(engine!=null){
            engine.setStickerZoom(bgmVolume);
        }
    }

    public void setBlur(float blur) {
        modified = true;
        this.blur = blur;
        queueEvent(new BrightnessTask(this, blur));
    }

    public void setBrightNess(float light) {
        this.brightness = light;
        queueEvent(new BrightnessRangeTask(this, light));
    }

    /**
     * Also decodes the stored JPEG again on the image thread, so a still image is beautified at
     * the new level.
     */
    public void setCPUBeauty(float level) {
        setBeautyStrength(level);
        if (sourceJpeg != null) {
            setImageAsync(sourceJpeg);
        }
    }

    public void setCollage(Collage collage) {
        queueEvent(new CollageApplyTask(this, collage));
    }

    public void setColortemprature(float colortemprature) {
        this.colorTemperature = colortemprature;
        queueEvent(new EngineSetTemperatureTask(this, colortemprature));
    }

    public void setComponents(ComponentType[] componentTypes, boolean useSync) {
        this.components = componentTypes;
        this.componentsFlag = useSync;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
        queueEvent(new ContrastTask(this, contrast));
    }

    /**
     * No task is queued; onDrawFrame reads this value on the next frame.
     */
    public void setDeviceRotation(int rotation) {
        this.deviceRotation = rotation;
    }

    public void setEditor(boolean editor) {
        this.editorMode = editor;
    }

    public void setEncoder(IEncodeInterface encoder) {
        this.encoder = encoder;
        if (encoder != null) {
            encoder.setGLSurfaceView(this);
        }
    }

    public void setEnlargeEyeStrength(float enlargeEyeStrength) {
        this.enlargeEyeStrength = enlargeEyeStrength;
        queueEvent(new EnlargeEyeStrengthTask(this, enlargeEyeStrength));
    }

    public void setFaceDetectPrecisionType(PrecisionType type) {
        resetPerfCounter = true;
    }

    public synchronized void setFaceRect(RectF faceRect) {
        queueEvent(new FaceRectTask(this, faceRect));
    }

    public void setFacialShapeStrength(FacialShapeLevel facialShapeLevel) {
        this.facialShapeLevel.set(facialShapeLevel);
        queueEvent(new AttributesTask(this));
    }

    /**
     * A null filter or one missing either shader is ignored, and the current filter stays in
     * place.
     */
    public void setFilter(Filter filterId, int argb) {
        if (filterId == null || filterId.getFragmentShader() == null || filterId.getVertextShader() == null) {
            return;
        }
        this.filter = filterId;
        this.filterIndex = argb;
        queueEvent(new FilterTask(this, filterId, argb));
    }

    public void setFilterStrength(float strength) {
        this.filterStrength = strength;
        queueEvent(new FilterStrengthTask(this, strength));
    }

    public void setFrameCaptureListener(PreviewListener listener) {
        frameCaptureListener = new WeakReference<>(listener);
    }


    public void setGamma(float gamma) {
        this.gamma = gamma;
        queueEvent(new GammaTask(this, gamma));
    }

    public void setHighlight(float highlight) {
        this.highlight = highlight;
        queueEvent(new EngineSetExposureTask(this, highlight));
    }

    /**
     * Beautifies the NV21 bytes in place on the caller's thread before queueing them, only when
     * strength exceeds 0.01, beauty is on and componentsFlag is set. For example, faceRect
     * (0.25,0.25,0.75,0.75) at rotation 0 without mirror on 640x480 becomes (-0.25..0.25), then
     * (-160..160, -120..120), then pixels (160..480, 120..360).
     */
    public synchronized void setImage(byte[] nv21data, int imageWith, int imageHeight, float[][] marks,
                                      float[][] euler, float[][] marks2, float[][] marks3d, float[][] trans, float[] imageScale) {
        if (facialShapeLevel.getBeautystrength() > 0.01f && beautyEnabled && componentsFlag) {
            Rect faceRectf = null;
            if (faceRect != null) {
                RectF orientationCorrectedRect = new RectF(faceRect);
                transformMatrix.reset();
                transformMatrix.postTranslate(-0.5f, -0.5f);
                if (previewMirror) {
                    transformMatrix.postScale(-1, 1);
                }
                // Rotating by 360 - imageRotation undoes the display rotation; at rotation 0 this
                // is a full turn and leaves the rect unchanged.
                transformMatrix.postRotate(360 - imageRotation);
                transformMatrix.postScale(imageWith, imageHeight);
                transformMatrix.postTranslate(imageWith / 2.0f, imageHeight / 2.0f);
                transformMatrix.mapRect(orientationCorrectedRect);
                faceRectf = CommonUtil.RectFtoRect(orientationCorrectedRect);
            }

            LogUtil.startLogTime("tmk beautifyNv21");
            if (beautyEnabled) {
                // Strength is passed as an integer percent, e.g. 0.7 becomes 70.
                BeautyReflectUtil.beautifyNv21(nv21data, imageWith, imageHeight, (int) (facialShapeLevel.getBeautystrength() * 100), faceRectf);
            }
            LogUtil.stopLogTime("tmk beautifyNv21");
        }


        queueEvent(new FrameDataUpdateTask(this, nv21data, imageWith, imageHeight, marks, euler, marks2,
                marks3d, trans, imageScale));
    }

    /**
     * Looper for JPEG updates, created in initView and replaced in onAttachedToWindow if its
     * thread has died.
     */
    private Handler imageHandler;

    /**
     * The size is read synchronously on the caller's thread, so imageWidth and imageHeight are set
     * before the update runs on the image thread.
     */
    public void setImageAsync(byte[] data) {
        // 取到原始图数据，并记录宽高
        readImageSize(data);
        imageHandler.post(new ImageUpdateTask(this, data));
    }

    /**
     * Sets pending and current to the same arrays at once, so no swapMarks is needed. It also runs
     * from applyEngineParams on the GL thread.
     */
    public void setImageMarks(int imgWidth, int imgHeight, float[][] marks, float[][] euler, float[][] marks2, float[][] marks3d,
                              float[][] trans, float[] imageScale, int rotation) {
        this.previewWidth = imgWidth;
        this.previewHeight = imgHeight;
        pendingMarks = marks;
        currentMarks = pendingMarks;
        pendingEuler = euler;
        currentEuler = pendingEuler;
        pendingMarks66 = marks2;
        currentMarks66 = pendingMarks66;
        pendingMarks3d = marks3d;
        currentMarks3d = pendingMarks3d;
        pendingTrans = trans;
        currentTrans = pendingTrans;
        pendingImageScale = imageScale;
        currentImageScale = pendingImageScale;
        this.marksRotation = rotation;

        if (engine != null) {
            engine.setStickerFaceData(currentMarks, currentEuler, currentMarks66, currentMarks3d, currentTrans, currentImageScale, deviceRotation);
        }
    }

    public void setInitEnableEffect(boolean effect) {
        this.initEffectEnabled = effect;
    }

    public void setIsPreviewMirror(boolean isMirror) {
        this.previewMirror = isMirror;
    }

    public boolean isPreviewMirror() {
        return previewMirror;
    }

    public void setMaskMix(Bitmap mixBitmap) {
        this.maskBitmap = mixBitmap;
        queueEvent(new EngineSetBitmapTask(this, mixBitmap));
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public void setOnPreViewListener(ExternalPreviewListener listener) {
        previewListener = listener;
    }

    public void setOnRecorderErrorListener(OnRecorderErrorListener listener) {
        if (encoder != null) {
            encoder.setOnRecorderErrorListener(listener);
        }
    }

    /**
     * Changes the engine directly on the calling thread; applyEngineParams applies beautyEnabled
     * again together with initEffectEnabled on the next frame.
     */
    public void setOpenEffect(boolean openEffect) {
        beautyEnabled = openEffect;
        if (engine != null) {
            engine.setUpdateEnabled(openEffect);
        }
    }

    /**
     * Takes effect only when both values are positive; otherwise encoding uses the rendered
     * texture size.
     */
    public void setOutputSize(int outputWidth, int outputHeight) {
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
    }

    public void setParticles(float[] particles) {
        this.particles = particles;
        queueEvent(new EngineSetFloatsTask(this, particles));
    }

    public void setPicRotate(int degree) {
        picRotation = degree;
    }

    /**
     * Read once in onSurfaceCreated for input rotation and on every frame for renderFrame.
     */
    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    public synchronized void setPreviewSize(int width, int height) {
        Log.e(TAG, "setPreviewSize width=" + width + "--height=" + height);
        queueEvent(new SizeChangeTask(this, width, height));
    }

    public void setRenderSurfaceListener(RenderSurfaceListener listener) {
        renderSurfaceListener = new WeakReference<>(listener);
    }


    public void setRotation(int imgRotation, boolean mirror, boolean saveResult) {
        queueEvent(new ParamUpdateTask(this, imgRotation, mirror, saveResult));
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
        queueEvent(new SaturationTask(this, saturation));
    }

    public void setShadow(float shadow) {
        this.shadow = shadow;
        queueEvent(new EngineSetShadowTask(this, shadow));
    }

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
        queueEvent(new EngineSetSharpnessTask(this, sharpness));
    }

    public void setSlimFaceStrength(float slimFaceStrength) {
        this.slimFaceStrength = slimFaceStrength;
        queueEvent(new StickerScaleTask(this, slimFaceStrength));
    }

    /**
     * The path and listener are also kept for applyEngineParams, which loads them again each frame
     * unless saved info supplies a sticker.
     */
    public void setSticker(String absolutePath, TriggerListener stickerResource) {
        currStickerRes = absolutePath;
        this.stickerResource = stickerResource;
        queueEvent(new StickerLoadTask(this, absolutePath, stickerResource));
        //ForceRender
        requestRender();
    }


    /**
     * Saves the next rendered frame to path and reports it to listener.
     */
    public void savePicture(String path, PictureSaveListener listener) {
        // The next onDrawFrame sees PIC, saves the texture and clears the path; the listener gets
        // null if the save did not succeed.
        pictureSaveListener = listener;
        pictureSavePath = path;
        captureType = TYPE.PIC;
        requestRender();
    }

    public void setStickerSaveInfo(StickerSaveInfo info) {
        this.stickerSaveInfo = info;
    }

    public void setVideoFPS(int fps) {
        this.videoFps = fps;
    }

    public void setVideoRecorderCallBack(VideoRecorderCallBack videoCallback) {
        this.videoCallback = videoCallback;
        if (encoder != null) {
            encoder.setVideoRecorderCallBack(videoCallback);
        }
    }

    public void setViewPort(PreviewViewport vp) {
        queueEvent(new ViewportAssignTask(this, vp));
    }

    public void setVignette(float vig) {
        modified = true;
        vignette = vig;
        queueEvent(new BrightnessOffsetTask(this, vig));
    }

    public void setWaterMark(Watermark waterMark) {
        this.watermark = waterMark;
        if (encoder != null) {
            encoder.setWaterMark(waterMark);
        }
    }

    public void setWhiteStrength(float whiteStrength) {
        if (whiteStrength != facialShapeLevel.getWhitestrength()) {
            modified = true;
        }
        facialShapeLevel.setWhitestrength(whiteStrength);
        queueEvent(new BeautyLevelTask(this, whiteStrength));
    }

    public void setWhiteblance(float whiteBalance) {
        this.whiteBalance = whiteBalance;
        queueEvent(new WhiteBalanceTask(this, whiteBalance));
    }

    /**
     * Runs on the GL thread. With componentSyncEnabled false, a mirror is added and its session is
     * kept when non-null; with it true, the stored session is removed.
     */
    private void updateComponents() {
        if (!componentSyncEnabled) {
            MirrorComponent session = engine.addMirror(componentSyncEnabled);
            if (session != null) {
                componentSession = session;
            }
        } else {
            engine.removeMirrorComponent(componentSession);
        }
    }

    /**
     * Only references are copied, not array contents, so later writes to a pending array are seen
     * through the current one.
     */
    public void swapMarks() {
        // Copy the pending face data into the current buffers and hand it to the engine
        currentMarks = pendingMarks;
        currentEuler = pendingEuler;
        currentMarks66 = pendingMarks66;
        currentMarks3d = pendingMarks3d;
        currentTrans = pendingTrans;
        currentImageScale = pendingImageScale;

        if (engine != null) {
            engine.setStickerFaceData(currentMarks, currentEuler, currentMarks66, currentMarks3d, currentTrans, currentImageScale, deviceRotation);
        }
        requestRender();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * RGBA with 8 bits per channel and no depth or stencil buffer; subclasses may override.
     */
    protected void configEglChooser() {
        setEGLConfigChooser(8, 8, 8, 8, 0, 0);
    }

    public void finishEdgeFrame() {
        queueEvent(new VideoModeTask(this));
    }

    /**
     * In editor mode the engine keeps whatever size it was given elsewhere.
     */
    protected void updateEngineSize() {
        if (!editorMode) {
            engine.setSize(imageWidth, imageHeight);
        }
    }

    public RenderPipeline createEngine() {
        return new RenderPipeline(getContext(), components, componentsFlag);
    }

    /**
     * Both constructors call this. The GL version and EGL chooser must be set before setRenderer,
     * and setRenderMode only after it.
     */
    public void initView() {
        EngineInitializer.initialize(getContext(), false);
        startHandlerThread();
        boolean es30Supported = TextureUtil.detectOpenGLES30(getContext());
        if (es30Supported) {
            setEGLContextClientVersion(3);
        } else {
            setEGLContextClientVersion(2);
            Log.e(TAG, "OpenGL ES 3.0 not supported on device");
        }

        configEglChooser();

        setRenderer((Renderer) this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        if (encoder != null) {
            encoder.setGLSurfaceView(this);
        }
    }

    /**
     * With no usable NV21 frame, the JPEG is decoded, rotated by its EXIF orientation and scaled
     * to an even width of at most maxWidth; otherwise the NV21 frame is converted directly.
     */
    protected Bitmap decodeSourceBitmap(boolean useSample) {
        if (sourceNv21 == null || imageWidth == 0 || imageHeight == 0) {
            int maxWidth = getWidth();
            View parent = (View) getParent();
            if (parent != null) {
                maxWidth = parent.getWidth();
            }
            // Clamped to 480..1080, e.g. a 1440-wide parent gives 1080 and a 320-wide one gives
            // 480.
            maxWidth = Math.max(480, Math.min(1080, maxWidth));
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            if (useSample) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(sourceJpeg, 0, sourceJpeg.length, options);
                // Integer division; a 4000-wide JPEG with maxWidth 1080 gives 3, and an image
                // narrower than maxWidth gives 0, which BitmapFactory treats as 1.
                options.inSampleSize = options.outWidth / maxWidth;
                options.inJustDecodeBounds = false;
            }
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inPreferQualityOverSpeed = true;

            Bitmap localbmp = BitmapFactory.decodeByteArray(sourceJpeg, 0, sourceJpeg.length, options);

            int orientation = ExifUtil.getOrientation(sourceJpeg);
            if (localbmp != null && orientation != 0) {
                localbmp = BitmapUtil.rotateBitmap(localbmp, orientation);
            }

            if (useSample && localbmp != null && localbmp.getWidth() > 0 && localbmp.getHeight() > 0) {
                maxWidth = Math.min(localbmp.getWidth(), maxWidth);
                // Scaled when too wide or odd. For example, 1333x1000 with maxWidth 1080 gives
                // 1080x810, and an odd 721 width gives 720 with the height scaled to match.
                if (localbmp.getWidth() > maxWidth || (localbmp.getWidth() % 2) != 0) {
                    maxWidth = maxWidth / 2 * 2;
                    int newHeight = localbmp.getHeight() * maxWidth / localbmp.getWidth();
                    Bitmap suitsbmp = Bitmap.createBitmap(maxWidth, newHeight, Bitmap.Config.ARGB_8888);
                    Canvas localcanvas = new Canvas(suitsbmp);
                    localcanvas.drawBitmap(localbmp, null, new Rect(0, 0, maxWidth, newHeight), null);
                    localbmp.recycle();
                    localbmp = suitsbmp;
                }
            }
            return localbmp;
        }
        return YuvUtil.dumpNv21ToBitmap(sourceNv21, imageWidth, imageHeight);
    }

    /**
     * Decodes bounds only. Width and height are swapped for 90 or 270 degree EXIF orientation,
     * e.g. 4000x3000 at 90 gives 3000x4000.
     */
    protected void readImageSize(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        int degree = ExifUtil.getOrientation(data);
        if (degree % 180 == 0) {
            imageWidth = options.outWidth;
            imageHeight = options.outHeight;
        } else {
            imageWidth = options.outHeight;
            imageHeight = options.outWidth;
        }
    }

    public synchronized void setImage(byte[] nv21data, int imageWith, int imageHeight, float[][] marks, float[][] euler) {
        // NV21 frames are ignored while previewFrozen is set. Only marks and Euler angles are
        // taken; the other face arrays are cleared.
        if (previewFrozen) {
            return;
        }
        sourceNv21 = nv21data;
        this.imageWidth = imageWith;
        this.imageHeight = imageHeight;

        // Writes the current buffers directly, bypassing the pending ones.
        this.currentMarks = marks;
        this.currentEuler = euler;

        this.currentMarks66 = null;
        this.currentMarks3d = null;
        this.currentTrans = null;
        this.currentImageScale = null;

        requestRender();
    }

    /**
     * Opaque black; subclasses may override.
     */
    protected void clearBackground(GL10 gl) {
        gl.glClearColor(0f, 0f, 0f, 1.0f);
    }

    /**
     * Wakes a single waiter, and does nothing when no lock has been set.
     */
    void notifyEngineWaiter(String reason) {
        if (waitLock != null) {
            synchronized (waitLock) {
                waitLock.notify();
            }
        }
    }

    /**
     * Runs on the GL thread from the PIC case. With a watermark, the texture is drawn into a new
     * FBO of the same size and that copy is read; outWidth and outHeight were just set from the
     * same texture.
     */
    private void saveWatermarkedPicture(Texture texture) {
        if (captureType != TYPE.PIC || TextUtils.isEmpty(pictureSavePath) || texture == null) {
            return;
        }

        WatermarkDrawer watermarkDrawer = null;
        FBO fbo = null;
        Texture waterMarkedTexture = texture;
        if (watermark != null) {
            Bitmap bitmap = watermark.getImage(getContext().getResources());
            watermarkDrawer = new WatermarkDrawer();
            watermarkDrawer.setImage(bitmap);

            int viewWidth = texture.getWidth();
            int viewHeight = texture.getHeight();

            watermarkDrawer.setMatrix(WatermarkUtil.getFilterWatermarkMatrix(getContext().getResources(), watermark, new Rect(0, 0, viewWidth, viewHeight)));

            fbo = new FBO();
            fbo.initFBO();
            fbo.setTexSize(texture.getWidth(), texture.getHeight());
            fbo.bindFrameBuffer();
            watermarkDrawer.setTexture(texture);
            watermarkDrawer.draw();
            fbo.unbindFrameBuffer();

            waterMarkedTexture = fbo.getTexture();
        }

        int width = outWidth;
        int height = outHeight;

        if (textureSaver != null) {
            textureSaver.recycle();
        }

        textureSaver = new TextureImageSaverGlReadPixels(width, height);

        textureSaver.bindTexture(waterMarkedTexture);
        int state = textureSaver.readPixelsToFile(pictureSavePath);
        textureSaver.recycle();

        textureSaver = null;

        if (pictureSaveListener != null) {
            // A state of 1 counts as success and reports the path; anything else reports null.
            pictureSaveListener.onPictureSaved(state == 1 ? pictureSavePath : null);
        }

        if (watermarkDrawer != null) {
            watermarkDrawer.recycle();
        }
        // The drawer and FBO are released only after the listener has been called.
        if (fbo != null) {
            fbo.uninitFBO();
        }
        pictureSavePath = null;
    }

    /**
     * Stores encoded image bytes and marks modified only when a different array reference arrives.
     * Before the engine exists it stops here, and onSurfaceCreated decodes the bytes later.
     */
    public synchronized void setImage(byte[] nv21data) {
        if (nv21data != sourceJpeg) {
            modified = true;
        }
        sourceJpeg = nv21data;
        if (engine == null) {
            return;
        }

        if (facialShapeLevel.getBeautystrength() > 0.01f && beautyEnabled && componentsFlag) {
            LogUtil.startLogTime("tmk beautifyJpeg");
            beautifiedBitmap = decodeSourceBitmap(true);
            BeautyReflectUtil.beautifyBitmap(beautifiedBitmap, (int) (facialShapeLevel.getBeautystrength() * 100));
            // Without a face rect, the detected face is normalized, e.g. (270,480,810,1440) in a
            // 1080x1920 bitmap gives (0.25,0.25,0.75,0.75).
            if (faceRect == null) {
                Rect r = BeautyReflectUtil.beautifyGetFaceRect();
                if (r != null && beautifiedBitmap != null) {
                    int width = beautifiedBitmap.getWidth();
                    int height = beautifiedBitmap.getHeight();
                    RectF rectF = new RectF(r);
                    rectF.left = rectF.left / width;
                    rectF.right = rectF.right / width;
                    rectF.top = rectF.top / height;
                    rectF.bottom = rectF.bottom / height;
                    setFaceRect(rectF);
                }
            }

            queueEvent(new BeautifiedInputTask(this));
        } else {
            // The original is decoded once and reused; with beauty off or below 0.01 it also
            // serves as the beautified bitmap.
            if (originalBitmap == null) {
                originalBitmap = decodeSourceBitmap(true);
            }
            if (facialShapeLevel.getBeautystrength() < 0.01f || !beautyEnabled) {
                beautifiedBitmap = originalBitmap;
            }
            queueEvent(new RenderRefreshTask(this));
        }
    }

    public void resetSurface() {
        queueEvent(new EngineResetTask(this));
    }

    public void setFlipEnabled(boolean enabled) {
        componentSyncEnabled = enabled;
    }

    public void freezePreview(boolean addWatermark, boolean syncMirror) {
        queueEvent(new FreezePreviewTask(this, addWatermark, syncMirror));
    }

    public void setFrameSyncObj(Object obj) {
        waitLock = obj;
    }

    public void unfreezePreview() {
        queueEvent(new UnfreezePreviewTask(this));
    }

    /**
     * While recording, each rendered frame goes to the encoder; ending it lets the next frame stop
     * the encoder.
     */
    public void setRecordingVideo(boolean recording) {
        // Only true switches to VIDEO. False leaves captureType set, so the next frame's VIDEO
        // branch stops the encoder and returns to NONE.
        isRecordingVideo = recording;
        if (recording) {
            captureType = TYPE.VIDEO;
        }
        requestRender();
    }

    /**
     * Passed to setFilterEnabled on every frame.
     */
    protected boolean keepAspect;
    boolean isRecordingVideo;

    private float saturation = RenderConstants.DEFAULT_SATURATION;
    private float gamma = RenderConstants.DEFAULT_GAMMA;
    private float sharpness = RenderConstants.DEFAULT_SHARPNESS;
    private float contrast = RenderConstants.DEFAULT_CONTRAST;

    private float whiteBalance = RenderConstants.DEFAULT_WHITE_BALANCE;
    private float shadow = RenderConstants.DEFAULT_SHADOW;
    private float highlight = RenderConstants.DEFAULT_HIGHLIGHT;
    private float colorTemperature = RenderConstants.DEFAULT_COLOR_TEMPERATURE;

    /**
     * Forwarded to the engine as sticker zoom.
     */
    private float bgmVolume=1.0f;

    public RenderSurface(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        initView();
    }

    public RenderSurface(Context context) {
        super(context);
        initView();
    }

}
