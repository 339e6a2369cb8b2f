// Stand-in for the cropper library's JPEG crop helper (not in its public artifact), in plain Java.
package com.edmodo.cropper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;

/**
 * Crops a JPEG to a rectangle of its pixels.
 */
public class CropUtil {

    /**
     * Returns the part of the JPEG inside rect (clipped to the picture) as a new JPEG, or the JPEG
     * unchanged when it cannot be decoded or the part is empty.
     */
    public byte[] a(byte[] jpeg, RectF rect) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (bitmap == null) {
            return jpeg;
        }
        Rect r = new Rect();
        rect.round(r);
        if (!r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) || r.isEmpty()) {
            return jpeg;
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }
}
