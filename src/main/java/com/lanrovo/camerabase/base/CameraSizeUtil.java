package com.lanrovo.camerabase.base;

public class CameraSizeUtil {

    /**
     * Largest centred clip of the landscape preview whose width over height is ratioClip, both
     * sides rounded down to a multiple of 4. A ratio of 0 or less keeps the preview size. For
     * example 1280x720 with 4/3 gives 960x720.
     */
    public static Size calcPreviewClipSize(Size preview, float ratioClip) {
        if (preview == null || preview.isZero() || ratioClip <= 0) {
            return preview == null ? new Size(0, 0) : new Size(preview.mWidth, preview.mHeight);
        }
        int width = (int) (preview.mHeight * ratioClip);
        int height = preview.mHeight;
        if (width > preview.mWidth) {
            width = preview.mWidth;
            height = (int) (preview.mWidth / ratioClip);
        }
        return new Size(width / 4 * 4, height / 4 * 4);
    }
}
