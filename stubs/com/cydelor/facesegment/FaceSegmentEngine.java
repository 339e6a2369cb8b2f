// Stand-in for the native face segmentation engine: segments by difference from the image border's colour, keeps its three buffers (0 source, 1 segment mask, 2 bokeh mask) in memory, and blurs with a box filter.
package com.cydelor.facesegment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

public class FaceSegmentEngine {

    private static final int THRESHOLD = 60;

    private final Bitmap[] buffers = new Bitmap[3];

    public FaceSegmentEngine(Context context) {
    }

    /**
     * Keeps the source as buffer 0 and writes the mask (opaque where foreground, clear
     * elsewhere), also kept as buffer 1.
     */
    public boolean segment(Bitmap source, Bitmap mask) {
        if (source == null || mask == null || source.isRecycled() || mask.isRecycled()) {
            return false;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        long r = 0, g = 0, b = 0;
        int n = 0;
        for (int x = 0; x < w; x++) {
            for (int y : new int[]{0, h - 1}) {
                int c = pixels[y * w + x];
                r += Color.red(c);
                g += Color.green(c);
                b += Color.blue(c);
                n++;
            }
        }
        int br = (int) (r / n), bg = (int) (g / n), bb = (int) (b / n);
        int[] maskPixels = new int[w * h];
        mask.getPixels(maskPixels, 0, w, 0, 0, Math.min(w, mask.getWidth()), Math.min(h, mask.getHeight()));
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int d = Math.abs(Color.red(c) - br) + Math.abs(Color.green(c) - bg)
                    + Math.abs(Color.blue(c) - bb);
            maskPixels[i] = d > THRESHOLD ? (maskPixels[i] | 0xFF000000) : 0;
        }
        mask.setPixels(maskPixels, 0, w, 0, 0, w, h);
        buffers[0] = source.copy(Bitmap.Config.ARGB_8888, false);
        buffers[1] = mask.copy(Bitmap.Config.ARGB_8888, false);
        return true;
    }

    public void readBitmap(Bitmap target, int index) {
        Bitmap buffer = buffers[index];
        if (buffer == null || target == null) {
            return;
        }
        int w = Math.min(buffer.getWidth(), target.getWidth());
        int h = Math.min(buffer.getHeight(), target.getHeight());
        int[] pixels = new int[w * h];
        buffer.getPixels(pixels, 0, w, 0, 0, w, h);
        target.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    public void writeBitmap(Bitmap source, int index) {
        buffers[index] = source == null ? null : source.copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * Blurs the background of image, where the mask is clear, with a box of radius; the kernel's
     * shape is not followed.
     */
    public void processBokehEffect(Bitmap image, Bitmap mask, byte[] kernel, int radius) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] src = new int[w * h];
        int[] maskPixels = new int[w * h];
        image.getPixels(src, 0, w, 0, 0, w, h);
        mask.getPixels(maskPixels, 0, w, 0, 0, w, h);
        int[] out = src.clone();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (Color.alpha(maskPixels[y * w + x]) != 0) {
                    continue;
                }
                int r = 0, g = 0, b = 0, n = 0;
                for (int yy = Math.max(0, y - radius); yy <= Math.min(h - 1, y + radius); yy++) {
                    for (int xx = Math.max(0, x - radius); xx <= Math.min(w - 1, x + radius); xx++) {
                        int c = src[yy * w + xx];
                        r += Color.red(c);
                        g += Color.green(c);
                        b += Color.blue(c);
                        n++;
                    }
                }
                out[y * w + x] = Color.argb(Color.alpha(src[y * w + x]), r / n, g / n, b / n);
            }
        }
        image.setPixels(out, 0, w, 0, 0, w, h);
    }

    public void release() {
        for (int i = 0; i < buffers.length; i++) {
            buffers[i] = null;
        }
    }

    /**
     * Clears the pixels outside the mask, leaving the foreground.
     */
    public static void apply(int[] pixels, Bitmap mask) {
        int w = mask.getWidth();
        int h = mask.getHeight();
        int[] maskPixels = new int[w * h];
        mask.getPixels(maskPixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length && i < maskPixels.length; i++) {
            if (Color.alpha(maskPixels[i]) == 0) {
                pixels[i] = 0;
            }
        }
    }

    /**
     * Paints color over the image outside the mask.
     */
    public static void apply(Bitmap image, Bitmap mask, int color) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] pixels = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        apply(pixels, mask);
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] == 0) {
                pixels[i] = color;
            }
        }
        image.setPixels(pixels, 0, w, 0, 0, w, h);
    }
}
