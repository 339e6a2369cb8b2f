package com.lanrovo.camerabase.camera2;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;

import com.lanrovo.camerabase.options.Facing;

import java.io.ByteArrayOutputStream;

public class Camera2Util {
    private static byte[] byteArray;

    /**
     * True when a camera of this facing exists and its camera2 support is better than legacy.
     * False when the camera list cannot be read or is empty.
     */
    public static boolean isCamera2Supported(Context context, Facing facing) {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (manager == null) {
            return false;
        }
        int lensFacing = facing == Facing.FRONT
                ? CameraMetadata.LENS_FACING_FRONT : CameraMetadata.LENS_FACING_BACK;
        try {
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                Integer lens = characteristics.get(CameraCharacteristics.LENS_FACING);
                Integer level = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                if (lens != null && lens == lensFacing && level != null
                        && level != CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Encodes the NV21 picture as a JPEG into out (reset first) and returns its bytes.
     */
    public static byte[] nv21ToJpeg(byte[] nv21, int width, int height, ByteArrayOutputStream out) {
        out.reset();
        YuvImage image = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
        image.compressToJpeg(new Rect(0, 0, width, height), 100, out);
        return out.toByteArray();
    }

    /**
     * A byte array of size bytes, reused between calls until releaseByteArrays.
     */
    public static synchronized byte[] obtainByteArray(int size) {
        if (byteArray == null || byteArray.length != size) {
            byteArray = new byte[size];
        }
        return byteArray;
    }

    public static synchronized void releaseByteArrays() {
        byteArray = null;
    }
}
