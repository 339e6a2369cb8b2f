package com.cydelor.selfiecam.camera;

import android.app.Application;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;

import com.cydelor.selfiecam.camera.render.CameraView;
import com.cydelor.selfiecam.manager.ParamStore;
import com.cydelor.selfiecam.menu.filter.FilterManager;
import com.cydelor.selfiecam.resource.bean.Makeup;
import com.cydelor.selfiecam.resource.model.StickerResource;
import com.lanrovo.camerabase.camera1.Camera1Imp;
import com.lanrovo.camerabase.camera1.CameraProxy;
import com.lanrovo.render.engine.view.RenderSurface;
import com.lanrovo.render.engine.view.RenderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J10: beauty, makeup, filter and sticker choices made in one start of the camera are saved when it
 * leaves and are there again at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectsPersistTest {

    @Before
    public void device() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
    }

    private static Object field(Class<?> type, String name, Object owner) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * The camera screen starts, and its camera opens and gives its first frame, as the device would.
     */
    private ActivityController<CameraActivity> start() throws Exception {
        ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class).setup();
        Camera1Imp controller = (Camera1Imp) field(CameraView.class, "cameraController", camera.get().cameraView);
        controller.joinOpenThread();
        shadowOf(Looper.getMainLooper()).idle();
        Camera device = ((CameraProxy) field(Camera1Imp.class, "cameraDevice", controller)).getCamera();
        shadowOf(device).invokePreviewCallback(
                new byte[controller.getPreviewWidth() * controller.getPreviewHeight() * 3 / 2]);
        shadowOf(Looper.getMainLooper()).idle();
        return camera;
    }

    @Test
    public void choicesComeBackAtNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<CameraActivity> first = start();
        // What the beauty, makeup and filter menus write when the user picks, then their notice.
        ParamStore store = first.get().previewManager.getParamStore();
        store.getBeautyParam().setFunctionId(2);
        store.getBeautyParam().setProgress(25);
        store.getBeautyParam().setFunctionId(4);
        store.getBeautyParam().setProgress(77);
        first.get().previewManager.notifyListener(1);
        Makeup red = new Makeup(app, "makeup/lipstick/red");
        red.setStrength(0.35f);
        store.getMakeupParam().setChangeMakeups(0, true);
        store.getMakeupParam().getParams().put(0, red);
        first.get().previewManager.notifyListener(2);
        FilterManager.getInstance().setCurrentIndex(1);
        FilterManager.getInstance().getCurrentFilter().setStrength(0.4f);
        store.getFilterState().setFilter(FilterManager.getInstance().getCurrentFilter());
        first.get().previewManager.notifyListener(3);
        first.pause().stop().destroy();

        ActivityController<CameraActivity> second = start();
        store = second.get().previewManager.getParamStore();
        assertEquals(4, store.getBeautyParam().getFunctionId());
        assertEquals(77, store.getBeautyParam().getProgress());
        assertEquals("makeup/lipstick/red", store.getMakeupParam().getParams().get(0).getPath());
        assertEquals(0.35f, store.getMakeupParam().getParams().get(0).getStrength(), 0.001f);
        assertEquals("filters/warm", store.getFilterState().getFilter().getPath());
        assertEquals(0.4f, store.getFilterState().getFilter().getStrength(), 0.001f);

        // The sticker menu's pick: the sticker loads with the filter it brings.
        store.getStickerState().setSticker(new StickerResource(app, "sticker/cat"));
        second.get().previewManager.notifyListener(10);
        assertEquals("sticker/cat", second.get().onDraw.getStickerPath());
        second.pause().stop().destroy();

        ActivityController<CameraActivity> third = start();
        StickerResource sticker = third.get().previewManager.getParamStore().getStickerState().getSticker();
        assertEquals("sticker/cat", sticker.getStickerResPath(app));
        assertEquals(0.6f, sticker.getStrength(), 0.001f);
        assertEquals(0.7f, sticker.getFilterStrength(), 0.001f);
        // At the start the engine has them: every restored beauty value, not only the last chosen one,
        // and the sticker.
        assertEquals(0.25f, third.get().cameraView.getFacialShapeStrength().getWhitestrength(), 0.001f);
        RenderSurface surface = (RenderSurface) field(RenderView.class, "renderSurface", third.get().cameraView);
        assertEquals("sticker/cat", surface.getCurrStickerRs());
    }
}
