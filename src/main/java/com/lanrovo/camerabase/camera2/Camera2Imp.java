/*
 * Drives one camera2 device for YUV preview frames and still captures. A background
 * CameraOpenThread opens the device while holding cameraLock and waits on a latch. It then posts
 * message 1 (opened) or 2 (failed) to callbackHandler. createSurfaces picks a preview size and a
 * picture size and builds two ImageReaders whose surfaces the session targets, and applyPreview
 * installs the repeating preview request. capturePicture runs autofocus first, then either an AE
 * precapture sequence or doCapture, depending on the stored AE state. mCameraState, the readers
 * and the handlers are shared by the caller, the open thread and the handler callbacks;
 * closeCamera cancels and joins the open thread before it closes the session, the device and the
 * readers.
 */
package com.lanrovo.camerabase.camera2;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lanrovo.camerabase.base.CameraController;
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
import com.lanrovo.camerabase.util.PictureSizeValidator;
import com.cydelor.common.utils.Logger;
import com.cydelor.mediabridgelib.util.ThreadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.Lock;

/**
 * Camera-2 camera controller
 */
@Deprecated
@TargetApi(21)
public class Camera2Imp extends CameraController {
    static final String TAG = "Camera2Imp";
    /**
     * The context.
     */
    private Context context;
    /**
     * Guards opening the camera.
     */
    private Lock cameraLock;
    /**
     * The Camera manager.
     */
    CameraManager cameraManager;
    /**
     * The camera device.
     */
    CameraDevice cameraDevice;
    /**
     * The Capture session.
     */
    CameraCaptureSession captureSession;
    /**
     * The Characteristics.
     */
    CameraCharacteristics characteristics;
    /**
     * The supported af modes.
     */
    HashSet<Integer> supportedAfModes;
    /**
     * The Size comparator.
     */
    protected Comparator<Size> sizeComparator;
    /**
     * Posted 3.5 seconds after each autoFocus trigger; closeCamera removes it and then runs it
     * directly on the calling thread.
     */
    private Runnable autoFocusTimeout;
    /**
     * The Focus point.
     */
    private PointF focusPoint;
    /**
     * The Surface height.
     */
    private int surfaceHeight;
    /**
     * The Surface width.
     */
    private int surfaceWidth;
    /**
     * The Internal ae state.
     */
    private InternalAeState internalAeState;
    /**
     * The Ae state for flash.
     */
    private Integer aeStateForFlash;
    /**
     * Cleared to null by resetCaptureState each time applyPreview installs a request; while it is
     * null, needAutoFocusCall returns false.
     */
    private Integer realTimeAfMode;
    /**
     * The Af start time.
     */
    private long afStartTime;
    /**
     * Set to -1 by resetCaptureState, which applyPreview calls on every new repeating request.
     */
    private long lastAfTime;
    /**
     * Set to -1 at the start of each real capture in capturePicture, after the autofocus-first
     * branch has been passed.
     */
    private long lastCaptureTime;
    /**
     * Set to -1 by resetAfState whenever a new focus scan starts or a running scan is cancelled.
     */
    private int afTriggerId;
    private boolean afTriggered;
    /**
     * AE state that capturePicture uses when the capture was not preceded by its own focus pass;
     * null means no state is known, which leads to a direct capture.
     */
    private Integer aeStateAfter;
    /**
     * Reset to -1 together with frameCount each time the preview request is replaced.
     */
    private long frameTimestamp;
    private int frameCount;
    /**
     * Handler that receives session and capture results, the autofocus timeout and the open-thread
     * messages 1 and 2.
     */
    private Handler callbackHandler;
    /**
     * Handler that receives the open-camera callback and both ImageReader listeners;
     * CameraReleaseTask is posted to it last in closeCamera.
     */
    private Handler cameraHandler;
    /**
     * Set by setFocusArea and used once: autoFocus copies it into the AF and AE regions and then
     * sets it back to null.
     */
    private MeteringRectangle meteringRegion;
    /**
     * Three frame buffers, each sized finalWidth * finalHeight * 3 / 2 bytes, which is one 4:2:0
     * YUV frame; ensureBuffers reallocates them.
     */
    byte[][] buffers;
    private Object pictureReaderLock = new Object();
    private Object previewReaderLock = new Object();
    /**
     * Serializes startPreview and stopPreview, so a start cannot run between the stop request and
     * the state change to STOPPED.
     */
    private Object previewLock = new Object();
    /**
     * Preview size after ratio cropping and alignment to a multiple of 4, computed by
     * calcFinalSize.
     */
    private int finalWidth;
    private int finalHeight;
    private com.lanrovo.camerabase.base.Size previewFinalSize;

    private ImageReader previewReader;
    private ImageReader pictureReader;
    private ImageReader.OnImageAvailableListener previewListener;
    private ImageReader.OnImageAvailableListener pictureListener;

    /**
     * The run method clears it on a successful open and onOpenFailed clears it on failure;
     * isSwitchingCamera reports true while it is set.
     */
    private CameraOpenThread cameraOpenThread;

    private Runnable pendingRunnable;
    /**
     * Picture-size target that chooseCaptureSize reads when surfaceHeight exceeds 720.
     */
    private int captureHeight;

    /**
     * True both during a plain focus scan and during the focus pass that capturePicture starts
     * before shooting.
     */
    private boolean isFocusing() {
        return mCameraState == CameraState.STATE_FOCUSING
                || mCameraState == CameraState.STATE_CAPTURE_AFTER_FOCUSED;
    }

    /**
     * Marks the AE state machine as waiting for precapture and reinstalls the repeating preview
     * through PrecaptureConfigurator. It then sends one request with the AE precapture trigger set
     * to START. That request targets only the preview surface, so no picture is produced; the
     * result goes to previewCallback. Without a device or a session it does nothing.
     */
    private void triggerPrecapture() {
        if (cameraDevice == null || captureSession == null) {
            return;
        }
        internalAeState = InternalAeState.WAITING_PRECAPTURE;
        Log.d(TAG, "pre-capture sequence.");
        applyPreview(new PrecaptureConfigurator(this));
        try {
            final CaptureRequest.Builder builder =
                    cameraDevice.createCaptureRequest(getRequestTemplate());
            builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
            builder.set(CaptureRequest.CONTROL_AF_MODE,
                    CaptureRequest.CONTROL_AF_MODE_AUTO);
            builder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);
            applyFlashMode(builder);
            // The tag travels with the request into its CaptureResult, so result callbacks can
            // tell this precapture request apart from the repeating preview frames.
            builder.setTag(0);
            builder.addTarget(previewReader.getSurface());
            captureSession.capture(builder.build(), previewCallback, callbackHandler);
        } catch (CameraAccessException | IllegalStateException exc) {
            logException(exc);
        }
    }

    /**
     * Create the preview and capture surfaces.
     *
     * @throws CameraAccessException CameraAccessException
     */
    private List<Surface> createSurfaces() throws CameraAccessException {
        // Must run after mCameraId, the surface size and mPreviewRatio are set, because
        // choosePreviewSize reads all three. Sizes are taken from the YUV_420_888 output list of
        // the stream configuration map.
        List<Surface> surfaceList = new ArrayList<>(2);
        final CameraCharacteristics characteristics =
                cameraManager.getCameraCharacteristics(String.valueOf(mCameraId));
        // A missing sensor orientation falls back to 0 degrees.
        mCameraOrientation = valueOrDefault(characteristics
                .get(CameraCharacteristics.SENSOR_ORIENTATION), 0);
        Log.d(TAG, "mCameraOrientation =" + mCameraOrientation);
        final StreamConfigurationMap map =
                characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        /* preview size*/
        Size size = choosePreviewSize(Arrays.asList(map.getOutputSizes(ImageFormat.YUV_420_888)));
        mPreviewSize = new com.lanrovo.camerabase.base.Size(size.getWidth(), size.getHeight());
        Log.d(TAG, "prepare surfaces. calc preview size (w=" + mPreviewSize.mWidth + ",h=" + mPreviewSize.mHeight + ")");
        // These fields must be written before chooseCaptureSize runs, because it derives the
        // picture aspect ratio from them.
        mPreviewWidth = mPreviewSize.mWidth;
        mPreviewHeight = mPreviewSize.mHeight;

        // The preview reader can hold up to 5 images at once and the picture reader up to 3; the
        // listeners run on cameraHandler.
        previewReader = ImageReader.newInstance(size.getWidth(), size.getHeight(),
                ImageFormat.YUV_420_888, 5);
        previewReader.setOnImageAvailableListener(previewListener, cameraHandler);

        /* picture size */
        Size mPictureSizes = chooseCaptureSize(false, Arrays.asList(map.getOutputSizes(ImageFormat.YUV_420_888)));
        mPicWidth = mPictureSizes.getWidth();
        mPicwHeight = mPictureSizes.getHeight();
        Log.d(TAG, "prepare surfaces. calc picture size (w=" + mPictureSizes.getWidth() + ",h=" + mPictureSizes.getHeight() + ")");
        pictureReader = ImageReader.newInstance(mPictureSizes.getWidth(), mPictureSizes.getHeight(),
                ImageFormat.YUV_420_888, 3);
        pictureReader.setOnImageAvailableListener(pictureListener, cameraHandler);

        // The returned list always holds two entries: the preview surface first, then the picture
        // surface.
        surfaceList.add(previewReader.getSurface());
        surfaceList.add(pictureReader.getSurface());
        return surfaceList;
    }

    /**
     * Clears the focus-trigger bookkeeping, including the AE state captured for flash, so stale
     * values from an earlier scan are not used by capturePicture.
     */
    private void resetAfState() {
        afStartTime = -1;
        afTriggerId = -1;
        aeStateForFlash = null;
        afTriggered = false;
    }

    private void resetCaptureState() {
        lastAfTime = -1;
        realTimeAfMode = null;
        frameTimestamp = -1;
        frameCount = 0;
        aeStateAfter = null;
    }

    private void applyPreview() {
        applyPreview((RequestConfigurator) null);
    }

    private CameraCaptureSession.CaptureCallback previewCallback;

    private CameraCaptureSession.CaptureCallback captureCallback;

    private CameraCaptureSession.CaptureCallback afCallback;

    /**
     * Does nothing unless preview is stopped, a device and characteristics exist and both surface
     * dimensions are non-zero. Otherwise it computes the cropped size, sizes the buffers, notifies
     * onPreviewStart, installs the repeating request and moves the state to IDLE.
     */
    @Override
    public void startPreview() {
        synchronized (previewLock) {
            if (mCameraState != CameraState.STATE_PREVIEW_STOPPED
                    || cameraDevice == null
                    || characteristics == null) {
                return;
            }
            if (surfaceHeight == 0 || surfaceWidth == 0) {
                return;
            }
            calcFinalSize();
            // ensureBuffers depends on the finalWidth and finalHeight values that calcFinalSize
            // has just set.
            ensureBuffers();
            if (mCameraCallbacks != null) {
                mCameraCallbacks.onPreviewStart();
            }
            applyPreview();
            mCameraState = CameraState.STATE_IDLE;
        }
        Log.d(TAG, "startPreview done.");
    }

    @SuppressWarnings("all")
    @Override
    public void stopPreview() {
        synchronized (previewLock) {
            if (cameraDevice != null) {
                cancleAutoFocus();
                try {
                    Log.d(TAG, "stop preview.");
                    if (captureSession != null) {
                        captureSession.stopRepeating();
                    }
                } catch (CameraAccessException | IllegalStateException exc) {
                    logException(exc);
                }
                mCameraState = CameraState.STATE_PREVIEW_STOPPED;
            }
            mPreviewStart = false;
            if (mCameraCallbacks != null) {
                mCameraCallbacks.onPreviewStop();
            }
        }
    }

    @Override
    public void switchCamera() {
        if (getCameraCount() < 2) {
            return;
        }
        mIsSwitching = true;
        if (cameraDevice != null) {
            closeCamera();
            cameraDevice = null;
        }
        setFacing(mFacing == Facing.BACK ? Facing.FRONT : Facing.BACK);
        cameraOpenThread = new CameraOpenThread();
        cameraOpenThread.start();
        if (mCameraCallbacks != null) {
            mCameraCallbacks.onCameraSwitched(mFacing.value());
        }
    }

    @Override
    public void onBufferAvailable(byte[] bytes) {

    }

    @Override
    public void autoFocus() {
        Log.d(TAG, "Auto focus start");
        if (cameraDevice == null || captureSession == null) {
            return;
        }
        // Without autofocus support no scan is started and the state is left as it was.
        if (!isSupportAutoFoucs()) {
            return;
        }
        callbackHandler.removeCallbacks(pendingRunnable);
        mCameraState = CameraState.STATE_FOCUSING;
        resetAfState();
        try {
            CaptureRequest.Builder builder =
                    cameraDevice.createCaptureRequest(getRequestTemplate());
            applyFlashMode(builder);
            builder.addTarget(previewReader.getSurface());
            // The region is applied only for the region types the device supports, and only to
            // this scan.
            if (meteringRegion != null) {
                Log.d(TAG, "autoFocus. focus region=" + meteringRegion);
                if (isSupportFocusArea()) {
                    builder.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{
                            meteringRegion});
                }
                if (isSupportFocusMeteringArea()) {
                    builder.set(CaptureRequest.CONTROL_AE_REGIONS, new MeteringRectangle[]{
                            meteringRegion});
                }
                // after triggering focus, reset metering region to default.
                meteringRegion = null;
            }
            // cancel any running AF scan, then trigger a new one
            setAfTriggerIdle(builder);
            captureSession.setRepeatingRequest(builder.build(), null, callbackHandler);
            setAfTriggerCancel(builder);
            captureSession.captureBurst(Arrays.asList(builder.build()), null, callbackHandler);
            setAfTriggerIdle(builder);
            captureSession.setRepeatingRequest(builder.build(), afCallback, callbackHandler);
            setAfTriggerStart(builder);
            captureSession.captureBurst(Arrays.asList(builder.build()), afCallback, callbackHandler);
            // Removing before posting keeps at most one timeout pending when autoFocus is called
            // again before a scan ends.
            callbackHandler.removeCallbacks(autoFocusTimeout);
            callbackHandler.postDelayed(autoFocusTimeout, 3500);
        } catch (CameraAccessException | IllegalStateException exc) {
            logException(exc);
        }
    }

    @Override
    public void cancleAutoFocus() {
        if (!isFocusing()) {
            return;
        }
        resetAfState();
        applyPreview(new CancelFocusConfigurator(this));
    }

    @SuppressWarnings("all")
    @Override
    public void capturePicture() {
        if (cameraDevice == null || captureSession == null) {
            return;
        }
        Log.d(TAG, "capture picture. camera state=" + mCameraState);
        boolean afState = mCameraState == CameraState.STATE_CAPTURE_AFTER_FOCUSED;
        if (!afState && isSupportAutoFoucs()) {
            autoFocus();
            // Overwrites the FOCUSING state that autoFocus just set; isFocusing still returns true
            // for this value.
            mCameraState = CameraState.STATE_CAPTURE_AFTER_FOCUSED;
            return;
        }
        lastCaptureTime = -1;
        Log.d(TAG, "capture picture. ae state=" + aeStateForFlash + ", " + aeStateAfter);
        boolean capture;
        Integer aeState = null;
        if (afState) {
            aeState = aeStateForFlash;
        } else {
            aeState = aeStateAfter;
        }
        boolean converged = Objects.equals(aeState,
                CaptureResult.CONTROL_AE_STATE_CONVERGED);
        // run the AE precapture sequence only when an AE state is known
        capture = aeState != null && (!converged || mFlash == Flash.ON);
        if (capture) {
            triggerPrecapture();
        } else {
            doCapture();
        }
        mCameraState = CameraState.STATE_SNAPSHOT_IN_PROGRESS;
    }

    @Override
    public void closeCamera() {
        Log.d(TAG, "close Camera.");
        // stop the open thread
        cancelOpenThread();
        // wait for the thread to stop
        waitForOpenThread();
        Log.d(TAG, "waitForCameraThread done.");

        if (callbackHandler != null) {
            callbackHandler.removeCallbacks(pendingRunnable);
            callbackHandler.removeCallbacks(autoFocusTimeout);
            autoFocusTimeout.run();
            // 1: camera opened message
            callbackHandler.removeMessages(1);
        }

        stopPreview();

        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }

        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        synchronized (previewReaderLock) {
            if (previewReader != null) {
                previewReader.close();
            }
            previewReader = null;
        }

        synchronized (pictureReaderLock) {
            if (pictureReader != null) {
                pictureReader.close();
            }

            pictureReader = null;
        }

        if (cameraHandler != null) {
            cameraHandler.post(new CameraReleaseTask(this));
        }

        if (mCameraCallbacks != null) {
            mCameraCallbacks.onCameraClosed();
        }
    }


    @Override
    @SuppressWarnings("all")
    public boolean isFlashModeSupport(Flash flash) {
        boolean ajust = false;
        if (flash == null) {
            return ajust;
        }

        Boolean available =
                characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        if (available == null || !available) {
            return ajust;
        }

        int[] _flashModes =
                characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES);
        // Arrays.binarySearch needs a sorted array, which the device list is not guaranteed to be.
        Arrays.sort(_flashModes);

        switch (flash) {
            case AUTO:
                ajust = Arrays.binarySearch(_flashModes,
                        CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH) >= 0;
                break;
            case OFF:
                ajust = Arrays.binarySearch(_flashModes,
                        CaptureRequest.CONTROL_AE_MODE_ON) >= 0;
                break;
            case TORCH:
                ajust = true;
                break;
            case ON:
                ajust = Arrays.binarySearch(_flashModes,
                        CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH) >= 0;
                break;
        }
        return ajust;
    }

    @SuppressWarnings("all")
    @Override
    public boolean isFlashSupport() {
        if (cameraDevice == null || characteristics == null) {
            return false;
        }
        Boolean available =
                characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        if (available == null) {
            return false;
        }
        return available;
    }

    @Override
    public boolean needAutoFocusCall() {
        if (Build.MODEL.equalsIgnoreCase("GT-N7100")) {
            return false;
        }
        if (realTimeAfMode == null) {
            return false;
        }
        Log.d(TAG, "focus mode real time=" + realTimeAfMode);
        return realTimeAfMode != CaptureRequest.CONTROL_AF_MODE_EDOF
                && realTimeAfMode != CaptureRequest.CONTROL_AF_MODE_OFF;
    }

    @Override
    public void openCamera(SessionType sessionType) {
        Log.d(TAG, "Call open camera function.");
        if (!ActivityChecker.isActivityValid((Activity) context)) return;

        mSessionType = sessionType;
        cameraOpenThread = new CameraOpenThread();
        cameraOpenThread.start();
    }

    @Override
    public void reStartCamera() {
        closeCamera();
        openCamera(mSessionType);
    }

    @Override
    public void setCameraState(CameraState state) {
        mCameraState = state;

    }

    @Override
    public void setFacing(Facing facing) {
        try {
            String[] cameraIdList = cameraManager.getCameraIdList();
            // If there is only one camera, use it.
            if (cameraIdList.length < 2) {
                Facing _facing = Facing.fromValue(Integer.parseInt(cameraIdList[0]));
                mFacing = _facing;
                applyFacing(mFacing);
            } else if (mFacing != facing) {
                if (applyFacing(facing)) {
                    mFacing = facing;
                }
            }
        } catch (CameraAccessException e) {
            logException(e);
        }
    }

    @Override
    public void setAudio(Audio audio) {

    }

    @Override
    public void setExposureCorrection(float EVvalue, float[] bounds, PointF[] points
            , boolean triggerAction) {

    }

    @Override
    public void setFlash(Flash flash) {
        if (mFlash != flash) {
            mFlash = flash;
            applyPreview();
        }
    }

    @Override
    public void setFocusArea(Rect rect) {
        Log.d(TAG, "setFocusArea. rect=" + rect + ", mCameraDevice=" + cameraDevice + ", mMeteringArea=" + meteringRegion);
        if (cameraDevice == null || rect == null) {
            return;
        }
        int l = rect.left < 0 ? 0 : rect.left;
        int t = rect.top < 0 ? 0 : rect.top;
        int r = rect.right < 0 ? 0 : rect.right;
        int b = rect.bottom < 0 ? 0 : rect.bottom;
        meteringRegion = new MeteringRectangle(
                new Rect(
                        l,
                        t,
                        r,
                        b), 1);
    }

    @Override
    public void setHdr(Hdr hdr) {

    }

    @Override
    public void setPlaySounds(boolean playSounds) {

    }

    @Override
    public void setPreviewRatio(Point ratio) {
        if (ratio != null) {
            mPreviewRatio = ratio;
        }
    }

    @Override
    public void setSessionType(SessionType sessionType) {
        if (this.mSessionType != sessionType) {
            this.mSessionType = sessionType;
        }
    }

    @Override
    public void setVideoQuality(VideoQuality videoQuality) {

    }

    @Override
    public void setWhiteBalance(WhiteBalance whiteBalance) {

    }

    @Override
    public void setZoom(float zoom, PointF[] points, boolean notify) {

    }

    @Override
    public void startRecordVideo(File file) {

    }

    @Override
    public void endRecordVideo() {

    }

    @Override
    public boolean isSwitchingCamera() {
        // True while an open-thread reference is kept. A finished or failed open clears it.
        return cameraOpenThread != null || mIsSwitching;
    }

    @Override
    public void manualFocus(float x, float y) {
        if (!isSupportAutoFoucs()) {
            return;
        }
        if (isSupportFocusArea() || isSupportFocusMeteringArea()) {
            focusPoint = new PointF(x, y);
            mCameraCallbacks.onManualFocus(focusPoint);

            autoFocus();
        }
    }

    /**
     * Enum InternalAeState
     * 图像曝光状态
     */
    enum InternalAeState {
        /**
         * Waiting for the pre-capture sequence to be set off.
         */
        WAITING_PRECAPTURE,

        /**
         * Waiting for ae to come off precapture.
         */
        WAITING_NON_PRECAPTURE,

        /**
         * The photo has been triggered.
         */
        TAKEN
    }

    /**
     * To open the camera and create the capture session on a background thread.
     */
    class CameraOpenThread extends Thread {
        /**
         * Written by cancel on another thread and read by run, hence volatile.
         */
        volatile boolean cancelled;
        /**
         * run blocks on this latch until the open attempt ends; the permission-denied path counts
         * it down directly because no open is issued.
         */
        CountDownLatch openLatch = new CountDownLatch(1);
        /**
         * createSession waits on this latch; cancel releases it so a waiting thread can exit.
         */
        CountDownLatch sessionLatch = new CountDownLatch(1);

        boolean permissionDenied = false;

        public CameraOpenThread() {
            setName("CameraOpenThread");
        }

        Camera2Imp getOwner() {
            return Camera2Imp.this;
        }

        @Override
        public void run() {
            Log.d(TAG, getName() + "--run into. this=" + hashCode());
            cameraLock.lock();
            try {
                if (cameraDevice == null) {
                    mPreviewStart = false;
                    // actual open camera and create session code
                    try {
                        String[] cameraIdList = cameraManager.getCameraIdList();
                        // If there is only one camera, use it.
                        if (cameraIdList.length == 1) {
                            Facing facing = Facing.fromValue(Integer.parseInt(cameraIdList[0]));
                            setFacing(facing);
                        }
                        // Cleared before opening, so startPreview and applyPreview stay no-ops
                        // until characteristics are loaded again.
                        characteristics = null;
                        String cameraId = String.valueOf(mCameraId);
                        Log.d(TAG, getName() + "--start open camera.");
                        if (ContextCompat.checkSelfPermission(context,
                                Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED) {
                            permissionDenied = true;
                            openLatch.countDown();
                        } else {
                            cameraManager.openCamera(cameraId, new OpenStateCallback(this, cameraId), cameraHandler);
                        }
                        // An interrupt ends the wait early and the code continues as if the latch
                        // had been released.
                        try {
                            openLatch.await();
                        } catch (InterruptedException ignore) {
                            // ignore
                        }
                        if (permissionDenied) {
                            if (cameraDevice != null) {
                                cameraDevice.close();
                                cameraDevice = null;
                            }
                            if (!cancelled) {
                                onOpenFailed();
                            }
                            return;
                        }
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                        if (!cancelled) {
                            onOpenFailed();
                        }
                        return;
                    }
                }
                if (!cancelled) {
                    // Only the thread that is still the current one clears the field, so an older
                    // thread cannot null out a newer one.
                    if (cameraOpenThread == this) {
                        cameraOpenThread = null;
                    }
                    mIsSwitching = false;
                    // 1: camera opened
                    callbackHandler.sendEmptyMessage(1);
                }
            } finally {
                cameraLock.unlock();
            }
            Log.d(TAG, getName() + "--run exit. this=" + hashCode());
        }

        /**
         * Builds both reader surfaces, requests a session whose callbacks run on callbackHandler,
         * and blocks until sessionLatch is released. Returns true only if the attempt was not
         * cancelled and a session was stored.
         */
        final boolean createSession() throws CameraAccessException {
            Log.d(TAG, "start create CameraCaptureSession.");
            List<Surface> surfaceList = createSurfaces();
            cameraDevice.createCaptureSession(surfaceList,
                    new SessionStateCallback(this), callbackHandler);
            try {
                sessionLatch.await();
            } catch (InterruptedException ignore) {
            }
            return !cancelled && captureSession != null;
        }

        /**
         * Clears cameraOpenThread whether or not this thread is the current one.
         */
        private void onOpenFailed() {
            // 2: camera open failed
            callbackHandler.sendEmptyMessage(2);
            cameraOpenThread = null;
        }

        /**
         * Cancels the camera-opening thread (and possibly create session thread)
         * so the camera can be released immediately.
         */
        public void cancel() {
            Log.d(TAG, getName() + "--Cancel Open Camera And create Session,");
            cancelled = true;
            // Only sessionLatch is released here; openLatch keeps its own countdown.
            if (1 == sessionLatch.getCount()) {
                sessionLatch.countDown();
            }
        }
    }

    /**
     * Reallocates only when the buffers are missing or their size no longer matches. Example: a
     * 1280x720 final size gives 1280 * 720 * 3 / 2 = 1382400 bytes per buffer. If calcFinalSize
     * returned early, the sizes are 0 and the buffers are empty.
     */
    private void ensureBuffers() {
        if (buffers == null || buffers[0].length
                != finalWidth * finalHeight * 3 / 2) {
            Log.d("startpreview", "try_new buffer");
            buffers = new byte[3][];
            buffers[0] = new byte[finalWidth * finalHeight * 3 / 2];
            buffers[1] = new byte[finalWidth * finalHeight * 3 / 2];
            buffers[2] = new byte[finalWidth * finalHeight * 3 / 2];
        }
    }

    /**
     * Marks the AE state as TAKEN and sends one still-capture request. It uses the snapshot
     * template for video sessions and the still template otherwise, targets only the picture
     * reader and applies the current flash mode. The result goes to captureCallback.
     */
    private void doCapture() {
        if (cameraDevice == null || captureSession == null) {
            return;
        }
        internalAeState = InternalAeState.TAKEN;
        Log.d(TAG, "do capture.");
        try {
            CaptureRequest.Builder builder =
                    cameraDevice.createCaptureRequest(getCaptureTemplate());
            builder.set(CaptureRequest.JPEG_ORIENTATION, mPictureOrientation);
            applyFlashMode(builder);
            builder.addTarget(pictureReader.getSurface());
            builder.set(CaptureRequest.CONTROL_CAPTURE_INTENT,
                    CaptureRequest.CONTROL_CAPTURE_INTENT_STILL_CAPTURE);
            builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
            captureSession.captureBurst(Arrays.asList(builder.build()), captureCallback, callbackHandler);
        } catch (CameraAccessException | IllegalStateException exc) {
            logException(exc);
        }
    }

    private int getRequestTemplate() {
        return mSessionType == SessionType.VIDEO
                ? CameraDevice.TEMPLATE_RECORD
                : CameraDevice.TEMPLATE_PREVIEW;
    }

    private int getCaptureTemplate() {
        return mSessionType == SessionType.VIDEO
                ? CameraDevice.TEMPLATE_VIDEO_SNAPSHOT : CameraDevice.TEMPLATE_STILL_CAPTURE;
    }

    /**
     * Returns 0 when the id list cannot be read, which makes switchCamera do nothing.
     */
    private int getCameraCount() {
        try {
            return cameraManager.getCameraIdList().length;
        } catch (CameraAccessException e) {
            logException(e);
        }
        return 0;
    }

    /**
     * Fits mPreviewRatio inside the preview size and aligns both sides down to a multiple of 4.
     * Example: a 1280x960 preview with ratio 16:9 gives w = 960 * 16 / 9 = 1706, which exceeds
     * 1280. So w becomes 1280 and h becomes 1280 * 9 / 16 = 720, for a final 1280x720. Ratio 4:3
     * keeps the full 1280x960.
     */
    public void calcFinalSize() {
        if (mPreviewRatio == null
                || mPreviewRatio.x == 0
                || mPreviewRatio.y == 0) {
            return;
        }
        if (mPreviewHeight == 0 || mPreviewWidth == 0) {
            return;
        }
        int w = (int) (1.0f * mPreviewHeight * mPreviewRatio.x / mPreviewRatio.y);
        int h = mPreviewHeight;
        if (w > mPreviewWidth) {
            w = mPreviewWidth;
            h = (int) (1.0f * mPreviewWidth * mPreviewRatio.y / mPreviewRatio.x);
        }

        // If the height still overflows, both sides fall back to the full preview size.
        if (h > mPreviewHeight) {
            h = mPreviewHeight;
            w = mPreviewWidth;
        }
        // align both sides to a multiple of 4
        finalHeight = h / 4 * 4;
        finalWidth = w / 4 * 4;
        previewFinalSize = new com.lanrovo.camerabase.base.Size(finalWidth, finalHeight);
        Log.d(TAG, "calcFinalSize. final size (w=" + previewFinalSize.mWidth + ",h=" + previewFinalSize.mHeight + ")");
    }

    /**
     * The field is read once into a local, so a concurrent clear by the open thread cannot cause a
     * null dereference between the check and the call.
     */
    public void cancelOpenThread() {
        CameraOpenThread thread = cameraOpenThread;
        if (thread != null && thread.isAlive()) {
            thread.cancel();
        }
    }

    /**
     * Blocks the caller until the open thread's run method has returned.
     */
    public void waitForOpenThread() {
        CameraOpenThread thread = cameraOpenThread;
        if (thread != null && thread.isAlive()) {
            ThreadUtil.joinThreadSilently(thread);
        }
    }

    /**
     * Each trigger helper also forces CONTROL_MODE and AF mode to AUTO, so the trigger applies to
     * a triggered-scan AF mode rather than a continuous one.
     */
    private void setAfTriggerIdle(CaptureRequest.Builder builder) {
        builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
        builder.set(CaptureRequest.CONTROL_AF_MODE,
                CaptureRequest.CONTROL_AF_MODE_AUTO);
        builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
    }

    private void setAfTriggerStart(CaptureRequest.Builder builder) {
        builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
        builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
        builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
    }

    private void setAfTriggerCancel(CaptureRequest.Builder builder) {
        builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
        builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
        builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
    }

    /**
     * When there is no device, no flash value or the mode is unsupported, the builder keeps the
     * template's own AE and flash settings.
     */
    private void applyFlashMode(CaptureRequest.Builder builder) {
        final Flash flash = mFlash;
        if (cameraDevice != null && flash != null && isFlashModeSupport(flash)) {
            setFlashModes(builder, flash);
        }
    }

    /**
     * Returns the active array size as a rectangle anchored at 0,0; it is empty when
     * characteristics or the key are missing. Example: 4000x3000 gives x = dx = 2000 and y = dy =
     * 1500, so the result is (0, 0, 4000, 3000). An odd width of 4033 yields right = 4032.
     */
    public Rect getActiveArraySize() {
        Rect sensor = new Rect();
        if (characteristics == null) {
            return sensor;
        }
        Rect rect = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        if (rect == null) {
            return sensor;
        }
        int x = rect.width() / 2;
        int y = rect.height() / 2;
        int dx = (int) (rect.width() / 2f);
        int dy = (int) (rect.height() / 2f);
        int top = y - dy;
        int bottom = y + dy;
        int left = x - dx;
        int right = x + dx;
        sensor.set(left, top, right, bottom);
        return sensor;
    }

    /**
     * Sets up the repeating preview request.
     *
     * @param configurator request configurator
     */
    private void applyPreview(final RequestConfigurator configurator) {
        if (cameraDevice == null || characteristics == null) {
            return;
        }
        try {
            Log.d(TAG, "start preview.");
            CaptureRequest.Builder builder =
                    cameraDevice.createCaptureRequest(getRequestTemplate());
            if (!isFocusing()) {
                configureAfMode(builder);
            }
            applyFlashMode(builder);
            builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
            if (configurator != null) {
                configurator.configure(builder);
            }
            builder.addTarget(previewReader.getSurface());
            resetCaptureState();
            captureSession.setRepeatingRequest(builder.build(), previewCallback, callbackHandler);
        } catch (CameraAccessException | IllegalStateException exc) {
            logException(exc);
        }
    }

    @TargetApi(21)
    private void setFlashModes(CaptureRequest.Builder builder, Flash flash) {
        Integer flashMode = null;
        Integer aeMode = null;
        if (flash != null) {
            switch (flash) {
                case AUTO:
                    flashMode = null;
                    aeMode = CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH;
                    break;
                case OFF:
                    flashMode = CaptureRequest.FLASH_MODE_OFF;
                    aeMode = CaptureRequest.CONTROL_AE_MODE_ON;
                    break;
                case ON:
                    flashMode = CaptureRequest.FLASH_MODE_SINGLE;
                    aeMode = CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH;
                    break;
                case TORCH:
                    flashMode = CaptureRequest.FLASH_MODE_TORCH;
                    break;
                default:
                    Log.w(TAG, "Unable to set API 2 flash mode: " + flash);
                    break;
            }
        }
        Log.w(TAG, "Flash mode: " + flashMode + ", Ae mode: " + aeMode);
        builder.set(CaptureRequest.CONTROL_AE_MODE, aeMode);
        builder.set(CaptureRequest.FLASH_MODE, flashMode);
    }

    private static int valueOrDefault(Integer value, int defaultValue) {
        return value != null ? value : defaultValue;
    }

    /**
     * 检测自动对焦支持方式
     */
    private void configureAfMode(CaptureRequest.Builder builder) {
        int[] modes =
                characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        supportedAfModes.clear();
        for (int value : modes) {
            supportedAfModes.add(value);
        }
        int max_af_3a = valueOrDefault(characteristics.get(
                CameraCharacteristics.CONTROL_MAX_REGIONS_AE), 0);
        mSupportFocusMeteringArea = max_af_3a > 0;
        int max_af = valueOrDefault(characteristics.get(
                CameraCharacteristics.CONTROL_MAX_REGIONS_AF), 0);
        mSupportFocusArea = max_af > 0;
        Log.d(TAG, "support metering area=" + mSupportFocusMeteringArea
                + ", focus area=" + mSupportFocusArea);
        if (mSessionType == SessionType.VIDEO && supportedAfModes.contains(
                CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO)) {
            builder.set(CaptureRequest.CONTROL_AF_MODE,
                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
            mSupportAutoFocus = true;
        } else if (supportedAfModes.contains(
                CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)) {
            builder.set(CaptureRequest.CONTROL_AF_MODE,
                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            mSupportAutoFocus = true;
        } else if (supportedAfModes.contains(CaptureRequest.CONTROL_AF_MODE_AUTO)) {
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
            mSupportAutoFocus = true;
        } else if (supportedAfModes.contains(CaptureRequest.CONTROL_AF_MODE_OFF)) {
            // simply disable af so we don't wait
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
            try {
                builder.set(CaptureRequest.LENS_FOCUS_DISTANCE, 0f);
            } catch (Exception ignore) {
                Log.w(TAG, "CaptureRequest.LENS_FOCUS_DISTANCE does not supported.");
            }
            mSupportAutoFocus = false;
        }
    }

    /**
     * For picture sessions, sizes no taller than the surface with an exact 4:3 shape (tolerance
     * 0.001) are kept. Example: 1440x1080 gives 1.3333 and is kept, while 1920x1080 is rejected.
     * The first kept size whose height fits within the screen width wins; otherwise the last one
     * is used. Other sessions go through ratio passes keyed on the screen width, then the list
     * middle as a last resort.
     */
    private Size choosePreviewSize(List<Size> supportedPreviewSizes) {
        Size previewSize = null;
        //获得屏幕宽度
        int screenWidth = DisplayInfo.getInstance().getTargetWidth();
        Log.d(TAG, "targetWidth = " + screenWidth + ",mPreviewRatio =" +
                mPreviewRatio.x + ", " + mPreviewRatio.y + ", mSessionType = " + mSessionType);
        int w = mPreviewRatio.x;
        int h = mPreviewRatio.y;
        Collections.sort(supportedPreviewSizes, sizeComparator);
        List<Size> result = new ArrayList<>();
        //照片
        if (mSessionType == SessionType.PICTURE) {
            for (Size size : supportedPreviewSizes) {
                if (size.getHeight() > surfaceHeight) continue;
                double size_w = (double) size.getWidth() / size.getHeight();
                double size_h = (double) size.getHeight() / size.getWidth();
                if (Math.abs(size_w - 4.0 / 3) <= 0.001
                        || Math.abs(size_h - 4.0 / 3) <= 0.001) {
                    Log.d(TAG, "接近可取分辨率 supportedPreviewSizes -width="
                            + size.getWidth() + "--height=" + size.getHeight());
                    result.add(size);
                }
            }
            if (!result.isEmpty()) {
                for (Size size : result) {
                    if (size.getHeight() <= screenWidth) {
                        previewSize = size;
                        break;
                    }
                }
                if (previewSize == null) {
                    previewSize = result.get(result.size() - 1);
                }
                return previewSize;
            }

            //正常判断
            for (Size size : supportedPreviewSizes) {
                // Fallback window: heights from half the screen width up to the full width; the
                // closest ratio to mPreviewRatio among them is chosen.
                if (size.getHeight() >= screenWidth / 2
                        && size.getHeight() <= screenWidth) {
                    result.add(size);
                }
            }

            // pick the size closest to the preview ratio
            for (Size size : result) {
                if (previewSize == null) {
                    previewSize = size;
                    continue;
                }
                if (Math.abs(size.getWidth() * 1.0f / size.getHeight() -
                        mPreviewRatio.x * 1.0f / mPreviewRatio.y) <
                        Math.abs(previewSize.getWidth() * 1.0f / previewSize.getHeight() -
                                mPreviewRatio.x * 1.0f / mPreviewRatio.y)) {
                    previewSize = size;
                }
            }
            if (previewSize == null) {
                if (!result.isEmpty()) {
                    previewSize = result.get(0);
                } else if (!supportedPreviewSizes.isEmpty()) {
                    previewSize = supportedPreviewSizes.get(supportedPreviewSizes.size()/2);
                }
            }
        } else {
            float cameraRatio = (float) (surfaceWidth * 1.0 / surfaceHeight);
            Point ratio = new Point(mPreviewRatio.x, mPreviewRatio.y);
            //针对全面屏4:4
            if (ratio.x == ratio.y || screenWidth < 720) {
                ratio.x = 4;
                ratio.y = 3;
            }
            float v = 1.5f;
            // Keeps the last size, in comparator order, that is at least as tall as the screen
            // width and at least as wide as the target ratio; the first size is kept only as a
            // placeholder.
            for (Size size : supportedPreviewSizes) {
                if (previewSize == null ||
                        size.getHeight() >= screenWidth &&
                                size.getWidth() * 1.0f / size.getHeight() >= ratio.x * 1.0f / ratio.y) {
                    previewSize = size;
                }
                Logger.log(TAG, "supportedPreviewSizes -width=" + size.getWidth() + "--height=" + size.getHeight());

            }
            // Example: with a screen width of 1080 the limit is 1620, so a pick taller than that
            // is redone, this time matching widths instead of heights.
            if (previewSize != null && previewSize.getHeight() > screenWidth * v) {
                for (Size size : supportedPreviewSizes) {
                    if (size.getWidth() >= screenWidth &&
                            size.getHeight() * 1.0f / size.getWidth() >= ratio.y * 1.0f / ratio.x) {
                        previewSize = size;
                    }
                    Logger.log(TAG, "supportedPreviewSizes -width=" + size.getWidth() + "--height=" + size.getHeight());
                }
            }
            if (previewSize == null) {
                for (Size size : supportedPreviewSizes) {
                    if ((previewSize == null ||
                            size.getHeight() >= screenWidth &&
                                    size.getWidth() >= size.getHeight() * cameraRatio)) {
                        previewSize = size;
                    }
                }
            }
            if (previewSize == null) {
                previewSize = supportedPreviewSizes.get(supportedPreviewSizes.size() / 2);
            }
        }

        return previewSize;
    }

    @NonNull
    private Size chooseCaptureSize(boolean b, List<Size> supportedPictureSizes) {
        int screenHeight = surfaceHeight > 720 ? captureHeight : surfaceHeight;
        Size finalPictureSize = null;
        // Example: a 1440x1080 preview gives 1.3333, so both 4000x3000 and 3000x4000 match.
        double previewRatio = mPreviewWidth * 1.0 / mPreviewHeight;
        if (supportedPictureSizes == null) {
            return null;
        }
        //all
        List<Size> finalPictureSizes = new ArrayList<>();
        for (Size size : supportedPictureSizes) {
            double size_w = (double) size.getWidth() / size.getHeight();
            double size_h = (double) size.getHeight() / size.getWidth();
            if (Math.abs(size_w - previewRatio) <= 0.001
                    || Math.abs(size_h - previewRatio) <= 0.001) {
                finalPictureSizes.add(size);
            }
        }
        if (finalPictureSizes.isEmpty()) {
            for (Size size : supportedPictureSizes) {
                double size_w = (double) size.getWidth() / size.getHeight();
                double size_h = (double) size.getHeight() / size.getWidth();
                if (Math.abs(size_w - 4.0 / 3) <= 0.001
                        || Math.abs(size_h - 4.0 / 3) <= 0.001) {
                    finalPictureSizes.add(size);
                }
            }
        }
        Collections.sort(finalPictureSizes, new PictureSizeComparator(this));
        int photoHeight;

        if (b) {
            //拍照
            if (surfaceHeight > 480) {
                photoHeight = 1024;
            } else {
                photoHeight = 640;
            }

        } else {
            if (surfaceHeight <= 480) {
                photoHeight = 1080;
            } else if (surfaceHeight > 480 && surfaceHeight <= 640) {
                photoHeight = 1280;
            } else {
                photoHeight = 1600;
            }
        }
        PictureSizeValidator.getInstance().setCameraOrientation(mCameraOrientation);
        // walk from the last size down until one is wide enough or not supported
        for (int i = finalPictureSizes.size() - 1; i >= 0; i--) {
            Size _picturesize = finalPictureSizes.get(i);
            // The last candidate is preselected, so an invalid first step still leaves a result.
            if (i == finalPictureSizes.size() - 1) {
                finalPictureSize = _picturesize;
            }
            if (PictureSizeValidator.getInstance().isValidSize(context, _picturesize.getWidth(), _picturesize.getHeight())) {
                if (_picturesize.getWidth() >= photoHeight) {
                    finalPictureSize = _picturesize;
                    break;
                } else {
                    finalPictureSize = _picturesize;
                }
            } else {
                // An invalid size ends the walk; the last valid size seen, or the preselected one,
                // is kept.
                break;
            }
        }

        // Reached only when no candidate exists. It then takes the first valid size from the full
        // list, or the first listed size if none validates.
        if (finalPictureSize == null) {
            if (finalPictureSizes.isEmpty()) {
                finalPictureSizes = supportedPictureSizes;
            }
            for (int i = 0; i < finalPictureSizes.size(); i++) {
                Size _picturesize = finalPictureSizes.get(i);
                if (PictureSizeValidator.getInstance().isValidSize(context, _picturesize.getWidth(), _picturesize.getHeight())) {
                    finalPictureSize = _picturesize;
                    break;
                }
            }
            if (finalPictureSize == null) {
                finalPictureSize = supportedPictureSizes.get(0);
            }
        }

        return finalPictureSize;
    }

    /**
     * Loads the characteristics of the camera whose id equals facing.value(), records its sensor
     * orientation and makes it the current camera id. It always returns true; access errors
     * propagate to the caller.
     */
    private boolean applyFacing(Facing facing) throws CameraAccessException {
        CameraCharacteristics c =
                cameraManager.getCameraCharacteristics(String.valueOf(facing.value()));
        mCameraOrientation = valueOrDefault(c
                .get(CameraCharacteristics.SENSOR_ORIENTATION), 0);
        mCameraId = facing.value();
        return true;
    }

    /**
     * Only prints the stack trace; every caller carries on after it returns.
     */
    private void logException(Exception exc) {
        exc.printStackTrace();
    }

    /**
     * Hook that applyPreview runs after its own settings, so an implementation can override any
     * key before the request is built.
     */
    interface RequestConfigurator {

        void configure(CaptureRequest.Builder builder);
    }

    /**
     * Passes null for both base-class constructor arguments.
     */
    protected Camera2Imp() {
        super(null, null);
    }
}
