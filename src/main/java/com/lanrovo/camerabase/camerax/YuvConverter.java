/*
 * Converts CameraX ImageProxy frames into byte arrays, and maps flash options and display rotation
 * to CameraX or Surface values. getImageData packs the three planes of a YUV_420_888 image into an
 * NV21 array taken from Camera2Util's shared buffer. toNv21 then rotates that result into a new
 * array when asked. toByteArray copies a JPEG's single plane. For rotation 0 the returned NV21
 * array is the shared buffer itself, so the next call with the same frame size overwrites it, and
 * callers must copy any data they keep.
 */
package com.lanrovo.camerabase.camerax;

import android.content.Context;
import android.os.Build;
import android.view.Surface;
import android.view.WindowManager;

import androidx.camera.core.FlashMode;
import androidx.camera.core.ImageProxy;

import com.lanrovo.camerabase.camera2.Camera2Util;
import com.lanrovo.camerabase.options.Flash;

import java.nio.ByteBuffer;

public class YuvConverter {

    /**
     * YUV_420_888 images, which the CameraX path converts, exist from Lollipop on.
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * The YUV_420_888 image as NV21, turned clockwise by rotation degrees (0, 90, 180 or 270);
     * for 90 and 270 the result is height x width.
     */
    public static byte[] toNv21(ImageProxy image, int rotation) {
        byte[] nv21 = getImageData(image);
        int width = image.getWidth();
        int height = image.getHeight();
        // Normalises negatives and full turns: -90 becomes 270, and 450 becomes 90.
        rotation = ((rotation % 360) + 360) % 360;
        if (rotation == 0) {
            return nv21;
        }
        // The rotated result is a fresh array of the same length, not the shared buffer.
        byte[] out = new byte[nv21.length];
        boolean swap = rotation == 90 || rotation == 270;
        int outW = swap ? height : width;
        int outH = swap ? width : height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Moves each luma pixel to its rotated place in an outW-wide image. At 90, in a
                // 4x2 image, (0,0) lands at (1,0) of a 2-wide output.
                int[] p = rotate(x, y, width, height, rotation);
                out[p[1] * outW + p[0]] = nv21[y * width + x];
            }
        }
        int uv = width * height;
        for (int y = 0; y < height / 2; y++) {
            for (int x = 0; x < width / 2; x++) {
                // Chroma is rotated on the half-size grid of V/U pairs. p[0]*2 turns a pair column
                // into a byte offset, and one output row of outW/2 pairs spans outW bytes.
                int[] p = rotate(x, y, width / 2, height / 2, rotation);
                int dst = uv + p[1] * outW + p[0] * 2;
                int src = uv + y * width + x * 2;
                out[dst] = nv21[src];
                out[dst + 1] = nv21[src + 1];
            }
        }
        return out;
    }

    private static int[] rotate(int x, int y, int width, int height, int rotation) {
        switch (rotation) {
            case 90:
                return new int[]{height - 1 - y, x};
            case 180:
                return new int[]{width - 1 - x, height - 1 - y};
            default:
                // Used for 270: (x, y) goes to (y, width-1-x), so (0,0) of a 4x2 image lands at
                // (0,3).
                return new int[]{y, width - 1 - x};
        }
    }

    /**
     * The bytes of the first plane, as of a JPEG image.
     */
    public static byte[] toByteArray(ImageProxy image) {
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        // Rewinding first copies the whole plane from its start whatever earlier reads did.
        // Rewinding afterwards leaves the buffer at its start for the next reader.
        buffer.rewind();
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data);
        buffer.rewind();
        return data;
    }

    /**
     * The YUV_420_888 image as NV21 (the luma rows, then V and U interleaved), read with the planes'
     * row and pixel strides.
     */
    public static byte[] getImageData(ImageProxy image) {
        int width = image.getWidth();
        int height = image.getHeight();
        ImageProxy.PlaneProxy[] planes = image.getPlanes();
        // Sized for NV21, which is a full luma plane plus half as much chroma: 640x480 needs
        // 460800 bytes.
        byte[] nv21 = Camera2Util.obtainByteArray(width * height * 3 / 2);
        ByteBuffer yBuffer = planes[0].getBuffer();
        int yStride = planes[0].getRowStride();
        for (int row = 0; row < height; row++) {
            // Each row is read at the plane's row stride, so any padding beyond width is skipped.
            yBuffer.position(row * yStride);
            yBuffer.get(nv21, row * width, width);
        }
        ByteBuffer uBuffer = planes[1].getBuffer();
        ByteBuffer vBuffer = planes[2].getBuffer();
        int uvStride = planes[1].getRowStride();
        int pixelStride = planes[1].getPixelStride();
        int index = width * height;
        for (int row = 0; row < height / 2; row++) {
            for (int col = 0; col < width / 2; col++) {
                // U and V are read at the same offsets, with plane 1's row and pixel strides used
                // for both. These absolute gets leave the buffers' positions unchanged.
                int offset = row * uvStride + col * pixelStride;
                nv21[index++] = vBuffer.get(offset);
                nv21[index++] = uBuffer.get(offset);
            }
        }
        // Only the luma buffer was moved by relative reads, so only it needs rewinding.
        yBuffer.rewind();
        return nv21;
    }

    public static FlashMode toFlashMode(Flash flash) {
        // Any other value, including null, maps to OFF.
        if (flash == Flash.AUTO) {
            return FlashMode.AUTO;
        } else if (flash == Flash.ON) {
            return FlashMode.ON;
        }
        return FlashMode.OFF;
    }

    /**
     * The display rotation as a Surface.ROTATION_ constant.
     */
    public static int getRotation(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a window manager the display is taken as unrotated.
        return wm == null ? Surface.ROTATION_0 : wm.getDefaultDisplay().getRotation();
    }
}
