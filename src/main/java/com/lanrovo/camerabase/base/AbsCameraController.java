/*
 * Abstract camera controller that holds the state its concrete controllers share, in public
 * fields, and declares the operations they must provide: opening and closing, preview, switching
 * the camera, capture, focus, flash, facing and session type. The lifecycle hooks do nothing here
 * and are meant to be overridden.
 */
package com.lanrovo.camerabase.base;

import android.content.Context;
import android.graphics.Rect;
import android.view.OrientationEventListener;

import com.lanrovo.camerabase.CameraType;
import com.lanrovo.camerabase.callback.CameraCallback;
import com.lanrovo.camerabase.callback.FrameCallback;
import com.lanrovo.camerabase.options.Facing;
import com.lanrovo.camerabase.options.Flash;
import com.lanrovo.camerabase.options.SessionType;

/**
 * Base of Camera1Controller and CameraXController: the shared camera parameters, the callbacks and
 * the device orientation listener.
 */
public abstract class AbsCameraController {

    /**
     * These fields are public and mutable, so subclasses and other code read and replace them
     * directly. Only mCamParam and mCapturePictureWrapper start as fresh objects; the context is
     * set by the constructor, and every other field stays null until assigned.
     */
    public Context mContext;
    public CameraType mCameraType;
    public CameraParam mCamParam = new CameraParam();
    public CameraCallback mCameraCallback;
    public FrameCallback mFrameCallback;
    public OrientationEventListener mOrientationListener;
    public Size mSizeScreen;
    public CapturePictureWrapper mCapturePictureWrapper = new CapturePictureWrapper();

    public AbsCameraController(Context context) {
        mContext = context;
    }

    public abstract void openCamera(SessionType sessionType);

    public abstract void closeCamera();

    public abstract void startPreview();

    public abstract void stopPreview();

    public abstract void switchCamera();

    public abstract boolean isInSwitchCamera();

    public abstract void capturePicture();

    public abstract void autoFocus();

    public abstract void cancelAutoFocus();

    public abstract void manualFocus(float x, float y);

    public abstract boolean needAutoFocusCall();

    public abstract void setFocusArea(Rect rect);

    public abstract Rect getFocusCropRegion();

    public abstract boolean isFlashSupport();

    public abstract boolean isFlashModeSupport(Flash flash);

    public abstract void setFacing(Facing facing);

    public abstract void setFlash(Flash flash);

    public abstract void setSessionType(SessionType sessionType);

    /**
     * Empty default, so a subclass overrides only the lifecycle hooks it needs.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
