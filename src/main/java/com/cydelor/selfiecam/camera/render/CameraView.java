/*
 * A camera preview view that picks a camera backend, fits the camera's preview into the view,
 * freezes the rendered frame to take photos, and records the rendered frames as video segments.
 * The constructor runs initCamera, which builds the controller, and then adds a tiny SurfaceView;
 * resume opens the camera, and the controller calls back into onBeforeStartPreview (viewport and
 * orientation), onPreviewStart (previewReady) and onFrameAvailable (frames to the renderer). A
 * photo runs canCapture, then capturePhoto, then a delayed runnable, and onPreviewEnd then freezes
 * and saves the frame. The fields status, previewReady, captureReady and replacingBitmap gate
 * these steps, and CameraRenderListener hears each result.
 */
package com.cydelor.selfiecam.camera.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lanrovo.camerabase.callback.CameraCallbacks;
import com.lanrovo.camerabase.callback.CameraListener;
import com.lanrovo.camerabase.util.DisplayInfo;
import com.lanrovo.camerabase.camera1.CameraUtil;
import com.lanrovo.camerabase.camerax.YuvConverter;
import com.lanrovo.render.engine.filter.PreviewViewport;
import com.cydelor.common.utils.Logger;
import com.cydelor.render.constant.LogLevel;
import com.cydelor.render.constant.SrcType;
import com.cydelor.selfiecam.R;
import com.cydelor.selfiecam.camera.CameraDefaults;
import com.cydelor.selfiecam.camera.FocusManager;
import com.cydelor.selfiecam.camera.OrientationUtil;
import com.cydelor.selfiecam.camera.setting.CameraManager2;
import com.cydelor.selfiecam.common.util.NavigationBarUtil;
import com.cydelor.selfiecam.common.util.VideoPathUtil;
import media.filter.video.blend.PairBlendFilter;
import com.melnetor.trans.ImageTransUtil;
import com.edmodo.cropper.CropUtil;
import com.lanrovo.camerabase.base.CameraController;
import com.lanrovo.camerabase.camera1.Camera1Imp;
import com.lanrovo.camerabase.camera2.Camera2Imp;
import com.lanrovo.camerabase.camera2.Camera2Util;
import com.lanrovo.camerabase.camerax.CameraXImp;
import com.lanrovo.camerabase.options.CameraState;
import com.lanrovo.camerabase.options.Facing;
import com.lanrovo.camerabase.options.Flash;
import com.lanrovo.camerabase.options.SessionType;
import com.lanrovo.render.engine.view.RenderSurface;
import com.lanrovo.render.engine.view.RenderView;
import com.lanrovo.render.engine.trigger.TriggerListener;
import com.cydelor.bzmedia.glutils.BZOpenGlUtils;
import com.cydelor.bzmedia.listener.OnRecorderErrorListener;
import com.cydelor.bzmedia.recorder.VideoTacticsManager;
import com.cydelor.bzmedia.utils.BZCPUTool;
import com.cydelor.mediabridgelib.bean.watermark.Watermark;
import com.cydelor.mediabridgelib.detect.DetectUtils;
import com.cydelor.mediabridgelib.detect.PrecisionType;
import com.cydelor.mediabridgelib.encoder.IEncodeInterface;
import com.cydelor.mediabridgelib.encoder.VideoRecorderCallBack;
import com.cydelor.mediabridgelib.util.ScreenSizeUtil;
import com.cydelor.selfiecam.camera.widget.FocusRenderView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The view is the callback target for the controller, which createCameraController hands this view
 * twice, and for the focus manager, the render surface's frame capture and the sticker triggers.
 */
public class CameraView extends RenderView
        implements CameraCallbacks, CameraListener, FocusManager.PreviewCallback, RenderSurface.PreviewListener, TriggerListener {
    /**
     * A value of 1 is treated as the front camera by setFrontCamera and getCaptureOrientation;
     * startPreviewLocked and onBeforeStartPreview read it back from the controller, so it follows
     * camera switches.
     */
    private int cameraId;
    private Facing facing;
    private OrientationEventListener orientationListener;
    private PreviewViewport previewViewPort;
    /**
     * Set only by calcViewPort, always rounded down to a multiple of 4, and passed to
     * setPreviewSize; getFinalAspectRatio reads them.
     */
    protected int finalWidth;
    protected int finalHeight;
    protected FocusManager focusManager;
    private SessionType sessionType;
    CameraRenderListener cameraChangeListener;
    IEncodeInterface encoder;
    CameraController cameraController;
    SurfaceHolder surfaceHolder;

    private enum Status {
        NONE,
        CAPTURE_FROZEN
    }

    public int deviceOrientation = 0;
    /**
     * A copy of deviceOrientation taken at the moment the preview freezes, so a capture keeps the
     * pose it was taken in even if the device turns afterwards.
     */
    public int frozenOrientation = 0;
    public int screenRotation = 0;
    /**
     * Starts at 270 and is replaced by the controller's value in updateDisplayOrientation.
     */
    public int cameraOrientation = 270;
    public int captureScreenRotation = 0;
    /**
     * Stays -1 until initCamera computes it from the screen size, which happens before the
     * controller is built because both controller constructors take it.
     */
    private int fitVideoWidth = -1;

    protected int screenWidth = 0;
    protected int screenHeight = 0;
    protected int viewWidth = 0;
    protected int viewHeight = 0;
    /**
     * The x field holds the long side and y the short side: initCamera stores (screenHeight,
     * screenWidth), and calcViewPort takes x / y as height over width.
     */
    protected Point previewRatio = new Point(16, 9);
    /**
     * Only setCameraAspect's 1:1 branch makes this nonzero; calcViewPort moves the viewport by it
     * and reports it as the top of the preview Rect.
     */
    private int previewOffsetY = 0;
    protected boolean previewReady = false;
    private boolean trackModeEnabled = true;
    /**
     * It is NONE while the preview is live and CAPTURE_FROZEN from onPreviewEnd until
     * onPreviewBegin, and canCapture refuses any capture while it is frozen.
     */
    private volatile Status status = Status.NONE;
    private boolean pendingFlag = false;
    public boolean captureReady = true;
    protected CaptureMode captureMode = CaptureMode.CAPTURE_MODE_SCREEN;
    Handler mainHandler = null;
    protected float[][] landmarks = null;
    protected float[][] landmarksCopy = null;
    protected Watermark watermark = null;
    protected boolean mirrored = false;
    /**
     * While this is true, onPreviewBegin and onPreviewEnd return at once, so swapping in a bitmap
     * cannot restart or freeze the camera.
     */
    boolean replacingBitmap = false;
    /**
     * When true, onFrameAvailable drops camera frames instead of passing them to setImage.
     */
    private boolean ignoreFrames = false;
    public Flash flashMode = Flash.OFF;
    private int mode = 0;
    /**
     * setCameraAspect sets it: 1640 for the full-screen ratio, 1639 for 4:3 and 1638 for 1:1.
     */
    private int aspectRatioFlag = 1640;
    private long recordStartTime = 0;
    private long recordEndTime = 0;
    private String stickerRs = null;
    boolean recording = false;
    /**
     * finishRecord reports the last entry and then clears the list.
     */
    final List<String> segmentPaths = new ArrayList<>();
    private VideoRecorderCallBack recorderCallback = new CameraRecorderCallback(this);
    private OnRecorderErrorListener cameraRecorderErrorListener = new CameraRecorderErrorListener(this);

    public CameraView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * The front camera has no hardware flash, so its controller always gets OFF while flashMode
     * keeps the user's choice; isFrontFlashOn reads that choice to drive the screen overlay
     * instead.
     */
    private void applyFlash() {
        Flash targetFlash = this.flashMode;
        if (this.facing == Facing.FRONT) {
            targetFlash = Flash.OFF;
        }
        CameraController cameraController = this.cameraController;
        if (cameraController != null) {
            cameraController.setFlash(targetFlash);
        }
    }

    /**
     * The picture size is fixed at 1080 and only the preview size follows the device;
     * restartCamera calls this before it hands the controller a new ratio.
     */
    private void updatePreviewSize() {
        int previewResolution = getFitPreviewSize();
        DisplayInfo.getInstance().setPictureSize(1080);
        DisplayInfo.getInstance().setPreviewSize(previewResolution);
    }

    /**
     * The controller and focus manager get the raw display orientation, while the render surface
     * may get it plus 180 with flipping. The preview rect uses the view's current size, so it is
     * only right once layout has happened.
     */
    private void updateDisplayOrientation() {
        if (this.cameraController == null) {
            return;
        }
        int displayOrientation = getDisplayOrientation();
        CameraController cameraController = this.cameraController;
        CameraManager2 cameraManager = CameraManager2.getInstance();
        boolean flip = cameraManager.isFlipEnabled();
        if (cameraController.getFacing() == Facing.FRONT) {
            // Only the front camera adds 180 and uses the flip setting from CameraManager2. The
            // controller and the focus manager get the unadjusted value.
            setSurfaceRotation(displayOrientation + 180, true, flip);
        } else {
            setSurfaceRotation(displayOrientation, false, false);
        }
        updateDetectOrientation();

        cameraOrientation = cameraController.getCameraOrientation();

        cameraController.setDisplayOrientation(displayOrientation);
        this.focusManager.setDisplayOrientation(displayOrientation);
        this.focusManager.setFrontCamera(this.cameraId == 1);
        RectF displaySurfaceRect = new RectF(0.0F, 0.0F, getWidth(), getHeight());
        this.focusManager.setPreviewRect(displaySurfaceRect);
    }

    /**
     * The frozen orientation is returned unless the front camera has turned by an odd multiple of
     * 90 since the freeze. Example: frozen 90 and device now 0 gives target (0 - 90 + 360) % 360 =
     * 270, which is not a multiple of 180, so 90 + 180 = 270 is returned; if the device is still
     * at 90, target is 0 and 90 is returned.
     */
    private int getCaptureOrientation() {
        int orientation = this.frozenOrientation;
        int target = (this.deviceOrientation - orientation + 360) % 360;
        if (getCameraId() == 1 && target % 180 != 0) {
            orientation += 180;
            orientation = (orientation + 360) % 360;
        }
        return orientation;
    }

    // Picks 1080, 720 or 480 from the screen size, GLES 3.0 support and total memory.
    private int getFitPreviewSize() {
        int screen = Math.min(ScreenSizeUtil.getScreenWidth(), ScreenSizeUtil.getScreenHeight());
        boolean high = (Build.VERSION.SDK_INT >= 21);
        boolean openGLES3 = BZOpenGlUtils.detectOpenGLES30(getContext());
        BZCPUTool.getMaxCpuFreq();
        long totalMemory = BZCPUTool.getTotalMemory(context);

        int ret = 720;
        if (screen >= 1080 && high && openGLES3) {
            ret = 1080;
        } else if (screen < 720 || totalMemory < 1024 * 1024 * 1024) {
            ret = 480;
        }

        return ret;
    }

    /**
     * Adding 360 before % 360 brings a result between -360 and -1 into 0 to 359, which Java's %
     * alone would leave negative.
     */
    final int getViewRotation() {
        return ((CameraUtil.calcRotation(this.getCameraId(), this.deviceOrientation) + 360) % 360);
    }

    // Fits the preview ratio into the camera preview size and the view, then updates the viewport.
    private void calcViewPort() {
        int pw;
        int ph;
        // Any zero here would divide by zero or give an empty size, so the viewport and final size
        // keep their old values.
        if ((this.previewRatio == null || previewRatio.x == 0 || previewRatio.y == 0
                || viewWidth == 0
                || viewHeight == 0)
                || (this.cameraController.getPreviewWidth() == 0
                || this.cameraController.getPreviewHeight() == 0)) {
            Logger.debug("CameraView", "calcViewPort param is error");
            return;
        }
        pw = this.cameraController.getPreviewWidth();
        ph = this.cameraController.getPreviewHeight();
        Logger.debug("CameraView", " previewWidth=" + pw + "--previewHeight=" + ph);
        int fw = (int) (1.0f * ph * previewRatio.x / previewRatio.y);
        int fh;
        if (fw > pw) {
            fh = (int) (1.0f * pw * previewRatio.y / previewRatio.x);
            fw = pw;
        } else {
            fh = ph;
        }

        if (fh <= ph) {
            ph = fh;
            pw = fw;
        }
        finalHeight = ph / 4 * 4;
        finalWidth = pw / 4 * 4;
        // Here pw and fw are reused as the viewport's width and height. Example: a 1080x2340 view
        // at 4:3 has rw 1.333, which is below 2340 / 1080, so the width is 1080 and the height
        // 1080 * 1.333 = 1440.
        float rw = (float) previewRatio.x / previewRatio.y;
        Logger.debug("CameraView", "calcViewPort final size mFinalWidth=" + finalWidth + "--mFinalHeight=" + finalHeight);

        PreviewViewport modelData = new PreviewViewport();
        if (rw > (float) viewHeight / viewWidth) {
            pw = (int) (viewHeight / rw);
            fw = viewHeight;
        } else {
            pw = viewWidth;
            fw = (int) (viewWidth * rw);
        }

        modelData.width = pw;
        modelData.height = fw;
        modelData.x = (int) ((viewWidth - modelData.width) / 2 + 0.5);
        // With no offset, 2340 - 0 - 1440 gives 900; the Rect given to the listener instead puts
        // the preview top at previewOffsetY.
        modelData.y = viewHeight - previewOffsetY - modelData.height;
        Locale locale = Locale.CHINESE;
        String format = "View port: x=%d, y=%d, width=%d, height=%d";
        Object[] args = new Object[4];
        args[0] = modelData.x;
        args[1] = modelData.y;
        args[2] = modelData.width;
        args[3] = modelData.height;
        String message = String.format(locale, format, args);
        Logger.debug("CameraView", message);
        if (this.renderSurface != null) {
            this.renderSurface.setViewPort(modelData);
            this.setPreviewSize(this.finalWidth, this.finalHeight);
        }

        this.previewViewPort = modelData;
        if (this.cameraChangeListener != null) {
            this.cameraChangeListener.onPreviewRectChanged(new Rect(0, this.previewOffsetY, this.previewViewPort.width,
                    this.previewViewPort.height + this.previewOffsetY));
        }
    }

    private void initCamera() {

        // The render base must be set up first, since the encoder from getEncoder and the
        // frame-capture hook below depend on it.
        super.initialize(false, RenderConfig.getDefault(), false, new VideoRecordManager());
        this.screenWidth = ScreenSizeUtil.getScreenWidth();
        this.screenHeight = ScreenSizeUtil.getScreenHeight();
        this.viewWidth = this.screenWidth;
        this.viewHeight = this.screenHeight;
        this.previewRatio = new Point(this.screenHeight, this.screenWidth);
        this.screenRotation = OrientationUtil.getDisplayRotation(getContext());
        this.sessionType = SessionType.PICTURE;
        this.cameraId = CameraDefaults.cameraId;
        this.facing = Facing.fromValue(this.cameraId);
        this.watermark = new Watermark(R.mipmap.res_watermark);

        fitVideoWidth = VideoTacticsManager.getFitVideoSize(
                ScreenSizeUtil.getScreenWidth(), ScreenSizeUtil.getScreenHeight()).getVideoWidth();

        createCameraController();

        // This (0, 0) ratio is only a starting value; restartCamera hands the controller the real
        // previewRatio once it finds the two differ.
        cameraController.setPreviewRatio(new Point(0, 0));
        cameraController.setFacing(facing);
        cameraController.setDisplayOrientation(screenRotation);

        this.orientationListener = new CameraOrientationListener(this, this.context);
        PairBlendFilter.videoWidth = fitVideoWidth;
        this.focusManager = new FocusManager(this.getContext(), this);

        this.setFrameCaptureListener(this);
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.encoder = getEncoder();
        if (this.encoder != null) {
            // Recordings are capped at 60500 ms, 60.5 s.
            this.encoder.setMaxRecordDuration(60500L);
        }
        this.setVideoRecorderCallBack(this.recorderCallback);
        this.setOnRecorderErrorListener(this.cameraRecorderErrorListener);
    }

    private void createCameraController() {
        // CameraX is used only when YUV conversion is supported and Camera2 works for both the
        // front and back cameras; otherwise the Camera1 backend is used.
        boolean cameraXEnable = YuvConverter.isSupported()
                && Camera2Util.isCamera2Supported(getContext(), Facing.FRONT)
                && Camera2Util.isCamera2Supported(getContext(), Facing.BACK);

        if (cameraXEnable) {
            Log.e("CameraView", "use cameraX!");
            // The cast needs the context to be an AppCompatActivity, or it throws
            // ClassCastException.
            cameraController = new CameraXImp(
                    (AppCompatActivity) context, this, this, fitVideoWidth);
        } else {
            Log.e("CameraView", "use camera1!");
            cameraController = new Camera1Imp(context, this, this, true, fitVideoWidth);
        }
    }

    /**
     * A 1x1 SurfaceView inserted beneath the other children; startPreviewLocked hands
     * surfaceHolder to Camera1Imp as its preview display.
     */
    private void addSurfaceView() {
        SurfaceView surfaceView = new SurfaceView(getContext());

        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        surfaceView.getHolder().addCallback(new PreviewSurfaceCallback(this));

        this.addView(surfaceView, 0, new ViewGroup.LayoutParams(1, 1));
    }

    /**
     * The render surface is reset every time, but the camera restarts only when previewRatio
     * differs from the controller's current ratio. This avoids a reopen when the same aspect is
     * chosen again.
     */
    private void restartCamera() {
        if (renderSurface != null) {
            this.renderSurface.resetSurface();
            this.renderSurface.requestRender();
        }

        Logger.debug("CameraView", "reStartCamera.");
        if (cameraController != null) {
            Point ratio = cameraController.getPreviewRatio();
            boolean setSameRatio = previewRatio != null ? previewRatio.equals(ratio) : false;
            if (setSameRatio) {
                Logger.debug("CameraView", "Same ratio with camera.");
            } else {
                this.updatePreviewSize();
                cameraController.setPreviewRatio(previewRatio);
                cameraController.reStartCamera();
            }
        }
    }

    /**
     * These are static fields on DetectUtils, so the face detector everywhere in the process picks
     * up this view's orientation.
     */
    private void updateDetectOrientation() {
        if (cameraController == null) {
            return;
        }

        DetectUtils.IMAGE_ORIENT = OrientationUtil.getImageOrientation(getContext(), cameraId);
        DetectUtils.DISPLAY_ORIENT = OrientationUtil.getDisplayRotation(getContext());
    }

    public int getAspectRatioFlag() {
        return this.aspectRatioFlag;
    }

    public float getBlur() {
        return this.renderSurface.getBlur();
    }

    public float getBrightness() {
        return this.renderSurface.getBrightness();
    }

    public int getCameraId() {
        return this.cameraId;
    }

    public CameraState getCameraState() {
        return this.cameraController != null
                ? this.cameraController.getCameraState()
                : CameraState.STATE_PREVIEW_STOPPED;
    }

    public String getCurrStickerRs() {
        return this.renderSurface != null ? this.renderSurface.getCurrStickerRs() : null;
    }

    public int getDisplayOrientation() {
        // Needs a non-null controller.
        return CameraUtil.getDisplayOrientation(cameraController.getFacing(), cameraController.getCameraOrientation(), screenRotation);
    }

    public float getEnlargeEyeStrength() {
        return this.renderSurface == null ? 0.0f : this.renderSurface.getEnlargeEyeStrength();
    }

    public float getFilterStrength() {
        return this.renderSurface.getFilterStrength();
    }

    public float getFinalAspectRatio() {
        // Gives height over width, or 0.75 before calcViewPort has run; for example, 1440x1080
        // gives 1080 / 1440 = 0.75.
        return this.finalWidth != 0 ? 1.0f * this.finalHeight / this.finalWidth : 0.75f;
    }

    public int getMode() {
        return this.mode;
    }

    public float[] getParticles() {
        return this.renderSurface.getParticles();
    }

    public float getSlimFaceStrength() {
        return this.renderSurface == null ? 0.0f : this.renderSurface.getSlimFaceStrength();
    }

    public int getStickerRotation() {
        // Example: 270 + 180 = 450, and 450 % 360 = 90.
        return (this.rotationDegree + this.renderSurface.getImageRotation()) % 360;
    }

    public float getVignette() {
        return this.renderSurface.getVignette();
    }

    /**
     * This is the unfreeze path: it clears CAPTURE_FROZEN, starts the camera again and turns face
     * tracking back on.
     */
    @Override
    public void onPreviewBegin() {
        Logger.debug("CameraView", "onCancelCapture");
        if (this.replacingBitmap) {
            Logger.debug("CameraView", "Replace bitmap temporary!");
            return;
        }

        if (this.renderSurface != null && this.surfaceRotationEnabled) {
            this.renderSurface.setFlipEnabled(true);
        }

        this.status = Status.NONE;

        this.startPreviewLocked();

        this.captureReady = true;

        this.setTrackMode(true);
    }

    /**
     * This is the freeze path: the camera stops, and the front-flash overlay that capturePhoto
     * raised to 1 fades back to 0 before the status freezes.
     */
    @Override
    public void onPreviewEnd() {
        Logger.debug("CameraView", "onRequestCapture");
        if (this.replacingBitmap) {
            Logger.debug("CameraView", "Replace bitmap temporary!");
            return;
        }

        this.stopPreviewSync();
        if (this.isFrontFlashOn()) {
            if (this.cameraChangeListener != null) {
                this.cameraChangeListener.fadeOverlay(0.0F);
            }
        }

        this.status = Status.CAPTURE_FROZEN;
        if (this.cameraChangeListener != null) {
            String path = VideoPathUtil.getFilePath("Mint", System.currentTimeMillis());
            // The frozen frame is written to path first, so the capture is reported with a file.
            this.savePicture(path, new FrameSaveListener(this, true));
        }
    }

    @Override
    protected RenderSurface createRenderSurface() {
        return new CameraRenderSurface(context);
    }

    /**
     * A 1000 ms delay lets the front-flash overlay or the back torch light the scene before the
     * capture runnable fires; without flash it is posted with no delay.
     */
    protected void capturePhoto() {
        if (this.cameraChangeListener != null) {
            this.cameraChangeListener.onCaptureStart();
        }

        if (this.isFrontFlashOn()) {
            if (this.cameraChangeListener != null) {
                this.cameraChangeListener.fadeOverlay(1.0F);
            }
        }

        boolean flashFlag = false;
        switch (this.captureMode) {
            case CAPTURE_MODE_NORMAL:
                mainHandler.postDelayed(
                        new NormalCaptureRunnable(this), this.isFrontFlashOn() ? 1000L : 0L);
                break;
            case CAPTURE_MODE_SCREEN:
                // The view rotation is stored before the delay so the screen capture uses the pose
                // at the moment the shutter was pressed.
                captureScreenRotation = getViewRotation();
                if (this.turnOnTorchForCapture()) {
                    flashFlag = true;
                }

                if (this.isFrontFlashOn()) {
                    flashFlag = true;
                }
                mainHandler.postDelayed(
                        new ScreenCaptureRunnable(this), flashFlag ? 1000L : 0);
                break;
            default:
                break;
        }
    }

    /**
     * It freezes the render surface on the current frame without stopping the camera, and returns
     * false with no side effects when canCapture refuses.
     */
    public boolean prepareCapture() {
        if (this.canCapture()) {
            if (this.surfaceRotationEnabled) {
                this.renderSurface.setFlipEnabled(CameraManager2.getInstance().isFlipEnabled());
            }

            // The watermark is attached only when the setting is on, and is decided again at each
            // freeze.
            this.setWaterMark((CameraManager2.getInstance().isWatermarkEnabled() ? this.watermark : null));
            boolean mirror = this.mirrored;
            this.frozenOrientation = this.deviceOrientation;
            this.renderSurface.freezePreview(!mirror, !mirror);
            this.captureReady = false;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only the back camera with flash ON uses the torch, and TorchOffRunnable runs after 1000 ms;
     * returning true makes capturePhoto wait the same second.
     */
    public boolean turnOnTorchForCapture() {
        if (this.cameraController == null) {
            return false;
        } else {
            if (this.flashMode == Flash.ON && this.cameraController.getFacing() == Facing.BACK) {
                if (this.flashMode == Flash.ON && this.cameraController.getFacing() == Facing.BACK) {
                    this.cameraController.setFlash(Flash.TORCH);
                }

                this.postDelayed(new TorchOffRunnable(this), 1000L);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * A capture needs a controller, a running preview, no frozen frame, no camera switch in
     * progress, and a camera state that is neither snapshot-in-progress nor preview-stopped.
     */
    public boolean canCapture() {
        if (this.cameraController == null) {
            return false;
        } else if (!this.previewReady) {
            return false;
        } else if (this.status == Status.CAPTURE_FROZEN) {
            return false;
        } else if (this.cameraController.isSwitchingCamera()) {
            return false;
        } else {
            return this.cameraController.getCameraState() != CameraState.STATE_SNAPSHOT_IN_PROGRESS && this.cameraController.getCameraState() != CameraState.STATE_PREVIEW_STOPPED;
        }
    }

    @Override
    public void onDetect2D(float[][] marks66, float[][] marks3d, float[][] landmarks, float[][] landmarksCopy) {
        super.onDetect2D(marks66, marks3d, landmarks, landmarksCopy);
        // The arrays are kept by reference, not copied, so they are as fresh as the detector's
        // last call.
        this.landmarks = landmarks;
        this.landmarksCopy = landmarksCopy;
    }

    /**
     * The view size is always stored, but the viewport and camera are redone only when the size
     * differs from the stored screen size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        if (this.screenWidth != w || this.screenHeight != h) {
            this.screenWidth = w;
            this.screenHeight = h;
            // previewRatio follows the new size only when it matched the old size's ratio, meaning
            // the full-screen ratio was in use. Example: (2340, 1080) with an old size of
            // 1080x2340 matches, so it becomes (h, w). Fixed ratios such as 4:3 are left alone;
            // the comparison is exact float equality.
            if (this.previewRatio.y != 0 && oldw != 0) {
                float viewRatio = 1.0F * (float) this.previewRatio.x / (float) this.previewRatio.y;
                float oldRatio = 1.0F * (float) oldh / (float) oldw;
                if (viewRatio == oldRatio) {
                    if (this.cameraController instanceof CameraXImp) {
                        // On CameraX the ratio is kept when the height changed by exactly the
                        // navigation bar height.
                        if (!this.isWithinSizeTolerance(this.previewRatio.y == oldw)) {
                            this.previewRatio = new Point(h, w);
                        }
                    } else {
                        this.previewRatio = new Point(h, w);
                    }
                }
            }
            this.calcViewPort();
            this.restartCamera();
        }

        Logger.info("CameraView", "onSizeChanged !! w=" + w + "--h=" + h + "--oldw=" + oldw + "--oldh=" + oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.debug("CameraView", "======onTouchEvent.======");

        return super.onTouchEvent(event);
    }

    public boolean isTracking() {
        return this.surfaceRotationEnabled;
    }

    public boolean isFrontFlashOn() {
        return this.facing == Facing.FRONT && this.flashMode == Flash.ON;
    }

    /**
     * It is synchronized with stopPreviewSync on this view, so a start and a stop cannot
     * interleave. The id is read back from the controller before applyFlash, so a switched camera
     * gets the right flash.
     */
    synchronized protected void startPreviewLocked() {
        if (this.cameraController != null && this.cameraController instanceof Camera1Imp) {
            Camera1Imp camera1Imp = (Camera1Imp) this.cameraController;
            camera1Imp.setPreviewDisplay(this.surfaceHolder);
        }
        this.cameraId = this.cameraController.getCameraId();
        this.facing = Facing.fromValue(this.cameraId);
        this.applyFlash();
        this.cameraController.startPreview();
        if (this.captureMode == CaptureMode.CAPTURE_MODE_NORMAL) {
            this.captureReady = true;
        }
    }

    public synchronized void stopPreviewSync() {
        if (this.cameraController != null) {
            this.cameraController.stopPreview();
        }
    }

    public void setBlur(float blur) {
        this.renderSurface.setBlur(blur);
        this.renderSurface.requestRender();
    }

    public void setBrightness(float brightness) {
        this.renderSurface.setBrightNess(brightness);
        this.renderSurface.requestRender();
    }

    /**
     * Exact float equality picks the fixed ratios, so only values matching 4/3 or 1 take effect;
     * values below 16:9 that match neither are ignored. Only the square ratio keeps offy, and the
     * others reset the offset to 0.
     */
    public void setCameraAspect(float aspect, int offy) {
        if (aspect >= 1.77777779f) {
            aspectRatioFlag = 1640;
            applyPreviewRatio(new Point(screenHeight, screenWidth), 0);
        } else if (aspect == 1.33333337f) {
            aspectRatioFlag = 1639;
            applyPreviewRatio(new Point(4, 3), 0);
        } else if (aspect == 1.0f) {
            aspectRatioFlag = 1638;
            applyPreviewRatio(new Point(1, 1), offy);
        }
    }

    /**
     * This only sets the controller's facing and does not restart the preview.
     */
    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
        this.facing = Facing.fromValue(cameraId);
        this.cameraController.setFacing(facing);
    }

    public void setCameraState(CameraState state) {
        if (cameraController != null) {
            cameraController.setCameraState(state);
        }
    }

    public void setCaptureMode(CaptureMode mode) {
        this.captureMode = mode;
    }

    public void setFlashMode(Flash flash) {
        this.flashMode = flash;
        applyFlash();
    }

    public void setFocusArea(Rect area) {
        if (cameraController != null) {
            cameraController.setFocusArea(area);
        }
    }

    public void setFocusView(FocusRenderView focusView) {
        if (this.focusManager != null) {
            this.focusManager.setFocusView(focusView);
        }
    }

    /**
     * replacingBitmap is set first, so the unfreeze and refreeze below cannot trigger the preview
     * begin and end handlers. ImageReplacedRunnable is queued on the render surface's event queue,
     * so it runs after the steps queued before it.
     */
    @Override
    public void setImage(Bitmap resource) {
        Logger.info("CameraView", "Replace bitmap!");
        this.replacingBitmap = true;
        this.refreshSurface(false);
        super.setImage(resource);
        this.setWaterMark((CameraManager2.getInstance().isWatermarkEnabled() ? this.watermark : null));
        boolean mirror = this.mirrored;
        this.renderSurface.freezePreview(!mirror, !mirror);
        this.renderSurface.queueEvent(new ImageReplacedRunnable(this));
    }

    /**
     * Mode 1 is video and forces flash off; every other mode is picture, with flash taken from the
     * settings. The new sessionType is used only when resume next opens the camera.
     */
    public void setMode(int mode) {
        if (this.mode != mode) {
            this.mode = mode;
            if (this.mode == 1) {
                this.sessionType = SessionType.VIDEO;
                this.setFlashMode(Flash.OFF);
            } else {
                this.sessionType = SessionType.PICTURE;
                this.setFlashMode((CameraManager2.getInstance().isFlashEnabled() ? Flash.ON : Flash.OFF));
            }
        }
    }

    public void setOnCameraChangeListener(CameraRenderListener listener) {
        this.cameraChangeListener = listener;
    }

    public void setParticles(float[] particles) {
        this.renderSurface.setParticles(particles);
        this.renderSurface.requestRender();
    }

    /**
     * Values of zero or less are ignored; the new full-screen ratio is stored but not applied
     * until restartCamera runs.
     */
    public void setScreenHeight(int screenHeight) {
        if (screenHeight <= 0) {
            return;
        }

        this.screenHeight = screenHeight;
        this.previewRatio = new Point(this.screenHeight, this.screenWidth);
    }

    public void setVignette(float vignette) {
        this.renderSurface.setVignette(vignette);
        this.renderSurface.requestRender();
    }

    public CameraView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // initCamera must run first: the SurfaceView's callback works on the controller and fields
        // it creates.
        initCamera();
        addSurfaceView();
    }

    /**
     * True only when there is a navigation bar, the argument is true, and the gap between
     * previewRatio.x and screenHeight equals the bar height exactly. Example: x 2340, height 2214
     * and a 126 bar give true.
     */
    private boolean isWithinSizeTolerance(boolean isPreviewPortrait) {
        boolean needNavBar = NavigationBarUtil.hasNavigationBar(getContext()) && isPreviewPortrait;
        int navBarHeight = NavigationBarUtil.getNavigationBarHeight(getContext());
        return needNavBar && Math.abs(previewRatio.x - this.screenHeight) == navBarHeight;
    }

    @Override
    public void onBeforeStartPreview() {
        Logger.debug("CameraView", "beforeStartPreview");

        if (cameraController == null) {
            return;
        }

        // The order matters: the id and facing are refreshed before the flash, and the viewport
        // needs the controller's preview size before the orientation sets the focus preview rect.
        // The face rect covers the central half of the frame in normalised coordinates.
        this.cameraId = cameraController.getCameraId();
        this.facing = Facing.fromValue(this.cameraId);
        this.applyFlash();
        this.calcViewPort();
        this.updateDisplayOrientation();

        RectF faceRect = new RectF(0.25F, 0.25F, 0.75F, 0.75F);
        this.setFaceRect(faceRect);
    }

    @Override
    public void onFocusFinishedForCapture() {
        if (this.cameraChangeListener != null) {
            this.cameraChangeListener.onFocused();
        }

        // A capture fires after focusing only when the controller is in the capture-after-focus
        // state; plain focus taps just notify the listener.
        if (getCameraState() == CameraState.STATE_CAPTURE_AFTER_FOCUSED) {
            this.capturePhoto();
        }
    }

    @Override
    public void onOrientationChanged(int orientation) {
    }

    /**
     * Returns false and stores nothing when there is no render surface yet; otherwise it stores
     * the ratio and offset and lets restartCamera apply them.
     */
    private boolean applyPreviewRatio(Point ratio, int offsetY) {
        Logger.info("CameraView", "setPreviewRatio " + ratio.toString());

        if (this.renderSurface == null) {
            return false;
        }

        this.previewRatio = ratio;
        this.previewOffsetY = offsetY;
        this.restartCamera();
        return true;
    }

    @Override
    public void onPreviewStart() {
        this.previewReady = true;
        if (this.cameraChangeListener != null) {
            this.cameraChangeListener.onCameraStarted();
            this.cameraChangeListener.onPreviewReady();
        }
    }

    @Override
    public void onFaceArea(RectF faceRect) {
        // The float edges are truncated to ints.
        this.setFocusArea(new Rect((int) faceRect.left, (int) faceRect.top, (int) faceRect.right, (int) faceRect.bottom));
    }

    /**
     * The loaded sticker's trigger codes: whether it finds a face (4096) or not (4097) goes to the
     * listener on the main thread.
     */
    @Override
    public void onTrigger(int code) {
        if (code == 4096 || code == 4097) {
            this.mainHandler.post(new EffectUpdatedRunnable(this, code == 4096));
        }
    }

    @Override
    public void onFrameAvailable(byte[] data, int width, int height) {
        if (!this.ignoreFrames) {
            this.setImage(data, width, height);
        }
    }

    @Override
    public void onPreviewStop() {
        this.previewReady = false;
        if (this.cameraChangeListener != null) {
            this.cameraChangeListener.onPreviewStop();
        }
    }

    @Override
    public void onPictureTaken(byte[] data, int degree) {
        if (data == null) {
            if (this.cameraChangeListener != null) {
                this.cameraChangeListener.onCaptureResult(false, null);
            }
        } else {
            this.setTrackMode(false);
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, option);
            int w = option.outWidth;
            int h = option.outHeight;
            // When the JPEG's ratio differs from the rendered image's ratio, the image rect is
            // fitted, centred, into the JPEG and that part is cropped. Example: 1080x1920 into
            // 4000x3000 scales by min(3.70, 1.5625), which gives 1687.5x3000, so w = 1684 and h =
            // 3000. The comparison is exact float equality.
            if (w * 1.0f / h != imageWidth * 1.0f / imageHeight) {
                Matrix matrix = new Matrix();
                matrix.setRectToRect(new RectF(0, 0, imageWidth, imageHeight),
                        new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
                RectF sensorRect = new RectF(0, 0, imageWidth, imageHeight);
                matrix.mapRect(sensorRect);
                w = ((int) sensorRect.width()) / 4 * 4;
                h = ((int) sensorRect.height()) / 4 * 4;

                CropUtil cropUtil = new CropUtil();
                data = cropUtil.a(data, sensorRect);
            }

            // NV21 needs 1.5 bytes per pixel, so 1684x3000 needs 7,578,000 bytes.
            byte[] jpeg2 = new byte[w * h * 3 / 2];

            ImageTransUtil.compressJpegToNv21(data, jpeg2, 0, w, h);
            this.setImage(jpeg2, w, h);

            // After the picture is shown, it freezes as prepareCapture does, but only if capture
            // is still allowed; it also clears previewReady.
            if (this.cameraController == null) {
                return;
            }

            if (!this.previewReady) {
                return;
            }

            if (this.status == Status.CAPTURE_FROZEN) {
                return;
            }

            if (this.cameraController.isSwitchingCamera()) {
                return;
            }

            if (this.surfaceRotationEnabled) {
                this.renderSurface.setFlipEnabled(CameraManager2.getInstance().isFlipEnabled());
            }

            this.setWaterMark((CameraManager2.getInstance().isWatermarkEnabled() ? this.watermark : null));
            boolean mirror = this.mirrored;
            this.frozenOrientation = this.deviceOrientation;
            this.renderSurface.freezePreview(!mirror, !mirror);
            this.captureReady = false;
            this.previewReady = false;
        }
    }

    @Override
    public void onManualFocus(PointF point) {
        Rect crop = null;
        // Camera2 and CameraX hand over a sensor region for mapping the tap; Camera1 gets null.
        if (cameraController instanceof Camera2Imp) {
            crop = ((Camera2Imp) cameraController).getActiveArraySize();
        } else if (cameraController instanceof CameraXImp) {
            crop = ((CameraXImp) cameraController).getCropRegion();
        }
        this.focusManager.focusAt(point.x, point.y, !this.isTracking(), crop);
    }

    /**
     * The flag sets flipping only when surface rotation is on; the preview is unfrozen either way.
     * resumePreview passes true, setImage false.
     */
    public void refreshSurface(boolean showingHalf) {
        if (this.cameraController == null) {
            return;
        }

        if (this.renderSurface != null) {
            if (this.surfaceRotationEnabled) {
                this.renderSurface.setFlipEnabled(showingHalf);
            }

            this.renderSurface.unfreezePreview();
        }
    }

    @Override
    public void onCameraSwitched(int facing) {
    }

    @Override
    public void onPreviewSizeChanged(int width, int height) {
    }

    @Override
    public void onCameraClosed() {
        this.previewReady = false;
    }

    public void setDebugMode(boolean debug) {
        DetectUtils.mPrintTimeLog = debug;
    }

    public void setLogLevel(LogLevel level) {
        // The render timing logs are kept only at the verbose level.
        if (level != LogLevel.VERBOSE) {
            DetectUtils.mPrintTimeLog = false;
        }
    }

    public void setRenderSrcType(SrcType srcType) {
        // This engine renders the NV21 frames the camera hands over whatever the source type.
        Logger.debug("CameraView", "render source " + srcType);
    }

    public void setTrackPrecisionType(PrecisionType type) {
        this.setFaceDetectPrecisionType(type);
    }

    /**
     * The render surface resumes before the camera opens, and pause reverses that order, so frames
     * never arrive at a paused renderer.
     */
    public void resume() {
        if (this.renderSurface != null) {
            this.renderSurface.onResume();
        }
        this.orientationListener.enable();
        if (this.cameraController != null) {
            this.cameraController.openCamera(this.sessionType);
        }
    }

    public void pause() {
        this.orientationListener.disable();
        if (this.cameraController != null) {
            this.cameraController.closeCamera();
        }
        if (this.renderSurface != null) {
            this.renderSurface.onPause();
        }
    }

    /**
     * The controller is closed and released; the render surface is not paused here.
     */
    public void destroy() {
        if (this.cameraController != null) {
            this.cameraController.closeCamera();
            this.cameraController.release();
        }
    }

    public boolean isCameraEnabled() {
        return this.cameraController != null && this.previewReady;
    }

    public boolean isCameraReady() {
        return this.canCapture();
    }

    public boolean isScreenFlash() {
        return this.isFrontFlashOn();
    }

    public int getPictureRotation() {
        return this.getCaptureOrientation();
    }

    public void switchCamera() {
        if (this.cameraController != null) {
            this.cameraController.switchCamera();
        }
    }

    public void focusAt(float x, float y) {
        if (this.cameraController != null) {
            this.cameraController.manualFocus(x, y);
        }
    }

    /**
     * Takes a photo in the capture mode; a capture that cannot start is reported as failed.
     */
    public void capture() {
        if (this.canCapture()) {
            this.capturePhoto();
        } else if (this.cameraChangeListener != null) {
            this.cameraChangeListener.onCaptureResult(false, null);
        }
    }

    /**
     * Writes the frozen photo to path; the listener's onFrameSaved gets the path, or null.
     */
    public void saveCaptureFrame(String path) {
        this.savePicture(path, new FrameSaveListener(this, false));
    }

    /**
     * Leaves the frozen photo and starts the preview again.
     */
    public void resumePreview() {
        this.refreshSurface(true);
    }

    public void cancelCapture() {
        this.resumePreview();
    }

    // CameraRecorderCallback adds the kept segment files to segmentPaths.
    public boolean isRecording() {
        return this.recording;
    }

    /**
     * Records the rendered frames into a new segment file. The listener hears onRecordStarted, and
     * onVideoStopped once the segment has ended (stopRecord, or the 60.5 s cap).
     */
    public void startRecord() {
        // A second start while recording is ignored. Each segment gets its own cache file named by
        // its start time in ms. The cast holds because initCamera passed a VideoRecordManager to
        // initialize.
        if (this.recording || this.renderSurface == null) {
            return;
        }
        this.recording = true;
        this.recordStartTime = System.currentTimeMillis();
        File file = new File(getContext().getCacheDir(), "record_" + this.recordStartTime + ".mp4");
        ((VideoRecordManager) this.encoder).startRecord(file.getAbsolutePath());
        this.renderSurface.setRecordingVideo(true);
        if (this.cameraChangeListener != null) {
            this.cameraChangeListener.onRecordStarted();
        }
    }

    public void stopRecord() {
        if (!this.recording) {
            return;
        }
        // Rendering of recorded frames stops before the encoder does; recording stays true here.
        this.renderSurface.setRecordingVideo(false);
        this.encoder.stopRecord();
    }

    /**
     * Ends the recording: the listener's onVideoMerged gets the last kept segment and the recorded
     * milliseconds, or nulls when no segment was kept.
     */
    public void finishRecord() {
        VideoRecordManager manager = (VideoRecordManager) this.encoder;
        // The path and duration are read before finish() and the list is cleared. Only the last
        // kept segment is passed on, not a join of all segments.
        String path = this.segmentPaths.isEmpty() ? null : this.segmentPaths.get(this.segmentPaths.size() - 1);
        String duration = path == null ? null : String.valueOf(manager.getTotalTime());
        manager.finish();
        this.segmentPaths.clear();
        if (this.cameraChangeListener != null) {
            this.cameraChangeListener.onVideoMerged(path, duration);
        }
    }

    /**
     * Readies the encoder for the next segment of a paused recording, then runs onResumed (which
     * has the bottom menu start that segment through startRecord).
     */
    public void resumeRecord(Runnable onResumed) {
        // The encoder is reset before the callback, so a startRecord it triggers begins on a fresh
        // segment.
        this.encoder.resetRecord();
        if (onResumed != null) {
            onResumed.run();
        }
    }
}
