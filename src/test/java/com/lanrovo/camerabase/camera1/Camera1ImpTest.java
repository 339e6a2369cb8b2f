/*
 * Drives Camera1Imp against Robolectric's shadow camera, with one back camera at orientation 90, a
 * wanted short side of 480 and a 16:9 view ratio. After the open thread is joined and the main
 * looper idled, it checks the chosen preview size. It then feeds one NV21 frame whose top and
 * bottom bands are dark and checks that the listener gets only the middle rows. The three fields
 * carry the last delivered frame from the listener to the assertions.
 */
package com.lanrovo.camerabase.camera1;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.Looper;

import com.lanrovo.camerabase.callback.CameraCallbacks;
import com.lanrovo.camerabase.callback.CameraListener;
import com.lanrovo.camerabase.options.SessionType;
import com.lanrovo.camerabase.util.DisplayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The preview size Camera1 is opened with and the centred crop of its frames to the view's
 * aspect.
 */
@RunWith(RobolectricTestRunner.class)
public class Camera1ImpTest {
    /**
     * Copy of the last frame passed to onFrameAvailable, with its size in the next two fields.
     */
    private byte[] frame;
    private int frameWidth;
    private int frameHeight;

    @Test
    public void framesAreCroppedToTheViewAspectFromTheLargestFittingPreviewSize() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        // Registers a single back camera at id 0 with the shadow so that openCamera finds a
        // device.
        ShadowCamera.addCameraInfo(0, info);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Every callback is a no-op. Only the listener's frame delivery is asserted.
        CameraCallbacks callbacks = new CameraCallbacks() {
            public void onBeforeStartPreview() {
            }

            public void onPreviewStart() {
            }

            public void onPreviewStop() {
            }

            public void onCameraClosed() {
            }

            public void onCameraSwitched(int facing) {
            }

            public void onManualFocus(PointF point) {
            }

            public void onFocusFinishedForCapture() {
            }

            public void onOrientationChanged(int orientation) {
            }

            public void onPictureTaken(byte[] data, int degree) {
            }
        };
        CameraListener listener = new CameraListener() {
            public void onFrameAvailable(byte[] data, int width, int height) {
                frame = Arrays.copyOf(data, data.length);
                frameWidth = width;
                frameHeight = height;
            }

            public void onPreviewSizeChanged(int width, int height) {
            }
        };
        // The camera offers 320x240 and 640x480; 480 is the largest short side wanted.
        DisplayInfo.getInstance().setPreviewSize(480);
        Camera1Imp controller = new Camera1Imp(activity, callbacks, listener, true, 0);
        // A 16:9 view takes the middle 640x360 of the 4:3 frames.
        controller.setPreviewRatio(new Point(16, 9));
        controller.openCamera(SessionType.PICTURE);
        // Opening runs on its own thread. It is joined, then the main looper is idled so work
        // posted from it runs before the size is read.
        controller.joinOpenThread();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(640, controller.getPreviewWidth());
        assertEquals(480, controller.getPreviewHeight());

        // Rows 0..59 and 420..479 are dark, the 360 rows between light: the crop keeps these.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int row = 0; row < 480; row++) {
            // Fills each 640-byte Y row. The chroma bytes keep 128 from the fill above. A 16:9
            // crop of 480 rows keeps 640*9/16 = 360 of them, so (480-360)/2 = 60 rows come off
            // each end. That leaves rows 60..419, which are exactly the rows set to 200.
            Arrays.fill(nv21, row * 640, row * 640 + 640, (byte) (row >= 60 && row < 420 ? 200 : 16));
        }
        ShadowCamera camera = Shadow.extract(controller.cameraDevice.getCamera());
        // The frame is fed twice with the looper idled between. The assertions read whichever
        // delivery came last.
        camera.invokePreviewCallback(nv21);
        shadowOf(Looper.getMainLooper()).idle();
        camera.invokePreviewCallback(nv21);

        assertEquals(640, frameWidth);
        assertEquals(360, frameHeight);
        byte[] light = new byte[640 * 360];
        Arrays.fill(light, (byte) 200);
        // Only the Y plane of the crop, 640*360 bytes, is compared. It must be all 200, so no dark
        // row got in.
        assertArrayEquals(light, Arrays.copyOf(frame, 640 * 360));
    }
}
