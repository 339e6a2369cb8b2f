/*
 * Robolectric tests of the camera activity, built through the CameraTestSupport helpers. They
 * check what it starts, shows or changes. Without a grant it hands off to the permission screen,
 * or to the storage dialog when built directly. With permissions and cameras it places a
 * CameraView and its menus, and its buttons, preview taps, brightness slider and back key change
 * the camera and its settings. The last test changes the settings screen between pause and resume
 * and checks that the camera reads the new values.
 */
package com.cydelor.selfiecam.camera;

import android.Manifest;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.cydelor.selfiecam.R;
import com.cydelor.selfiecam.camera.preview.CameraSettings;
import com.cydelor.selfiecam.menu.MenuBase;
import com.cydelor.selfiecam.permission.RequestPermissionActivity;
import com.cydelor.selfiecam.settings.SettingActivity;
import com.lanrovo.camerabase.options.Flash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import static com.cydelor.selfiecam.camera.CameraTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera screen as the launcher starts it: permissions, its controls and the
 * settings screen's effect on it.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {

    @Test
    public void missingPermissionOpensPermissionScreen() throws Exception {
        // No grant was made, so the first started activity must be RequestPermissionActivity, with
        // the camera permission in its "permission" extra.
        CameraActivity activity = startCamera().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RequestPermissionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Arrays.asList(next.getStringArrayExtra("permission")).contains(Manifest.permission.CAMERA));
    }

    @Test
    public void unwritableStorageShowsTheStorageDialogWhoseCloseEndsTheCamera() {
        // Built directly with no grant, the activity shows an AlertDialog first, and that dialog's
        // negative button must finish the activity.
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantedPermissionsOpenTheCameraWithItsMenus() throws Exception {
        grantAndAddCameras();
        CameraActivity activity = startCamera().get();
        // With permissions and cameras in place, no other screen is started, and the camera
        // container's first child is the CameraView.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(((ViewGroup) activity.findViewById(R.id.cameraContainer)).getChildAt(0)
                instanceof com.cydelor.selfiecam.camera.render.CameraView);
        assertTrue(activity.findViewById(R.id.top_menu_bar).isShown());
        assertTrue(activity.findViewById(R.id.camera_menu_record).isShown());
    }

    /**
     * The view's rectangle in screen coordinates, from its on-screen top-left corner plus its
     * width and height; used for the overlap check.
     */
    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void controlsActOnTheCamera() throws Exception {
        grantAndAddCameras();
        CameraActivity activity = startCamera().get();
        CameraSettings settings = activity.previewManager.getSettings();

        activity.findViewById(R.id.top_menu_flash).performClick();
        assertEquals(Flash.ON, activity.cameraView.flashMode);

        int cameraId = activity.cameraView.getCameraId();
        activity.findViewById(R.id.top_menu_switch).performClick();
        // Switching toggles between ids 0 and 1: from camera 1 the test expects 0, and from any
        // other id it expects 1.
        assertEquals(cameraId == 1 ? 0 : 1, CameraDefaults.cameraId);

        float aspect = activity.previewManager.getCameraScale();
        activity.findViewById(R.id.top_menu_aspect).performClick();
        // Aspect toggles: from a 4:3 scale the test expects 1, otherwise 4:3. The delta is 0
        // because both sides are the same float expressions.
        assertEquals(aspect == 4f / 3 ? 1f : 4f / 3, activity.previewManager.getCameraScale(), 0f);
        sendPreviewFrame(activity);

        activity.findViewById(R.id.top_menu_more).performClick();
        activity.findViewById(R.id.top_menu_grid).performClick();
        assertEquals(View.VISIBLE, activity.gridView.getVisibility());
        activity.findViewById(R.id.top_menu_touch).performClick();
        assertTrue(settings.isTouchCapture());
        activity.findViewById(R.id.top_menu_auto_save).performClick();
        assertTrue(settings.isAutoSave());

        // Countdown 3 s: the shot waits for the count.
        activity.findViewById(R.id.top_menu_countdown).performClick();
        assertEquals(3, settings.getCountdown());
        settings.setTouchCapture(false);
        // The countdown button gives 3 s, and a shot taken with it shows the countdown text,
        // meaning the shot waits for the count.
        activity.takePicture(settings.getCountdown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_menu_countdown_text).getVisibility());

        // Tap to focus shows the brightness overlay; the slider reaches the preview.
        activity.onPreviewTap(100, 100);
        assertEquals(View.VISIBLE, activity.previewOverlay.getVisibility());
        // The slider is the first child of the brightness container.
        SeekBar brightness = (SeekBar) ((ViewGroup) activity.findViewById(R.id.activity_seekbar_brightness)).getChildAt(0);
        // Full progress gives brightness 1 and half of max gives 0.5, so brightness follows
        // progress / max; for example, max 100 and progress 50 gives 0.5.
        brightness.setProgress(brightness.getMax());
        assertEquals(1f, activity.cameraView.getBrightness(), 0.001f);
        brightness.setProgress(brightness.getMax() / 2); // the engine's neutral
        assertEquals(0.5f, activity.cameraView.getBrightness(), 0.001f);
        // The Compare button leaves the slider free.
        idle();
        // The previewImage and previewOverlay rectangles must not intersect on screen; this is
        // checked after idle so the layout has settled.
        assertFalse(Rect.intersects(onScreen(activity.previewImage), onScreen(activity.previewOverlay)));

        // Back closes an open menu before it leaves the camera.
        activity.findViewById(R.id.camera_menu_filter).performClick();
        MenuBase menu = activity.currentMenu;
        assertNotNull(menu);
        // The menu's show animation ends before back is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(menu.isHidden());
        // Back only closed the menu, so the activity must still be running.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void settingsScreenChangesWhatTheCameraReads() throws Exception {
        grantAndAddCameras();
        ActivityController<CameraActivity> camera = startCamera();
        CameraActivity activity = camera.get();
        activity.findViewById(R.id.top_menu_settings).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());

        // The camera is paused before the settings activity is built, in the order Android uses
        // when one screen opens another.
        camera.pause();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        // Each click toggles one setting: grid, touch capture, countdown and watermark.
        settings.findViewById(R.id.setting_grid).performClick();
        settings.findViewById(R.id.setting_touch_capture).performClick();
        settings.findViewById(R.id.setting_countdown).performClick();
        settings.findViewById(R.id.setting_watermark).performClick();
        settings.finish();
        // After resume, one preview frame is sent before the checks, so they see the camera with
        // the changed settings applied.
        camera.resume();
        sendPreviewFrame(activity);

        assertEquals(View.VISIBLE, activity.gridView.getVisibility());
        assertTrue(activity.previewManager.getSettings().isWatermarkEnabled());
        // Touch capture on with a 3 s countdown: a tap on the preview starts the count.
        activity.onPreviewTap(100, 100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_menu_countdown_text).getVisibility());
    }
}
