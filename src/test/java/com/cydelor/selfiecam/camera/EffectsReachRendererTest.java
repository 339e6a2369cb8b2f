package com.cydelor.selfiecam.camera;

import android.Manifest;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cydelor.selfiecam.R;
import com.cydelor.selfiecam.manager.ParamStore;
import com.cydelor.selfiecam.resource.bean.Makeup;
import com.cydelor.selfiecam.resource.model.StickerResource;
import com.lanrovo.camerabase.camera1.Camera1Imp;
import com.lanrovo.camerabase.camera1.CameraProxy;
import com.lanrovo.render.engine.bean.FacialShapeLevel;
import com.lanrovo.render.engine.view.RenderSurface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;

import javax.microedition.khronos.opengles.GL10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Beauty, makeup, filter and sticker chosen on the camera screen reach the render engine (J6-J9).
 */
@RunWith(RobolectricTestRunner.class)
public class EffectsReachRendererTest {
    private final GL10 gl = (GL10) java.lang.reflect.Proxy.newProxyInstance(
            GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (proxy, method, args) -> null);

    private static Object field(Object owner, String name) throws Exception {
        for (Class<?> type = owner.getClass(); ; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The camera delivers a preview frame (with no face in it).
     */
    private static void sendFrame(Camera1Imp controller) throws Exception {
        Camera camera = ((CameraProxy) field(controller, "cameraDevice")).getCamera();
        ((ShadowCamera) Shadow.extract(camera)).invokePreviewCallback(
                new byte[controller.getPreviewWidth() * controller.getPreviewHeight() * 3 / 2]);
        idle();
    }

    @Test
    public void chosenEffectsReachTheEngineAndTheStickerAsksForAFace() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        Camera1Imp controller = (Camera1Imp) field(activity.cameraView, "cameraController");
        controller.joinOpenThread();
        idle();
        RenderSurface surface = (RenderSurface) field(activity.cameraView, "renderSurface");
        surface.onSurfaceCreated(gl, null);
        sendFrame(controller);
        ParamStore store = activity.previewManager.getParamStore();
        FacialShapeLevel level = activity.cameraView.getFacialShapeStrength();

        // J6: skin smoothing at 80, then reset to the preview default 60.
        store.getBeautyParam().setFunctionId(1);
        store.getBeautyParam().setProgress(80);
        activity.previewManager.notifyListener(1);
        assertEquals(0.8f, level.getBeautystrength(), 0.001f);
        store.getBeautyParam().setReset(true);
        activity.previewManager.notifyListener(1);
        assertEquals(0.6f, level.getBeautystrength(), 0.001f);

        // J7: an eyebrow (category 2) at its strength is the engine's makeup layer 2.
        Makeup eyebrow = new Makeup(activity, "makeup/eyebrow/brown");
        eyebrow.setStrength(0.3f);
        store.getMakeupParam().getParams().put(2, eyebrow);
        store.getMakeupParam().setChangeMakeups(2, true);
        activity.previewManager.notifyListener(2);
        assertEquals("makeup/eyebrow/brown/makeup.png", level.getMakeupImagePath(2));
        assertEquals(0.3f, level.getRtMakeupLevel(2), 0.001f);

        // J8: a swipe back from the first filter goes to the last one and shows its name.
        activity.onFilterSwitched(-1);
        assertEquals("filters/mono", activity.cameraView.getFilter().getPath());
        assertEquals(store.getFilterState().getFilter().getEnglishName(),
                ((TextView) activity.findViewById(R.id.textHint)).getText().toString());

        // J9: the cat sticker brings the warm filter and a pink lipstick; with no face in the
        // frame its tip asks for one.
        store.getStickerState().setSticker(new StickerResource(activity, "sticker/cat"));
        activity.previewManager.notifyListener(10);
        assertEquals("filters/warm", activity.cameraView.getFilter().getPath());
        assertEquals("makeup/lipstick/pink/makeup.png", level.getMakeupImagePath(0));
        sendFrame(controller);
        View tip = activity.findViewById(R.id.rl_blockphone_guide_container);
        // The frame reaches the engine through the surface's GL thread; a draw checks the sticker.
        for (int i = 0; i < 100 && tip.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            surface.onDrawFrame(gl);
            idle();
        }
        assertEquals("sticker/cat", surface.getCurrStickerRs());
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_background).getVisibility());

        // No sticker: it is cleared with its lipstick and the filter chosen before it comes back.
        activity.previewManager.clearSticker();
        surface.onDrawFrame(gl);
        idle();
        assertNull(surface.getCurrStickerRs());
        assertEquals(View.INVISIBLE, tip.getVisibility());
        assertNull(level.getMakeupImagePath(0));
        assertEquals("filters/mono", activity.cameraView.getFilter().getPath());
    }
}
