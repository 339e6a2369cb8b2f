package com.cydelor.common.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.cydelor.mediabridgelib.util.CommonUtil;
import com.cydelor.mediabridgelib.util.ExifUtil;

/**
 * Decoding, sizing and rotating bitmaps.
 */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    /**
     * The largest side an image being edited may have: the screen's longer side.
     */
    public static int calcMaxImageWidth(int screenWidth, int screenHeight) {
        return Math.max(screenWidth, screenHeight);
    }

    /**
     * Decodes the image behind uri, turned upright by its Exif orientation and scaled down (aspect
     * kept) to fit within maxWidth x maxHeight. Null when it cannot be read or decoded.
     */
    public static Bitmap decodeBitmap(Uri uri, Context context, int maxWidth, int maxHeight) {
        byte[] data = CommonUtil.readBuffer(context, uri);
        if (data == null) {
            return null;
        }
        int degrees = ExifUtil.getOrientation(data);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // Sizes as they stand once upright.
        boolean swap = degrees % 180 != 0;
        int width = swap ? options.outHeight : options.outWidth;
        int height = swap ? options.outWidth : options.outHeight;
        int sample = 1;
        while (width / (sample * 2) >= maxWidth && height / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            return null;
        }
        if (degrees != 0) {
            bitmap = rotateBitmap(bitmap, degrees);
        }
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (scale < 1f) {
            int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
            int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }

    /**
     * A copy turned clockwise by degrees; the source itself when degrees is a multiple of 360.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
