// Stand-in for the GL texture wrapper: the texture's pixels live in a Bitmap, and its name is a key other GL stand-ins look it up by.
package com.cydelor.mediabridgelib.gles;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.Map;

public class Texture {
    private static final Map<Integer, Texture> NAMES = new HashMap<>();
    private static int nextName = 1;

    private int texName = 0;
    private Bitmap bitmap = null;

    public void load(Bitmap source) {
        if (source == null) {
            return;
        }
        allocate(source.getWidth(), source.getHeight());
        copyPixels(source, bitmap);
    }

    public void load(String path) {
        load(BitmapFactory.decodeFile(path));
    }

    public void loadPng(byte[] data) {
        if (data != null) {
            load(BitmapFactory.decodeByteArray(data, 0, data.length));
        }
    }

    public void recycle() {
        synchronized (NAMES) {
            NAMES.remove(texName);
        }
        texName = 0;
        bitmap = null;
    }

    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    public int getTexName() {
        return texName;
    }

    /** The pixels the texture holds (the stand-in's texture memory). */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** glTexImage2D with no data: a cleared texture of this size. */
    public void allocate(int width, int height) {
        if (texName == 0) {
            synchronized (NAMES) {
                texName = nextName++;
                NAMES.put(texName, this);
            }
        }
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = width > 0 && height > 0 ? Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888) : null;
        }
    }

    /** Draws src over the whole of this texture, scaled to its size (a full-screen quad). */
    public void drawFrom(Texture src) {
        if (src != null && src != this && src.bitmap != null && bitmap != null) {
            copyPixels(src.bitmap, bitmap);
        }
    }

    public static Texture fromName(int name) {
        synchronized (NAMES) {
            return NAMES.get(name);
        }
    }

    /** Nearest-neighbour copy of src into dst, scaled to dst's size. */
    public static void copyPixels(Bitmap src, Bitmap dst) {
        int sw = src.getWidth(), sh = src.getHeight();
        int dw = dst.getWidth(), dh = dst.getHeight();
        int[] in = new int[sw * sh];
        src.getPixels(in, 0, sw, 0, 0, sw, sh);
        int[] out = in;
        if (sw != dw || sh != dh) {
            out = new int[dw * dh];
            for (int y = 0; y < dh; y++) {
                int sy = (int) ((long) y * sh / dh);
                for (int x = 0; x < dw; x++) {
                    out[y * dw + x] = in[sy * sw + (int) ((long) x * sw / dw)];
                }
            }
        }
        dst.setPixels(out, 0, dw, 0, 0, dw, dh);
    }
}
