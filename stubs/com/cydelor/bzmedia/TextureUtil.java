// Stand-in for the native bzmedia texture helpers: NV21 crop and the GLES 3.0 probe, in plain Java.
package com.cydelor.bzmedia;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

public class TextureUtil {

    /**
     * Copies the width x height part of the NV21 frame src (srcWidth x srcHeight) that starts at
     * (x, y) into dst. x and y are taken down to even values, as the chroma is sampled 2x2.
     */
    public static void cropYUV(byte[] src, byte[] dst, int srcWidth, int srcHeight, int x, int y,
                               int width, int height) {
        x &= ~1;
        y &= ~1;
        for (int row = 0; row < height; row++) {
            System.arraycopy(src, (y + row) * srcWidth + x, dst, row * width, width);
        }
        int srcUv = srcWidth * srcHeight;
        int dstUv = width * height;
        for (int row = 0; row < height / 2; row++) {
            System.arraycopy(src, srcUv + (y / 2 + row) * srcWidth + x, dst, dstUv + row * width, width);
        }
    }

    public static boolean detectOpenGLES30(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        return info != null && info.reqGlEsVersion >= 0x30000;
    }
}
