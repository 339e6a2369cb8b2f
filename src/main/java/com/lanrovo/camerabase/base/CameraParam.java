/*
 * Holds a controller's state, capability flags, orientations and sizes in one object that its
 * helpers share: CameraOrientationListener writes the device rotation, FocusResetRunnable moves
 * the state from STATE_FOCUSED to STATE_IDLE, and PreviewReadyRunnable clears the switching flag.
 * getRotPicture combines the sensor and device rotations according to the facing. The state and
 * the three flags that follow it are volatile, so writes from one thread are visible to others.
 * The three Size fields are final and changed in place, so a Size taken from a getter follows
 * later setSize calls.
 */
package com.lanrovo.camerabase.base;

import com.lanrovo.camerabase.options.CameraState;
import com.lanrovo.camerabase.options.Facing;
import com.lanrovo.camerabase.options.Flash;
import com.lanrovo.camerabase.options.SessionType;

/**
 * Camera state and sizes shared by a controller and its helpers.
 */
public class CameraParam {
    /**
     * A new parameter set starts with the preview stopped.
     */
    private volatile CameraState cameraState = CameraState.STATE_PREVIEW_STOPPED;
    private volatile boolean inSwitching;
    private volatile boolean previewAvailable;
    private volatile boolean cameraOpen;
    private boolean supportAutoFocus;
    private boolean supportFocusAreas;
    private boolean supportMeteringAreas;
    private boolean torchFlash;
    private SessionType sessionType = SessionType.PICTURE;
    private Facing facing = Facing.BACK;
    private Flash flash = Flash.OFF;
    private int cameraId;
    /**
     * Sensor mounting angle in degrees, as getRotPicture uses it.
     */
    private int rotCamera;
    /**
     * Device rotation, which CameraOrientationListener keeps at 0, 90, 180 or 270.
     */
    private int rotDevice;
    // Height over width of the clip; 0 keeps the whole preview.
    private float ratioClip;
    /**
     * Never null; setSizeClip overwrites its sides in place instead of replacing the object, so
     * held references stay current.
     */
    private final Size sizeClip = new Size(0, 0);
    private final Size sizePreview = new Size(0, 0);
    private final Size sizePicture = new Size(0, 0);

    public CameraState getCameraState() {
        return cameraState;
    }

    public void setCameraState(CameraState cameraState) {
        this.cameraState = cameraState;
    }

    public boolean isInSwitching() {
        return inSwitching;
    }

    public void setInSwitching(boolean inSwitching) {
        this.inSwitching = inSwitching;
    }

    public boolean isPreviewAvailable() {
        return previewAvailable;
    }

    public void setPreviewAvailable(boolean previewAvailable) {
        this.previewAvailable = previewAvailable;
    }

    public void setCameraOpen(boolean cameraOpen) {
        this.cameraOpen = cameraOpen;
    }

    public boolean isSupportAutoFocus() {
        return supportAutoFocus;
    }

    public void setSupportAutoFocus(boolean supportAutoFocus) {
        this.supportAutoFocus = supportAutoFocus;
    }

    public boolean isSupportFocusAreas() {
        return supportFocusAreas;
    }

    public void setSupportFocusAreas(boolean supportFocusAreas) {
        this.supportFocusAreas = supportFocusAreas;
    }

    public boolean isSupportMeteringAreas() {
        return supportMeteringAreas;
    }

    public void setSupportMeteringAreas(boolean supportMeteringAreas) {
        this.supportMeteringAreas = supportMeteringAreas;
    }

    public boolean isTorchFlash() {
        return torchFlash;
    }

    public SessionType getSessionType() {
        return sessionType;
    }

    public void setSessionType(SessionType sessionType) {
        this.sessionType = sessionType;
    }

    public Facing getFacing() {
        return facing;
    }

    public void setFacing(Facing facing) {
        this.facing = facing;
    }

    public Flash getFlash() {
        return flash;
    }

    public void setFlash(Flash flash) {
        this.flash = flash;
    }

    public int getCameraId() {
        return cameraId;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public int getRotCamera() {
        return rotCamera;
    }

    public void setRotCamera(int rotCamera) {
        this.rotCamera = rotCamera;
    }

    public void setRotDevice(int rotDevice) {
        this.rotDevice = rotDevice;
    }

    /**
     * Rotation the picture needs: the sensor orientation plus the device orientation for the back
     * camera, minus it for the front camera.
     */
    public int getRotPicture() {
        if (facing == Facing.FRONT) {
            // Adding 360 keeps the result non-negative when the device angle exceeds the sensor
            // angle: sensor 90, device 270 gives (90 - 270 + 360) % 360 = 180.
            return (rotCamera - rotDevice + 360) % 360;
        }
        // Back camera: sensor 90, device 270 gives 360 % 360 = 0.
        return (rotCamera + rotDevice) % 360;
    }

    public float getRatioClip() {
        return ratioClip;
    }

    public Size getSizeClip() {
        return sizeClip;
    }

    public void setSizeClip(int width, int height) {
        sizeClip.mWidth = width;
        sizeClip.mHeight = height;
    }

    public Size getSizePreview() {
        return sizePreview;
    }

    public void setSizePreview(int width, int height) {
        sizePreview.mWidth = width;
        sizePreview.mHeight = height;
    }

    public Size getSizePicture() {
        return sizePicture;
    }

    public void setSizePicture(int width, int height) {
        sizePicture.mWidth = width;
        sizePicture.mHeight = height;
    }
}
