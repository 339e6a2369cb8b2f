// Stand-in for the native CPU beauty library: leaves images as they are and finds no face.
package com.cydelor.mediabridgelib.beauty;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class BeautyReflectUtil {
    private static boolean useBeauty4 = false;

    public static void beautifyUseBeauty4(boolean use) {
        useBeauty4 = use;
    }

    public static void beautifyNv21(byte[] nv21, int width, int height, int strength, Rect faceRect) {
    }

    public static void beautifyBitmap(Bitmap bitmap, int strength) {
    }

    /**
     * The face found by the last beautifyBitmap; null, as no face is found.
     */
    public static Rect beautifyGetFaceRect() {
        return null;
    }
}
