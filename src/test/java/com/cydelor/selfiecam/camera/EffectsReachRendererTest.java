package com.cydelor.selfiecam.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.cydelor.selfiecam.R;
import com.cydelor.selfiecam.manager.ParamStore;
import com.cydelor.selfiecam.resource.bean.Makeup;
import com.cydelor.selfiecam.resource.model.StickerResource;
import com.lanrovo.camerabase.camera1.Camera1Imp;
import com.lanrovo.render.engine.bean.FacialShapeLevel;
import com.lanrovo.render.engine.view.RenderSurface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.cydelor.selfiecam.camera.CameraTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Beauty, makeup, filter and sticker chosen on the camera screen reach the render engine.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectsReachRendererTest {

    @Test
    public void chosenEffectsReachTheEngineAndTheStickerAsksForAFace() throws Exception {
        grantAndAddCameras();
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        Camera1Imp controller = openedCamera(activity.cameraView);
        RenderSurface surface = (RenderSurface) field(activity.cameraView, "renderSurface");
        surface.onSurfaceCreated(GL, null);
        sendFrame(controller);
        ParamStore store = activity.previewManager.getParamStore();
        FacialShapeLevel level = activity.cameraView.getFacialShapeStrength();

        // Skin smoothing at 80, then reset to the preview default 60.
        store.getBeautyParam().setFunctionId(1);
        store.getBeautyParam().setProgress(80);
        activity.previewManager.notifyListener(1);
        assertEquals(0.8f, level.getBeautystrength(), 0.001f);
        store.getBeautyParam().setReset(true);
        activity.previewManager.notifyListener(1);
        assertEquals(0.6f, level.getBeautystrength(), 0.001f);

        // An eyebrow (category 2) at its strength is the engine's makeup layer 2.
        Makeup eyebrow = new Makeup(activity, "makeup/eyebrow/brown");
        eyebrow.setStrength(0.3f);
        store.getMakeupParam().getParams().put(2, eyebrow);
        store.getMakeupParam().setChangeMakeups(2, true);
        activity.previewManager.notifyListener(2);
        assertEquals("makeup/eyebrow/brown/makeup.png", level.getMakeupImagePath(2));
        assertEquals(0.3f, level.getRtMakeupLevel(2), 0.001f);

        // A swipe back from the first filter goes to the last one and shows its name.
        activity.onFilterSwitched(-1);
        assertEquals("filters/mono", activity.cameraView.getFilter().getPath());
        assertEquals(store.getFilterState().getFilter().getEnglishName(),
                ((TextView) activity.findViewById(R.id.textHint)).getText().toString());

        // The cat sticker brings the warm filter and a pink lipstick; with no face in the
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
            surface.onDrawFrame(GL);
            idle();
        }
        assertEquals("sticker/cat", surface.getCurrStickerRs());
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_background).getVisibility());
        // Its placeholder shows on a dark and on a light preview.
        Drawable background = activity.findViewById(R.id.rl_background).getBackground();
        for (int preview : new int[]{Color.BLACK, Color.WHITE}) {
            Bitmap seen = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
            seen.eraseColor(preview);
            background.setBounds(0, 0, 60, 60);
            background.draw(new Canvas(seen));
            int[] pixels = new int[60 * 60];
            seen.getPixels(pixels, 0, 60, 0, 0, 60, 60);
            int contrast = 0;
            for (int pixel : pixels) {
                contrast = Math.max(contrast, Math.abs(Color.green(pixel) - Color.green(preview)));
            }
            assertTrue(contrast > 100);
        }

        // No sticker: it is cleared with its lipstick and the filter chosen before it comes back.
        activity.previewManager.clearSticker();
        surface.onDrawFrame(GL);
        idle();
        assertNull(surface.getCurrStickerRs());
        assertEquals(View.INVISIBLE, tip.getVisibility());
        assertNull(level.getMakeupImagePath(0));
        assertEquals("filters/mono", activity.cameraView.getFilter().getPath());
    }
}
