/*
 * Drives the camera activity's beauty, makeup, filter and sticker menus through real clicks and
 * seek-bar touches, then checks what the ParamStore holds and what the camera view or effect
 * renderer took from it. The @Before method grants permissions, adds the two cameras, builds the
 * activity and keeps its store. Every helper ends by idling the main looper, so posted work runs
 * before the next assertion. item reads the currently open menu, so a menu must be clicked open
 * before its lists are used, and drag and confirm find their views by id in the activity or in a
 * shown dialog.
 */
package com.cydelor.selfiecam.camera;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.selfiecam.R;
import com.cydelor.selfiecam.manager.ParamStore;
import com.cydelor.selfiecam.menu.beautyAndMakeup.BeautyAndMakeupMenu;
import com.cydelor.selfiecam.menu.filter.FilterManager;
import com.cydelor.selfiecam.menu.filter.FilterMenu;
import com.cydelor.selfiecam.menu.sticker.view.StickerMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static com.cydelor.selfiecam.camera.CameraTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera's effect menus, opened from its bottom menu: beauty, makeup, filters
 * and stickers. Each choice must reach the parameter store and, through the listener, the
 * camera's renderer.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectMenusTest {

    private CameraActivity activity;
    private ParamStore store;

    @Before
    public void openCamera() {
        // Cameras and permissions are set before the activity is built, because setup runs its
        // lifecycle straight away.
        grantAndAddCameras();
        activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        idle();
        store = activity.previewManager.getParamStore();
    }

    /**
     * Hides the static idle from CameraTestSupport: it advances the looper clock by one second
     * instead of running only due tasks, so work posted with a delay of up to one second also
     * runs.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * getChildAt counts laid-out children, not adapter positions, so a position only matches while
     * the list's first items are on screen.
     */
    private View item(int listId, int position) {
        RecyclerView list = activity.currentMenu.findViewById(listId);
        return list.getChildAt(position);
    }

    /**
     * The user drags the shared seek bar of the bottom menu.
     */
    private void drag(int progress) {
        SeekBar bar = activity.findViewById(R.id.camera_menu_seekbar_layout).findViewById(R.id.seek_bar_male_makeup);
        // The touch lands at the left padding plus the progress's share of the track; for example,
        // a width of 1000, paddings of 20 and a max of 100 put progress 80 at 20 + 80 * 960 / 100
        // = 788. The product is an int and only the division is in float.
        float x = bar.getPaddingLeft() + progress * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight())
                / (float) bar.getMax();
        // A down and an up at the same point, 10 ms apart and at mid-height, is a tap that moves
        // the thumb to x; the assertion checks that the bar maps x back to exactly the asked
        // progress.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        assertEquals(progress, bar.getProgress());
        idle();
    }

    /**
     * A missing dialog with that tag makes findFragmentByTag return null and fails the test with
     * an exception.
     */
    private void confirm(String dialogTag) {
        click(activity.getSupportFragmentManager().findFragmentByTag(dialogTag).getView()
                .findViewById(R.id.positive_button));
    }

    @Test
    public void beautyStrengthAndResetAfterAsking() {
        click(activity.findViewById(R.id.camera_menu_beauty));
        assertTrue(activity.currentMenu instanceof BeautyAndMakeupMenu);

        click(item(R.id.beauty_list, 2)); // face lifting, id 3
        assertTrue(item(R.id.beauty_list, 2).findViewById(R.id.txt_name).isSelected());
        drag(80);
        // The -1 default makes a missing entry for id 3 show as -1 instead of passing.
        assertEquals(80, store.getBeautyParam().get(3, -1));
        // Store progress 80 reaches the engine as 80 / 100 = 0.8.
        assertEquals(0.8f, activity.cameraView.getSlimFaceStrength(), 0.001f);

        // The reset button alone only asks; the value stays at 80 until the dialog is confirmed.
        click(activity.currentMenu.findViewById(R.id.btn_reset));
        assertEquals(80, store.getBeautyParam().get(3, -1));
        confirm("reset");
        assertEquals(50, store.getBeautyParam().get(3, -1));
        assertFalse(store.getBeautyParam().isReset()); // taken by the camera's renderer
        assertEquals(0.5f, activity.cameraView.getSlimFaceStrength(), 0.001f);

        // Closed by back and opened again, the panel shows again.
        activity.onBackPressed();
        idle();
        click(activity.findViewById(R.id.camera_menu_beauty));
        assertTrue(activity.currentMenu.findViewById(R.id.bottom_panel).isShown());
    }

    @Test
    public void makeupItemStrengthAndClearAllAfterAsking() {
        click(activity.findViewById(R.id.camera_menu_beauty));
        click(activity.currentMenu.findViewById(R.id.makeup_tab));
        click(item(R.id.category_list, 0)); // lipstick
        // Where Android's display would end the item list's layout animation.
        RecyclerView items = activity.currentMenu.findViewById(R.id.item_list);
        items.getLayoutAnimationListener().onAnimationEnd(null);

        // Index 2 of the laid-out lipstick items is the red one, which goes to makeup category
        // slot 0.
        click(items.getChildAt(2));
        assertEquals("makeup/lipstick/red", store.getMakeupParam().getParams().get(0).getPath());
        assertFalse(store.getMakeupParam().isChangedMakeup(0)); // taken by the renderer
        assertTrue(activity.effectRenderer.isMakeupEnabled());
        drag(30);
        assertEquals(0.3f, store.getMakeupParam().getParams().get(0).getStrength(), 0.001f);
        // Slot 0's strength reaches the engine's makeup layer 0.
        assertEquals(0.3f, activity.cameraView.getFacialShapeStrength().getRtMakeupLevel(0), 0.001f);

        // The second reset button asks under the "clear" tag and empties the makeup slots only
        // after confirmation.
        click(activity.currentMenu.findViewById(R.id.btn_reset2));
        assertNotNull(store.getMakeupParam().getParams().get(0));
        confirm("clear");
        assertNull(store.getMakeupParam().getParams().get(0));
        assertFalse(activity.effectRenderer.isMakeupEnabled());
    }

    @Test
    public void filterChoiceAndStrength() throws Exception {
        click(activity.findViewById(R.id.camera_menu_filter));
        assertTrue(activity.currentMenu instanceof FilterMenu);

        click(item(R.id.effect_list, 2));
        // assertSame shows that list position 2 selects the very instance at index 2 of
        // FilterManager's list.
        assertSame(FilterManager.getInstance().getFilters().get(2), store.getFilterState().getFilter());
        drag(40);
        assertEquals(0.4f, store.getFilterState().getFilter().getStrength(), 0.001f);
        assertEquals(0.4f, activity.cameraView.getFilterStrength(), 0.001f);
        // The next filter brings its own strength, and the slider shows it.
        click(item(R.id.effect_list, 1));
        SeekBar bar = activity.findViewById(R.id.camera_menu_seekbar_layout).findViewById(R.id.seek_bar_male_makeup);
        // The slider shows the strength times 100, rounded.
        assertEquals(Math.round(activity.cameraView.getFilterStrength() * 100), bar.getProgress());

        click(item(R.id.effect_list, 0)); // the original takes no strength
        assertEquals(View.GONE, activity.findViewById(R.id.camera_menu_seekbar_layout).getVisibility());

        // With the menu closed, swipes bring each filter's own strength and no slider.
        click(activity.findViewById(R.id.effect_back));
        // sendPreviewFrame waits for the camera's open thread and pushes a blank frame before the
        // swipes.
        sendPreviewFrame(activity);
        // From the original at index 0, two steps of +1 land on the filter at index 2, whose 0.4
        // came from the earlier drag.
        activity.onFilterSwitched(1);
        activity.onFilterSwitched(1);
        idle();
        assertEquals(0.4f, activity.cameraView.getFilterStrength(), 0.001f);
        assertEquals(View.GONE, activity.findViewById(R.id.camera_menu_seekbar_layout).getVisibility());
        click(activity.findViewById(R.id.camera_menu_filter));
        // The same bar found earlier shows 40 once the menu opens again.
        assertEquals(40, bar.getProgress());
    }

    @Test
    public void stickerChoiceAndNone() {
        click(activity.findViewById(R.id.camera_menu_sticker));
        assertTrue(activity.currentMenu instanceof StickerMenu);

        // A sticker without a filter of its own leaves the filter in place when it is cleared.
        click(item(R.id.effect_list, 2));
        click(item(R.id.effect_list, 0)); // none
        // Clearing a sticker that brings no filter of its own leaves the filter chosen before it
        // in the store.
        assertNotNull(store.getFilterState().getFilter());

        click(item(R.id.effect_list, 1));
        String path = store.getStickerState().getSticker().getStickerResPath(activity);
        assertEquals(path, activity.effectRenderer.getStickerPath());

        click(item(R.id.effect_list, 0)); // none
        assertNull(store.getStickerState().getSticker());
        // The renderer reports the text "null", not a null reference, once the sticker is cleared.
        assertEquals("null", activity.effectRenderer.getStickerPath());
    }
}
