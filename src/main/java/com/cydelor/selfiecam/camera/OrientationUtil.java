package com.cydelor.selfiecam.camera;

import android.content.Context;
import android.hardware.Camera;

import com.lanrovo.camerabase.camera1.CameraUtil;

/**
 * Display rotation and the rotation of camera images, in degrees.
 */
public class OrientationUtil {

    public static int getDisplayRotation(Context context) {
        return CameraUtil.getScreenRotation(context);
    }

    /**
     * How far the camera's images are turned against the display: the sensor orientation with
     * the display rotation taken off (added for the front camera, which is mirrored).
     */
    public static int getImageOrientation(Context context, int cameraId) {
        int displayRotation = getDisplayRotation(context);
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraId, info);
        } catch (RuntimeException e) {
            return (cameraId == 1 ? 270 : 90);
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation + displayRotation) % 360;
        }
        return (info.orientation - displayRotation + 360) % 360;
    }
}
