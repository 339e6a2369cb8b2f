/*
 * Runs a camera through CameraX, using Camera2 metadata to pick sizes and check focus and flash
 * support. openCamera starts a background thread that reads the camera characteristics, chooses
 * preview, clip and picture sizes, and builds the preview, analysis and capture use cases. It then
 * posts their binding to a main-looper handler. Analyzer frames come back through onPreviewFrame,
 * which centre-crops them to the clip size and hands them to the frame callback. Camera state
 * lives in the shared mCamParam: cameraLock orders the open thread against openCamera, and
 * stateLock orders stopPreview against frame delivery.
 */
package com.lanrovo.camerabase.camerax;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Rational;
import android.util.Size;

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
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.SettableFuture;
import com.lanrovo.camerabase.CameraType;
import com.lanrovo.camerabase.base.AbsCameraController;
import com.lanrovo.camerabase.base.CameraSizeUtil;
import com.lanrovo.camerabase.callback.CameraCallback;
import com.lanrovo.camerabase.callback.FrameCallback;
import com.lanrovo.camerabase.camera1.CameraHandlerCallback;
import com.lanrovo.camerabase.camera1.CameraOrientationListener;
import com.lanrovo.camerabase.camera1.PreviewReadyRunnable;
import com.lanrovo.camerabase.camera2.Camera2Util;
import com.lanrovo.camerabase.options.CameraState;
import com.lanrovo.camerabase.options.Facing;
import com.lanrovo.camerabase.options.Flash;
import com.lanrovo.camerabase.options.SessionType;
import com.lanrovo.camerabase.util.ActivityChecker;
import com.lanrovo.camerabase.util.FrameStatistics;
import com.cydelor.bzmedia.TextureUtil;
import com.cydelor.common.utils.Logger;
import com.cydelor.mediabridgelib.util.ScreenSizeUtil;
import com.cydelor.mediabridgelib.util.ThreadUtil;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CameraXController extends AbsCameraController {

    private final static String TAG = "LanrovoCamX";
    /**
     * getFocusCropRegion multiplies the half width and half height by this factor, so at 1 the
     * crop region covers the whole active array.
     */
    private final float scale = 1;
    /**
     * startAutoFocus replaces this with a new future on each focus, and closeCamera waits on it
     * for at most one second.
     */
    SettableFuture<Boolean> focusFuture;
    Preview preview;
    ImageAnalysis imageAnalysis;
    ImageCapture imageCapture;
    /**
     * Runs on the main looper, so the bind, start-preview, preview-ready and picture tasks posted
     * from background threads all run on the main thread.
     */
    Handler handler;
    private CameraCharacteristics cameraCharacteristics;
    private CameraManager cameraManager;
    LifecycleOwner lifecycleOwner;
    private Rect focusArea;
    /**
     * openCamera sets this, the thread's own finally block clears it, and stopCamera joins it
     * before unbinding.
     */
    CameraOpenThread openThread;
    /**
     * openCamera holds this lock only while it starts the thread, while the open thread holds it
     * through the whole setup, so a new start cannot interleave with a setup that is still
     * running.
     */
    private Lock cameraLock = new ReentrantLock();

    /**
     * Guards the camera state and the preview-available flag, which stopPreview and onPreviewFrame
     * (called from the analyzer) both read and change.
     */
    final Object stateLock = new Object();
    volatile boolean capturing = false;
    /**
     * While this is null, needAutoFocusCall reports that no autofocus call is needed.
     */
    Integer focusMode = null;
    long lastTimestamp = -1L;
    private byte[] frameBuffer = null;

    /**
     * Builds the main-thread handler and reads the screen size and camera service; no camera is
     * opened until openCamera.
     */
    public CameraXController(Context context, LifecycleOwner lifecycleOwner) {
        super(context);
        handler = new Handler(Looper.getMainLooper(), new CameraHandlerCallback(this));
        this.lifecycleOwner = lifecycleOwner;
        mCameraType = CameraType.camX;

        initScreenAndCamera();
    }

    private void initScreenAndCamera() {

        // The screen size feeds both the display ratio for preview size selection and the picture
        // size selection.
        ScreenSizeUtil.initScreenSize(mContext);
        mSizeScreen = new com.lanrovo.camerabase.base.Size(ScreenSizeUtil.getScreenWidth(), ScreenSizeUtil.getScreenHeight());
        Logger.i(TAG, "mScreenWidth =" + mSizeScreen.mWidth + ", mScreenHeight =" + mSizeScreen.mHeight);

        cameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);

        initOrientationListener();
    }

    private void initOrientationListener() {
        mOrientationListener = new CameraOrientationListener(this, mContext);
    }

    /**
     * The orientation listener runs only between onResume and onPause, so orientation updates stop
     * while the host is paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mOrientationListener != null) {
            mOrientationListener.enable();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Waiting first lets a pending focus finish before the use cases are unbound; a timeout only
     * delays closing by up to one second.
     */
    @Override
    public void closeCamera() {
        waitForFocusDone();
        stopCamera();
    }

    /**
     * Does nothing until an open has built the use cases or after stopCamera has cleared them; the
     * result arrives later through PictureCaptureListener.
     */
    @Override
    public void capturePicture() {
        if (imageCapture != null) {
            capturing = false;
            Logger.d(TAG, "capture picture.");

            imageCapture.takePicture(new PictureCaptureListener(this));

            // The snapshot state is set only after takePicture has been requested, so a failed
            // request leaves the state as it was.
            mCamParam.setCameraState(CameraState.STATE_SNAPSHOT_IN_PROGRESS);
        }
    }

    /**
     * Each edge is clamped to zero on its own and the order of edges is not checked, so (-10, 20,
     * 300, 400) becomes (0, 20, 300, 400); the rect is only stored, for the next startAutoFocus. A
     * null rect throws on the first field read.
     */
    @Override
    public void setFocusArea(Rect rect) {
        Logger.d(TAG, "FocusArea. rect=" + rect);

        int left = rect.left < 0 ? 0 : rect.left;
        int top = rect.top < 0 ? 0 : rect.top;
        int right = rect.right < 0 ? 0 : rect.right;
        int bottom = rect.bottom < 0 ? 0 : rect.bottom;
        focusArea = new Rect(left, top, right, bottom);
    }

    /**
     * Centres a rect on the active array using only its width and height, ignoring its left and
     * top. Example: a 4000x3000 array gives centre (2000, 1500) and halves 2000 and 1500, so the
     * result is (0, 0, 4000, 3000). Before any open it returns an empty rect.
     */
    @Override
    public Rect getFocusCropRegion() {
        Rect result = new Rect();
        if (cameraCharacteristics == null) {
            return result;
        }
        Rect inputRect = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        Logger.d(TAG, "Crop region=" + inputRect);
        int centerX = inputRect.width() / 2;
        int centerY = inputRect.height() / 2;
        int halfSquareSideLength = (int) ((inputRect.width() / 2.0f) * scale);
        int halfSquareSideHeight = (int) ((inputRect.height() / 2.0f) * scale);

        result.set(centerX - halfSquareSideLength, centerY - halfSquareSideHeight, centerX + halfSquareSideLength, centerY + halfSquareSideHeight);
        return result;
    }

    /**
     * When autofocus is unsupported the finish is reported at once as failed, which changes state
     * only if the camera is already in a focusing state.
     */
    @Override
    public void autoFocus() {
        Logger.d(TAG, "autoFocus.");
        if (!mCamParam.isSupportAutoFocus()) {
            onAutoFocusFinished(false);
        } else {
            startAutoFocus();
        }
    }

    @Override
    public void cancelAutoFocus() {

    }


    /**
     * Needs a built preview. When setFocusArea has never been called an empty rect is used, and
     * the same rect serves as both the focus and the metering area.
     */
    private void startAutoFocus() {
        if (preview == null) {
            return;
        }

        // The state must be FOCUSING before focus starts, because onAutoFocusFinished only acts on
        // focusing states.
        mCamParam.setCameraState(CameraState.STATE_FOCUSING);

        if (focusArea == null) {
            focusArea = new Rect(0, 0, 0, 0);
        }

        Logger.d(TAG, "autoFocus start");
        focusFuture = SettableFuture.create();
        preview.focus(focusArea, focusArea, new AutoFocusCallbackImpl(this));
    }


    /**
     * Returns at once; setup runs on CameraOpenThread. The running camera is stopped first, which
     * joins any earlier open thread. The context is cast to Activity, so a non-Activity context
     * throws ClassCastException here.
     */
    @Override
    public void openCamera(SessionType sessionType) {
        if (handler != null) {
            handler.removeMessages(1);
        }
        stopCamera();
        if (openThread != null) {
            openThread = null;
        }
        try {
            cameraLock.lock();
            if (!ActivityChecker.isActivityValid((Activity) mContext)) {
                return;
            }
            if (openThread != null) {
                return;
            }
            Logger.i(TAG, "openCamera");
            // Session type is stored before the thread starts, because updateFocusCapabilities
            // reads it to decide video autofocus support.
            mCamParam.setSessionType(sessionType);
            openThread = new CameraOpenThread();
            openThread.start();
        } finally {
            cameraLock.unlock();
        }
    }


    /**
     * Performs the blocking Camera2 queries off the main thread. Sizes are chosen before the clip
     * size, which is derived from the preview size, and both come before the use cases, which read
     * them. Only binding is posted back, so it runs on the handler's main thread.
     */
    class CameraOpenThread extends Thread {

        {
            // The random suffix only keeps names of successive open threads apart in logs and
            // thread dumps.
            setName("CameraOpenThread" + Math.random());
        }

        @Override
        public void run() {
            cameraLock.lock();
            try {
                mCamParam.setPreviewAvailable(false);

                String[] cameraIds = cameraManager.getCameraIdList();

                // On a device with one camera, its parsed id overrides whatever facing was
                // requested.
                if (cameraIds.length == 1) {
                    setFacing(Facing.fromValue(Integer.parseInt(cameraIds[0])));
                }

                // Uses the id that selectCamera last stored in mCamParam.
                cameraCharacteristics = cameraManager.getCameraCharacteristics(String.valueOf(
                        mCamParam.getCameraId()));

                StreamConfigurationMap streamConfigMap = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

                chooseSuggestedPreviewSize(streamConfigMap);
                updatePreviewClipSize();
                chooseSuggestedPictureSize(streamConfigMap);
                updateFocusCapabilities();

                if (streamConfigMap != null) {
                    preview = createPreview();
                    imageAnalysis = createImageAnalysis();
                    imageCapture = createImageCapture();

                    Logger.d(TAG, "bindToLifecycle.");
                    handler.post(new BindUseCasesTask(CameraXController.this));

                } else {
                    // Without a stream configuration map no use cases are built, and message 2 is
                    // sent to CameraHandlerCallback instead, as in the access-failure path below.
                    handler.sendEmptyMessage(2);
                }

            } catch (CameraAccessException ex) {
                ex.printStackTrace();
                handler.sendEmptyMessage(2);
            } finally {
                // Runs on success and on failure, so the lock is always released and the next
                // openCamera is never blocked by this thread.
                openThread = null;
                cameraLock.unlock();
            }
        }
    }

    /**
     * The ratio is height over width, so a 1080x2340 screen gives about 2.17. YUV_420_888 sizes
     * are offered because the analysis use case delivers YUV frames.
     */
    private void chooseSuggestedPreviewSize(StreamConfigurationMap streamConfigMap) {
        if (streamConfigMap == null) {
            return;
        }
        final float displayRatio = (mSizeScreen.mHeight * 1.0f) / (mSizeScreen.mWidth * 1.0f);
        List<Size> choices = Arrays.asList(streamConfigMap.getOutputSizes(ImageFormat.YUV_420_888));

        Size size = SizeSelector.selectPreviewSize(mCamParam, choices, displayRatio);

        mCamParam.setSizePreview(size.getWidth(), size.getHeight());
        Logger.d(TAG, "Suggest preview size=(" + size.getWidth() + "," + size.getHeight() + ")");
    }

    /**
     * Must be rerun whenever the preview size changes, as onAnalyzeSizeChanged does, or cropping
     * would use a stale clip size.
     */
    private void updatePreviewClipSize() {
        com.lanrovo.camerabase.base.Size sizeClip = CameraSizeUtil.calcPreviewClipSize(mCamParam.getSizePreview(), mCamParam.getRatioClip());
        mCamParam.setSizeClip(sizeClip.mWidth, sizeClip.mHeight);
    }


    /**
     * JPEG output sizes are the candidates, since the capture use case produces the picture at
     * this size.
     */
    private void chooseSuggestedPictureSize(StreamConfigurationMap streamConfigMap) {
        if (streamConfigMap == null) {
            return;
        }
        List<Size> choices = Arrays.asList(streamConfigMap.getOutputSizes(ImageFormat.JPEG));

        Size size = SizeSelector.selectPictureSize(mContext, false, mCamParam, choices, mSizeScreen);

        mCamParam.setSizePicture(size.getWidth(), size.getHeight());
        Logger.d(TAG, "Suggest picture size=(" + size.getWidth() + "," + size.getHeight() + ")");
    }

    /**
     * Area support is true when the reported maximum region count is above zero; a missing key
     * counts as zero. Autofocus counts as supported with continuous picture or auto mode, or with
     * continuous video in a video session. An absent or empty mode list means no autofocus.
     */
    private void updateFocusCapabilities() {
        Integer maxRegionCount = cameraCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
        mCamParam.setSupportMeteringAreas((maxRegionCount == null ? 0 : maxRegionCount) > 0);

        maxRegionCount = cameraCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
        mCamParam.setSupportFocusAreas((maxRegionCount == null ? 0 : maxRegionCount) > 0);

        int[] availableModes = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        Set<Integer> availableModeSet = new HashSet<>();
        if (availableModes != null) {
            for (int mode : availableModes) {
                availableModeSet.add(mode);
            }
        }
        boolean isAfSupport = false;
        if (!availableModeSet.isEmpty()) {
            isAfSupport = (mCamParam.getSessionType() == SessionType.VIDEO
                    && availableModeSet.contains(CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_VIDEO))
                    || availableModeSet.contains(CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
                    || availableModeSet.contains(CameraCharacteristics.CONTROL_AF_MODE_AUTO);
        }
        mCamParam.setSupportAutoFocus(isAfSupport);
    }

    /**
     * Reports false until an open has read the characteristics, and also when the flash key is
     * missing.
     */
    @Override
    public boolean isFlashSupport() {
        if (cameraCharacteristics == null) {
            return false;
        }
        Boolean flashSupport = cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        return flashSupport == null ? false : flashSupport;
    }

    /**
     * Maps each Flash value to an auto-exposure mode and looks it up. TORCH only needs a flash
     * unit, and any other value, or a missing flash unit, gives false.
     */
    @Override
    public boolean isFlashModeSupport(Flash flash) {
        if (flash == null || cameraCharacteristics == null) {
            return false;
        }
        Boolean flashSupport = cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);

        if (flashSupport == Boolean.TRUE) {
            int[] modes = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES);
            // Arrays.binarySearch needs sorted input, and the mode list is not guaranteed to be
            // sorted.
            Arrays.sort(modes);

            if (flash == Flash.ON) {
                return Arrays.binarySearch(modes, CameraCharacteristics.CONTROL_AE_MODE_ON_ALWAYS_FLASH) >= 0;
            } else if (flash == Flash.OFF) {
                return Arrays.binarySearch(modes, CameraCharacteristics.CONTROL_AE_MODE_ON) >= 0;
            } else if (flash == Flash.AUTO) {
                return Arrays.binarySearch(modes, CameraCharacteristics.CONTROL_AE_MODE_ON_AUTO_FLASH) >= 0;
            } else if (flash == Flash.TORCH) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    /**
     * The callback receives the raw tap point whenever any of the three capabilities exists, but
     * focus runs only with focus-area support. The focus uses the rect from the last setFocusArea,
     * not x and y.
     */
    @Override
    public void manualFocus(float x, float y) {
        if (mCamParam.isSupportAutoFocus() ||
                mCamParam.isSupportFocusAreas() ||
                mCamParam.isSupportMeteringAreas()) {
            if (mCameraCallback != null) {
                CameraCallback cameraCallback = mCameraCallback;
                cameraCallback.onManualFocus(new PointF(x, y));
            }
            if (mCamParam.isSupportFocusAreas()) {
                startAutoFocus();
            }
        }
    }

    /**
     * Returns false for one listed device model and while no focus mode is known. Otherwise true
     * unless the mode is EDOF or OFF, neither of which can be driven by a focus call.
     */
    @Override
    public boolean needAutoFocusCall() {
        if (Build.MODEL.equalsIgnoreCase("GT-N7100")) {
            return false;
        }
        if (focusMode == null) {
            return false;
        }
        Logger.d(TAG, "mFocusModeRealTime=" + focusMode);
        return focusMode != CameraCharacteristics.CONTROL_AF_MODE_EDOF
                && focusMode != CameraCharacteristics.CONTROL_AF_MODE_OFF;
    }

    /**
     * The flash is stored before it is applied, because applyFlash reads the stored value for its
     * front-torch check and for the capture mode.
     */
    @Override
    public void setFlash(Flash flash) {
        mCamParam.setFlash(flash);
        applyFlash(flash);
    }

    private void applyFlash(Flash flash) {
        // The front camera uses the torch as flash when configured so
        if (mCamParam.getFacing() == Facing.FRONT && mCamParam.getFlash() == Flash.ON && mCamParam.isTorchFlash()
                && isFlashModeSupport(Flash.TORCH)) {
            flash = Flash.TORCH;
        }
        // The preview torch is on only for TORCH; for any other flash a lit torch is switched off.
        if (preview != null) {
            if (flash == Flash.TORCH) {
                preview.enableTorch(true);
            } else if (preview.isTorchOn()) {
                preview.enableTorch(false);
            }
        }
        if (imageCapture != null && isFlashSupport()) {
            // The capture mode follows the stored flash, not a torch substitution made above; when
            // the mapping gives null the capture use case keeps its previous mode.
            FlashMode flashMode = YuvConverter.toFlashMode(mCamParam.getFlash());
            if (flashMode != null) {
                Logger.d(TAG, "Flash mode " + flashMode + " set to CaptureUseCase");
                imageCapture.setFlashMode(flashMode);
            }
        }
    }

    @Override
    public void setSessionType(SessionType sessionType) {
        if (mCamParam.getSessionType() != sessionType) {
            mCamParam.setSessionType(sessionType);
        }
    }

    /**
     * With fewer than two cameras the argument is ignored and the only camera is selected.
     * Otherwise the facing changes only when it differs and selectCamera succeeds. The camera is
     * not reopened here; switchCamera does that.
     */
    @Override
    public void setFacing(Facing facing) {
        try {
            String[] cameraIds = cameraManager.getCameraIdList();
            if (cameraIds.length < 2) {
                mCamParam.setFacing(Facing.fromValue(Integer.parseInt(cameraIds[0])));
                selectCamera(mCamParam.getFacing());
            } else {
                if (mCamParam.getFacing() != facing) {
                    if (selectCamera(facing)) {
                        mCamParam.setFacing(facing);
                    }
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * The facing value doubles as the camera id. A missing sensor orientation defaults to 90. On
     * access failure it returns false and leaves the previous id and rotation in place.
     */
    private boolean selectCamera(Facing facing) {
        try {
            Integer sensorOrientation = cameraManager.getCameraCharacteristics(String.valueOf(facing.value()))
                    .get(CameraCharacteristics.SENSOR_ORIENTATION);
            mCamParam.setRotCamera(sensorOrientation == null ? 90 : sensorOrientation);
            mCamParam.setCameraId(facing.value());
            return true;
        } catch (CameraAccessException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean isInSwitchCamera() {
        return mCamParam.isInSwitching();
    }

    /**
     * Flips between back and front and then reopens with the current session type. A failed id
     * query counts as zero cameras and ends the switch before the switching flag is set.
     */
    @Override
    public void switchCamera() {
        int cameraCount = 0;

        try {
            cameraCount = cameraManager.getCameraIdList().length;
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

        if (cameraCount == 0) {
            return;
        }
        Logger.i(TAG, "Switch Camera");

        mCamParam.setInSwitching(true);
        Facing newFacing = mCamParam.getFacing() == Facing.BACK ? Facing.FRONT : Facing.BACK;
        setFacing(newFacing);

        openCamera(mCamParam.getSessionType());
    }

    /**
     * Calling it again once stopped does nothing. Holding stateLock keeps a frame arriving at the
     * same moment from marking the preview available again. Listeners are detached before the
     * state changes so no new frames are delivered.
     */
    @Override
    public void stopPreview() {
        synchronized (stateLock) {
            if (mCamParam.getCameraState() == CameraState.STATE_PREVIEW_STOPPED) {
                return;
            }

            cancelAutoFocus();

            detachAnalyzerAndPreviewListeners();

            mCamParam.setCameraState(CameraState.STATE_PREVIEW_STOPPED);
            mCamParam.setPreviewAvailable(false);
            capturing = false;

            if (mCameraCallback != null) {
                mCameraCallback.onPreviewStopped();
            }
        }
    }

    /**
     * Installs new listener objects on each call; stopPreview removes them again through
     * detachAnalyzerAndPreviewListeners.
     */
    final void attachAnalyzerAndPreviewListeners() {
        if (preview != null) {
            preview.setOnPreviewOutputUpdateListener(new PreviewOutputListener(this));
        }
        if (imageAnalysis != null) {
            imageAnalysis.setAnalyzer(new FrameAnalyzer(this));
        }
    }

    private void detachAnalyzerAndPreviewListeners() {
        if (imageAnalysis != null) {
            imageAnalysis.setAnalyzer(null);
        }
        if (preview != null) {
            preview.setOnPreviewOutputUpdateListener(null);
        }
    }

    /**
     * The start happens later on the main thread, once StartPreviewTask runs.
     */
    @Override
    public void startPreview() {
        handler.post(new StartPreviewTask(this));
    }

    private void stopCamera() {
        try {
            // Joining the open thread first keeps unbindAll from racing use cases still being
            // built; a bind it posted finds them dropped. Any exception is logged and swallowed,
            // so closing never throws.
            joinOpenThread();
            stopPreview();
            CameraX.unbindAll();

            // The fields are nulled only after unbinding, so capturePicture, startAutoFocus and
            // applyFlash do nothing until the next open builds new use cases.
            preview = null;
            imageAnalysis = null;
            imageCapture = null;
            Camera2Util.releaseByteArrays();
            Logger.i(TAG, "stopCamera finish");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks the caller for at most 1000 ms; a timeout, interrupt or failure is logged and closing
     * goes on.
     */
    private void waitForFocusDone() {
        if (focusFuture != null && !focusFuture.isDone()) {
            try {
                Logger.d(TAG, "Wait for focus done!");
                focusFuture.get(1000, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.d(TAG, "Focus done!");
        }
    }

    private void joinOpenThread() {
        if (openThread != null && openThread.isAlive()) {
            ThreadUtil.joinThreadSilently(openThread);
        }
    }

    /**
     * The analyzer may deliver a size other than the one requested. Example: 1280x720 was chosen
     * but 1280x960 arrives, so the preview becomes 1280x960, the clip size is recomputed from it,
     * and the callback is told.
     */
    final void onAnalyzeSizeChanged(int width, int height) {
        com.lanrovo.camerabase.base.Size currentPreviewSize = mCamParam.getSizePreview();
        if (width != currentPreviewSize.mWidth || height != currentPreviewSize.mHeight) {
            Log.e(TAG, "CameraX Preview Analyze预览尺寸与计算出来的预览尺寸不一样不一样！！！ "
                    + "analyze size : " + width + "x" + height + " preview size: " + mCamParam.getSizePreview().toString());
            mCamParam.setSizePreview(width, height);
            updatePreviewClipSize();
            if (mCameraCallback != null) {
                mCameraCallback.onPreviewSizeChanged();
            }
        }
    }

    /**
     * Aspect ratio and resolution both come from the chosen preview size, and rotation comes from
     * the current display.
     */
    private Preview createPreview() {
        final Facing facing = mCamParam.getFacing();
        PreviewConfig previewConfig = new PreviewConfig.Builder()
                .setTargetName("PreviewX")
                .setLensFacing(facing == Facing.FRONT ? CameraX.LensFacing.FRONT : CameraX.LensFacing.BACK)
                .setTargetAspectRatio(new Rational(mCamParam.getSizePreview().mWidth, mCamParam.getSizePreview().mHeight))
                .setTargetResolution(new android.util.Size(mCamParam.getSizePreview().mWidth, mCamParam.getSizePreview().mHeight))
                .setTargetRotation(YuvConverter.getRotation(mContext))
                .build();

        return new Preview(previewConfig);
    }

    /**
     * Uses the same size, facing and rotation as the preview so analyzed frames match what is
     * shown; ACQUIRE_NEXT_IMAGE takes queued images in order rather than only the newest.
     */
    private ImageAnalysis createImageAnalysis() {
        final Facing facing = mCamParam.getFacing();

        ImageAnalysisConfig.Builder analysisConfigBuilder = new ImageAnalysisConfig.Builder()
                .setLensFacing(facing == Facing.FRONT ? CameraX.LensFacing.FRONT : CameraX.LensFacing.BACK)
                .setImageReaderMode(ImageAnalysis.ImageReaderMode.ACQUIRE_NEXT_IMAGE)
                .setTargetAspectRatio(new Rational(mCamParam.getSizePreview().mWidth, mCamParam.getSizePreview().mHeight))
                .setTargetResolution(new android.util.Size(mCamParam.getSizePreview().mWidth, mCamParam.getSizePreview().mHeight))
                .setTargetRotation(YuvConverter.getRotation(mContext))
                .setTargetName("ImageAnalysisX");

        // Camera2 device, session and capture callbacks are attached only to the analysis config,
        // so those events reach the controller through this use case.
        bindCameraCallbacks(analysisConfigBuilder);

        return new ImageAnalysis(analysisConfigBuilder.build());
    }

    private void bindCameraCallbacks(ImageAnalysisConfig.Builder builder) {
        Camera2Config.Extender extender = new Camera2Config.Extender(builder);
        extender.setDeviceStateCallback(new DeviceStateCallback(this));
        extender.setSessionStateCallback(new SessionStateCallback(this));
        extender.setSessionCaptureCallback(new SessionCaptureCallback(this));
    }

    /**
     * Targets the chosen picture size with minimum latency; unlike the other two use cases it sets
     * no aspect ratio or rotation.
     */
    private ImageCapture createImageCapture() {
        final Facing facing = mCamParam.getFacing();
        ImageCaptureConfig imageCaptureConfig = new ImageCaptureConfig.Builder().setLensFacing(facing == Facing.FRONT ? CameraX.LensFacing.FRONT : CameraX.LensFacing.BACK)
                .setCaptureMode(ImageCapture.CaptureMode.MIN_LATENCY)
                .setTargetResolution(new android.util.Size(mCamParam.getSizePicture().mWidth, mCamParam.getSizePicture().mHeight))
                .setTargetName("ImageCaptureX")
                .build();

        return new ImageCapture(imageCaptureConfig);
    }

    // Crops the preview frame to the clip size when they differ, then hands it to the frame callback
    void onPreviewFrame(byte[] data) {
        FrameStatistics.onFrame(TAG);
        com.lanrovo.camerabase.base.Size sizeClip = mCamParam.getSizeClip();
        com.lanrovo.camerabase.base.Size sizePreview = mCamParam.getSizePreview();
        // Buffer size for a YUV 4:2:0 frame is width*height*3/2; a 720x720 clip needs 777600
        // bytes. The buffer is reused across frames and only reallocated when the clip size
        // changes. A zero clip equals a zero preview, so its frames pass on uncropped.
        int clipLength = sizeClip.mWidth * sizeClip.mHeight * 3 / 2;
        if (frameBuffer == null && !sizeClip.isZero()) {
            frameBuffer = new byte[clipLength];
        }
        if (frameBuffer != null && frameBuffer.length != clipLength) {
            frameBuffer = new byte[clipLength];
        }
        // Crops from the centre. Example: a 1280x720 preview and a 720x720 clip give offsets x =
        // (1280 - 720) / 2 = 280 and y = 0.
        if (!sizeClip.equals(sizePreview)) {
            long startTime = System.currentTimeMillis();
            TextureUtil.cropYUV(data, frameBuffer, sizePreview.mWidth, sizePreview.mHeight,
                    (sizePreview.mWidth - sizeClip.mWidth) / 2, (sizePreview.mHeight - sizeClip.mHeight) / 2,
                    sizeClip.mWidth, sizeClip.mHeight);
            Log.e(TAG, "onPreviewFrame: cropYUV cost time :  " + (System.currentTimeMillis() - startTime));
            FrameCallback frameCallback = mFrameCallback;
            if (frameCallback != null) {
                frameCallback.onFrameAvailable(frameBuffer, sizeClip.mWidth, sizeClip.mHeight);
            }
        } else {
            FrameCallback frameCallback = mFrameCallback;
            if (frameCallback != null) {
                frameCallback.onFrameAvailable(data, sizePreview.mWidth, sizePreview.mHeight);
            }
        }
        // Only the first frame that arrives while idle and not yet available posts the ready
        // notice; stopPreview clears the flag, so the next start notifies again. Without a camera
        // callback the flag stays false and this check repeats on every frame.
        synchronized (stateLock) {
            if (!mCamParam.isPreviewAvailable() && mCameraCallback != null
                    && mCamParam.getCameraState() == CameraState.STATE_IDLE) {
                mCamParam.setPreviewAvailable(true);
                handler.post(new PreviewReadyRunnable(this));
            }
        }
    }

    /**
     * The image bytes from YuvConverter are encoded as NV21 to JPEG, and the encoded bytes go to
     * the callback.
     */
    void onImageCaptured(ImageProxy imageProxy) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] yuvData = Camera2Util.nv21ToJpeg(YuvConverter.getImageData(imageProxy), imageProxy.getWidth(), imageProxy.getHeight(), baos);
        notifyPictureData(yuvData);
    }

    /**
     * Copies the first plane into a new heap buffer so the bytes outlive the ImageProxy. The
     * source is rewound before the copy, so it is copied from the start, and after it, so its
     * position is left at zero.
     */
    void onJpegImageReady(ImageProxy imageProxy) {
        final ImageProxy.PlaneProxy jpegPlane = imageProxy.getPlanes()[0];
        final ByteBuffer jpegBuffer = jpegPlane.getBuffer();
        ByteBuffer buffer = ByteBuffer.allocate(jpegBuffer.limit());

        if (buffer == null) {
            Logger.d(TAG, "Jpeg allocate memory failed.");
            notifyPictureData((byte[]) null);
            return;
        }

        jpegBuffer.rewind();
        buffer.put(jpegBuffer);
        jpegBuffer.rewind();
        buffer.rewind();

        notifyPictureData(buffer.array());
    }

    /**
     * The data reaches the callback on the main thread and is dropped when no camera callback is
     * set.
     */
    private void notifyPictureData(byte[] pictureData) {
        if (mCameraCallback != null) {
            handler.post(new NotifyPictureTask(this, pictureData));
        }
    }

    /**
     * FOCUSING moves to FOCUSED. CAPTURE_AFTER_FOCUSED keeps its state and tells the callback to
     * capture. In any other state, such as after stopPreview, the result is ignored.
     */
    void onAutoFocusFinished(boolean success) {
        Logger.d(TAG, "auto focus finished. camera now is in "
                + mCamParam.getCameraState() + " state. ");
        if (mCamParam.getCameraState() == CameraState.STATE_FOCUSING
                || mCamParam.getCameraState() == CameraState.STATE_CAPTURE_AFTER_FOCUSED) {
            if (mCamParam.getCameraState() == CameraState.STATE_FOCUSING) {
                mCamParam.setCameraState(CameraState.STATE_FOCUSED);
            } else if (mCamParam.getCameraState() == CameraState.STATE_CAPTURE_AFTER_FOCUSED) {
                if (mCameraCallback != null) {
                    mCameraCallback.onFocusFinishedCapture();
                }
            }
        }
    }

}
