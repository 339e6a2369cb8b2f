package com.lanrovo.camerabase.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Rejects picture sizes whose decoded bitmap would not fit in the app's memory.
 */
public class PictureSizeValidator {
    private static final PictureSizeValidator INSTANCE = new PictureSizeValidator();

    private int cameraOrientation;

    private PictureSizeValidator() {
    }

    public static PictureSizeValidator getInstance() {
        return INSTANCE;
    }

    public void setCameraOrientation(int cameraOrientation) {
        this.cameraOrientation = cameraOrientation;
    }

    /**
     * A size is valid when an ARGB_8888 bitmap of it takes at most a quarter of the heap the app
     * may use (the memory class, or the VM limit when that is unknown).
     */
    public boolean isValidSize(Context context, int width, int height) {
        if (width <= 0 || height <= 0) {
            return false;
        }
        long limit = Runtime.getRuntime().maxMemory();
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getMemoryClass() > 0) {
                limit = am.getMemoryClass() * 1024L * 1024L;
            }
        }
        return 4L * width * height <= limit / 4;
    }
}
