package com.cydelor.mediabridgelib.bean.watermark;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

/**
 * Places a watermark in the bottom right corner of a picture.
 */
public class WatermarkUtil {
    private static final float WIDTH_RATIO = 0.25f;
    private static final float MARGIN_RATIO = 0.03f;

    /**
     * Maps the watermark image to a quarter of the picture width, keeping its aspect, with a margin
     * of 3% of the picture width from the right and bottom edges.
     */
    public static Matrix getFilterWatermarkMatrix(Resources resources, Watermark watermark, Rect picture) {
        Matrix matrix = new Matrix();
        Bitmap image = watermark == null ? null : watermark.getImage(resources);
        if (image == null || image.getWidth() == 0 || picture.width() == 0) {
            return matrix;
        }
        float scale = picture.width() * WIDTH_RATIO / image.getWidth();
        float margin = picture.width() * MARGIN_RATIO;
        matrix.postScale(scale, scale);
        matrix.postTranslate(picture.right - margin - image.getWidth() * scale,
                picture.bottom - margin - image.getHeight() * scale);
        return matrix;
    }
}
