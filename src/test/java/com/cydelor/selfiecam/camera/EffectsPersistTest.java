package com.cydelor.selfiecam.camera;

import android.app.Application;

import com.cydelor.selfiecam.manager.ParamStore;
import com.cydelor.selfiecam.menu.filter.FilterManager;
import com.cydelor.selfiecam.resource.bean.Makeup;
import com.cydelor.selfiecam.resource.model.StickerResource;
import com.lanrovo.render.engine.view.RenderSurface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.cydelor.selfiecam.camera.CameraTestSupport.*;
import static org.junit.Assert.assertEquals;

/**
 * Beauty, makeup, filter and sticker choices made in one start of the camera are saved when it
 * leaves and are there again at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectsPersistTest {

    @Before
    public void device() {
        grantAndAddCameras();
    }

    @Test
    public void choicesComeBackAtNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<CameraActivity> first = startCamera();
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

        ActivityController<CameraActivity> second = startCamera();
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
        assertEquals("sticker/cat", second.get().effectRenderer.getStickerPath());
        second.pause().stop().destroy();

        ActivityController<CameraActivity> third = startCamera();
        StickerResource sticker = third.get().previewManager.getParamStore().getStickerState().getSticker();
        assertEquals("sticker/cat", sticker.getStickerResPath(app));
        assertEquals(0.6f, sticker.getStrength(), 0.001f);
        assertEquals(0.7f, sticker.getFilterStrength(), 0.001f);
        // At the start the engine has them: every restored beauty value, not only the last chosen one,
        // and the sticker.
        assertEquals(0.25f, third.get().cameraView.getFacialShapeStrength().getWhitestrength(), 0.001f);
        RenderSurface surface = (RenderSurface) field(third.get().cameraView, "renderSurface");
        assertEquals("sticker/cat", surface.getCurrStickerRs());
    }
}
