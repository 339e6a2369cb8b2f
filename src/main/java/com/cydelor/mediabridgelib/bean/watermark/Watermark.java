package com.cydelor.mediabridgelib.bean.watermark;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A watermark drawn from a drawable resource.
 */
public class Watermark {
    private final int resId;

    public Watermark(int resId) {
        this.resId = resId;
    }

    public Bitmap getImage(Resources resources) {
        return BitmapFactory.decodeResource(resources, resId);
    }
}
