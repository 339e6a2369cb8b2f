// Stand-in for the GL shader helpers: reads back the current framebuffer stand-in's pixels.
package com.melnetor.gles;

import android.graphics.Bitmap;

import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.Texture;

public class ShaderUtil {

    /** glReadPixels of the bound framebuffer into the bitmap. */
    public static void glReadPixelsToBitmap(Bitmap bitmap) {
        Texture target = FBO.target(bitmap.getWidth(), bitmap.getHeight());
        if (target != null && target.getBitmap() != null) {
            Texture.copyPixels(target.getBitmap(), bitmap);
        }
    }

    public static void checkGlError(String op) {
    }
}
