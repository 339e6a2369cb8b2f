// Stand-in for the native sticker SDK helper: bitmap to NV21 in plain Java.
package com.cydelor.stickersdk.util;

import android.graphics.Bitmap;

import com.melnetor.trans.ImageTransUtil;

public class NativeUtil {

    public static void bitmapToNv21(Bitmap bitmap, byte[] nv21) {
        ImageTransUtil.compressBitmapToNv21(bitmap, nv21);
    }
}
