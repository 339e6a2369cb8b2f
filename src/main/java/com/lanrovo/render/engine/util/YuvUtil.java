package com.lanrovo.render.engine.util;

import android.graphics.Bitmap;

/**
 * NV21 helpers: a full-size Y plane followed by an interleaved V/U plane at half width and half
 * height.
 */
public class YuvUtil {

    /**
     * Pads each row of the frame to a width that is a multiple of 4, repeating the last pixel of
     * the row (the last V/U pair in the chroma plane). 642x480 becomes 644x480.
     */
    public static byte[] nv21Align4(byte[] data, int width, int height) {
        int alignedWidth = (width + 3) / 4 * 4;
        if (alignedWidth == width) {
            return data;
        }
        byte[] aligned = new byte[alignedWidth * height * 3 / 2];
        for (int row = 0; row < height; row++) {
            System.arraycopy(data, row * width, aligned, row * alignedWidth, width);
            for (int x = width; x < alignedWidth; x++) {
                aligned[row * alignedWidth + x] = data[row * width + width - 1];
            }
        }
        int srcChroma = width * height;
        int dstChroma = alignedWidth * height;
        for (int row = 0; row < height / 2; row++) {
            int src = srcChroma + row * width;
            int dst = dstChroma + row * alignedWidth;
            System.arraycopy(data, src, aligned, dst, width);
            for (int x = width; x < alignedWidth; x += 2) {
                aligned[dst + x] = data[src + width - 2];
                aligned[dst + x + 1] = data[src + width - 1];
            }
        }
        return aligned;
    }

    /**
     * Converts an NV21 frame to an ARGB bitmap with the BT.601 video-range formulas. Returns null
     * when the buffer is shorter than width * height * 3 / 2.
     */
    public static Bitmap dumpNv21ToBitmap(byte[] nv21, int width, int height) {
        if (nv21 == null || width <= 0 || height <= 0 || nv21.length < width * height * 3 / 2) {
            return null;
        }
        int[] argb = new int[width * height];
        int frameSize = width * height;
        for (int y = 0; y < height; y++) {
            int uvRow = frameSize + (y >> 1) * width;
            for (int x = 0; x < width; x++) {
                int luma = (nv21[y * width + x] & 0xff) - 16;
                if (luma < 0) {
                    luma = 0;
                }
                int uv = uvRow + (x & ~1);
                int v = (nv21[uv] & 0xff) - 128;
                int u = (nv21[uv + 1] & 0xff) - 128;
                int y1192 = 1192 * luma;
                int r = clamp((y1192 + 1634 * v) >> 10);
                int g = clamp((y1192 - 833 * v - 400 * u) >> 10);
                int b = clamp((y1192 + 2066 * u) >> 10);
                argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(argb, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
