package com.cydelor.selfiecam.camera.preview;

import android.content.Context;

import com.cydelor.selfiecam.camera.CameraDefaults;
import com.cydelor.selfiecam.manager.ParamManager;

import java.util.Map;

/**
 * The camera screen's parameters: the effects of ParamManager, the preview geometry and the
 * camera settings.
 */
public class PreviewManager extends ParamManager {
    private final CameraSettings settings;
    private boolean compareMode = false;

    public PreviewManager(Context context) {
        super(context);
        settings = new CameraSettings(context);
        CameraDefaults.cameraId = settings.getCameraId();
    }

    public CameraSettings getSettings() {
        return settings;
    }

    public CameraSettings getConfig() {
        return settings;
    }

    public CameraSettings getCameraSettings() {
        return settings;
    }

    /**
     * Distance of the preview from the top of the screen for that aspect.
     */
    public int getTopMargin(float aspect) {
        return getPreviewOffset(aspect);
    }

    public Map<String, String> getEventParams() {
        return collectParams();
    }

    public boolean isCompareMode() {
        return compareMode;
    }

    public void setCompareMode(boolean compareMode) {
        this.compareMode = compareMode;
    }

    /**
     * Makeups need the precise face tracking.
     */
    public boolean isHighPrecision() {
        return hasMakeup();
    }

    /**
     * A sticker brings its own filter, which the loaded filter must not replace.
     */
    public boolean hasStickerFilter() {
        return hasSticker();
    }

    /**
     * Applies the kept effects of these menu modes once the camera runs, one mode at a time, so a
     * mode that ends the listener's call early does not hold back the modes after it.
     */
    public void initMenus(int[] modes) {
        for (int mode : modes) {
            notifyListener(mode);
        }
    }

    /**
     * The effects are kept when the camera screen leaves.
     */
    @Override
    public void onPause() {
        super.onPause();
        applyAllMenus();
    }

    public void release() {
        setListener(null);
        activity = null;
    }
}
