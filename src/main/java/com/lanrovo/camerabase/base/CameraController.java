/*
 * Abstract base for a camera controller: subclasses implement the lifecycle (open, preview,
 * switch, capture, focus, record, close) and the setting setters, while this class keeps the
 * shared state in public fields and offers getters over them. Helper classes read and write those
 * fields directly; for example FocusTimeoutTask moves mCameraState from STATE_FOCUSED to
 * STATE_IDLE and MainHandlerCallback reports through mCameraCallbacks. mCameraState, mIsSwitching
 * and mPreviewStart are volatile, so a write on one thread is seen by readers on other threads
 * without locking.
 */
package com.lanrovo.camerabase.base;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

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

import java.io.File;

/**
 * Base of the camera controllers (Camera1Imp, Camera2Imp, CameraXImp). Holds the camera state the
 * controllers share and the getters CameraView reads.
 */
@Deprecated
public abstract class CameraController {

    public CameraCallbacks mCameraCallbacks;
    public CameraListener mFrameCallback;
    public CameraListener mOnPreviewListener;

    // Preview stays stopped until a controller has started it.
    public volatile CameraState mCameraState = CameraState.STATE_PREVIEW_STOPPED;
    /**
     * Volatile like mCameraState, so a flag set on one thread is visible to the others.
     */
    public volatile boolean mIsSwitching = false;
    public volatile boolean mPreviewStart = false;
    public SessionType mSessionType = SessionType.PICTURE;
    public Audio mAudio = Audio.OFF;
    public Facing mFacing = Facing.BACK;
    public Flash mFlash = Flash.OFF;
    public boolean mTorchReplaceON = false;

    public int mPreviewWidth;
    public int mPreviewHeight;
    public int mPicWidth;
    /**
     * Picture height, paired with mPicWidth.
     */
    public int mPicwHeight;
    /**
     * Starts as 0:0 rather than null, so getPreviewRatio has a value before a controller sets one.
     */
    public Point mPreviewRatio = new Point(0, 0);
    public Size mPreviewSize;
    public Size mPictureSize;

    public int mCameraId;
    public int mCameraOrientation;
    public int mDisplayOrientation;
    public int mPictureOrientation;

    public boolean mSupportAutoFocus;
    public boolean mSupportFocusArea;
    public boolean mSupportFocusMeteringArea;

    public CameraController(CameraCallbacks cameraCallbacks, CameraListener cameraListener) {
        mCameraCallbacks = cameraCallbacks;
        // The same listener is stored in both fields; reassigning one later does not change the
        // other.
        mFrameCallback = cameraListener;
        mOnPreviewListener = cameraListener;
    }

    public abstract void openCamera(SessionType sessionType);

    public abstract void closeCamera();

    public abstract void reStartCamera();

    public abstract void startPreview();

    public abstract void stopPreview();

    public abstract void switchCamera();

    public abstract boolean isSwitchingCamera();

    public abstract void capturePicture();

    public abstract void autoFocus();

    public abstract void cancleAutoFocus();

    public abstract void manualFocus(float x, float y);

    public abstract boolean needAutoFocusCall();

    public abstract void setFocusArea(Rect rect);

    public abstract boolean isFlashSupport();

    public abstract boolean isFlashModeSupport(Flash flash);

    public abstract void setFacing(Facing facing);

    public abstract void setFlash(Flash flash);

    public abstract void setCameraState(CameraState state);

    public abstract void setSessionType(SessionType sessionType);

    public abstract void setPreviewRatio(Point ratio);

    public abstract void setAudio(Audio audio);

    public abstract void setHdr(Hdr hdr);

    public abstract void setWhiteBalance(WhiteBalance whiteBalance);

    public abstract void setVideoQuality(VideoQuality videoQuality);

    public abstract void setPlaySounds(boolean playSounds);

    public abstract void setExposureCorrection(float value, float[] bounds, PointF[] points, boolean triggerAction);

    public abstract void setZoom(float zoom, PointF[] points, boolean notify);

    public abstract void onBufferAvailable(byte[] data);

    public abstract void startRecordVideo(File file);

    public abstract void endRecordVideo();

    /**
     * Does nothing here; a subclass may override it to free what it holds.
     */
    public void release() {
    }

    public CameraState getCameraState() {
        return mCameraState;
    }

    public Facing getFacing() {
        return mFacing;
    }

    public int getCameraId() {
        return mCameraId;
    }

    public int getCameraOrientation() {
        return mCameraOrientation;
    }

    /**
     * Only stores the value; nothing in this class passes it to the camera.
     */
    public void setDisplayOrientation(int displayOrientation) {
        mDisplayOrientation = displayOrientation;
    }

    public int getPreviewWidth() {
        return mPreviewWidth;
    }

    public int getPreviewHeight() {
        return mPreviewHeight;
    }

    /**
     * Returns the stored Point itself, so a caller that changes it changes the controller's state.
     */
    public Point getPreviewRatio() {
        return mPreviewRatio;
    }

    public boolean isSupportAutoFoucs() {
        return mSupportAutoFocus;
    }

    public boolean isSupportFocusArea() {
        return mSupportFocusArea;
    }

    public boolean isSupportFocusMeteringArea() {
        return mSupportFocusMeteringArea;
    }
}
