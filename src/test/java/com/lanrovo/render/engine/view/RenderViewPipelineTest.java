package com.lanrovo.render.engine.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import com.cydelor.selfiecam.camera.render.RenderConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RenderViewPipelineTest {

    /**
     * A camera frame given to the view is rendered where the GL thread draws, and a picture saved
     * from the pipeline's output holds it.
     */
    @Test
    public void previewFrameReachesTheSurfaceAndTheSavedPicture() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RenderView view = new RenderView(context);
        view.initialize(false, RenderConfig.getDefault(), false, null);
        RenderSurface surface = (RenderSurface) view.getChildAt(0);
        // The GL thread's part: the renderer's callbacks, with a GL that does nothing.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[]{GL10.class},
                (p, m, a) -> null);
        surface.onSurfaceCreated(gl, null);
        surface.onSurfaceChanged(gl, 64, 48);

        int w = 64, h = 48;
        view.setImage(solidFrame(w, h, 200, 90), w, h);
        drainGlQueue(surface);
        surface.onDrawFrame(gl);
        assertEquals(w, surface.getOutWidth());
        assertEquals(h, surface.getOutHeight());

        // Capture as the camera view does it: freeze the frame, then save it once frozen.
        boolean[] previewEnded = new boolean[1];
        boolean[] previewBegun = new boolean[1];
        RenderSurface.PreviewListener previewListener = new RenderSurface.PreviewListener() {
            @Override
            public void onPreviewBegin() {
                previewBegun[0] = true;
            }

            @Override
            public void onPreviewEnd() {
                previewEnded[0] = true;
            }
        };
        view.setFrameCaptureListener(previewListener);
        surface.freezePreview(true, true);
        drainGlQueue(surface);
        assertTrue(previewEnded[0]);
        // A later preview frame (blue) does not replace the frozen one.
        view.setImage(solidFrame(w, h, 90, 240), w, h);
        drainGlQueue(surface);

        File file = new File(context.getCacheDir(), "frame.jpg");
        String[] saved = new String[1];
        view.savePicture(file.getPath(), path -> saved[0] = path);
        surface.onDrawFrame(gl);
        assertEquals(file.getPath(), saved[0]);
        Bitmap picture = BitmapFactory.decodeFile(file.getPath());
        assertNotNull(picture);
        assertEquals(w, picture.getWidth());
        int c = picture.getPixel(w / 2, h / 2);
        assertTrue(Integer.toHexString(c), Color.red(c) > 200 && Color.green(c) < 140 && Color.blue(c) < 120);

        surface.unfreezePreview();
        drainGlQueue(surface);
        assertTrue(previewBegun[0]);
    }

    /** Y 145 with the given V and U: V 200, U 90 is an orange-red in BT.601, V 90, U 240 a blue. */
    private static byte[] solidFrame(int w, int h, int v, int u) {
        byte[] nv21 = new byte[w * h * 3 / 2];
        for (int i = 0; i < w * h; i++) {
            nv21[i] = (byte) 145;
        }
        for (int i = w * h; i < nv21.length; i += 2) {
            nv21[i] = (byte) v;
            nv21[i + 1] = (byte) u;
        }
        return nv21;
    }

    private static void drainGlQueue(RenderSurface surface) throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        surface.queueEvent(latch::countDown);
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
    }
}
