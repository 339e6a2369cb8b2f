/*
 * Inflates the camera's top control bar. Each tap changes CameraSettings or PreviewManager, tells
 * CameraCallback, then redraws every control from the stored values through refreshState. Taps do
 * nothing until both setPreviewManager and setCameraChangeCallBack have run, and while the bar is
 * disabled for a special mode. It also runs the pre-shot countdown on the view's own message
 * queue: startCountdown posts countdownTask one second ahead, and onCountdownTick reposts it until
 * zero. At zero it takes a photo or starts recording, depending on the callback's camera mode.
 */
package com.cydelor.selfiecam.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydelor.common.utils.Logger;
import com.cydelor.selfiecam.R;
import com.cydelor.selfiecam.camera.CameraCallback;
import com.cydelor.selfiecam.camera.preview.CameraSettings;
import com.cydelor.selfiecam.camera.preview.PreviewManager;
import com.cydelor.selfiecam.menu.MenuModes;

/**
 * The camera controls above the preview: gallery, flash, aspect ratio, switch camera and
 * settings, and under "more" the grid, countdown, touch capture and auto-save. Also shows the
 * countdown before a shot.
 */
public class CameraTopMenu extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "CameraTopMenu";
    /**
     * Countdown choices in seconds, in the order a tap goes through them.
     */
    private static final int[] COUNTDOWNS = {0, 3, 5, 10};

    private final View menuBar;
    private final View popup;
    private final TextView galleryButton;
    private final TextView flashButton;
    private final TextView aspectButton;
    private final TextView moreButton;
    private final TextView gridButton;
    private final TextView countdownButton;
    private final TextView touchButton;
    private final TextView autoSaveButton;
    final TextView countdownText;
    /**
     * Built once so the same instance can be posted and later removed with removeCallbacks.
     */
    private final Runnable countdownTask = new CountdownTask(this);

    private PreviewManager previewManager;
    private CameraCallback cameraCallback;
    /**
     * Seconds still to count. Above zero means a countdown is running, and startCountdown refuses
     * to start another.
     */
    int countdownLeft = 0;
    /**
     * 0 is the photo mode; any other value disables the flash button.
     */
    private int mode = 0;

    public CameraTopMenu(@NonNull Context context) {
        this(context, null);
    }

    public CameraTopMenu(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.camera_top_menu, this);
        menuBar = findViewById(R.id.top_menu_bar);
        popup = findViewById(R.id.top_menu_popup);
        galleryButton = findViewById(R.id.top_menu_gallery);
        flashButton = findViewById(R.id.top_menu_flash);
        aspectButton = findViewById(R.id.top_menu_aspect);
        moreButton = findViewById(R.id.top_menu_more);
        gridButton = findViewById(R.id.top_menu_grid);
        countdownButton = findViewById(R.id.top_menu_countdown);
        touchButton = findViewById(R.id.top_menu_touch);
        autoSaveButton = findViewById(R.id.top_menu_auto_save);
        countdownText = findViewById(R.id.top_menu_countdown_text);
        // One listener serves all ten buttons; onClick tells them apart by view id.
        int[] buttons = {R.id.top_menu_gallery, R.id.top_menu_flash, R.id.top_menu_aspect,
                R.id.top_menu_more, R.id.top_menu_switch, R.id.top_menu_settings, R.id.top_menu_grid,
                R.id.top_menu_countdown, R.id.top_menu_touch, R.id.top_menu_auto_save};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setPreviewManager(PreviewManager previewManager) {
        this.previewManager = previewManager;
        refreshState();
    }

    public void setCameraChangeCallBack(CameraCallback callback) {
        this.cameraCallback = callback;
    }

    /**
     * A capture for another app has no gallery and no settings.
     */
    public void setImageCaptureAction(boolean imageCapture) {
        // Only gallery and settings are hidden; GONE also gives up their layout space.
        int visibility = imageCapture ? GONE : VISIBLE;
        galleryButton.setVisibility(visibility);
        findViewById(R.id.top_menu_settings).setVisibility(visibility);
    }

    private CameraSettings getSettings() {
        return previewManager.getSettings();
    }

    @Override
    public void onClick(View v) {
        // Disabling menuBar in hideOnModeChange blocks every button through this check, including
        // those in the popup.
        if (previewManager == null || cameraCallback == null || !menuBar.isEnabled()) {
            return;
        }
        CameraSettings settings = getSettings();
        int id = v.getId();
        if (id == R.id.top_menu_gallery) {
            closePopups();
            cameraCallback.openGallery();
        } else if (id == R.id.top_menu_settings) {
            closePopups();
            cameraCallback.openSettings();
        } else if (id == R.id.top_menu_switch) {
            cameraCallback.switchCamera();
        } else if (id == R.id.top_menu_flash) {
            // Toggles the stored flash setting, which CameraSettings keeps in CameraManager2, then
            // tells the camera the new value.
            boolean on = !settings.isFlashEnabled();
            settings.setFlashEnabled(on);
            cameraCallback.setFlashEnabled(on);
        } else if (id == R.id.top_menu_aspect) {
            // Both the old and the new ratio go to the callback, after the new one is stored.
            float oldRatio = previewManager.getCameraScale();
            float newRatio = nextAspect(oldRatio);
            previewManager.setCameraScale(newRatio);
            cameraCallback.onAspectChanged(oldRatio, newRatio);
        } else if (id == R.id.top_menu_more) {
            // The "more" button only opens or closes the popup; refreshState below updates its
            // selected state.
            popup.setVisibility(popup.getVisibility() == VISIBLE ? GONE : VISIBLE);
        } else if (id == R.id.top_menu_grid) {
            boolean on = !settings.isGridEnabled();
            settings.setGridEnabled(on);
            cameraCallback.setGridVisible(on);
        } else if (id == R.id.top_menu_countdown) {
            // Steps the stored countdown to the next choice. The countdown itself only starts
            // through startCountdown.
            settings.setCountdown(nextCountdown(settings.getCountdown()));
        } else if (id == R.id.top_menu_touch) {
            settings.setTouchCapture(!settings.isTouchCapture());
        } else if (id == R.id.top_menu_auto_save) {
            boolean on = !settings.isAutoSave();
            settings.setAutoSave(on);
            cameraCallback.setAutoSave(on);
        }
        // Every branch ends here, so the controls always show the state just written.
        refreshState();
    }

    /**
     * 4:3, then 1:1, then full screen (16:9), then 4:3 again.
     */
    static float nextAspect(float aspect) {
        // Exact float comparison works only because stored values are these same constants.
        // Traces: 4/3 gives 1, 1 gives 16/9, and 16/9 or any unknown value such as 1.5 gives 4/3.
        if (aspect == 4f / 3) {
            return 1f;
        } else if (aspect == 1f) {
            return 16f / 9;
        }
        return 4f / 3;
    }

    public static int nextCountdown(int seconds) {
        // The loop stops before the last entry, so 10 falls through to 0. Traces: 3 gives 5, 10
        // gives 0, and an unknown 7 also gives 0.
        for (int i = 0; i < COUNTDOWNS.length - 1; i++) {
            if (COUNTDOWNS[i] == seconds) {
                return COUNTDOWNS[i + 1];
            }
        }
        return COUNTDOWNS[0];
    }

    /**
     * Shows each control's state as the settings have it.
     */
    final void refreshState() {
        // Nothing can be read before setPreviewManager, so the controls keep their layout
        // defaults.
        if (previewManager == null) {
            return;
        }
        CameraSettings settings = getSettings();
        flashButton.setSelected(settings.isFlashEnabled());
        flashButton.setEnabled(mode == 0);
        float aspect = previewManager.getCameraScale();
        // 1 and 4/3 have their own labels; any other value, 16/9 included, shows the full-screen
        // label.
        aspectButton.setText(aspect == 1f ? R.string.camera_aspect_1_1
                : aspect == 4f / 3 ? R.string.camera_aspect_4_3 : R.string.camera_aspect_full);
        gridButton.setSelected(settings.isGridEnabled());
        int countdown = settings.getCountdown();
        countdownButton.setSelected(countdown > 0);
        // A positive countdown is formatted into the timer string; 0 shows the off text.
        countdownButton.setText(countdown > 0
                ? getResources().getString(R.string.camera_top_timer, countdown)
                : getResources().getString(R.string.camera_top_timer_off));
        touchButton.setSelected(settings.isTouchCapture());
        autoSaveButton.setSelected(settings.isAutoSave());
        moreButton.setSelected(popup.getVisibility() == VISIBLE);
    }

    public void closePopups() {
        popup.setVisibility(GONE);
        moreButton.setSelected(false);
    }

    /**
     * Photo mode 0 may use the flash; the video mode records without it.
     */
    public void setMode(int mode) {
        this.mode = mode;
        refreshState();
    }

    public void setMenuVisible(boolean visible) {
        if (!visible) {
            closePopups();
        }
        // INVISIBLE rather than GONE keeps the bar's space in the layout.
        menuBar.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * The capture menus (special modes) take the whole screen, so the controls fade out.
     */
    public void hideOnModeChange(int duration, int changeToMode) {
        closePopups();
        if (MenuModes.isSpecialMode(changeToMode)) {
            // Disabled first, so taps during the fade-out are already ignored by onClick.
            menuBar.setEnabled(false);
            menuBar.animate().alpha(0f).setDuration(duration).start();
        }
    }

    public void onMenuClosed(int duration, int closedMode) {
        if (MenuModes.isSpecialMode(closedMode)) {
            // Only closing a special mode re-enables the bar, mirroring hideOnModeChange.
            menuBar.setEnabled(true);
            menuBar.animate().alpha(1f).setDuration(duration).start();
        }
    }

    public void onAspectChanged() {
        refreshState();
    }

    public void onRecordStart() {
        closePopups();
        // The popup is closed first, so it does not stay open over the recording.
        menuBar.setVisibility(INVISIBLE);
    }

    public void onRecordStop() {
        menuBar.setVisibility(VISIBLE);
    }

    /**
     * Counts the settings' seconds down on screen, then shoots (or records in video mode). A
     * countdown already running is left alone.
     */
    public void startCountdown() {
        if (countdownLeft > 0 || previewManager == null) {
            return;
        }
        countdownLeft = getSettings().getCountdown();
        // A stored 0, or a negative value, shoots at once without showing the countdown text.
        if (countdownLeft <= 0) {
            onCountdownFinished();
            return;
        }
        countdownText.setText(String.valueOf(countdownLeft));
        countdownText.setVisibility(VISIBLE);
        // The first number is shown at once and each tick comes a second later. With 3, the screen
        // shows 3, 2, 1, and after three seconds the shot is taken.
        postDelayed(countdownTask, 1000);
    }

    final void onCountdownTick() {
        // Decrements before checking, so the value 1 leads straight to finishing on the next tick.
        countdownLeft--;
        if (countdownLeft > 0) {
            countdownText.setText(String.valueOf(countdownLeft));
            postDelayed(countdownTask, 1000);
        } else {
            countdownText.setVisibility(GONE);
            onCountdownFinished();
        }
    }

    private void onCountdownFinished() {
        // Reset so the next startCountdown is not refused; on the immediate path it also clears a
        // negative stored value.
        countdownLeft = 0;
        if (cameraCallback == null) {
            return;
        }
        // The callback's mode, not this view's mode field, decides between photo and video.
        if (cameraCallback.getCameraMode() == 0) {
            cameraCallback.takePicture(0);
        } else {
            cameraCallback.startVideoRecording(0);
        }
    }

    private void cancelCountdown() {
        // Drops a pending tick so no shot fires after cancelling, and clears countdownLeft so a
        // new countdown may start.
        removeCallbacks(countdownTask);
        countdownLeft = 0;
        countdownText.setVisibility(GONE);
    }

    public void onCaptureDone() {
        cancelCountdown();
    }

    public void resetState() {
        cancelCountdown();
        refreshState();
    }

    /**
     * Shows the last saved photo or video on the gallery button.
     */
    public void updateThumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 8 decodes at an eighth of the width and height, about 1/64 of the
        // pixels.
        options.inSampleSize = 8;
        Bitmap thumbnail = BitmapFactory.decodeFile(path, options);
        if (thumbnail == null) {
            // decodeFile returns null for a file it cannot decode as an image, such as a video, so
            // a video frame thumbnail is tried. If that is null as well, the button stays
            // unchanged.
            thumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MICRO_KIND);
        }
        Logger.debug(TAG, "Thumbnail of " + path + " " + (thumbnail != null));
        if (thumbnail != null) {
            // The label is cleared so it does not draw over the thumbnail.
            galleryButton.setText(null);
            galleryButton.setBackground(new BitmapDrawable(getResources(), thumbnail));
        }
    }

    public void pause() {
        cancelCountdown();
        closePopups();
    }

    /**
     * The settings screen may have changed what the camera reads: the camera takes them again.
     */
    public void resume() {
        // Redraws first, so the controls are updated even when no callback is set.
        refreshState();
        if (previewManager == null || cameraCallback == null) {
            return;
        }
        CameraSettings settings = getSettings();
        // These three values are pushed to the camera again from the stored settings.
        cameraCallback.setAutoSave(settings.isAutoSave());
        cameraCallback.setCaptureNormal(settings.isCaptureNormal());
        cameraCallback.setGridVisible(settings.isGridEnabled());
    }

    public void release() {
        // Removes any pending tick so nothing fires after the view is released.
        cancelCountdown();
    }
}
