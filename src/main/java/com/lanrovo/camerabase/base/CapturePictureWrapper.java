package com.lanrovo.camerabase.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melnetor.trans.ImageTransUtil;

/**
 * Turns a captured JPEG into an NV21 picture clipped to the preview clip ratio.
 */
public class CapturePictureWrapper {
    private byte[] nv21Crop;
    private int cropWidth;
    private int cropHeight;

    /**
     * Decodes the JPEG, keeps the centred part whose long side over short side is ratioClip (all
     * of it for a ratio of 0) and converts it to NV21 with sides that are multiples of 4.
     */
    public void cropPicture(byte[] jpeg, float ratioClip) {
        nv21Crop = null;
        cropWidth = 0;
        cropHeight = 0;
        if (jpeg == null || jpeg.length == 0) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (bitmap == null) {
            return;
        }
        Size clip = CameraSizeUtil.calcPreviewClipSize(new Size(bitmap.getWidth(), bitmap.getHeight()), ratioClip);
        int w = clip.mWidth / 4 * 4;
        int h = clip.mHeight / 4 * 4;
        if (w <= 0 || h <= 0) {
            return;
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
        byte[] nv21 = new byte[w * h * 3 / 2];
        ImageTransUtil.compressBitmapToNv21(cropped, nv21);
        nv21Crop = nv21;
        cropWidth = w;
        cropHeight = h;
    }

    public byte[] getNv21Crop() {
        return nv21Crop;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public int getCropHeight() {
        return cropHeight;
    }
}
