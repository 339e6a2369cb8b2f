package com.cydelor.selfiecam.settings.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydelor.common.utils.Logger;
import com.cydelor.common.utils.MemoryInfo;
import com.cydelor.selfiecam.camera.setting.CameraManager2;

/**
 * Launch bookkeeping: whether the app was ever set up, and the storage dialog mode (0 = storage
 * is not writable, so the storage dialog shows; 1 = writable). Uses the application context that
 * CameraManager2 was given.
 */
public class StartupConfig {
    private static final String TAG = "StartupConfig";
    private static final String PREFS_NAME = "startup_config";
    private static final String KEY_FIRST_LAUNCH_TIME = "first_launch_time";

    private static StartupConfig instance;

    private final SharedPreferences prefs;
    private int storageDialogMode;

    private StartupConfig(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        storageDialogMode = checkStorage();
    }

    public static synchronized StartupConfig getInstance() {
        Context context = CameraManager2.getInstance().getContext();
        if (instance == null || instance.prefs != context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)) {
            instance = new StartupConfig(context);
        }
        return instance;
    }

    public static boolean isFirstLaunch() {
        return getInstance().prefs.getLong(KEY_FIRST_LAUNCH_TIME, 0L) == 0L;
    }

    /**
     * First launch: records when the app was first set up.
     */
    public static void init(Context context) {
        long now = System.currentTimeMillis();
        Logger.debug(TAG, "First launch at " + now);
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putLong(KEY_FIRST_LAUNCH_TIME, now).apply();
    }

    /**
     * Checks the storage again.
     */
    public void update() {
        storageDialogMode = checkStorage();
    }

    public int getStorageDialogMode() {
        return storageDialogMode;
    }

    private static int checkStorage() {
        return MemoryInfo.isStorageReady() ? 1 : 0;
    }
}
