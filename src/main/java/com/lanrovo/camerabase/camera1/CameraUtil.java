package com.lanrovo.camerabase.camera1;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import com.lanrovo.camerabase.options.Facing;

public class CameraUtil {

    /**
     * The facing value of the back camera when there is one, else of the first camera.
     */
    public static int getDefaultFacingValue() {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Facing.BACK.value()) {
                return Facing.BACK.value();
            }
        }
        if (count > 0) {
            Camera.getCameraInfo(0, info);
            return info.facing;
        }
        return Facing.BACK.value();
    }

    /**
     * Degrees Camera.setDisplayOrientation needs for a sensor mounted at cameraOrientation on a
     * screen turned by screenRotation degrees. The front camera's preview is mirrored, so its
     * angle is taken the other way round.
     */
    public static int getDisplayOrientation(Facing facing, int cameraOrientation, int screenRotation) {
        if (facing == Facing.FRONT) {
            int result = (cameraOrientation + screenRotation) % 360;
            return (360 - result) % 360;
        }
        return (cameraOrientation - screenRotation + 360) % 360;
    }

    public static int getDisplayOrientation(Context context, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return getDisplayOrientation(Facing.fromValue(info.facing), info.orientation, getScreenRotation(context));
    }

    /**
     * Rotation of the picture of camera cameraId taken with the device turned by deviceOrientation
     * degrees: the sensor angle plus the device angle for the back camera, minus it for the front
     * camera (may be negative).
     */
    public static int calcRotation(int cameraId, int deviceOrientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraId, info);
        } catch (RuntimeException e) {
            return deviceOrientation;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return info.orientation - deviceOrientation;
        }
        return (info.orientation + deviceOrientation) % 360;
    }

    public static int getScreenRotation(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm == null ? Surface.ROTATION_0 : wm.getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }
}
