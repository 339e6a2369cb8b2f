/*
 * Drives the legacy android.hardware.Camera API behind the AbsCameraController interface. Opening
 * runs on a background CameraOpenThread that picks the preview, clip and picture sizes and the
 * focus mode, publishes the proxy in cameraProxy, and then sends MSG_PREVIEW_READY to the
 * main-looper handler. Preview frames arrive in onPreviewFrame. When the clip size differs from
 * the preview size they are center-cropped into a ring of buffers before reaching the frame
 * callback, and the first frame seen while idle posts a preview-ready notification. cameraLock
 * serialises opening, and previewLock guards the preview-available flag between frames and
 * stopPreview. Focus, snapshot and stop transitions are kept in mCamParam's camera state, which
 * autofocus and capture callbacks consult.
 */
package com.lanrovo.camerabase.camera1;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.OrientationEventListener;

import com.lanrovo.camerabase.CameraType;
import com.lanrovo.camerabase.base.AbsCameraController;
import com.lanrovo.camerabase.base.CameraSizeUtil;
import com.lanrovo.camerabase.base.Size;
import com.lanrovo.camerabase.util.ActivityChecker;
import com.lanrovo.camerabase.utils.DebugTrace;
import com.lanrovo.camerabase.options.CameraState;
import com.lanrovo.camerabase.options.Facing;
import com.lanrovo.camerabase.options.Flash;
import com.lanrovo.camerabase.options.SessionType;
import com.cydelor.bzmedia.TextureUtil;
import com.cydelor.common.utils.Logger;
import com.cydelor.mediabridgelib.util.ScreenSizeUtil;
import com.cydelor.mediabridgelib.util.ThreadUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Camera1Controller extends AbsCameraController implements Camera.PreviewCallback, Camera.PictureCallback,
        Camera.AutoFocusCallback {

    private static final String TAG = "LanrovoCam1";

    /**
     * Sent to mainHandler once the open thread has published a configured camera; openCamera
     * removes any queued copy before starting over.
     */
    private static final int MSG_PREVIEW_READY = 1;
    /**
     * Sent when opening yields no camera or throws.
     */
    private static final int MSG_OPEN_CAMERA_FAILED = 2;

    /**
     * Published only by the open thread after parameters are written, and cleared by stopCamera or
     * the open failure path. It is read from other threads without the lock, so most methods
     * null-check it first.
     */
    volatile CameraProxies.CameraProxy cameraProxy = null;
    /**
     * The thread clears this in its own finally block, so a non-null value means an open may still
     * be running.
     */
    volatile CameraOpenThread openThread = null;

    /**
     * Held for the whole of CameraOpenThread.run and while openCamera decides whether to start a
     * thread, so at most one open proceeds at a time.
     */
    private Lock cameraLock = new ReentrantLock();

    /**
     * Keeps onPreviewFrame's first-frame check and stopPreview's reset of the preview-available
     * flag from interleaving.
     */
    final Object previewLock = new Object();
    volatile boolean snapshotPending = false;
    /**
     * Starts false, which selects the buffered-callback path in onPreviewFrame where one buffer is
     * re-queued per frame.
     */
    boolean previewCallbackInstalled = false;
    /**
     * A single-area list created lazily with weight 1; setFocusArea overwrites its rect on each
     * call.
     */
    private List<Camera.Area> focusAreas = null;
    /**
     * Shared index into both previewBuffers and clipBuffers, wrapped modulo bufferCount.
     */
    private int bufferIndex = 0;
    private int bufferCount = 3; // cache buffer count
    /**
     * Ring of cropped NV21 frames at the clip size, reallocated whenever that byte size changes.
     */
    private byte[][] clipBuffers = null;
    private byte[][] previewBuffers = null; // cache camera1 preview buffer
    /**
     * Bound to the main looper, so messages sent by the open thread are handled by
     * CameraHandlerCallback on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper(), new CameraHandlerCallback(this));
    /**
     * Posted 3000 ms after a focus completes; autoFocus removes it before each new request.
     */
    private Runnable focusResetRunnable = new FocusResetRunnable(this);

    /**
     * Recreated by every openCamera call and handed to onCameraOpened.
     */
    SurfaceTexture surfaceTexture;

    /**
     * Marks the controller as the camera1 type, then measures the screen, creates the orientation
     * listener and a first SurfaceTexture.
     */
    public Camera1Controller(Context context) {
        super(context);
        mCameraType = CameraType.cam1;
        initScreenSize();
    }

    @Override
    public void autoFocus() {
        // Removes any pending reset from an earlier focus so it cannot fire in the middle of this
        // one.
        mainHandler.removeCallbacks(focusResetRunnable);
        CameraProxies.CameraProxy proxy = cameraProxy;
        if (proxy == null) {
            return;
        }
        // STATE_FOCUSING lets onAutoFocus tell this request apart from a focus-then-capture
        // request.
        mCamParam.setCameraState(CameraState.STATE_FOCUSING);
        proxy.requestAutoFocus(this);
    }

    @Override
    public void cancelAutoFocus() {
        CameraProxies.CameraProxy proxy = cameraProxy;
        // The cancel is skipped once the preview is stopped.
        if (proxy != null && mCamParam.getCameraState() != CameraState.STATE_PREVIEW_STOPPED) {
            proxy.cancelAutoFocus();
        }
    }

    /**
     * 拍摄照片
     */
    @Override
    public void capturePicture() {
        if (cameraProxy != null) {
            // Only the last (JPEG) callback is passed to takePicture, so onPictureTaken receives
            // the JPEG data.
            snapshotPending = false;
            Camera.Parameters param = cameraProxy.getParameters();
            if (param != null) {
                // Rotation 0 keeps the picture in sensor orientation; onPictureTaken passes
                // mCamParam's picture rotation alongside the result instead.
                param.setRotation(0);
                Log.d(TAG, "setParameters 3");
                cameraProxy.setParameters(param);
            }
            cameraProxy.takePicture(null, null, null, this);
            mCamParam.setCameraState(CameraState.STATE_SNAPSHOT_IN_PROGRESS);
        }
    }

    @Override
    public void closeCamera() {
        // Joining first keeps an in-flight open from publishing a camera after stopCamera has
        // already run.
        waitForOpenThread();
        stopCamera();
        if (mCameraCallback != null) {
            mCameraCallback.onCameraClosed();
        }
    }

    @Override
    public boolean isFlashModeSupport(Flash flash) {
        if (cameraProxy != null) {
            Camera.Parameters param = cameraProxy.getParameters();
            return supportsFlashMode(param, flash);
        }
        return false;
    }

    @Override
    public boolean isFlashSupport() {
        if (cameraProxy == null) {
            return false;
        }
        Camera.Parameters param = cameraProxy.getParameters();
        if (param == null) {
            return false;
        }
        List<String> supportModes = param.getSupportedFlashModes();
        // More than one supported mode is required, so a driver that lists a single mode counts as
        // having no flash.
        return supportModes != null && supportModes.size() > 1;
    }

    @Override
    public boolean isInSwitchCamera() {
        return mCamParam.isInSwitching();
    }

    @Override
    public void manualFocus(float x, float y) {
        // The callback hears of the tap if any focus or metering capability exists, but a focus
        // request is only sent when focus areas are supported.
        if (mCamParam.isSupportAutoFocus() || mCamParam.isSupportFocusAreas() || mCamParam.isSupportMeteringAreas()) {
            //给组件的回调
            if (mCameraCallback != null) {
                mCameraCallback.onManualFocus(new PointF(x, y));
            }
            if (mCamParam.isSupportFocusAreas() && cameraProxy != null) {
                // The state is not changed here, so onAutoFocus acts on the result only if the
                // state is already focusing or capture-after-focused.
                cameraProxy.requestAutoFocus(this);
            }
        }
    }

    /**
     * @Description 部分手机不需要设置对焦参数，直接聚焦即可
     */
    @Override
    public boolean needAutoFocusCall() {
        //部分手机不需要设置对焦参数，直接聚焦即可
        if (android.os.Build.MODEL.equalsIgnoreCase("GT-N7100") || cameraProxy == null) {
            // One specific device model and a closed camera both skip the focus call.
            return false;
        }
        try {
            Camera.Parameters params = cameraProxy.getParameters();
            if (params == null) {
                return false;
            }
            String focusMode = params.getFocusMode();
            // Infinity, fixed and extended-depth-of-field modes cannot be driven by an autofocus
            // call; every other mode, continuous ones included, returns true.
            return !focusMode.equals("infinity") && !focusMode.equals("fixed") && !focusMode.equals("edof");
        } catch (Exception e) {
            // A failure while reading parameters falls through to false.
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 自动聚焦回调
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // The success flag is not consulted, so a failed focus follows the same path as a
        // successful one.
        if (mCamParam.getCameraState() == CameraState.STATE_FOCUSING) {
            mCamParam.setCameraState(CameraState.STATE_FOCUSED);
            if (mainHandler != null) {
                mainHandler.removeCallbacks(focusResetRunnable);
                // The focused state is kept for 3000 ms before focusResetRunnable runs.
                mainHandler.postDelayed(focusResetRunnable, 3000);
            }
        } else if (mCamParam.getCameraState() == CameraState.STATE_CAPTURE_AFTER_FOCUSED) {
            //聚焦后拍照会走到此
            if (mCameraCallback != null)
                mCameraCallback.onFocusFinishedCapture();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The orientation listener is active only between onResume and onPause.
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
    }

    /**
     * 图片回调
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // The picture is cropped to the clip ratio only when a callback exists to receive it.
        if (mCameraCallback != null) {
            mCapturePictureWrapper.cropPicture(data, mCamParam.getRatioClip());
            mCameraCallback.onPictureTaken(mCapturePictureWrapper.getNv21Crop(), mCapturePictureWrapper.getCropWidth(),
                    mCapturePictureWrapper.getCropHeight(), mCamParam.getRotPicture());
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        DebugTrace.mark(TAG);
        final Size clipSize = mCamParam.getSizeClip();
        Size previewSize = mCamParam.getSizePreview();
        // NV21 holds a full-size Y plane plus half as many bytes of interleaved chroma, so a
        // 1280x720 clip needs 1280*720*3/2 = 1382400 bytes.
        ensureClipBuffers(clipSize.mWidth * clipSize.mHeight * 3 / 2);
        // Cropping runs only when the clip differs from the preview size; otherwise the camera's
        // own buffer goes straight to the frame callback.
        if (!clipSize.equals(previewSize)) {
            // 对原始image切片处理
            long time = System.currentTimeMillis();
            // The crop is centered: a 1280x720 preview with a 960x720 clip uses offsets
            // ((1280-960)/2, 0) = (160, 0).
            TextureUtil.cropYUV(data, clipBuffers[bufferIndex], previewSize.mWidth, previewSize.mHeight,
                                (previewSize.mWidth - clipSize.mWidth) / 2,
                                (previewSize.mHeight - clipSize.mHeight) / 2, clipSize.mWidth, clipSize.mHeight);
            Log.e(TAG, "onPreviewFrame: cropYUV cost time :  " + (System.currentTimeMillis() - time));
            if (mFrameCallback != null) {
                mFrameCallback.onFrameAvailable(clipBuffers[bufferIndex], clipSize.mWidth, clipSize.mHeight);
            }
        } else if (mFrameCallback != null) {
            mFrameCallback.onFrameAvailable(data, previewSize.mWidth, previewSize.mHeight);
        }

        if (cameraProxy != null) {
            // In the buffered path the shared index advances and the next preview buffer is
            // queued, because the platform skips frames when no callback buffer is queued. This
            // also moves the clip slot used by the next frame.
            if (previewCallbackInstalled) {
                cameraProxy.setPreviewCallback(this);
            } else {
                advanceBufferIndex();
                // 系统不回复缓存，需要手动设置一个
                camera.addCallbackBuffer(currentPreviewBuffer());
            }
        }

        // The first frame seen while idle sets preview-available under the lock and posts a single
        // ready notification; later frames find the flag already set.
        synchronized (previewLock) {
            if (!mCamParam.isPreviewAvailable() && mCameraCallback != null
                    && mCamParam.getCameraState() == CameraState.STATE_IDLE) {
                mCamParam.setPreviewAvailable(true);
                mainHandler.post(new PreviewReadyRunnable(this));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mOrientationListener != null) {
            mOrientationListener.enable();
        }
    }

    @Override
    public void openCamera(SessionType sessionType) {
        // A queued preview-ready message from an earlier open must not be handled for this one.
        if (mainHandler != null) {
            mainHandler.removeMessages(MSG_PREVIEW_READY);
        }
        // Cancelling makes an older thread stop the camera it opens instead of announcing it.
        // Clearing the field lets the check below start a new thread.
        CameraOpenThread thread = openThread;
        if (thread != null) {
            thread.cancel();
            openThread = null;
        }
        stopCamera();
        try {
            cameraLock.lock();
            // A thread starts only when the activity is valid and neither a thread nor a camera
            // exists. mContext must be an Activity for this cast.
            if (ActivityChecker.isActivityValid((Activity) mContext) && openThread == null && cameraProxy == null) {
                Logger.d(TAG, "openCamera");
                mCamParam.setSessionType(sessionType);
                openThread = new CameraOpenThread();
                openThread.start();
            }
        } finally {
            cameraLock.unlock();
        }
        // A fresh texture is created and reported even when no open thread was started.
        createSurfaceTexture();
        if (mCameraCallback != null) {
            mCameraCallback.onCameraOpened(surfaceTexture);
        }
    }

    @Override
    public void setFacing(Facing facing) {
        // 小于两个摄像头直接返回默认的
        if (Camera.getNumberOfCameras() < 2) {
            // With fewer than two cameras the requested facing is ignored and the default facing
            // is selected instead.
            mCamParam.setFacing(Facing.fromValue(CameraUtil.getDefaultFacingValue()));
            selectCameraForFacing(mCamParam.getFacing());
            return;
        }
        // An unchanged facing returns early, so the camera id is not looked up again.
        if (mCamParam.getFacing() == facing) {
            return;
        }
        // Facing is recorded only when a matching camera was found; otherwise the previous id and
        // facing stay.
        if (selectCameraForFacing(facing)) {
            mCamParam.setFacing(facing);
        }

    }

    @Override
    public void setFlash(Flash flash) {
        // The choice is stored even with no camera open; it reaches the device only when a proxy
        // exists.
        mCamParam.setFlash(flash);
        if (cameraProxy != null) {
            Camera.Parameters param = cameraProxy.getParameters();
            applyFlashMode(param, flash);
        }
    }

    @Override
    public void setFocusArea(Rect focusRect) {
        // Requests are ignored until the first frame has arrived, and also while switching
        // cameras.
        if (!mCamParam.isPreviewAvailable() || mCamParam.isInSwitching() || cameraProxy == null) {
            return;
        }
        if (focusAreas == null) {
            focusAreas = new ArrayList<Camera.Area>();
            focusAreas.add(new Camera.Area(new Rect(), 1));
        }
        // Camera.Area rects use the driver's -1000..1000 coordinate space, so focusRect must
        // already be in that space.
        focusAreas.get(0).rect.set(focusRect.left, focusRect.top, focusRect.right, focusRect.bottom);
        Camera.Parameters parameters = cameraProxy.getParameters();
        if (parameters == null) {
            return;
        }
        try {
            if (mCamParam.isSupportFocusAreas()) {
                // Focus areas act in auto focus mode, so the mode is switched to auto before they
                // are set.
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                parameters.setFocusAreas(focusAreas);
            }

            if (mCamParam.isSupportMeteringAreas()) {
                parameters.setMeteringAreas(focusAreas);
            }

        } catch (Exception e) {
            // Errors from individual setters are printed, and the parameters are still written
            // below.
            e.printStackTrace();
        }
        Log.d(TAG, "setParameters 2");
        cameraProxy.setParameters(parameters);
    }

    @Override
    public void setSessionType(SessionType newSessionType) {
        // Only the recorded type changes; an already-open camera is not reconfigured here.
        if (mCamParam.getSessionType() != newSessionType) {
            mCamParam.setSessionType(newSessionType);
        }
    }

    @Override
    public void startPreview() {
        // The start is deferred to StartPreviewRunnable on the main looper, whatever thread calls
        // this.
        mainHandler.post(new StartPreviewRunnable(this));
    }

    @Override
    public void stopPreview() {
        synchronized (previewLock) {
            if (cameraProxy != null) {
                try {
                    // This must run before the state becomes STATE_PREVIEW_STOPPED, because
                    // cancelAutoFocus skips the cancel once that state is set.
                    cancelAutoFocus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cameraProxy.stopPreview();
                mCamParam.setCameraState(CameraState.STATE_PREVIEW_STOPPED);
            }
            // These are reset even with no camera, so the next first frame triggers a new ready
            // notification.
            mCamParam.setPreviewAvailable(false);
            snapshotPending = false;
            if (mCameraCallback != null) {
                mCameraCallback.onPreviewStopped();
            }
        }
    }

    @Override
    public Rect getFocusCropRegion() {
        return null;
    }

    @Override
    public void switchCamera() {
        if (Camera.getNumberOfCameras() < 2) {// 小于两个摄像头不切换
            return;
        }
        // The switching flag is set here; setFocusArea ignores requests while it stays set.
        mCamParam.setInSwitching(true);
        if (mCamParam.getFacing() == Facing.BACK) {
            setFacing(Facing.FRONT);
        } else {
            setFacing(Facing.BACK);
        }
        // Reopening with the current session type stops the old camera first and then opens the
        // newly selected id.
        openCamera(mCamParam.getSessionType());
    }

    private byte[] currentPreviewBuffer() {
        return previewBuffers[bufferIndex];
    }

    private void initScreenSize() {
        ScreenSizeUtil.initScreenSize(mContext);
        mSizeScreen = new Size(ScreenSizeUtil.getScreenWidth(), ScreenSizeUtil.getScreenHeight());
        Logger.d(TAG, "mScreenWidth =" + mSizeScreen.mWidth + ", mScreenHeight =" + mSizeScreen.mHeight);
        initOrientationListener();
        createSurfaceTexture();
    }

    private void initOrientationListener() {
        mOrientationListener = new CameraOrientationListener(this, mContext);
    }

    /**
     * Must run after chooseBestPreviewSize, since it derives the clip from the chosen preview size
     * and the clip ratio.
     */
    final void updateClipSize() {
        Size clipSize = CameraSizeUtil
                .calcPreviewClipSize(mCamParam.getSizePreview(), mCamParam.getRatioClip());
        mCamParam.setSizeClip(clipSize.mWidth, clipSize.mHeight);
    }

    private void stopCamera() {
        Log.d(TAG, "stopCamera start mCameraProxy=" + cameraProxy);
        if (cameraProxy != null) {
            try {
                // The preview texture is detached before the preview stops. cameraProxy is nulled
                // in finally even if a step throws.
                cameraProxy.setPreviewTexture(null);
                stopPreview();
                mCamParam.setCameraOpen(false);
                CameraManager2.getInstance().release();
                // allocatePreviewBuffers rebuilds these for the next camera.
                previewBuffers = null;
                Log.d(TAG, "stopCamera finish");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cameraProxy = null;
            }
        }
    }

    private void advanceBufferIndex() {
        // With three buffers the index cycles 0, 1, 2, 0.
        bufferIndex = (bufferIndex + 1) % bufferCount;
    }

    static boolean isHuawei() {
        // An empty brand returns false; otherwise the brand is matched case-insensitively as a
        // substring.
        if (!TextUtils.isEmpty(android.os.Build.BRAND)) {
            if (android.os.Build.BRAND.toLowerCase().contains("huawei")) {
                Log.d("brand", "brand is huawei");
                return true;
            }
        }
        return false;
    }

    private void waitForOpenThread() {
        CameraOpenThread thread = openThread;
        // Only a live thread is joined, so a finished or absent thread returns at once.
        if (thread != null && thread.isAlive()) {
            ThreadUtil.joinThreadSilently(thread);
        }
    }

    private void createSurfaceTexture() {
        // Texture name 0 followed by a detach leaves the texture unattached, so a consumer can
        // later attach it to its own GL context.
        surfaceTexture = new SurfaceTexture(0);
        surfaceTexture.detachFromGLContext();
    }

    /**
     * Needs cameraProxy and the preview size to be set. Only the first buffer is queued;
     * onPreviewFrame queues one more per frame.
     */
    final void allocatePreviewBuffers() {
        int cameraPreviewFrameSize = mCamParam.getSizePreview().mWidth * mCamParam.getSizePreview().mHeight * 3 / 2;
        bufferIndex = 0;
        previewBuffers = new byte[bufferCount][];
        for (int j = 0; j < bufferCount; j++) {
            previewBuffers[j] = new byte[cameraPreviewFrameSize];
        }
        cameraProxy.addCallbackBuffer(previewBuffers[bufferIndex]);
    }

    class CameraOpenThread extends Thread {

        private volatile boolean cancelled = false;

        CameraOpenThread() {
            // A random suffix keeps names distinct across successive opens.
            setName("CameraRunThread" + Math.random());
        }

        /**
         * The flag is read only after the camera is opened and configured, so cancelling does not
         * interrupt the open itself.
         */
        void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            cameraLock.lock();
            CameraProxies.CameraProxy tmpCamera = null;
            try {
                // An already-open camera is left untouched and nothing new is opened.
                if (cameraProxy != null) {
                    Logger.e(TAG, "CameraOpenThread stopPreview mCamera is not null !!");
                } else {
                    mCamParam.setPreviewAvailable(false);
                    // 设置朝向
                    if (Camera.getNumberOfCameras() == 1) {
                        setFacing(Facing.fromValue(CameraUtil.getDefaultFacingValue()));
                    }
                    tmpCamera = CameraManager2.getInstance().openProxy(mCamParam.getCameraId());
                    if (tmpCamera != null) {
                        // 依次设置预览尺寸，clip尺寸，照片尺寸
                        Camera.Parameters param = tmpCamera.getParameters();
                        chooseBestPreviewSize(param);
                        updateClipSize();
                        choosePictureSize(param);

                        // Run before setParameters so that the chosen focus mode is part of the
                        // single write below.
                        updateFocusCapabilities(param);

                        tmpCamera.setDisplayOrientation(CameraUtil.getDisplayOrientation(mContext, mCamParam.getCameraId()));
                        // All choices go to the device before the proxy is published, so other
                        // threads never see an unconfigured camera.
                        tmpCamera.setParameters(param);
                        cameraProxy = tmpCamera;
                        Logger.d(TAG, "camera open finish");
                        // A cancelled thread still publishes the proxy briefly, then stopCamera
                        // releases it and clears the field.
                        if (!cancelled) {
                            Logger.d(TAG, "camera open done");
                            mainHandler.sendEmptyMessage(MSG_PREVIEW_READY);
                            mCamParam.setCameraOpen(true);
                        } else {
                            Logger.d(TAG, "camera open cancel");
                            stopCamera();
                        }
                    } else {
                        cameraProxy = null;
                        Log.d(TAG, "camera open return null");
                        mainHandler.sendEmptyMessage(MSG_OPEN_CAMERA_FAILED);
                    }
                }
            } catch (Exception e) {
                // The inner finally makes release run even if detaching or stopping throws; any
                // error from that cleanup is only logged.
                e.printStackTrace();
                mainHandler.sendEmptyMessage(MSG_OPEN_CAMERA_FAILED);
                mCamParam.setCameraOpen(false);
                cameraProxy = null;
                if (tmpCamera != null) {
                    try {
                        try {
                            tmpCamera.setPreviewTexture(null);
                            tmpCamera.stopPreview();
                        } finally {
                            tmpCamera.release();
                        }
                    } catch (Throwable ee) {
                        Logger.e(TAG, ee.getMessage());
                    }
                }
            } finally {
                // Cleared on success, failure and cancel alike, before the lock is released.
                openThread = null;
                cameraLock.unlock();
            }
        }
    }

    private void chooseBestPreviewSize(Camera.Parameters param) {
        if (param == null) {
            return;
        }
        // Height over width, so a 1080x2340 screen gives 2340/1080 ≈ 2.1667.
        float ratio = 1.0f * mSizeScreen.mHeight / mSizeScreen.mWidth;

        Camera.Size suggestPreviewSize = PreviewSizeChooser.choose(mCamParam, param, ratio);
        param.setPreviewSize(suggestPreviewSize.width, suggestPreviewSize.height);
        mCamParam.setSizePreview(suggestPreviewSize.width, suggestPreviewSize.height);
        Logger.e(TAG, "Suggest preview size=(" + suggestPreviewSize.width + "," + suggestPreviewSize.height + ")");
    }

    private void ensureClipBuffers(int sizeBytes) {
        // Checking the first slot is enough, since all slots are allocated together at one size.
        if (clipBuffers == null || clipBuffers[0].length != sizeBytes) {
            clipBuffers = new byte[bufferCount][];
            for (int j = 0; j < bufferCount; j++) {
                clipBuffers[j] = new byte[sizeBytes];
            }
        }
    }

    private void choosePictureSize(Camera.Parameters cameraParam) {
        if (cameraParam == null) {
            return;
        }
        Camera.Size camPictureSize = PreviewSizeChooser
                .choosePictureSize(mContext, false, cameraParam, mSizeScreen, mCamParam.getSizePreview(),
                        mCamParam.getRotCamera());
        // A null result leaves the device's current picture size in place.
        if (camPictureSize != null) {
            mCamParam.setSizePicture(camPictureSize.width, camPictureSize.height);
            cameraParam.setPictureSize(camPictureSize.width, camPictureSize.height);
            Logger.e(TAG, "Suggest picture size=(" + camPictureSize.width + "," + camPictureSize.height + ")");
        }
    }

    private void updateFocusCapabilities(Camera.Parameters param) {
        if (param == null) {
            return;
        }

        List<String> focusModeArr = param.getSupportedFocusModes();
        if (focusModeArr == null) {
            return;
        }
        boolean supportAuto = false;
        boolean supportContinuousPicture = false;
        for (String focusMode : focusModeArr) {
            if (Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(focusMode)) {
                supportContinuousPicture = true;
            } else if (Camera.Parameters.FOCUS_MODE_AUTO.equals(focusMode)) {
                supportAuto = true;
            }
        }
        // Focus areas need auto mode plus at least one driver focus area.
        mCamParam.setSupportFocusAreas(supportAuto && param.getMaxNumFocusAreas() > 0);
        mCamParam.setSupportMeteringAreas(param.getMaxNumMeteringAreas() > 0);
        // Continuous-picture is preferred over auto; with neither, the device's default mode is
        // kept.
        if (supportContinuousPicture) {
            param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (supportAuto) {
            param.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        // 判断是否支持自动对焦
        boolean autoFocusSupport = (mCamParam.getSessionType() == SessionType.VIDEO && Camera
                .Parameters.FOCUS_MODE_CONTINUOUS_VIDEO.equals(param.getFocusMode())) || Camera.Parameters
                .FOCUS_MODE_CONTINUOUS_PICTURE.equals(param.getFocusMode()) ||
                Camera.Parameters.FOCUS_MODE_AUTO.equals(param.getFocusMode());
        mCamParam.setSupportAutoFocus(autoFocusSupport);
    }

    final void applyFlashMode(Camera.Parameters param, Flash flashMode) {
        if (cameraProxy != null && param != null) {
            // With the front camera, flash ON and torch-flash enabled, torch mode is used when
            // supported, so the light stays on.
            if (mCamParam.getFacing() == Facing.FRONT && (mCamParam.getFlash() == Flash.ON) && mCamParam
                    .isTorchFlash() && supportsFlashMode(param, Flash.TORCH)) {//前置摄像头开启torch闪光时使用常亮模式
                flashMode = Flash.TORCH;
            }

            // An unsupported mode leaves the device parameters unwritten.
            if (param != null && flashMode != null && supportsFlashMode(param, flashMode)) {
                param.setFlashMode(flashMode.getStringValue());
                cameraProxy.setParameters(param);
            }
        }
    }

    /**
     * The first camera whose facing matches wins, and its sensor orientation and id are stored. An
     * exception while reading camera info returns false.
     */
    private boolean selectCameraForFacing(Facing facing) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            int cameraCount = Camera.getNumberOfCameras();
            for (int i = 0; i < cameraCount; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == facing.value()) {
                    mCamParam.setRotCamera(info.orientation);
                    mCamParam.setCameraId(i);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Exact string match against the driver's list; a null list or null arguments give false.
     */
    private boolean supportsFlashMode(Camera.Parameters param, Flash flashMode) {
        if (param != null && flashMode != null) {
            List<String> supportedFlashModes = param.getSupportedFlashModes();
            if (supportedFlashModes != null) {
                for (int i = 0; i < supportedFlashModes.size(); i++) {
                    if (flashMode.getStringValue().equals(supportedFlashModes.get(i))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
