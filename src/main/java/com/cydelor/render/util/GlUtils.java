/*
 * Static GL helpers: a GLES 3.0 check from the device configuration, and a texture delete.
 */
package com.cydelor.render.util;

import android.app.ActivityManager;
import android.content.Context;
import android.opengl.GLES20;

public final class GlUtils {
    private GlUtils() {
    }

    public static boolean isGles3Supported(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // reqGlEsVersion holds the major version in the high 16 bits, so 0x30000 means 3.0.
        return am != null && am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x30000;
    }

    public static void deleteTexture(int textureId) {
        if (textureId != 0) {
            // Id 0 names no texture, so it is skipped.
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
    }
}
