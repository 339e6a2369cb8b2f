/*
 * Swaps a scripted tracker into the RtTrackerDetectHelper singleton and runs one front-camera
 * detect on a 1280x720 frame. Its 106 planar landmarks and face centres make the expected 66-point
 * marks and translations computable by hand. The order is init, replace the tracker field,
 * startDetect, set the orientation static, detectFrame, read results, stopDetect.
 */
package com.lanrovo.rttracker.detect;

import android.graphics.Rect;

import com.cydelor.mediabridgelib.detect.DetectUtils;
import com.cydelor.rttracker.RtFaceTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RtTrackerDetectHelperTest {

    /** A tracker that finds two faces whose landmarks come planar: 106 x values, then 106 y values. */
    static class TwoFaceTracker extends RtFaceTracker {
        @Override
        public int track(byte[] data, int width, int height, RTDataType type, int degree, Rect[] faceRects,
                         int faceNum, float[][] landmarks, float[][] angles, float[][] aux, float[][] marks66,
                         float[][] centers) {
            for (int f = 0; f < 2; f++) {
                for (int j = 0; j < 106; j++) {
                    landmarks[f][j] = 100 * f + j;
                    landmarks[f][106 + j] = 300 + 100 * f + j;
                }
                angles[f][1] = 0;
                centers[f][0] = 10 + f;
                centers[f][1] = 20 + f;
            }
            return 2;
        }
    }

    @Test
    public void eachFaceGetsItsOwn66PointsAndTranslateReadFromPlanarLandmarks() throws Exception {
        RtTrackerDetectHelper helper = RtTrackerDetectHelper.getInstance();
        helper.init(RuntimeEnvironment.getApplication(), 0, false);
        // The private field is replaced after init, so the fake is the tracker in place when
        // detectFrame runs.
        Field tracker = RtTrackerDetectHelper.class.getDeclaredField("tracker");
        tracker.setAccessible(true);
        tracker.set(helper, new TwoFaceTracker());
        helper.startDetect();
        // A static in DetectUtils. The expected values below hold for 270 here together with the
        // front flag true and degree 90.
        DetectUtils.IMAGE_ORIENT = 270;
        int width = 1280, height = 720;

        // An all-zero frame is enough because the fake never reads it.
        helper.detectFrame(new byte[width * height * 3 / 2], width, height, true, 90);

        float[][] marks66 = helper.get66Marks();
        float[][] translate = helper.getTranslate();
        assertEquals(2, marks66.length);
        for (int f = 0; f < 2; f++) {
            // Point 17 of the 66 is point 33 of the 106; the front camera flips it to (w - x, h - y).
            assertEquals(width - (100 * f + 33), marks66[f][34], 0.01f);
            assertEquals(height - (300 + 100 * f + 33), marks66[f][35], 0.01f);
            // Face 0 gives translate[0] = 360-10 = 350 and translate[1] = 20-640 = -620.
            assertEquals(height / 2 - (10 + f), translate[f][0], 0.01f);
            assertEquals(20 + f - width / 2, translate[f][1], 0.01f);
        }
        // Stops detection on the shared singleton so later tests start stopped.
        helper.stopDetect();
    }
}
