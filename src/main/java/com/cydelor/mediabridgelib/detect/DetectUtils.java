package com.cydelor.mediabridgelib.detect;

import com.lanrovo.rttracker.detect.RtTrackerDetectHelper;

/**
 * Detection settings shared by the camera, the detector and the render components, and the
 * landmark helpers of the 106-point tracker.
 */
public class DetectUtils {
    public static int mPrecisionLevel = 0;
    public static int STABILITY = 0;

    public static int ROTATE_DEGREE = 0;
    public static int PREVIEW_DEGREE = 0;
    public static int IMAGE_ORIENT = 0;
    public static int DISPLAY_ORIENT = 0;

    public static boolean mPrintTimeLog = false;
    public static boolean USYS_FACE_DETECT = false;
    public static long TRACTTIME = 0;

    /**
     * Points per face of the tracker.
     */
    public static int getFacePointCount() {
        return RtTrackerDetectHelper.FACE_POINT_COUNT;
    }

    public static float[] revertProcessMarks(float[] marks, boolean isMirror, boolean isTriangle, int degree, int width, int height) {
        return RtTrackerDetectHelper.revertProcessMarks(marks, isMirror, isTriangle, degree, width, height);
    }

    public static boolean isMouthOpen(float[] point, float mouthOpenRatio) {
        return RtTrackerDetectHelper.isMouthOpen(point, mouthOpenRatio);
    }

    public static boolean isEyeClose(float[] point, float eyeOpenRatio) {
        return RtTrackerDetectHelper.isEyeClose(point, eyeOpenRatio);
    }
}
