/*
 * Process-wide holder of one private SharedPreferences file for the camera's persisted effect
 * configs and toggles. init creates the instance, or replaces it when the application context
 * differs. getInstance returns null until init has run. Each getter reads a key with a fixed
 * default. Each setter writes with apply, which updates the in-memory value at once and writes to
 * disk in the background.
 */
package com.cydelor.selfiecam.camera.setting;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The camera's kept settings, one SharedPreferences file: the effect configs (beauty, makeup,
 * filter, sticker), the preview aspect (camera scale), flip, watermark, flash and the editor's
 * virtual guide. init must run before getInstance (ParamManager does it).
 */
public class CameraManager2 {
    /**
     * Same file name as CameraSettings uses, so both classes share one preferences file and their
     * keys must stay distinct; today they do not overlap.
     */
    private static final String PREFS_NAME = "camera_settings";
    private static final String KEY_CAMERA_SCALE = "camera_scale";
    private static final String KEY_BEAUTY = "beauty_config";
    private static final String KEY_MAKEUP = "makeup_config";
    private static final String KEY_FILTER = "filter_config";
    private static final String KEY_STICKER = "sticker_config";
    private static final String KEY_FLIP = "flip";
    private static final String KEY_WATERMARK = "watermark";
    private static final String KEY_FLASH = "flash";
    private static final String KEY_VIRTUAL_GUIDE = "virtual_guide_shown";

    private static CameraManager2 instance;

    private final Context context;
    private final SharedPreferences prefs;

    private CameraManager2(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the application context is stored, so no activity is kept alive. A new instance is made
     * only when there is none or the application context has changed. Synchronized together with
     * getInstance so the static field is read and written under one lock.
     */
    public static synchronized void init(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new CameraManager2(context.getApplicationContext());
        }
    }

    /**
     * Returns null if init has not run, so callers must init first.
     */
    public static synchronized CameraManager2 getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Preview height over width: 4:3 unless another aspect was chosen.
     */
    public float getCameraScale() {
        // The default 4f / 3f is the same float as the 4f / 3 that CameraTopMenu compares with
        // exact equality. Any stored aspect must therefore be one of those exact constants to be
        // recognised.
        return prefs.getFloat(KEY_CAMERA_SCALE, 4f / 3f);
    }

    public void setCameraScale(float scale) {
        // apply does not block. A read right after the call already sees the new value.
        prefs.edit().putFloat(KEY_CAMERA_SCALE, scale).apply();
    }

    public String getBeautyConfig() {
        return prefs.getString(KEY_BEAUTY, "");
    }

    public void setBeautyConfig(String config) {
        prefs.edit().putString(KEY_BEAUTY, config).apply();
    }

    public String getMakeupConfig() {
        return prefs.getString(KEY_MAKEUP, "");
    }

    public void setMakeupConfig(String config) {
        prefs.edit().putString(KEY_MAKEUP, config).apply();
    }

    /**
     * "path:strength" of the filter in use.
     */
    public String getFilterConfig() {
        return prefs.getString(KEY_FILTER, "");
    }

    public void setFilterConfig(String config) {
        prefs.edit().putString(KEY_FILTER, config).apply();
    }

    /**
     * "path:filterStrength:strength" of the sticker in use.
     */
    public String getStickerConfig() {
        return prefs.getString(KEY_STICKER, "");
    }

    public void setStickerConfig(String config) {
        prefs.edit().putString(KEY_STICKER, config).apply();
    }

    public boolean isFlipEnabled() {
        // Flip defaults to true, while the other boolean settings here default to false. There is
        // no setter for it in this class.
        return prefs.getBoolean(KEY_FLIP, true);
    }

    public boolean isWatermarkEnabled() {
        return prefs.getBoolean(KEY_WATERMARK, false);
    }

    public void setWatermarkEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_WATERMARK, enabled).apply();
    }

    public boolean isFlashEnabled() {
        return prefs.getBoolean(KEY_FLASH, false);
    }

    public void setFlashEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_FLASH, enabled).apply();
    }

    public boolean isVirtualGuideShown() {
        return prefs.getBoolean(KEY_VIRTUAL_GUIDE, false);
    }

    public void setVirtualGuideShown(boolean shown) {
        prefs.edit().putBoolean(KEY_VIRTUAL_GUIDE, shown).apply();
    }
}
