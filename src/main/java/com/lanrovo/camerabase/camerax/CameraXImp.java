/*
 * Runs a camera on top of CameraX use cases (Preview, ImageCapture, ImageAnalysis), with Camera2
 * interop callbacks and Camera2 characteristics used for flash, focus and facing queries. Opening
 * and closing the camera are posted to a dedicated handler thread, so requests run one at a time
 * and in call order. Results go to the listeners through callbackHandler, which is bound to the
 * thread that built the object. Preview frames pass through onPreviewFrame into a ring of three
 * YUV buffers, centre-cropped to the size calcFinalSize derives from the preview ratio. Captured
 * pictures become JPEG bytes through processJpeg or processYuvFrame. Preview and focus progress
 * are tracked in mCameraState, and startPreview and stopPreview change it under focusLock.
 */
package com.lanrovo.camerabase.camerax;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Rational;
import android.util.SparseIntArray;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.camera2.Camera2Config;
import androidx.camera.core.CameraX;
import androidx.camera.core.FlashMode;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageAnalysisConfig;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureConfig;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.core.PreviewConfig;

import com.google.common.util.concurrent.SettableFuture;
import com.lanrovo.camerabase.base.CameraController;
import com.lanrovo.camerabase.base.Size;
import com.lanrovo.camerabase.callback.CameraCallbacks;
import com.lanrovo.camerabase.callback.CameraListener;
import com.lanrovo.camerabase.camera2.Camera2Util;
import com.lanrovo.camerabase.camera2.PictureSizeComparator;
import com.lanrovo.camerabase.exif.ExifWriter;
import com.lanrovo.camerabase.options.Audio;
import com.lanrovo.camerabase.options.CameraState;
import com.lanrovo.camerabase.options.Facing;
import com.lanrovo.camerabase.options.Flash;
import com.lanrovo.camerabase.options.Hdr;
import com.lanrovo.camerabase.options.SessionType;
import com.lanrovo.camerabase.options.VideoQuality;
import com.lanrovo.camerabase.options.WhiteBalance;
import com.lanrovo.camerabase.util.ActivityChecker;
import com.lanrovo.camerabase.util.DisplayInfo;
import com.cydelor.bzmedia.TextureUtil;
import com.cydelor.common.utils.Logger;
import com.cydelor.mediabridgelib.util.ScreenSizeUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * @描述：基于CameraX的相机api。
 */

@Deprecated
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CameraXImp extends CameraController {

    /**
     * Maps picture rotation in degrees to the EXIF orientation tag values of the EXIF standard;
     * processJpeg reads it with a default of 1 (normal) for any rotation not listed.
     */
    private static final SparseIntArray exifOrientations = new SparseIntArray(4);

    static {
        exifOrientations.put(90, 6);
        exifOrientations.put(270, 8);
        exifOrientations.put(180, 3);
        exifOrientations.put(0, 1);
    }

    private int cameraIndex;
    /**
     * Written by calcFinalSize with the 4-aligned crop size that also becomes bufferWidth and
     * bufferHeight.
     */
    private Size finalSize;
    /**
     * Fixed at 1, so getCropRegion always yields the whole sensor active array.
     */
    private final float zoomValue = 1f;
    CameraManager cameraManager;
    AppCompatActivity activity;

    /**
     * Runs on the "Gx-CameraX" thread started in initCameraEnv; it receives the open and close
     * tasks and the CameraX use-case callbacks.
     */
    Handler cameraHandler;
    /**
     * Created with the no-argument Handler constructor, so it posts to the looper of the thread
     * that ran the constructor; that thread must have a looper.
     */
    Handler callbackHandler;

    // Camera Buffer
    int bufferWidth = 1280;
    /**
     * Size of each frame handed to mFrameCallback; 1280x720 until calcFinalSize replaces it, and
     * allocateYuvBuffers sizes the ring from these values.
     */
    int bufferHeight = 720;

    /**
     * Held by startPreview and stopPreview so the checks and updates of mCameraState and the
     * listener registration happen as one step.
     */
    private final Object focusLock = new Object();
    private int screenHeight;
    private int screenWidth;

    // Use cases
    ImageAnalysis imageAnalysis;
    ImageCapture imageCapture;
    Preview preview;

    // Data
    private final Runnable openCameraTask = new OpenCameraTask(this);
    private final Runnable closeCameraTask = new CloseCameraTask(this);
    /**
     * Three NV21-sized frames reused in turn by onPreviewFrame, so a frame posted to the callback
     * thread is not overwritten until two more frames have arrived.
     */
    private byte[][] yuvBuffers = null;
    private int bufferIndex = 0;

    // Preview Callback
    private final Preview.OnPreviewOutputUpdateListener previewOutputListener = new PreviewOutputListener(this);
    private final CameraDevice.StateCallback deviceStateCallback = new DeviceStateCallback(this);
    private final CameraCaptureSession.StateCallback sessionStateCallback = new SessionStateCallback(this);
    private final CameraCaptureSession.CaptureCallback captureCallback = new SessionCaptureCallback(this);

    // Camera Characteristics
    CameraCharacteristics characteristics;
    /**
     * Has no entry for Flash.TORCH, so applyFlashMode leaves the capture flash mode unchanged in
     * torch mode; the torch itself is driven by applyTorch.
     */
    private static final HashMap<Flash, FlashMode> flashModes = new HashMap<>(3);
    static {
        flashModes.clear();
        flashModes.put(Flash.AUTO, FlashMode.AUTO);
        flashModes.put(Flash.OFF, FlashMode.OFF);
        flashModes.put(Flash.ON, FlashMode.ON);
    }

    // Frame Analysis
    private final ImageAnalysis.Analyzer analyzer = new FrameAnalyzer(this);
    /**
     * Cleared by stopPreview together with mPreviewStart.
     */
    boolean previewPending = false;

    // Picture capture
    private final ByteArrayOutputStream jpegStream = new ByteArrayOutputStream();
    private final ImageCapture.OnImageCapturedListener captureListener = new CaptureListener(this);
    private ByteBuffer imageBuffer = null;

    // Focus
    SettableFuture<Boolean> focusFuture;
    /**
     * Both fields are cleared by resetFocusState whenever preview starts; a null focusModeRealtime
     * makes needAutoFocusCall return false.
     */
    long lastFocusTime = -1L;
    Integer focusModeRealtime = null;
    private Rect focusArea;
    /**
     * Rebuilt from CONTROL_AF_AVAILABLE_MODES on each updateFocusModes call and used only to
     * choose mSupportAutoFocus.
     */
    private final HashSet<Integer> afModes = new HashSet<>(10);

    // Parameters
    final Object syncLock = new Object();

    /**
     * activity must be assigned before initCameraEnv, which reads it for the screen size and the
     * camera service.
     */
    public CameraXImp(AppCompatActivity activity, CameraCallbacks cameraCallbacks, CameraListener frameCallback, int mFacing) {
        super(cameraCallbacks, frameCallback);
        callbackHandler = new Handler();
        this.activity = activity;
        initCameraEnv();
        this.cameraIndex = mFacing;
    }

    /**
     * Returns 0 when the camera list cannot be read, which makes switchCamera do nothing.
     */
    private int getCameraCount() {
        int cnt = 0;

        try {
            String[] cameraIDs = cameraManager.getCameraIdList();
            cnt = cameraIDs.length;
        }
        catch (CameraAccessException e) {
            logException(e);
        }

        return cnt;
    }

    /**
     * Must run before any open, close or focus call, since they use cameraManager and
     * cameraHandler; the handler thread started here is stopped by release.
     */
    private void initCameraEnv() {
        ScreenSizeUtil.initScreenSize(activity);
        screenWidth = ScreenSizeUtil.getScreenWidth();
        screenHeight = ScreenSizeUtil.getScreenHeight();
        Logger.debug("CameraXImp", "ScreenWidth =" + screenWidth + ", ScreenHeight =" + screenHeight);
        cameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        HandlerThread handlerThread = new HandlerThread("Gx-CameraX");
        handlerThread.start();
        cameraHandler = new Handler(handlerThread.getLooper());
    }

    @Override
    public void autoFocus() {
        Logger.debug("CameraXImp", "autoFocus.");
        // Without autofocus support the failure is still reported, but asynchronously on the
        // callback thread.
        if (!isSupportAutoFoucs()) {
            callbackHandler.post(new AutoFocusFailTask(this));
            return;
        }
        if (preview == null) {
            return;
        }

        // The state is set before the focus request so that onAutoFocusFinished recognises the
        // focus in progress.
        mCameraState = CameraState.STATE_FOCUSING;
        if (focusArea == null) {
            // With no area from setFocusArea, an empty rectangle is passed as both the focus and
            // the metering area.
            focusArea = new Rect(0, 0, 0, 0);
        }

        Logger.debug("CameraXImp", "autoFocus start");
        // A new future per request; waitForFocus blocks on it until it completes.
        focusFuture = SettableFuture.create();
        preview.focus(focusArea, focusArea, new FocusCallback(this));
    }

    @Override
    public void cancleAutoFocus() {

    }

    @Override
    public void capturePicture() {
        // Does nothing when the capture use case has not been created; the picture arrives later
        // through captureListener.
        if (imageCapture != null) {
            Logger.debug("CameraXImp", "capture picture.");
            imageCapture.takePicture(captureListener);
            mCameraState = CameraState.STATE_SNAPSHOT_IN_PROGRESS;
        }
    }

    @Override
    public void closeCamera() {
        Logger.debug("CameraXImp", "Post close camera.");
        // Posted rather than run at once, so it runs after any open already queued on the camera
        // thread.
        cameraHandler.post(closeCameraTask);
    }

    /**
     * CAPTURE_AFTER_FOCUSED counts as focusing, so a capture waiting on focus is finished by
     * onAutoFocusFinished.
     */
    private boolean isFocusing() {
        return mCameraState == CameraState.STATE_FOCUSING
                || mCameraState == CameraState.STATE_CAPTURE_AFTER_FOCUSED;
    }

    @Override
    public void endRecordVideo() {

    }

    @Override
    public boolean isFlashModeSupport(Flash flash) {
        // Without characteristics (camera not yet queried) or a mode, no flash mode is reported as
        // supported.
        if (flash == null || characteristics == null) {
            return false;
        }

        boolean mode = false;
        // Each mode is checked against the AE modes the device lists; TORCH only needs a flash
        // unit. Sorting first is required for binarySearch to give correct results.
        if (characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == Boolean.TRUE) {
            int[] aeModes = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES);
            Arrays.sort(aeModes);
            switch (flash) {
                case OFF:
                    // OFF needs plain auto-exposure without flash (CONTROL_AE_MODE_ON).
                    if (Arrays.binarySearch(aeModes, CaptureRequest.CONTROL_AE_MODE_ON) >= 0) {
                        mode = true;
                    }
                    break;
                case ON:
                    if (Arrays.binarySearch(aeModes, CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH) >= 0) {
                        mode = true;
                    }
                    break;
                case AUTO:
                    if (Arrays.binarySearch(aeModes, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH) >= 0) {
                        mode = true;
                    }
                    break;
                case TORCH:
                    mode = true;
                    break;
            }
        }
        return mode;
    }

    @Override
    public boolean isFlashSupport() {
        if (characteristics == null) {
            return false;
        }
        Boolean available = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        // A missing FLASH_INFO_AVAILABLE entry counts as no flash.
        return null == available ? Boolean.FALSE : available;
    }

    @Override
    public boolean isSwitchingCamera() {
        return mIsSwitching;
    }

    @Override
    public void manualFocus(float x, float y) {
        // The tap point is reported to mCameraCallbacks, but the rectangle used for focusing comes
        // from setFocusArea, not from x and y.
        if (!isSupportAutoFoucs()) return;
        mCameraCallbacks.onManualFocus(new PointF(x, y));
        // 触发对焦
        if (isSupportFocusArea()) {
            autoFocus();
        }
    }

    @Override
    public boolean needAutoFocusCall() {
        // This device model is always treated as not needing focus calls, whatever its AF mode.
        if (Build.MODEL.equalsIgnoreCase("GT-N7100")) {
            return false;
        }

        // Until an AF mode has been recorded, for example right after resetFocusState, no focus
        // call is requested.
        if (focusModeRealtime == null) {
            return false;
        }
        Logger.debug("CameraXImp", "mFocusModeRealTime=" + focusModeRealtime);
        // Only the fixed-focus modes EDOF and OFF need no call; every other AF mode returns true.
        return !(focusModeRealtime == CameraMetadata.CONTROL_AF_MODE_EDOF
                || focusModeRealtime == CameraMetadata.CONTROL_AF_MODE_OFF);
    }

    public void onAutoFocusFinished(boolean success) {
        Logger.debug("CameraXImp", "auto focus finished. camera now is in " + mCameraState + " state. ");

        // A late result, for example after stopPreview has changed the state, is ignored.
        if (!isFocusing()) {
            return;
        }

        // A plain focus ends in FOCUSED; a focus-before-capture keeps its state and only tells
        // mCameraCallbacks so the capture can go on.
        if (mCameraState == CameraState.STATE_FOCUSING) {
            mCameraState = CameraState.STATE_FOCUSED;
        } else if (mCameraState == CameraState.STATE_CAPTURE_AFTER_FOCUSED) {
            if (mCameraCallbacks != null) {
                mCameraCallbacks.onFocusFinishedForCapture();
            }
        }
    }

    @Override
    public void openCamera(SessionType sessionType) {
        // Nothing is posted for an activity that fails the check; the session type is stored first
        // so the open task can read it.
        if (ActivityChecker.isActivityValid(activity)) {
            Logger.debug("CameraXImp", "Post open camera.");
            mSessionType = sessionType;
            cameraHandler.post(openCameraTask);
        }
    }

    @Override
    public void onBufferAvailable(byte[] buffer) {

    }

    public void onPreviewFrame(byte[] buffer) {
        // Frames are dropped until allocateYuvBuffers has run.
        if (yuvBuffers == null) {
            return;
        }
        // The index is wrapped before it is used, so it stays in 0..2 even after the ring is
        // replaced.
        bufferIndex %= yuvBuffers.length;
        byte[] yuvBuffer = yuvBuffers[bufferIndex];
        bufferIndex++;

        // The frame that sets mPreviewStart below is not delivered itself; delivery starts with
        // the next frame.
        if (mPreviewStart) {
            if (((mPreviewWidth != bufferWidth) || (mPreviewHeight != bufferHeight))
                    && (mPreviewHeight > 0) && (mPreviewWidth > 0) && (bufferWidth > 0) && (bufferHeight > 0)) {
                // Centre crop: the offsets are half the size difference, for example a 1280x960
                // frame cropped to 1280x720 gives offsetY 0 and offsetX 120, passed in that order
                // to cropYUV.
                int offsetY = (mPreviewWidth - bufferWidth) / 2;
                int offsetX = (mPreviewHeight - bufferHeight) / 2;
                TextureUtil.cropYUV(buffer, yuvBuffer, mPreviewWidth, mPreviewHeight, offsetY, offsetX, bufferWidth, bufferHeight);
                if (mFrameCallback != null) {
                    callbackHandler.post(new PreviewFrameTask(this, yuvBuffer));
                }
            } else {
                // Sizes match here, so the frame is copied whole; buffer must hold at least
                // yuvBuffer.length bytes.
                System.arraycopy(buffer, 0, yuvBuffer, 0, yuvBuffer.length);
                if (mFrameCallback != null) {
                    callbackHandler.post(new PreviewFrameTask(this, yuvBuffer));
                }
            }
        }

        if (!mPreviewStart) {
            if (mCameraCallbacks != null) {
                // The first frame after preview has started (state IDLE) marks preview as running,
                // ends any camera switch and tells the listener once.
                if (mCameraState == CameraState.STATE_IDLE) {
                    mPreviewStart = true;
                    mIsSwitching = false;
                    callbackHandler.post(new PreviewReadyTask(this));
                }
            }
        }
    }

    @Override
    public void reStartCamera() {
        Logger.info("CameraXImp", "Restart camera.");
        // Both steps are posted to the single camera thread, so the close always finishes before
        // the open.
        closeCamera();
        openCamera(mSessionType);
    }

    @Override
    public void release() {
        Logger.debug("CameraXImp", "Release camera.");
        // quitSafely lets messages already due run and then stops the thread; later posts to
        // cameraHandler are not run.
        cameraHandler.getLooper().quitSafely();
    }

    @Override
    public void setAudio(Audio audio) {

    }

    @Override
    public void setCameraState(CameraState state) {
        mCameraState = state;
    }

    @Override
    public void setExposureCorrection(float newEV, float[] bounds, PointF[] points, boolean triggerAction) {

    }

    @Override
    public void setFacing(Facing facing) {
        try {
            String[] cameraList = cameraManager.getCameraIdList();
            if (cameraList.length < 2) {
                // With a single camera the requested facing is ignored and the facing is taken
                // from that camera's id as a number.
                mFacing = Facing.fromValue(Integer.parseInt(cameraList[0]));
                applyFacing(mFacing);
                return;
            }

            // A request for the current facing does nothing; applyFacing returns true whenever it
            // does not throw, so mFacing follows the request.
            if (mFacing != facing) {
                if (applyFacing(facing)) {
                    mFacing = facing;
                }
            }
        } catch (CameraAccessException e) {
            logException(e);
        }
    }

    @Override
    public void setFlash(Flash newFlash) {
        // Repeating the current mode does nothing; a change updates both the preview torch and the
        // capture flash.
        if (mFlash != newFlash) {
            mFlash = newFlash;
            updateFlash();
        }
    }

    private void updateFlash() {
        applyTorch();
        applyFlashMode();
    }

    @Override
    public void setFocusArea(Rect rect) {
        Logger.debug("CameraXImp", "FocusArea. rect=" + rect);
        // Only negative coordinates are clamped to 0, for example (-10,-5,100,80) becomes
        // (0,0,100,80); there is no upper bound and no ordering check.
        int left = rect.left < 0 ? 0 : rect.left;
        int top = rect.top < 0 ? 0 : rect.top;
        int right = rect.right < 0 ? 0 : rect.right;
        int bottom = rect.bottom < 0 ? 0 : rect.bottom;
        focusArea = new Rect(left, top, right, bottom);
    }

    @Override
    public void setHdr(Hdr newHdr) {

    }

    @Override
    public void setPreviewRatio(Point mRatio) {
        // A null ratio keeps the previous one, so mPreviewRatio stays set once it has been set.
        if (mRatio != null) {
            mPreviewRatio = mRatio;
        }
    }

    @Override
    public void setPlaySounds(boolean playSounds) {

    }

    @Override
    public void setSessionType(SessionType sessionType) {
        if (mSessionType != sessionType) {
            mSessionType = sessionType;
        }
    }

    @Override
    public void setVideoQuality(VideoQuality quality) {

    }

    @Override
    public void setWhiteBalance(WhiteBalance whiteBalance) {

    }

    @Override
    public void setZoom(float newZoom, PointF[] points, boolean notify) {

    }

    @Override
    public void startPreview() {
        Logger.debug("CameraXImp", "start preview. state=" + mCameraState);
        synchronized (focusLock) {
            // IDLE is the state this method sets once preview runs, so a second call returns at
            // once.
            if (mCameraState == CameraState.STATE_IDLE) {
                return;
            }

            // Sizes from initCameraEnv are required; zero means the screen size was not obtained.
            if ((screenWidth == 0) || (screenHeight == 0)) {
                return;
            }

            // If not initialized or bind yet, return.
            if ((imageAnalysis == null) || (imageCapture == null)) {
                Logger.debug("CameraXImp", "Analysis or Capture UseCase NOT initialized.");
                return;
            }
            // Listeners are attached only after both use cases are bound to CameraX; otherwise the
            // call is dropped and the state is left unchanged.
            boolean bound = CameraX.isBound(imageAnalysis) && CameraX.isBound(imageCapture);
            if (!bound) {
                Logger.debug("CameraXImp", "Analysis or Capture UseCase NOT bound.");
                return;
            }

            if (preview != null) {
                preview.setOnPreviewOutputUpdateListener(previewOutputListener);
            }
            // Focus bookkeeping is cleared so needAutoFocusCall returns false until a new AF mode
            // is recorded.
            resetFocusState();
            imageAnalysis.setAnalyzer(analyzer);
            mCameraState = CameraState.STATE_IDLE;
        }
    }

    @Override
    public void startRecordVideo(File videoFile) {

    }

    @Override
    public void stopPreview() {
        Logger.debug("CameraXImp", "stop preview. camera state is " + mCameraState);
        synchronized (focusLock) {
            // Repeated calls do nothing once preview is stopped.
            if (mCameraState == CameraState.STATE_PREVIEW_STOPPED) {
                return;
            }

            cancleAutoFocus();
            if (this.imageAnalysis != null) {
                // Detaching the analyzer and the output listener stops new frames from reaching
                // this object.
                this.imageAnalysis.setAnalyzer(null);
            }
            if (this.preview != null) {
                this.preview.setOnPreviewOutputUpdateListener(null);
            }
            mCameraState = CameraState.STATE_PREVIEW_STOPPED;
            // Clearing mPreviewStart makes the first frame after the next startPreview post
            // PreviewReadyTask again.
            mPreviewStart = false;
            previewPending = false;
            callbackHandler.post(new StopPreviewTask(this));
        }
    }

    @Override
    public void switchCamera() {
        // closeCamera and openCamera both post to the single camera thread, so the close always
        // runs before the open. setFacing runs at once on the caller's thread, so onCameraSwitched
        // already reports the new facing.
        if (getCameraCount() < 2) {
            return;
        }
        Logger.info("CameraXImp", "Switch camera.");
        // Cleared again in onPreviewFrame by the first frame after the reopen, so
        // isSwitchingCamera stays true until preview is back.
        mIsSwitching = true;
        closeCamera();
        setFacing((mFacing == Facing.BACK) ? Facing.FRONT : Facing.BACK);
        openCamera(mSessionType);
        if (mCameraCallbacks != null) {
            mCameraCallbacks.onCameraSwitched(mFacing.value());
        }
    }

    final void allocateYuvBuffers() {
        // NV21 needs width*height*3/2 bytes, for example 1280x720 gives 1,382,400 per buffer; the
        // ring is reallocated only when that size changes and is otherwise reused.
        if (yuvBuffers == null
                || yuvBuffers[0].length != bufferWidth * bufferHeight * 3 / 2) {
            Logger.debug("CameraXImp","try_new buffer");
            byte[][] buffers = new byte[3][];
            buffers[0] = new byte[bufferWidth * bufferHeight * 3 / 2];
            buffers[1] = new byte[bufferWidth * bufferHeight * 3 / 2];
            buffers[2] = new byte[bufferWidth * bufferHeight * 3 / 2];
            yuvBuffers = buffers;
        }
    }

    final void applyTorch() {
        Flash targetFlash = mFlash;

        // On the front camera, Flash.ON is turned into the torch when replacement is enabled and
        // the torch is supported.
        if (mFacing == Facing.FRONT && targetFlash == Flash.ON && mTorchReplaceON && isFlashModeSupport(Flash.TORCH)) {
            targetFlash = Flash.TORCH;
        }

        if (preview != null) {
            // The torch is on only for TORCH; otherwise it is switched off only if it is currently
            // on.
            if (targetFlash == Flash.TORCH) {
                preview.enableTorch(true);
            } else if (preview.isTorchOn()) {
                preview.enableTorch(false);
            }
        }
    }

    final boolean isFrontTorchSupported() {
        boolean support = true;
        if (mFacing == Facing.FRONT) {
            // For the front camera this reduces to (mTorchReplaceON and torch supported) or
            // autofocus supported; the back camera always returns true.
            support = !((!mTorchReplaceON || (mTorchReplaceON && !isFlashModeSupport(Flash.TORCH)))
                    && !mSupportAutoFocus);
        }
        return support;
    }

    final void resetFocusState() {
        lastFocusTime = -1L;
        focusModeRealtime = null;
    }

    final void applyFlashMode() {
        // Skipped until the capture use case exists and when the camera has no flash unit.
        if ((imageCapture == null) || !isFlashSupport()) {
            return;
        }

        // TORCH has no mapping, so the capture flash mode keeps its previous value.
        FlashMode cameraXFlash = flashModes.get(mFlash);
        if (cameraXFlash != null) {
            Logger.debug("CameraXImp", "Flash mode " + cameraXFlash + " set to CaptureUseCase");
            imageCapture.setFlashMode(cameraXFlash);
        }
    }

    final void waitForFocus() {
        // Returns at once when no focus was started or it has already completed; otherwise blocks
        // the calling thread.
        if ((focusFuture != null) && (!focusFuture.isDone())) {
            try {
                Logger.debug("CameraXImp", "Wait for focus done!");
                focusFuture.get();
            } catch (Exception e) {
                // Any failure while waiting is only printed, so the caller goes on as if focus had
                // completed.
                e.printStackTrace();
            }
            Logger.debug("CameraXImp", "Focus done!");
        }
    }

    /**
     * Create Preview UseCase for Camera preview
     */
    final Preview createPreview(StreamConfigurationMap map, Rational ratio, CameraX.LensFacing facing) {
        // Use-case callbacks run on the camera thread, and the output listener is attached at
        // creation so the first output is not missed.
        PreviewConfig previewConfig = new PreviewConfig.Builder()
                .setTargetAspectRatio(ratio)
                .setLensFacing(facing)
                .setCallbackHandler(cameraHandler)
                .setTargetName("ViewFinderX")
                .build();
        Preview preview = new Preview(previewConfig);
        preview.setOnPreviewOutputUpdateListener(previewOutputListener);
        return preview;
    }

    /**
     * Create ImageCapture UseCase for picture capture
     */
    final ImageCapture createImageCapture(StreamConfigurationMap map, Rational ratio, CameraX.LensFacing facing) {
        // The picture size is picked from the YUV_420_888 output sizes with the current
        // mPreviewRatio, so the ratio must be set before this runs.
        android.util.Size pictureSize = choosePictureSize(false,
                Arrays.asList(map.getOutputSizes(ImageFormat.YUV_420_888)));
        Logger.debug("CameraXImp", "Suggest picture size=(" + pictureSize.getWidth() + "," + pictureSize.getHeight() + ")");
        ImageCaptureConfig.Builder captureConfigBuilder = new ImageCaptureConfig.Builder()
                .setLensFacing(facing)
                .setTargetAspectRatio(ratio)
                .setTargetResolution(pictureSize)
                .setCaptureMode(ImageCapture.CaptureMode.MIN_LATENCY)
                .setCallbackHandler(cameraHandler)
                .setTargetName("ImageCaptureX");

        // MIN_LATENCY favours capture speed; the result is wrapped in ImageCaptureWrapper rather
        // than used as a plain ImageCapture.
        return new ImageCaptureWrapper(captureConfigBuilder.build());
    }

    /**
     * Create ImageAnalysis UseCase for frame analysis.
     */
    final ImageAnalysis createImageAnalysis(StreamConfigurationMap map, Rational ratio, CameraX.LensFacing facing) {
        // The analysis resolution comes from chooseSupportedPreviewSize, which depends on
        // mSessionType and mPreviewRatio at this moment.
        android.util.Size previewSize = chooseSupportedPreviewSize(Arrays.asList(map.getOutputSizes(ImageFormat.YUV_420_888)));
        Logger.debug("CameraXImp", "Suggest preview size=(" + previewSize.getWidth() + "," + previewSize.getHeight() + ")");
        ImageAnalysisConfig.Builder captureConfigBuilder = new ImageAnalysisConfig.Builder()
                .setLensFacing(facing)
                .setImageReaderMode(ImageAnalysis.ImageReaderMode.ACQUIRE_NEXT_IMAGE)
                .setTargetAspectRatio(ratio)
                .setTargetResolution(previewSize)
                .setCallbackHandler(cameraHandler)
                .setTargetName("ImageAnalysisX");
        // Set deviceStateCallback and sessionStateCallback to get capture session
        // Set sessionCaptureCallback to get capture result
        Camera2Config.Extender extender = new Camera2Config.Extender(captureConfigBuilder);
        // The interop callbacks are set on the analysis config only.
        extender.setDeviceStateCallback(deviceStateCallback)
                .setSessionStateCallback(sessionStateCallback)
                .setSessionCaptureCallback(captureCallback);
        return new ImageAnalysis(captureConfigBuilder.build());
    }

    /**
     * Process captured a frame.
     */
    final void processYuvFrame(ImageProxy image, int orientation) {
        int width = image.getWidth();
        int height = image.getHeight();
        long start = System.currentTimeMillis();
        // The NV21 conversion uses mPictureOrientation, while the orientation argument is only
        // passed on with the JPEG.
        byte[] yuv = YuvConverter.toNv21(image, mPictureOrientation);
        Logger.debug("CameraXImp", "Process YUV. NV21 elapse " + (System.currentTimeMillis() - start) + "ms.");

        // A quarter turn swaps the output dimensions, for example a 1920x1080 image at 90 degrees
        // is encoded as 1080x1920.
        if (mPictureOrientation == 90 || mPictureOrientation == 270) {
            width = image.getHeight();
            height = image.getWidth();
        }

        // jpegStream is shared with processJpeg and is reset before each use.
        jpegStream.reset();
        long transform = System.currentTimeMillis();
        byte[] jpegData = Camera2Util.nv21ToJpeg(yuv, width, height, jpegStream);
        Logger.debug("CameraXImp", "Process YUV. JPEG elapse " + (System.currentTimeMillis() - transform) + "ms.");
        callbackHandler.post(new JpegReadyTask(this, jpegData, orientation));
    }

    /**
     * Process captured a frame.
     */
    void processJpeg(ImageProxy image, int rotation) {
        ImageProxy.PlaneProxy[] planes = image.getPlanes();
        ByteBuffer buffer = planes[0].getBuffer();
        // The copy lets the bytes outlive the ImageProxy; its backing array is exactly limit()
        // bytes, which array() relies on below.
        imageBuffer = ByteBuffer.allocate(buffer.limit());

        if (imageBuffer == null) {
            // An image was available but we couldn't allocate memory to store it.
            Logger.debug("CameraXImp", "An image available. allocate memory failed.");
            return;
        }
        // Rewinding before and after the copy reads from the start and leaves the source buffer's
        // position as it was.
        buffer.rewind();
        imageBuffer.put(buffer);
        buffer.rewind();
        imageBuffer.rewind();

        long start = System.currentTimeMillis();
        final byte[] jpegData = imageBuffer.array();
        boolean readExif = true;
        ExifWriter exifWriter = new ExifWriter();
        try {
            // Write the picture orientation into the JPEG's EXIF data
            int orientation = exifOrientations.get(mPictureOrientation, 1);
            exifWriter.setTag(exifWriter.buildTag(ExifWriter.TAG_ORIENTATION,
                    orientation));
            jpegStream.reset();
            exifWriter.writeExif(jpegData, jpegStream);
        } catch (IOException e) {
            Log.w("CameraXImp", "Failed to read EXIF data", e);
            readExif = false;
        }
        Logger.debug("CameraXImp", "Process Jpeg. elapse " + (System.currentTimeMillis() - start));

        // If writing EXIF fails, the untouched camera JPEG is delivered without the orientation
        // tag.
        byte[] finalJpegData = readExif ? jpegStream.toByteArray() : jpegData;
        callbackHandler.post(new JpegReadyTask(this, finalJpegData, rotation));
    }

    /**
     * Returns the sensor crop region for the current zoom value.
     */
    public Rect getCropRegion() {
        Rect cropRegion = new Rect();
        if (characteristics == null) {
            return cropRegion;
        }
        Rect rect = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        Logger.debug("CameraXImp", "Crop region=" + rect);
        // With zoomValue 1 the region is the whole array, for example a 4000x3000 array gives half
        // sizes 2000 and 1500 and the region (0,0,4000,3000).
        int halfCropWidth = rect.width() / 2;
        int halfCropHeight = rect.height() / 2;
        float v = rect.width() / zoomValue / 2f;
        int csx = (int) v;
        int csy = (int) (rect.height() / zoomValue / 2f);
        cropRegion.set(halfCropWidth - csx, halfCropHeight - csy, halfCropWidth + csx, halfCropHeight + csy);
        return cropRegion;
    }

    byte[] imageProxyToBytes(ImageProxy image) {
        // Conversion is left entirely to YuvConverter.
        return YuvConverter.toByteArray(image);
    }

    /**
     * Get integer camera characteristics
     */
    private int getIntCharacteristic(CameraCharacteristics.Key<Integer> key, int defVal) {
        // A missing key yields defVal; characteristics itself must already be set.
        int result = defVal;
        Integer value = characteristics.get(key);
        if (value != null) {
            result = value;
        }
        return result;
    }

    /**
     * Update Camera Focus Modes
     */
    final void updateFocusModes() {
        // characteristics must be set before this runs; afModes is cleared first so modes from a
        // previous camera do not remain.
        int[] available = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        afModes.clear();
        for (int mode : available) {
            afModes.add(mode);
        }

        // A maximum of zero regions, or a missing entry, means metering or focus areas are not
        // supported.
        mSupportFocusMeteringArea = getIntCharacteristic(
                CameraCharacteristics.CONTROL_MAX_REGIONS_AE, 0) > 0;
        mSupportFocusArea = getIntCharacteristic(
                CameraCharacteristics.CONTROL_MAX_REGIONS_AF, 0) > 0;

        Logger.debug("CameraXImp", "support metering area=" + mSupportFocusMeteringArea
                +", focus area=" + mSupportFocusArea);
        // Continuous-video AF counts only in VIDEO sessions; otherwise continuous-picture or auto
        // AF gives autofocus support.
        if (mSessionType == SessionType.VIDEO && afModes.contains(CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO)) {
            mSupportAutoFocus = true;
        } else if (afModes.contains(CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE)) {
            mSupportAutoFocus = true;
        } else if (afModes.contains(CameraMetadata.CONTROL_AF_MODE_AUTO)) {
            mSupportAutoFocus = true;
        } else {
            mSupportAutoFocus = false;
        }
    }

    /**
     * Reads the sensor orientation and camera id for the given facing. Always returns true.
     */
    private boolean applyFacing(Facing newFacing) throws CameraAccessException {
        CameraCharacteristics cameraCharacteristics;
        // The facing's value() is used directly as the camera id string, for example value 1 looks
        // up camera "1".
        cameraCharacteristics = cameraManager
                .getCameraCharacteristics(String.valueOf(newFacing.value()));
        mCameraOrientation = cameraCharacteristics
                .get(CameraCharacteristics.SENSOR_ORIENTATION);
        mCameraId = newFacing.value();
        return true;
    }

    public void calcFinalSize() {
        // Nothing changes while any input is zero or missing, so the buffer keeps its previous
        // size.
        if (mPreviewRatio == null
                || mPreviewRatio.x == 0
                || mPreviewRatio.y == 0
                || mPreviewHeight == 0
                || mPreviewWidth == 0) {
            Logger.debug("CameraXImp", "CalcFinalSize param is error");
            return;
        }

        // First try the full preview height, for example 1080 with ratio 4:3 gives width 1440; if
        // that is wider than the preview, width is fixed and height derived, for example 1280x960
        // at 16:9 gives 1280x720.
        int cropWidth = (int) (mPreviewHeight * 1.0f * mPreviewRatio.x / mPreviewRatio.y);
        int cropHeight = mPreviewHeight;

        if (cropWidth > mPreviewWidth) {
            cropHeight = (int) (mPreviewWidth * 1.0f * mPreviewRatio.y / mPreviewRatio.x);
            cropWidth = mPreviewWidth;

        }

        // If the derived height still exceeds the preview, the whole preview size is used.
        if (cropHeight > mPreviewHeight) {
            cropWidth = mPreviewWidth;
            cropHeight = mPreviewHeight;
        }
        // Both sides are rounded down to multiples of 4, for example 1706 becomes 1704;
        // allocateYuvBuffers picks up the new size on its next call.
        bufferHeight = cropHeight / 4 * 4;
        bufferWidth = cropWidth / 4 * 4;

        finalSize = new Size(bufferWidth, bufferHeight);
    }

    /**
     * 选取预览尺寸 |  CHOOSE PREVIEW SIZE
     */
    protected Comparator<android.util.Size> sizeComparator = new PictureSizeComparator(this);

    /**
     * The incoming list is sorted in place with sizeComparator, and later picks depend on that
     * order; mPreviewRatio must be set.
     */
    private android.util.Size chooseSupportedPreviewSize(final List<android.util.Size> supportedPreviewSizes) {
        List<android.util.Size> bestChoises = new ArrayList<>();

        int targetWidth = DisplayInfo.getInstance().getTargetWidth();
        Logger.debug("CameraXImp", "targetWidth = " + targetWidth + ",mPreviewRatio =" + mPreviewRatio.x + ", "
                + mPreviewRatio.y + ", mSessionType = " +mSessionType);

        int RatioWidth = mPreviewRatio.x;
        int RatioHeight = mPreviewRatio.y;

        Collections.sort(supportedPreviewSizes, sizeComparator);

        android.util.Size bestSize = null;
        if (mSessionType == SessionType.PICTURE) {
            // ------------------------------------------------------------
            // 长宽为 4 ： 3 其中一个比例
            for (android.util.Size size : supportedPreviewSizes) {
                double commonRatio = (double) size.getWidth() / (double) size.getHeight();
                double sideRatio = (double) size.getHeight() / (double) size.getWidth();
                // Keeps sizes within 0.001 of 4:3 in either orientation, for example 1440x1080 or
                // 1080x1440.
                if (Math.abs(commonRatio - 4d / 3d) <= 0.001 || Math.abs(sideRatio - 4d / 3d) <= 0.001) {
                    Logger.debug("CameraXImp", "接近可取分辨率 supportedPreviewSizes -width=" + size.getWidth() + "--height=" + size.getHeight());
                    bestChoises.add(size);
                }
            }

            if (!bestChoises.isEmpty()) {
                // 优先取高度不超过目标宽度的尺寸，否则取最后一个
                for (android.util.Size option : bestChoises) {
                    // Takes the first 4:3 size in sorted order whose height fits the target width,
                    // for example height 1080 for a target of 1080; if none fits, the last one.
                    if (option.getHeight() <= targetWidth) {
                        return option;
                    }
                }
                return bestChoises.get(bestChoises.size() - 1);
            }

            // ------------------------------------------------------------
            // 高度在目标宽度的一半到目标宽度之间的尺寸
            for (android.util.Size size : supportedPreviewSizes) {
                // Only reached when no 4:3 size exists: keeps heights from half the target width
                // up to the target width.
                if (size.getHeight() >= targetWidth / 2 && size.getHeight() <= targetWidth) {
                    bestChoises.add(size);
                }
            }

            for (android.util.Size option : bestChoises) {
                // 计算可选范围内最接近预览比例的尺寸
                if (bestSize == null) {
                    bestSize = option;
                } else if (Math.abs(option.getWidth() * 1.0f / option.getHeight() - RatioWidth * 1f / RatioHeight) <
                        Math.abs(bestSize.getWidth() * 1.0f / bestSize.getHeight() - RatioWidth * 1f / RatioHeight)) {
                    bestSize = option;
                }
            }

            // 如果还是没找到，就用中间值
            if (bestSize == null) {
                if (!bestChoises.isEmpty()) {
                    bestSize = bestChoises.get(0);
                } else {
                    if (!supportedPreviewSizes.isEmpty()) {
                        // Last fallback: the middle entry of the sorted list, or null for an empty
                        // list.
                        bestSize = supportedPreviewSizes.get(supportedPreviewSizes.size() / 2);
                    }
                }
            }
        } else {
            // Non-picture sessions; screenRatio is height over width and is used only by the last
            // fallback.
            final float screenRatio = (float) (screenHeight * 1.0 / screenWidth);
            Point targetRatio = new Point(mPreviewRatio.x, mPreviewRatio.y);
            // A square preview ratio, or a target width below 720, is replaced by 4:3.
            if (targetRatio.x == targetRatio.y || targetWidth < 720) {
                targetRatio.x = 4;
                targetRatio.y = 3;
            }

            for (android.util.Size size : supportedPreviewSizes) {
                // The first size is always taken, then replaced by each later size whose height
                // reaches the target width and whose ratio is at least the target ratio, so the
                // last match wins.
                if ((bestSize == null) || ((size.getHeight() >= targetWidth) &&
                        size.getWidth() * 1.0f / size.getHeight() >= targetRatio.x * 1.0f / targetRatio.y)) {
                    bestSize = size;
                }

                Logger.verbose("CameraXImp", "supportedPreviewSizes -width=" + size.getWidth() + "--height=" + size.getHeight());
            }

            //如果选出的尺寸过大
            if (bestSize != null && bestSize.getHeight() > targetWidth * 1.5) {
                for (android.util.Size size : supportedPreviewSizes) {
                    if ((size.getWidth() >= targetWidth) &&
                            size.getHeight() * 1.0f / size.getWidth() >= targetRatio.y * 1.0f / targetRatio.x) {
                        bestSize = size;
                    }

                    Logger.verbose("CameraXImp", "supportedPreviewSizes -width=" + size.getWidth() + "--height=" + size.getHeight());
                }
            }

            //如果一个都没有选出来，则按屏幕比率选
            if (bestSize == null) {
                for (android.util.Size size : supportedPreviewSizes) {
                    if ((bestSize == null) || ((size.getHeight() >= targetWidth)) && (size.getWidth() >= size.getHeight() * screenRatio)) {
                        bestSize = size;
                    }
                }
            }

            //如果实在取不到最适合的,则找个中间值
            if (bestSize == null) {
                bestSize = supportedPreviewSizes.get(supportedPreviewSizes.size()/2);
            }
        }

        return bestSize;
    }

    private android.util.Size choosePictureSize(boolean photoVideo, List<android.util.Size> sizeList) {

        // Minimum width wanted for a picture: 1080 on screens up to 480 wide, 1280 up to 640, else
        // 1600.
        int suggestWidth = 1600;
        if (screenWidth <= 480) {
            suggestWidth = 1080;
        } else if (screenWidth > 480 && screenWidth <= 640) {
            suggestWidth = 1280;
        }

        Point targetRatio = mPreviewRatio;
        double RealRatioCmp = targetRatio.x * 1.0d / targetRatio.y;
        if(null == sizeList){
            return null;
        }

        List<android.util.Size> supportedPictureSizes = new ArrayList<>();
        for (android.util.Size pictureSize : sizeList) {
            Logger.debug("CameraXImp", "pic size list: " + pictureSize.getWidth() + ", " + pictureSize.getHeight());
            double commonRatio = (double) pictureSize.getWidth() / (double) pictureSize.getHeight();
            double sideRatio = (double) pictureSize.getHeight() / (double) pictureSize.getWidth();
            // Keeps sizes that match the preview ratio in either orientation and have at most
            // 2048*2048 pixels, for example 2048x1536 at 4:3 is kept but 2592x1944 (5,038,848
            // pixels) is not.
            if ((Math.abs(commonRatio - RealRatioCmp) > 0.001 && Math.abs(sideRatio - RealRatioCmp) > 0.001)
                    || pictureSize.getWidth() * pictureSize.getHeight() > 2048 * 2048) {
                continue;
            }
            supportedPictureSizes.add(pictureSize);
        }

        // If nothing matches, any 4:3 size is accepted, this time without the pixel limit.
        if (supportedPictureSizes.isEmpty()) {
            for (android.util.Size pictureSize : sizeList) {
                double commonRatio = (double) pictureSize.getWidth() / (double) pictureSize.getHeight();
                double sideRatio = (double) pictureSize.getHeight() / (double) pictureSize.getWidth();
                if (Math.abs(commonRatio - 4d / 3d) <= 0.001 || Math.abs(sideRatio - 4d / 3d) <= 0.001) {
                    supportedPictureSizes.add(pictureSize);
                }
            }
        }

        Collections.sort(supportedPictureSizes, new PictureSizeComparator(this));

        int suggestValue = suggestWidth;
        // Picture-with-video requests lower the minimum width to 640 or 1024; createImageCapture
        // passes false.
        if (photoVideo) {
            suggestValue = (screenWidth <= 480) ? 640 : 1024;
            for (int i = supportedPictureSizes.size() - 1; i >= 0; --i) {
                android.util.Size size = supportedPictureSizes.get(i);
                if (size.getWidth() >= suggestValue) {
                    return size;
                }
            }
        } else {
            // Scans from the end of the sorted list and returns the first size from that end wide
            // enough; if none is, falls back to the first sorted size or the first size given.
            for (int i = supportedPictureSizes.size() - 1; i >= 0; --i) {
                android.util.Size size = supportedPictureSizes.get(i);
                if (size.getWidth() >= suggestValue) {
                    return size;
                }
            }
        }
        return supportedPictureSizes.size() > 0 ? supportedPictureSizes.get(0) : sizeList.get(0);
    }

    /**
     * Failures are only printed; callers carry on with their default values.
     */
    private void logException(Exception e) {
        e.printStackTrace();
    }



}
