package com.cydelor.selfiecam.camera.preview;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydelor.selfiecam.camera.CameraDefaults;
import com.cydelor.selfiecam.camera.setting.CameraManager2;

/**
 * The camera screen's settings, written by the top menu and the settings screen and read by the
 * camera: auto-save, grid, touch capture, countdown, capture mode and the camera in use. Flash and
 * watermark are kept by CameraManager2, which the camera view reads too.
 */
public class CameraSettings {
    private static final String PREFS_NAME = "camera_settings";
    private static final String KEY_AUTO_SAVE = "auto_save";
    private static final String KEY_GRID = "grid";
    private static final String KEY_TOUCH_CAPTURE = "touch_capture";
    private static final String KEY_COUNTDOWN = "countdown";
    private static final String KEY_CAPTURE_NORMAL = "capture_normal";
    private static final String KEY_HIGH_RESOLUTION = "high_resolution";
    private static final String KEY_CAMERA_ID = "camera_id";

    private final SharedPreferences prefs;

    public CameraSettings(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        CameraManager2.init(context);
    }

    public boolean isAutoSave() {
        return prefs.getBoolean(KEY_AUTO_SAVE, false);
    }

    public void setAutoSave(boolean autoSave) {
        prefs.edit().putBoolean(KEY_AUTO_SAVE, autoSave).apply();
    }

    public boolean isGridEnabled() {
        return prefs.getBoolean(KEY_GRID, false);
    }

    public void setGridEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_GRID, enabled).apply();
    }

    public boolean isTouchCapture() {
        return prefs.getBoolean(KEY_TOUCH_CAPTURE, false);
    }

    public void setTouchCapture(boolean touchCapture) {
        prefs.edit().putBoolean(KEY_TOUCH_CAPTURE, touchCapture).apply();
    }

    /**
     * Seconds before a shot; 0 shoots at once.
     */
    public int getCountdown() {
        return prefs.getInt(KEY_COUNTDOWN, 0);
    }

    public void setCountdown(int seconds) {
        prefs.edit().putInt(KEY_COUNTDOWN, seconds).apply();
    }

    /**
     * Normal capture takes the picture with the camera; otherwise the screen is captured.
     */
    public boolean isCaptureNormal() {
        return prefs.getBoolean(KEY_CAPTURE_NORMAL, true);
    }

    public void setCaptureNormal(boolean normal) {
        prefs.edit().putBoolean(KEY_CAPTURE_NORMAL, normal).apply();
    }

    public boolean isHighResolution() {
        return prefs.getBoolean(KEY_HIGH_RESOLUTION, false);
    }

    public int getCameraId() {
        return prefs.getInt(KEY_CAMERA_ID, CameraDefaults.cameraId);
    }

    /**
     * The camera the next preview opens with.
     */
    public void setCameraId(int cameraId) {
        CameraDefaults.cameraId = cameraId;
        prefs.edit().putInt(KEY_CAMERA_ID, cameraId).apply();
    }

    public boolean isFlashEnabled() {
        return CameraManager2.getInstance().isFlashEnabled();
    }

    public void setFlashEnabled(boolean enabled) {
        CameraManager2.getInstance().setFlashEnabled(enabled);
    }

    public boolean isWatermarkEnabled() {
        return CameraManager2.getInstance().isWatermarkEnabled();
    }

    public void setWatermarkEnabled(boolean enabled) {
        CameraManager2.getInstance().setWatermarkEnabled(enabled);
    }
}
