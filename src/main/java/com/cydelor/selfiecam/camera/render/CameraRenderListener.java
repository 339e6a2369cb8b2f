package com.cydelor.selfiecam.camera.render;

import android.graphics.Rect;

import com.cydelor.render.face.FaceInfo;

/**
 * Events of the camera view for its screen.
 */
public interface CameraRenderListener {

    /**
     * The camera preview has started (again).
     */
    void onCameraStarted();

    /**
     * The preview shows camera frames and may be used.
     */
    void onPreviewReady();

    /**
     * The preview area of the view, in view pixels.
     */
    void onPreviewRectChanged(Rect rect);

    /**
     * The mask used as front flash: 0 hides it, other values show it with that alpha.
     */
    void fadeOverlay(float alpha);

    /**
     * A capture has frozen the preview on the photo and written it to path (false and null when
     * the capture failed).
     */
    void onCaptureResult(boolean result, String path);

    /**
     * The captured frame was written to path (null when writing failed).
     */
    void onFrameSaved(String path);

    void onEffectUpdated(FaceInfo faceInfo, boolean shown, boolean sdkInited);

    void onRecordStarted();

    void onRecordProgress(long duration);

    void onVideoStopped(boolean success);

    void onVideoMerged(String videoPath, String duration);

    default void onCaptureStart() {
    }

    default void onFocused() {
    }

    default void onPreviewStop() {
    }
}
