package com.cydelor.selfiecam.camera;

/**
 * What the camera screen's menus ask of the camera: shooting, camera controls and menu visibility.
 */
public interface CameraCallback {
    int getCameraFacing();

    int getCameraMode();

    /**
     * Each capture request carries a delay that is passed straight through to the implementation.
     */
    void takePicture(int delay);

    void takeFrontPicture(int delay);

    void startVideoRecording(int delay);

    boolean shouldHideWheel();

    boolean isImageCaptureIntent();

    void switchCamera();

    void setFlashEnabled(boolean enabled);

    void setCaptureNormal(boolean normal);

    void setCameraMode(int mode);

    void setAutoSave(boolean autoSave);

    void setGridVisible(boolean visible);

    /**
     * Receives the preview aspect ratio before and after a change, so the implementation can
     * relate the two.
     */
    void onAspectChanged(float oldRatio, float newRatio);

    void openGallery();

    void openSettings();

    void setMenuVisible(boolean visible);

    void setMenuHidden(boolean hidden);

    void closeMenu();

    void dismissMenu();

    /**
     * Called when the menus need the image viewer hidden.
     */
    void hideImageViewer();

    void onMenuCleared();

    void onPanelShown();

    void onPanelHidden();
}
