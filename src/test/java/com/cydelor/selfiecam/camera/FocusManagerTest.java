package com.cydelor.selfiecam.camera;

import android.graphics.Rect;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * A tap on the preview becomes the camera's focus area: turned back by the display orientation,
 * mirrored for the front camera, kept in range and mapped into the sensor crop.
 */
@RunWith(RobolectricTestRunner.class)
public class FocusManagerTest {
    private RectF lastArea;

    private FocusManager manager(int orientation, boolean front) {
        FocusManager manager = new FocusManager(RuntimeEnvironment.getApplication(), area -> lastArea = area);
        manager.setPreviewRect(new RectF(0, 0, 1000, 2000));
        manager.setDisplayOrientation(orientation);
        manager.setFrontCamera(front);
        return manager;
    }

    @Test
    public void tapBecomesTheCameraArea() {
        manager(90, false).focusAt(500, 1000, false, null);
        assertEquals(new RectF(-100, -100, 100, 100), lastArea);

        // The top-left corner of a portrait preview is the sensor's bottom-left, kept in range.
        manager(90, false).focusAt(0, 0, false, null);
        assertEquals(new RectF(-1000, 800, -800, 1000), lastArea);

        // The front camera is mirrored.
        manager(90, true).focusAt(0, 0, false, null);
        assertEquals(new RectF(800, 800, 1000, 1000), lastArea);

        // Camera2 areas are in the sensor's crop region.
        manager(90, false).focusAt(500, 1000, false, new Rect(0, 0, 4000, 3000));
        assertEquals(new RectF(1800, 1350, 2200, 1650), lastArea);
    }
}
