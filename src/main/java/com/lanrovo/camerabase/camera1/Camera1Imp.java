/*
 * Drives one legacy android.hardware.Camera device for preview, focus, flash and still capture,
 * and reports results through CameraCallbacks and a frame callback. openCamera starts an
 * OpenCameraThread. While holding cameraLock, that thread opens the device through CameraManager2,
 * picks the preview and picture sizes, applies the focus mode and display orientation, publishes
 * cameraDevice, and sends message 2 or 3 to mainHandler. Preview frames arrive in onPreviewFrame,
 * which can crop them to the centered viewport from calcViewPort, hands them on, and requeues
 * their buffers; the first frame in the idle state marks the preview as started. stopCamera,
 * closeCamera and reStartCamera tear the device down, while fields shared with the open thread are
 * volatile or guarded by stateLock.
 */
package com.lanrovo.camerabase.camera1;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import com.lanrovo.camerabase.base.CameraController;
import com.lanrovo.camerabase.base.Size;
import com.lanrovo.camerabase.callback.CameraCallbacks;
import com.lanrovo.camerabase.callback.CameraListener;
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
import com.cydelor.bzmedia.TextureUtil;
import com.cydelor.common.utils.Logger;
import com.cydelor.mediabridgelib.util.ScreenSizeUtil;
import com.cydelor.mediabridgelib.util.ThreadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 相机控制器, 具体实现.
 */
@Deprecated
public class Camera1Imp extends CameraController implements Camera.PreviewCallback,
        Camera.AutoFocusCallback, Camera.PictureCallback {

    static final String TAG = "Camera1Imp";

    /**
     * The open thread writes this and stopCamera clears it, on different threads, so it is
     * volatile. A non-null value means a device has been opened and its parameters applied.
     */
    volatile CameraProxy cameraDevice = null;
    /**
     * Non-null only while an open is in flight; openCamera checks it to ignore duplicate requests,
     * and the thread clears it in its finally block.
     */
    volatile OpenCameraThread openCameraThread = null;

    SurfaceHolder surfaceHolder = null;
    private Lock cameraLock = new ReentrantLock();
    private Size viewPort;
    /**
     * When true, onPreviewFrame registers the plain preview callback again on every frame instead
     * of returning a buffer to the camera.
     */
    boolean needRecallback = false; // 是否需要注册Callback
    int screenWidth;
    int screenHeight;
    /**
     * Milliseconds from a completed focus to the run of focusTimeoutTask.
     */
    private final int autoFocusDelay = 3000;
    /**
     * Chooses what is returned to the camera after each frame: a slot of the preallocated
     * callbackBuffers when true, otherwise the array just delivered.
     */
    boolean usePreviewBuffer = false;
    /**
     * Three-slot ring of full-size preview frames, used only when usePreviewBuffer is set.
     */
    byte[][] callbackBuffers = null;
    /**
     * Three-slot ring of viewport-size frames that receive cropped output; onPreviewFrame drops
     * frames needing a crop while this is null.
     */
    byte[][] cropBuffers = null;
    /**
     * One counter shared by both rings; onPreviewFrame advances it once per frame, and readers
     * reduce it modulo the ring length before indexing.
     */
    int bufferIndex = 0;
    /**
     * Crop target size; stays 1280x720 until calcViewPort runs with a valid preview size and
     * ratio.
     */
    private int viewPortWidth = 1280;
    private int viewPortHeight = 720;
    /**
     * Serialises the preview-start check at the end of onPreviewFrame with stopPreview, so a start
     * is reported once per preview session.
     */
    Object stateLock = new Object();

    /**
     * Cleared by takePicture and by stopPreview.
     */
    volatile boolean snapshotPending = false; // 拍摄是否准备好
    /**
     * Created by the first setFocusArea call and reused after that, holding one area whose
     * rectangle each call overwrites.
     */
    List<Camera.Area> focusAreas = null; // 对焦区域

    /**
     * Runs posted tasks and the open-result messages 2 and 3 on the main looper, where
     * MainHandlerCallback receives the messages.
     */
    private Handler mainHandler =
            new Handler(Looper.getMainLooper(), new MainHandlerCallback(this));

    private Context appContext;
    private int rotation;
    /**
     * Frame count and start time of the current one-second window measured in onPreviewFrame.
     */
    private int frameCount = 0;
    private long fpsTimestamp = 0;

    /**
     * The screen is measured here, so screenWidth and screenHeight are set before the open thread
     * reads them for size selection.
     */
    public Camera1Imp(Context context, CameraCallbacks cameraCallbacks, CameraListener cameraListener,
                      boolean usePreviewBuffer, int orientation) {

        super(cameraCallbacks, cameraListener);
        appContext = context;
        this.usePreviewBuffer = usePreviewBuffer;
        initScreenSize();
        rotation = orientation;
    }

    /**
     * 预览尺寸比较器.
     */
    protected Comparator<Camera.Size> previewSizeComparator =
            new PictureSizeComparator(this);

    private Runnable focusTimeoutTask = new FocusTimeoutTask(this);

    /**
     * A timeout left from an earlier focus is removed before the state becomes FOCUSING, so
     * onAutoFocus handles this run as fresh; cameraDevice must already be open.
     */
    @Override
    public void autoFocus() {
        mainHandler.removeCallbacks(focusTimeoutTask);
        mCameraState = CameraState.STATE_FOCUSING;
        cameraDevice.autoFocus(this);
    }

    @Override
    public void capturePicture() {
        takePicture();
    }

    /**
     * Waiting for a running open thread first means a camera it is about to publish is also
     * stopped and released, instead of appearing after the close.
     */
    @Override
    public void closeCamera() {
        joinOpenThread();
        stopCamera();
        if (mCameraCallbacks != null) {
            mCameraCallbacks.onCameraClosed();
        }
    }

    @Override
    public void cancleAutoFocus() {
    }

    @Override
    public void endRecordVideo() {
    }

    @Override
    public boolean isFlashModeSupport(Flash mode) {
        if (cameraDevice != null) {
            return supportsFlashMode(cameraDevice.getParameters(), mode);
        }
        return false;
    }

    /**
     * A supported-mode list with one entry or none counts as no flash; true needs at least two
     * reported modes.
     */
    @Override
    public boolean isFlashSupport() {
        if (cameraDevice == null) {
            return false;
        }
        Camera.Parameters params = cameraDevice.getParameters();
        if (params == null) {
            return false;
        }
        List<String> supportedModes = params.getSupportedFlashModes();
        return supportedModes != null && supportedModes.size() > 1;
    }

    @Override
    public boolean isSwitchingCamera() {
        return mIsSwitching;
    }

    /**
     * The point goes to onManualFocus whenever any focus capability exists, but an autofocus run
     * starts only when focus areas are supported and a device is open.
     */
    @Override
    public void manualFocus(float x, float y) {
        if (isSupportAutoFoucs() || isSupportFocusArea() || isSupportFocusMeteringArea()) {
            PointF point = new PointF(x, y);
            mCameraCallbacks.onManualFocus(point);
            if (isSupportFocusArea()) {
                if (cameraDevice != null) {
                    cameraDevice.autoFocus(this);
                }
            }
        }
    }

    /**
     * Returns false for one excluded device model, with no open camera or parameters, when reading
     * them throws, and when the current mode is infinity, fixed or EDOF.
     */
    @Override
    public boolean needAutoFocusCall() {
        if (Build.MODEL.equalsIgnoreCase("GT-N7100") || cameraDevice == null) {
            return false;
        }
        try {
            Camera.Parameters params = cameraDevice.getParameters();
            if (params == null) {
                return false;
            }
            String focusMode = params.getFocusMode();

            return !(focusMode.equals(Camera.Parameters.FOCUS_MODE_INFINITY)
                    || focusMode.equals(Camera.Parameters.FOCUS_MODE_FIXED)
                    || focusMode.equals(Camera.Parameters.FOCUS_MODE_EDOF));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * After autoFocus the state moves from FOCUSING to FOCUSED and focusTimeoutTask is rescheduled
     * three seconds ahead. In CAPTURE_AFTER_FOCUSED the callbacks learn that focus is done for
     * capture. Other states ignore the result, and the success flag is never read.
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (mCameraState == CameraState.STATE_FOCUSING) {
            mCameraState = CameraState.STATE_FOCUSED;
            if (mainHandler != null) {
                mainHandler.removeCallbacks(focusTimeoutTask);
                mainHandler.postDelayed(focusTimeoutTask, autoFocusDelay);
            }
        } else {
            if (mCameraState == CameraState.STATE_CAPTURE_AFTER_FOCUSED) {
                if (mCameraCallbacks != null) {
                    mCameraCallbacks.onFocusFinishedForCapture();
                }
            }
        }
    }

    @Override
    public void onBufferAvailable(byte[] data) {
    }

    /**
     * Receives the JPEG requested by takePicture and forwards it with 0 as the second argument.
     */
    @Override
    public void onPictureTaken(byte[] bytes, Camera camera) {
        if (mCameraCallbacks != null) {
            mCameraCallbacks.onPictureTaken(bytes, 0);
        }
    }

    /**
     * The first frame stamps the window start, and every frame adds one to the count. Once a frame
     * finds 1000 ms or more elapsed, the count is logged and both values reset, so the next frame
     * opens a new window.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (fpsTimestamp == 0) {
            fpsTimestamp = System.currentTimeMillis();
        } else {
            if (System.currentTimeMillis() - fpsTimestamp >= 1000) {
                Log.e("Camera1Impl", "onPreviewFrame costTime: " + frameCount + " t/s");
                frameCount = 0;
                fpsTimestamp = 0;
            }
        }
        frameCount++;

        // Frames go out only after the block at the end of this method has set mPreviewStart, so
        // the first frame of a session only triggers the start report.
        if (mPreviewStart) {
            // 如果有需要裁剪的话, 进行裁剪, 再回调出去
            if (mPreviewWidth != viewPortWidth || mPreviewHeight != viewPortHeight) {
                // Any non-positive dimension leaves no crop geometry, so the full frame goes out
                // at preview size.
                if (mPreviewHeight <= 0 || mPreviewWidth <= 0
                        || viewPortWidth <= 0 || viewPortHeight <= 0) {
                    if (mFrameCallback != null) {
                        mFrameCallback.onFrameAvailable(data, mPreviewWidth,
                                mPreviewHeight);
                    }
                } else {
                    if (cropBuffers != null) {
                        // The crop is centered. For example, a 1280x720 preview and a 960x720
                        // viewport give an origin of ((1280-960)/2, (720-720)/2) = (160, 0), and
                        // the result lands in the ring slot at bufferIndex mod 3.
                        bufferIndex = bufferIndex % cropBuffers.length;
                        byte[] resultData = cropBuffers[bufferIndex];
                        TextureUtil.cropYUV(data, resultData, mPreviewWidth,
                                mPreviewHeight, (mPreviewWidth - viewPortWidth) / 2,
                                (mPreviewHeight - viewPortHeight) / 2,
                                viewPortWidth, viewPortHeight);

                        if (mFrameCallback != null) {
                            mFrameCallback.onFrameAvailable(resultData, viewPortWidth,
                                    viewPortHeight);
                        }
                    }
                }
            } else {
                if (mFrameCallback != null) {
                    mFrameCallback.onFrameAvailable(data, mPreviewWidth, mPreviewHeight);
                }
            }
        }
        // Advanced on every frame, cropped or not, which also picks the slot queueCallbackBuffer
        // hands back.
        bufferIndex++;

        // An array given to addCallbackBuffer is used up when its frame is delivered, so one must
        // be returned after every frame or buffered delivery stops.
        if (cameraDevice != null) {
            if (needRecallback) {
                cameraDevice.setPreviewCallback(Camera1Imp.this);
            } else {
                // 再重复使用callback buffer
                if (usePreviewBuffer) {
                    queueCallbackBuffer();
                } else {
                    if (data != null && camera != null) {
                        camera.addCallbackBuffer(data);
                    }
                }
            }
        }

        // Fires once per session: mPreviewStart is false only before the first frame or after
        // stopPreview, and the state must be IDLE. A camera switch also ends here, with
        // mIsSwitching cleared.
        synchronized (stateLock) {
            if (!mPreviewStart && mCameraCallbacks != null &&
                    mCameraState == CameraState.STATE_IDLE) {
                mPreviewStart = true;
                mIsSwitching = false;
                mainHandler.post(new PreviewStartTask(this));
            }
        }
    }

    /**
     * appContext is cast to Activity, so the controller needs an Activity context. An invalid
     * activity, an open in flight, or an open device makes the call do nothing; otherwise the
     * session type is stored for size selection in the thread.
     */
    @Override
    public void openCamera(SessionType sType) {
        if (!ActivityChecker.isActivityValid((Activity) appContext)) {
            return;
        }
        if (openCameraThread == null && cameraDevice == null) {
            Log.d(TAG, "openCamera 1");
            mSessionType = sType;
            openCameraThread = new OpenCameraThread();
            openCameraThread.start();
        }
    }

    /**
     * The focus timeout and messages 2 and 3 are removed so results from the old session do not
     * reach the main thread. A running open thread is only flagged: it finishes, then stops its
     * own camera instead of sending message 2. Clearing openCameraThread lets openCamera start a
     * new thread, which waits on cameraLock until this method unlocks.
     */
    @Override
    public void reStartCamera() {
        Log.d(TAG, "reStartCamera 1");
        if (mainHandler != null) {
            mainHandler.removeCallbacks(focusTimeoutTask);
            mainHandler.removeMessages(2);
            mainHandler.removeMessages(3);
        }
        OpenCameraThread thread = openCameraThread;
        if (thread != null) {
            thread.cancel();
            openCameraThread = null;
        }
        stopCamera();
        try {
            cameraLock.lock();
            openCamera(mSessionType);
        } finally {
            cameraLock.unlock();
        }
    }

    @Override
    public void setAudio(Audio audio) {
        mAudio = audio;
    }

    @Override
    public void setCameraState(CameraState state) {
        mCameraState = state;
    }

    @Override
    public void setExposureCorrection(float value, float[] bounds, PointF[] fingers, boolean forLock) {
    }

    /**
     * With fewer than two cameras the argument is ignored and CameraUtil's default facing is
     * selected. Otherwise mFacing changes only when a camera with that facing exists, and the new
     * camera id is used at the next open.
     */
    @Override
    public void setFacing(Facing facing) {
        if (Camera.getNumberOfCameras() < 2) {
            mFacing = Facing.fromValue(CameraUtil.getDefaultFacingValue());
            selectCameraByFacing(mFacing);
        } else {
            if (mFacing != facing) {
                if (selectCameraByFacing(facing)) {
                    mFacing = facing;
                }
            }
        }
    }

    /**
     * The mode is stored even with no device and applied at once when one is open; passing the
     * current value does nothing.
     */
    @Override
    public void setFlash(Flash flash) {
        if (mFlash != flash) {
            this.mFlash = flash;
            if (cameraDevice != null) {
                applyFlashMode(cameraDevice.getParameters(), flash);
            }
        }
    }

    /**
     * Ignored before the preview starts, during a switch, or with no device. Camera.Area
     * rectangles use the platform's -1000..1000 space, so sensorRect must already be in it. Errors
     * while filling parameters are logged, and the parameters are still written.
     */
    @Override
    public void setFocusArea(Rect sensorRect) {
        if (!mPreviewStart || mIsSwitching || cameraDevice == null) {
            return;
        }
        if (focusAreas == null) {
            focusAreas = new ArrayList<>();
            focusAreas.add(new Camera.Area(new Rect(), 1));
        }
        Rect area = focusAreas.get(0).rect;
        area.set(sensorRect.left, sensorRect.top, sensorRect.right, sensorRect.bottom);
        Camera.Parameters params = cameraDevice.getParameters();
        if (params == null) {
            return;
        }
        try {
            if (mSupportFocusArea) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                params.setFocusAreas(focusAreas);
            }
            if (mSupportFocusMeteringArea) {
                params.setMeteringAreas(focusAreas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "setParameters 2");
        cameraDevice.setParameters(params);
    }

    @Override
    public void setHdr(Hdr hdr) {
    }

    @Override
    public void setPlaySounds(boolean playSounds) {
    }

    /**
     * A null ratio is ignored, keeping the previous one for calcViewPort and size selection.
     */
    @Override
    public void setPreviewRatio(Point ratio) {
        if (ratio != null) {
            this.mPreviewRatio = ratio;
        }
    }

    @Override
    public void setVideoQuality(VideoQuality videoQuality) {
    }

    @Override
    public void setWhiteBalance(WhiteBalance whiteBalance) {
    }

    @Override
    public void setZoom(float zoom, PointF[] fingers, boolean auto) {
    }

    @Override
    public void setSessionType(SessionType sessionType) {
        if (mSessionType != sessionType) {
            mSessionType = sessionType;
        }
    }

    /**
     * StartPreviewTask always runs on the main thread, whatever thread calls this.
     */
    @Override
    public void startPreview() {
        mainHandler.post(new StartPreviewTask(this));
    }

    /**
     * Holding stateLock keeps this from interleaving with the start check in onPreviewFrame.
     * Autofocus is cancelled only if not already stopped, and its errors are swallowed so
     * stopPreview still runs. onPreviewStop is sent even when no device is open.
     */
    @Override
    public void stopPreview() {
        synchronized (stateLock) {
            if (cameraDevice != null) {
                try {
                    if (mCameraState != CameraState.STATE_PREVIEW_STOPPED) {
                        cameraDevice.cancelAutoFocus();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cameraDevice.stopPreview();
                mCameraState = CameraState.STATE_PREVIEW_STOPPED;
            }
            mPreviewStart = false;
            snapshotPending = false;
            if (mCameraCallbacks != null) {
                mCameraCallbacks.onPreviewStop();
            }
        }
    }

    @Override
    public void startRecordVideo(File file) {
    }

    /**
     * mIsSwitching stays true until the first frame of the restarted preview clears it, and
     * setFocusArea is ignored meanwhile. BACK switches to FRONT; any other facing switches to
     * BACK.
     */
    @Override
    public void switchCamera() {
        if (Camera.getNumberOfCameras() < 2) {
            return;
        }
        mIsSwitching = true;

        if (mFacing == Facing.BACK) {
            setFacing(Facing.FRONT);
        } else {
            setFacing(Facing.BACK);
        }

        reStartCamera();
    }

    /**
     * 判断是否是华为手机
     */
    public static boolean isHuaweiDevice() {
        // True when the lowercased brand string contains the vendor substring checked here; an
        // empty brand gives false.
        if (!TextUtils.isEmpty(Build.BRAND)) {
            String brand = Build.BRAND.toLowerCase();
            if (brand.contains("huawei")) {
                Log.d("brand", "brand is huawei");
                return true;
            }
        }
        return false;
    }

    /**
     * 分配预览数据buffer, 多个预览帧
     */
    final void allocatePreviewBuffers() {
        // Each slot holds width*height*3/2 bytes, so 1280x720 gives 1,382,400. Only slot 0 is
        // queued here, and onPreviewFrame queues one slot per frame after that. Needs an open
        // cameraDevice and the preview size from applyPreviewSize.
        callbackBuffers = new byte[3][];
        callbackBuffers[0] = new byte[mPreviewWidth * mPreviewHeight * 3 / 2];
        callbackBuffers[1] = new byte[mPreviewWidth * mPreviewHeight * 3 / 2];
        callbackBuffers[2] = new byte[mPreviewWidth * mPreviewHeight * 3 / 2];

        cameraDevice.addCallbackBuffer(callbackBuffers[0]);
    }

    /**
     * New arrays are made only when none exist or the viewport size changed, for example 960x720
     * needs 1,036,800 bytes per slot; otherwise the existing ring is reused.
     */
    private void allocateCropBuffers() {
        // 需要裁剪的话, 才需要分配裁剪后需要buffer
        if (cropBuffers == null ||
                (cropBuffers != null && cropBuffers[0].length !=
                        viewPortWidth * viewPortHeight * 3 / 2)) {
            Log.d("startpreview", "try_new buffer");
            cropBuffers = new byte[3][];
            cropBuffers[0] = new byte[viewPortWidth * viewPortHeight * 3 / 2];
            cropBuffers[1] = new byte[viewPortWidth * viewPortHeight * 3 / 2];
            cropBuffers[2] = new byte[viewPortWidth * viewPortHeight * 3 / 2];
        }
    }

    /**
     * Sets the values that choosePictureSize uses for its width caps and that preview selection
     * uses as wantRatio.
     */
    private void initScreenSize() {
        ScreenSizeUtil.initScreenSize(appContext);

        screenWidth = ScreenSizeUtil.getScreenWidth();
        screenHeight = ScreenSizeUtil.getScreenHeight();
        Log.d(TAG, "mScreenWidth =" + screenWidth + ", mScreenHeight =" + screenHeight);
    }

    /**
     * Returns slot bufferIndex mod 3 to the camera, so an index of 4 requeues slot 1; nothing
     * happens before allocatePreviewBuffers.
     */
    private void queueCallbackBuffer() {
        if (callbackBuffers == null) {
            return;
        }
        bufferIndex = bufferIndex % callbackBuffers.length;
        if (cameraDevice != null) {
            cameraDevice.addCallbackBuffer(callbackBuffers[bufferIndex]);
        }
    }

    /**
     * A second call finds cameraDevice null and does nothing. cropBuffers is dropped, so the next
     * calcViewPort allocates a new ring.
     */
    public void stopCamera() {
        Log.d(TAG, "stopCamera start mCameraDevice=" + cameraDevice);
        if (cameraDevice != null) {
            try {
                cameraDevice.setPreviewCallbackWithBuffer(null);
                stopPreview();
                cropBuffers = null;
                Log.d(TAG, "stopCamera finish");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The camera is released and the device reference cleared even when stopping
                // throws, so the camera can be opened again afterwards.
                CameraManager2.getInstance().releaseCamera();
                cameraDevice = null;
            }
        }
    }

    /**
     * Blocks the caller until a running open thread has finished, ignoring interruption as the
     * helper's name implies.
     */
    public void joinOpenThread() {
        OpenCameraThread thread = openCameraThread;
        if (thread != null && thread.isAlive()) {
            ThreadUtil.joinThreadSilently(thread);
        }
    }

    /**
     * 拍摄照片.
     */
    public boolean takePicture() {
        // mPictureOrientation is written as the JPEG rotation before capture. Only the JPEG
        // callback is registered, which routes to onPictureTaken. The method returns false with no
        // device.
        if (cameraDevice != null) {
            snapshotPending = false;
            Camera.Parameters localParameters = cameraDevice.getParameters();
            if (localParameters != null) {
                // 设置方向, 方向设置要和输出的新照片对应好
                localParameters.setRotation(mPictureOrientation);
                Log.d(TAG, "setParameters 3");
                cameraDevice.setParameters(localParameters);
            }
            cameraDevice.takePicture(null, null, null, this);
            mCameraState = CameraState.STATE_SNAPSHOT_IN_PROGRESS;
            return true;
        }
        return false;
    }

    /**
     * 设置闪光灯模式.
     */
    final void applyFlashMode(Camera.Parameters p, Flash flash) {
        // On the front camera, with the stored flash ON and mTorchReplaceON set, torch is used
        // instead when supported. Unsupported modes are skipped silently, without writing
        // parameters.
        if (cameraDevice != null && p != null) {
            if (mFacing == Facing.FRONT && mFlash == Flash.ON && mTorchReplaceON &&
                    supportsFlashMode(p, Flash.TORCH)) {
                flash = Flash.TORCH;
            }
            if (p != null && flash != null && supportsFlashMode(p, flash)) {
                p.setFlashMode(flash.getStringValue());
                cameraDevice.setParameters(p);
            }
        }
    }

    /**
     * 选择最优预览大小.
     */
    private Camera.Size chooseOptimalPreviewSize(Camera.Parameters p) {
        // The comparator sets the list order that every "first" and "last" below refers to;
        // mPreviewRatio must be non-null.
        List<Camera.Size> supportedPreviewSizes = p.getSupportedPreviewSizes();
        List<Camera.Size> goodSizes = new ArrayList<>();
        int targetWidth = DisplayInfo.getInstance().getTargetWidth();
        Log.d(TAG, "targetWidth = " + targetWidth + ",mPreviewRatio =" + mPreviewRatio.x + ", " +
                +mPreviewRatio.y + ", mSessionType = " + mSessionType);
        int ratioWidth = mPreviewRatio.x;
        int ratioHeight = mPreviewRatio.y;
        Camera.Size bestSize = null;

        Collections.sort(supportedPreviewSizes, previewSizeComparator);

        // Picture sessions keep sizes within 0.001 of 4:3 in either orientation, so 1440x1080
        // (1.3333) passes. The first of these whose height is at most targetWidth wins, otherwise
        // the first 4:3 size.
        if (mSessionType == SessionType.PICTURE) {
            double epsilon = 0.001;
            double phoneRatio = 4d / 3d;

            // 将支持的尺寸按宽高比过滤
            for (Camera.Size size : supportedPreviewSizes) {
                double r1 = 1.0d * size.width / size.height;
                double r2 = 1.0d * size.height / size.width;
                if (Math.abs(r1 - phoneRatio) <= epsilon ||
                        Math.abs(r2 - phoneRatio) <= epsilon) {
                    Log.d(TAG, "接近可取分辨率 supportedPreviewSizes -width=" +
                            size.width + "--height=" + size.height);
                    goodSizes.add(size);
                }
            }

            // 取第一个高度不超过目标宽度的尺寸
            if (!goodSizes.isEmpty()) {
                for (Camera.Size size : goodSizes) {
                    if (size.height <= targetWidth) {
                        return size;
                    }
                }
                return goodSizes.get(0);
            }

            // 宽高比都不满足，那么选择出宽高至少有一个符合要求的尺寸
            for (Camera.Size size : supportedPreviewSizes) {
                int length = size.height;
                if (length >= (targetWidth / 2) && length <= targetWidth) {
                    goodSizes.add(size); // 先筛选出符合高的尺寸
                }
            }

            // 选出最接近预览比例的
            for (Camera.Size size : goodSizes) {
                if (bestSize == null) {
                    bestSize = size;
                } else {
                    int resultWidth = size.width;
                    int resultHeight = size.height;

                    float wr1 = (resultWidth * 1.0f) / (resultHeight * 1.0f);
                    float wr2 = (mPreviewRatio.x * 1.0f) / (mPreviewRatio.y * 1.0f);
                    float wr3 = (bestSize.width * 1.0f) / (bestSize.height * 1.0f);
                    float wr4 = (mPreviewRatio.x * 1.0f) / (mPreviewRatio.y * 1.0f);

                    if (Math.abs(wr1 - wr2) < Math.abs(wr3 - wr4)) {
                        bestSize = size;
                    }
                }
            }
            if (bestSize == null) {
                if (!goodSizes.isEmpty()) {
                    bestSize = goodSizes.get(0); // 宽高比、宽、高都不满足，找一个差不多的就可以了
                } else if (!supportedPreviewSizes.isEmpty()) {
                    bestSize = supportedPreviewSizes.get(supportedPreviewSizes.size() / 2);
                }
            }
        } else {
            // The ratio is copied so mPreviewRatio stays unchanged; a square ratio or a
            // targetWidth under 720 switches to 4:3.
            Point ratio = new Point(mPreviewRatio.x, mPreviewRatio.y);
            float wantRatio = (float) ((screenHeight * 1.0) / screenWidth);
            if (ratio.x == ratio.y || targetWidth < 720) {
                ratio.x = 4;
                ratio.y = 3;
            }

            // The first size seeds the choice, and a later size replaces it when its height is at
            // least targetWidth and its width/height meets the wanted ratio, so the last
            // qualifying size wins. With 4:3 and targetWidth 720, 1280x720 qualifies because 1.778
            // >= 1.333.
            for (Camera.Size size : supportedPreviewSizes) {
                // 取满足高度和宽高比要求的尺寸
                if (bestSize != null) {
                    if (size.height >= targetWidth) {
                        float width = size.width * 1.0f;
                        float height = size.height * 1.0f;
                        float currentRatio = width / height;
                        float wantcurrentRatio = ratio.x * 1.0f / ratio.y;
                        if (currentRatio >= wantcurrentRatio) {
                            bestSize = size;
                        }
                    }
                } else {
                    bestSize = size;
                }

                Logger.debug(TAG, "supportedPreviewSizes -width=" + size.width + "--height=" + size.height);
            }

            // 高度超过目标宽度1.5倍时, 按宽度重新选择
            if (bestSize != null && bestSize.height > 1.5 * targetWidth) {
                for (Camera.Size size : supportedPreviewSizes) {
                    if (size.width >= targetWidth) {
                        float width = size.width * 1.0f;
                        float height = size.height * 1.0f;
                        float currentRatio = height / width;
                        float wantcurrentRatio = ratio.y * 1.0f / ratio.x;
                        if (currentRatio >= wantcurrentRatio) {
                            bestSize = size;
                        }
                    }
                    Logger.debug(TAG, "supportedPreviewSizes -width=" + size.width + "--height=" +
                            size.height);
                }
            }

            // 若在宽高比上没找到合适的预览尺寸，就放宽对宽高比的限制
            if (bestSize == null) {
                for (Camera.Size size : supportedPreviewSizes) {
                    if (bestSize != null) {
                        if (size.height < targetWidth) {
                            continue;
                        }
                        if (size.width < size.height * wantRatio) {
                            continue;
                        }
                    }
                    bestSize = size;
                }
            }
            // The middle entry of the sorted list is the final fallback.
            if (bestSize == null) {
                bestSize = supportedPreviewSizes.get(supportedPreviewSizes.size() / 2);
            }
        }

        return bestSize;
    }

    /**
     * 应用预览尺寸.
     */
    private void applyPreviewSize(Camera.Parameters p) {
        // The chosen size goes into p only, and the caller must call setParameters. The stored
        // preview size and dimensions feed calcViewPort, onPreviewFrame and choosePictureSize.
        // PreviewSizeReadyTask runs on the main thread, while the listener is called on the
        // calling thread.
        if (p == null) {
            return;
        }
        Camera.Size bestSize = chooseOptimalPreviewSize(p);
        p.setPreviewSize(bestSize.width, bestSize.height);

        mPreviewSize = new Size(bestSize.width, bestSize.height);
        mPreviewWidth = bestSize.width;
        mPreviewHeight = bestSize.height;

        mainHandler.post(new PreviewSizeReadyTask(this));
        if (mOnPreviewListener != null) {
            mOnPreviewListener.onPreviewSizeChanged(mPreviewWidth, mPreviewHeight);
        }
        Log.d(TAG, "setPreviewSize mPreviewWidth = " + mPreviewWidth + ", mPreviewHeight = " +
                mPreviewHeight);
    }

    /**
     * 设置预览显示.
     */
    public void setPreviewDisplay(SurfaceHolder surfaceHolder) {
        // The holder is stored even with no device and passed to an open one at once.
        this.surfaceHolder = surfaceHolder;
        if (cameraDevice != null) {
            cameraDevice.setPreviewDisplay(this.surfaceHolder);
        }
    }

    /**
     * The first camera with a matching facing sets mCameraOrientation and mCameraId for the next
     * open; no match or a query error returns false and changes nothing.
     */
    private boolean selectCameraByFacing(Facing facing) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            int count = Camera.getNumberOfCameras();
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == facing.value()) {
                    mCameraOrientation = info.orientation;
                    mCameraId = i;
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Matches the flash mode's string value against each supported mode; a null list means no mode
     * is supported.
     */
    private boolean supportsFlashMode(Camera.Parameters paramParameters, Flash paramFlashMode) {
        if (paramParameters == null || paramFlashMode == null) {
            return false;
        }
        List<String> supportedList = paramParameters.getSupportedFlashModes();
        boolean flag = false;
        if (supportedList != null) {
            for (int i = 0; ; i++) {
                if (i >= supportedList.size()) {
                    break;
                }
                if (paramFlashMode.getStringValue().equals(supportedList.get(i))) {
                    flag = true;
                    break;
                }
            }

        }

        return flag;
    }

    /**
     * Continuous-picture focus is preferred over auto. The support flags that setFocusArea reads
     * are recorded on the way, and the method returns true only when a focus mode was set.
     */
    public boolean applyFocusMode(Camera.Parameters params) {
        boolean needAutoFocus = false;
        boolean supportAutoFocus = false;
        if (params == null) {
            return false;
        }
        List<String> focusModes = params.getSupportedFocusModes();
        if (focusModes == null) {
            return false;
        }
        for (String str : focusModes) {
            if (Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(str)) {
                needAutoFocus = true;
            } else if (Camera.Parameters.FOCUS_MODE_AUTO.equals(str)) {
                supportAutoFocus = true;
            }
        }
        // Focus areas need auto mode plus at least one area; metering areas need only one area.
        mSupportFocusArea = supportAutoFocus && params.getMaxNumFocusAreas() > 0;
        mSupportFocusMeteringArea = params.getMaxNumMeteringAreas() > 0;
        if (needAutoFocus) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            return true;
        } else if (supportAutoFocus) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            return true;
        }
        return false;
    }

    /**
     * 选择照片尺寸.
     *
     * @param recordingVideo 是否录制视频
     */
    private Camera.Size choosePictureSize(boolean recordingVideo, Camera.Parameters params) {
        // Reads mPreviewWidth and mPreviewHeight, so it must run after applyPreviewSize, as
        // OpenCameraThread does. For example, a 1280x720 preview gives 1.7778, which 1920x1080
        // matches.
        List<Camera.Size> supportedPictureSizes = params.getSupportedPictureSizes();
        double ratio = 1.0d * mPreviewWidth / mPreviewHeight;
        if (null != supportedPictureSizes) {
            List<Camera.Size> goodSizes = new ArrayList<>();
            for (Camera.Size s : supportedPictureSizes) {
                double r1 = 1.0d * s.width / s.height;
                double r2 = 1.0d * s.height / s.width;
                if (Math.abs(r1 - ratio) <= 0.001 ||
                        Math.abs(r2 - ratio) <= 0.001) {
                    goodSizes.add(s);
                }
            }

            // If no size matches the preview shape, sizes within 0.001 of 4:3 are tried.
            if (goodSizes.isEmpty()) {
                for (Camera.Size s : supportedPictureSizes) {
                    double r1 = 1.0d * s.width / s.height;
                    double r2 = 1.0d * s.height / s.width;
                    if (Math.abs(r1 - 4d / 3d) <= 0.001 ||
                            Math.abs(r2 - 4d / 3d) <= 0.001) {
                        goodSizes.add(s);
                    }
                }
            }

            Collections.sort(goodSizes, new PictureSizeComparator(this));
            // Width caps: video allows 1024, or 640 on screens 480 wide or less. Stills allow
            // 1080, 1280 or 1600 for screens up to 480, up to 640, or wider.
            int maxWidth;
            if (recordingVideo) {
                if (screenWidth > 480) {
                    maxWidth = 1024;
                } else {
                    maxWidth = 640;
                }
            } else {
                if (screenWidth <= 480) {
                    maxWidth = 1080;
                } else if (screenWidth > 480 && screenWidth <= 640) {
                    maxWidth = 1280;
                } else {
                    maxWidth = 1600;
                }
            }

            PictureSizeValidator.getInstance().setCameraOrientation(mCameraOrientation);

            // 从最后一个尺寸往前找第一个宽度达到要求的有效尺寸
            int index = goodSizes.size() - 1;
            Camera.Size resultSize = null;
            if (index >= 0) {
                resultSize = goodSizes.get(index);
            }
            while (index >= 0) {
                Camera.Size s = goodSizes.get(index);
                if (!PictureSizeValidator.getInstance().isValidSize(appContext, s.width, s.height)) {
                    return resultSize;
                }
                if (s.width >= maxWidth) {
                    return s;
                }
                index--;
                resultSize = s;
            }

            // If the backward scan returns nothing, the first valid size is taken, from the
            // candidates or from every supported size when there were none. The last resort is the
            // first supported size, and the method returns null only when the platform list is
            // null.
            final List<Camera.Size> lastGoodSizes;
            if (goodSizes.isEmpty()) {
                lastGoodSizes = supportedPictureSizes;
            } else {
                lastGoodSizes = goodSizes;
            }
            for (int i = 0; i < lastGoodSizes.size(); i++) {
                Camera.Size s = lastGoodSizes.get(i);
                if (PictureSizeValidator.getInstance().isValidSize(appContext, s.width, s.height)) {
                    return s;
                }
            }

            return supportedPictureSizes.get(0);
        }

        return null;
    }

    /**
     * 计算预览尺寸.
     */
    public void calcViewPort() {
        // A zero or missing ratio, or a zero preview size, leaves the previous viewport and crop
        // buffers in place.
        if (mPreviewRatio == null || mPreviewRatio.x == 0
                || mPreviewRatio.y == 0 || mPreviewHeight == 0
                || mPreviewWidth == 0) {
            Log.e(TAG, "calcViewPort param is error");
            return;
        }
        int width = 0;
        int height = 0;

        // Width follows the full preview height, so 1280x720 at 4:3 gives 960x720, and at 9:16
        // gives 405x720.
        width = (int) ((mPreviewHeight * 1.0f * mPreviewRatio.x) / mPreviewRatio.y);
        height = mPreviewHeight;

        // A ratio wider than the frame is clamped to full width instead, so 2:1 on 1280x720 gives
        // 1280x640.
        if (width > mPreviewWidth) {
            width = mPreviewWidth;
            height = (int) ((width * 1.0F) * mPreviewRatio.y / mPreviewRatio.x);
        }

        if (height > mPreviewHeight) {
            height = mPreviewHeight;
            width = mPreviewWidth;
        }

        // Both sides are rounded down to multiples of 4 for the crop, so 405 becomes 404.
        viewPortHeight = height / 4 * 4;
        viewPortWidth = width / 4 * 4;
        viewPort = new Size(viewPortWidth, viewPortHeight);

        // Keeps cropBuffers sized to the new viewport for the next frames.
        allocateCropBuffers();
    }

    /**
     * 打开相机线程.
     */
    class OpenCameraThread extends Thread {
        /**
         * Records the device count read at the start of the open.
         */
        private int cameraCount = 0;
        private volatile boolean cancelled;

        public OpenCameraThread() {
            // The random suffix makes the names of successive open threads differ.
            setName("CameraOpenThread" + Math.random());
        }

        /**
         * Only sets a flag, which run checks after the device is published.
         */
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            // Holding the lock for the whole open makes a new open thread wait until this one has
            // finished or failed.
            cameraLock.lock();

            CameraProxy proxy = null;
            try {
                // An already published device makes this run do nothing but log; the finally block
                // still clears openCameraThread.
                if (cameraDevice != null) {
                    Logger.error(TAG, "CameraOpenThread stopPreview mCamera is not null !!");
                } else {
                    mPreviewStart = false;
                    cameraCount = Camera.getNumberOfCameras();

                    // On a single-camera device the default facing is forced so mCameraId points
                    // at that camera.
                    if (cameraCount == 1) {
                        setFacing(Facing.fromValue(CameraUtil.getDefaultFacingValue()));
                    }

                    // A null proxy sends message 3 and leaves cameraDevice null.
                    proxy = CameraManager2.getInstance().openCamera(mCameraId);
                    if (proxy == null) {
                        cameraDevice = null;
                        Log.d(TAG, "camera open return null");
                        mainHandler.sendEmptyMessage(3);
                        return;
                    }
                    // Order matters: the preview size comes first because choosePictureSize reads
                    // it, then focus mode and orientation, all written in the single setParameters
                    // call below.
                    Camera.Parameters params = proxy.getParameters();

                    applyPreviewSize(params);

                    Camera.Size size = choosePictureSize(false, params);
                    if (size != null) {
                        Log.d(TAG, "pictureSize width =" + size.width + ", height=" + size.height);
                        mPicWidth = size.width;
                        mPicwHeight = size.height;
                        mPictureSize = new Size(mPicWidth, mPicwHeight);
                        params.setPictureSize(size.width, size.height);
                    }
                    applyFocusMode(params);

                    int result = CameraUtil.getDisplayOrientation(mFacing, mCameraOrientation,
                            mDisplayOrientation);

                    Log.d(TAG, "mCameraOrientation = " + mCameraOrientation + ", " +
                            "mDisplayOrientation = " + mDisplayOrientation + ", setDisplayOrientation " +
                            " = " + result);
                    proxy.setDisplayOrientation(result);

                    proxy.setParameters(params);
                    // Published only after the parameters are applied, so other threads never see
                    // a half-configured device.
                    cameraDevice = proxy;
                    Log.d(TAG, "camera open finish");

                    // A run cancelled by reStartCamera stops and releases its camera through
                    // stopCamera instead of sending message 2.
                    if (!cancelled) {
                        Log.d(TAG, "camera open done");
                        mainHandler.sendEmptyMessage(2);
                    } else {
                        Log.d(TAG, "camera open cancel");
                        stopCamera();
                    }
                }
            } catch (Exception e) {
                // Any failure sends message 3, clears the device and releases the proxy. The inner
                // finally releases it even when stopping throws, and anything thrown during
                // cleanup is only logged.
                e.printStackTrace();
                mainHandler.sendEmptyMessage(3);
                cameraDevice = null;
                if (proxy != null) {
                    try {
                        try {
                            proxy.setPreviewCallbackWithBuffer(null);
                            proxy.stopPreview();
                        } finally {
                            proxy.release();
                        }
                    } catch (Throwable t) {
                        Logger.error(TAG, t.getMessage());
                    }
                }
                return;
            } finally {
                // Runs on every path, early returns included, so openCamera can start again and
                // waiting openers can acquire the lock.
                openCameraThread = null;
                cameraLock.unlock();
            }
        }
    }
}
