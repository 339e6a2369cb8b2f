/*
 * Hosts the camera screen's bottom controls: the filter, beauty and sticker entries, the
 * shutter/record button, a wheel selector and a shared seek bar anchored above them. Sizes and
 * colours follow the preview aspect from the PreviewManager: refreshMenuStyle recolours the
 * controls, then recomputes the menu height, the icon margins and the seek bar anchor margin. Taps
 * either take a photo, start or stop video through CameraCallback, or switch the open menu through
 * MenuSwitchListener. Recording state lives in the recording, stopping and pausedRecord flags,
 * which onStartRecord, stopVideo, onRecordFinished and resumeRecord move between.
 */
package com.cydelor.selfiecam.camera.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydelor.common.utils.Logger;
import com.cydelor.selfiecam.R;
import com.cydelor.selfiecam.camera.CameraCallback;
import com.cydelor.selfiecam.camera.preview.PreviewManager;
import com.cydelor.selfiecam.common.analytics.Analytics;
import com.cydelor.selfiecam.menu.MenuContract;
import com.cydelor.selfiecam.menu.MenuModes;
import com.cydelor.selfiecam.view.RecordButton;
import com.cydelor.selfiecam.view.WheelLayout;
import com.cydelor.selfiecam.view.WheelMenu;
import com.cydelor.selfiecam.widget.SeekBarAnchor;
import com.cydelor.selfiecam.widget.SeekBarLayout;

import java.util.Map;

public class CameraBottomMenu extends FrameLayout implements View.OnClickListener, MenuContract {
    final static String TAG = "CameraBottomMenu";
    // Mode. Init -1
    private int menuMode = -1;
    // 滤镜、美颜和贴纸
    private MenuItem filterItem;
    private MenuItem beautyItem;
    private MenuItem stickerItem;
    // 底边的拍照按钮
    RecordButton recordView;

    private PreviewManager previewManager;
    SeekBarAnchor seekBarAnchor;
    WheelLayout wheelLayout;
    CameraCallback cameraCallback;
    /**
     * 共用的seekBar
     */
    private SeekBarLayout seekBarLayout;
    /**
     * 菜单选择监听器
     */
    private MenuSwitchListener menuSwitchListener;
    /**
     * While true, onClick ignores every tap and onBackPressed consumes the back key;
     * showWithAnimation sets it.
     */
    protected boolean locked;
    private boolean pausedRecord = false;
    /**
     * Set by startVideo and read by stopVideo to enforce a minimum clip length.
     */
    private long recordStartTime = 0;
    /**
     * 菜单是否显示，由点击事件控制
     */
    boolean menuOpened = false;

    /**
     * Must be set through setVideoListener before startVideo, stopVideo or resumeRecord run, as
     * they call it directly.
     */
    RecordCallback videoListener;

    public CameraBottomMenu(@NonNull Context context) {
        this(context, null);
    }

    public CameraBottomMenu(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraBottomMenu(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Gives the menu the screen space left under the preview. On a narrow screen at 1:1 that space
     * minus the preview offset is kept; for example, 1080x2340 gives 2340-1080=1260, less the
     * offset. On a narrow screen at 4:3 the remainder is kept as is (2340-1440=900). At 16:9, or
     * on any screen that is not narrow, a fixed dimension is used instead.
     */
    final void updateBottomMenuHeight() {
        if (previewManager == null) {
            return;
        }
        float aspect = previewManager.getCameraScale();
        int menuHeight = previewManager.getScreenHeight() - (int) (previewManager.getScreenWidth() * aspect);
        if (previewManager.isNarrowScreen()) {
            if (aspect == 1f) {
                menuHeight -= previewManager.getPreviewOffset(aspect);
            } else if (aspect == 16f / 9) {
                // 全面屏
                menuHeight = getDimenPixelOffset(R.dimen.camera_bottom_menu_full_screen_height);
            }
        } else {
            // 非全面屏
            menuHeight = getDimenPixelOffset(R.dimen.camera_bottom_menu_full_screen_height);
        }
        updateIconsMargin(menuHeight);
        Logger.debug(TAG, "bottom menu height " + menuHeight);
        View bottomMenu = findViewById(R.id.camera_bottom_menu);
        // The layout is only touched when the height really changes, so repeated refreshes cause
        // no extra layout pass.
        if (bottomMenu.getLayoutParams().height != menuHeight) {
            bottomMenu.getLayoutParams().height = menuHeight;
            bottomMenu.requestLayout();
        }
    }

    private void updateIconsMargin(int bottomMenuHeight) {
        View icons = findViewById(R.id.camera_menu_icons_parent);
        // Hidden icons, such as after hideWithAnimation sets them GONE, keep their old margin.
        if (icons.getVisibility() != View.VISIBLE) {
            return;
        }
        int margin = estimateBottomMargin();
        Logger.debug(TAG, "Estimate bottom margin=" + margin);
        setIconsBottomMargin(margin);
    }

    /**
     * The estimate always uses a 4:3 reference, so the icons' margin does not move when the user
     * switches aspect. If the 4:3 remainder is below the default menu height, the record button is
     * centred in it. For example, a remainder of 480 with a 200 px button gives record_view_margin
     * + (480-200)/2 = record_view_margin + 140.
     */
    private int estimateBottomMargin() {
        float aspect = 4f / 3;
        int bottomMenuHeight = previewManager.getScreenHeight() - (int) (previewManager.getScreenWidth() * aspect);
        if (bottomMenuHeight < getDimenPixelOffset(R.dimen.camera_bottom_menu_default_height)) {
            Logger.debug(TAG, "Estimate bottom margin special treatment.");
            int recordViewBound = recordView.getHeight();
            // Before the first layout pass the button's height is 0, so the default dimension
            // stands in for it.
            recordViewBound = recordViewBound > 0 ? recordViewBound : getDimenPixelOffset(R.dimen.record_view_default_height);
            bottomMenuHeight = bottomMenuHeight - recordViewBound;
            return getDimenPixelOffset(R.dimen.record_view_margin) + bottomMenuHeight / 2;
        } else {
            return getDimenPixelOffset(R.dimen.camera_icon_bottom_margin);
        }
    }

    /**
     * Runs from the constructor, so every view field below is non-null once the view is built.
     * initWheel comes last because it needs recordView to be found already.
     */
    private void initViews() {
        inflate(getContext(), R.layout.camera_bottom_menu_new, this);
        seekBarAnchor = findViewById(R.id.camera_menu_seekbar_anchor);
        seekBarLayout = findViewById(R.id.camera_menu_seekbar_layout);
        seekBarLayout.setSeekBarMargin(R.dimen.seek_bar_margin, R.dimen.seek_bar_margin);
        recordView = findViewById(R.id.camera_menu_record);
        filterItem = findViewById(R.id.camera_menu_filter);
        beautyItem = findViewById(R.id.camera_menu_beauty);
        stickerItem = findViewById(R.id.camera_menu_sticker);
        filterItem.setText(R.string.menu_icon_text_filter);
        beautyItem.setText(R.string.menu_icon_text_beauty);
        stickerItem.setText(R.string.menu_icon_text_sticker);
        setBackgroundColor(Color.TRANSPARENT);
        filterItem.setOnClickListener(this);
        stickerItem.setOnClickListener(this);
        beautyItem.setOnClickListener(this);
        recordView.setOnClickListener(this);
        initWheel();
    }

    /**
     * Lifts the seek bar anchor above the bottom controls. At 1:1 and 4:3 the margin is the space
     * under the preview minus the preview offset, but never less than the common menu container's
     * height (0 when it is missing or not yet laid out). At 16:9 it depends on the open menu mode.
     * Any other aspect leaves it at 0.
     */
    final void updateAnchorMargin() {
        if (previewManager == null) {
            return;
        }
        float aspect = previewManager.getCameraScale();
        int bottomMargin = 0;
        if (aspect == 1) {  // 1:1
            bottomMargin = (int) (previewManager.getScreenHeight() - previewManager.getPreviewOffset(aspect) - previewManager.getScreenWidth() * aspect);
            View commonMenu = findViewById(R.id.camera_common_menu);
            View commonContainer = commonMenu.findViewById(R.id.common_menu_container);
            int menuH = 0;
            if (commonContainer != null) {
                menuH = commonContainer.getHeight();
            }
            Logger.debug(TAG, "menuH " + menuH + " bottomMargin " + bottomMargin);
            bottomMargin = Math.max(bottomMargin, menuH);
        } else if (aspect == 4f / 3) {
            bottomMargin = (int) (previewManager.getScreenHeight() - previewManager.getPreviewOffset(aspect) - previewManager.getScreenWidth() * aspect);
            View commonMenu = findViewById(R.id.camera_common_menu);
            View commonContainer = commonMenu.findViewById(R.id.common_menu_container);
            int menuH = 0;
            if (commonContainer != null) {
                menuH = commonContainer.getHeight();
            }
            Logger.debug(TAG, "menuH " + menuH + " bottomMargin " + bottomMargin);
            bottomMargin = Math.max(bottomMargin, menuH);
        } else if (aspect == 16f / 9) { // full-screen
            // Modes 3 and 9 are the ones opened by the filter and beauty entries. The sticker mode
            // 10 falls to the editor height.
            if (menuMode == 3
                    || menuMode == 1
                    || menuMode == 2
                    || menuMode == 9) {
                bottomMargin = getDimenPixelOffset(R.dimen.camera_common_menu_height_special);
            } else {
                bottomMargin = getDimenPixelOffset(R.dimen.editor_bottom_menu_height);
            }

            Logger.debug(TAG, "menuH " + " bottomMargin " + bottomMargin);
        }
        ((FrameLayout.LayoutParams) seekBarAnchor.getLayoutParams()).bottomMargin = bottomMargin;
        seekBarAnchor.requestLayout();
        // The anchor is handed over after its margin is set, so the seek bar positions against the
        // new value.
        seekBarLayout.setAnchor(seekBarAnchor);
    }

    /**
     * The start time is stored before the listener is told, so a stop that follows right away
     * measures from this moment.
     */
    private void startVideo() {
        Logger.debug(TAG, "Start video.");
        recordStartTime = System.currentTimeMillis();
        videoListener.onRecordStart();
    }

    /**
     * Guards stopVideo against re-entry. It is cleared again in onRecordFinished.
     */
    private boolean stopping = false;

    /**
     * Keeps every clip at least 2000 ms long. A stop after 800 ms disables the buttons and posts
     * StopRecordDelayTask 1200 ms later. A stop after 2000 ms or more reports
     * onRecordStopped(true) at once.
     */
    final void stopVideo() {
        if (stopping) {
            Logger.debug(TAG, "Stop video. doing...");
            return;
        }
        stopping = true;
        setEnabledRecordButtons(false);
        long dis = System.currentTimeMillis() - recordStartTime;
        Logger.debug(TAG, "Stop video. dis=" + dis);
        if (dis < 2000) {
            postDelayed(new StopRecordDelayTask(this), 2000 - dis);
        } else {
            videoListener.onRecordStopped(true);
        }
    }

    final void setEnabledRecordButtons(boolean enable) {
        wheelLayout.setEnabled(enable);
        recordView.setEnabled(enable);
    }


    /**
     * Each control is null-checked, so this is harmless on a view whose children are not present.
     */
    public void setControlsEnabled(boolean enabled) {
        if (filterItem != null) {
            filterItem.setEnabled(enabled);
        }
        if (beautyItem != null) {
            beautyItem.setEnabled(enabled);
        }
        if (stickerItem != null) {
            stickerItem.setEnabled(enabled);
        }
        if (recordView != null) {
            recordView.setEnabled(enabled);
        }
        if (wheelLayout != null) {
            wheelLayout.setEnabled(enabled);
        }
    }

    /**
     * The icon row and the record button share one bottom margin. Only the icon row's current
     * value is compared before both are updated and relaid out.
     */
    private void setIconsBottomMargin(int margin) {
        Logger.debug(TAG, "icons bottom margin " + margin);
        View iconLayout = findViewById(R.id.camera_menu_icons_parent);
        if (getBottomMargin(iconLayout) != margin) {
            setBottomMargin(iconLayout, margin);
            setBottomMargin(recordView, margin);
            iconLayout.requestLayout();
            recordView.requestLayout();
            this.requestLayout();
        }
    }

    public boolean isRecordActive() {
        // A paused recording still counts as active, so the next button tap stops it instead of
        // starting a new one.
        return recordView.isRecording() || recordView.isPaused();
    }

    private static int getBottomMargin(View view) {
        // The view must be a direct child of a FrameLayout, or this cast throws.
        return ((FrameLayout.LayoutParams) view.getLayoutParams()).bottomMargin;
    }

    private static void setBottomMargin(View view, int margin) {
        ((FrameLayout.LayoutParams) view.getLayoutParams()).bottomMargin = margin;
    }

    public SeekBarLayout getSeekBarLayout() {
        return seekBarLayout;
    }

    /**
     * Returns true when the back key is consumed: while the menu is locked, or when a running
     * recording is being stopped.
     */
    public boolean onBackPressed() {
        if (this.locked) {
            return true;
        }
        if (recordView.isRecording()) {  // 视频录制中
            stopVideo();
            return true;
        } else {
            return false;
        }
    }

    public void resetSeekBar() {
        seekBarLayout.detachAnchor();
    }

    public void stopRecordIfActive() {
        if (recordView.isRecording()) {  // 视频录制中
            stopVideo();
        }
    }

    public boolean isLocked() {
        return this.locked;
    }

    /**
     * 显示底边菜单动画
     */
    public void showWithAnimation(int duration) {
        // The seek bar anchor stays hidden and taps stay locked while the button scales back to
        // full size. ShowAnimatorListener receives the wheel flag for use when the animation ends.
        seekBarAnchor.setVisibility(INVISIBLE);
        this.locked = true;
        recordView.setEnabled(false);
        // The one-shot flag is read before it is cleared below, so it applies to this show only.
        boolean notShowWheelView = hideWheelAfterClose;
        recordView.animate().scaleX(1.0f).scaleY(1.0f)
                .translationY(0)
                .setDuration(duration).setListener(new ShowAnimatorListener(this, notShowWheelView)).start();
        // 环形进度动画
        recordView.animateStrokeIn(duration);
        if (!notShowWheelView) {
            wheelLayout.showWhileAnimation(duration);
        }
        hideWheelAfterClose = false;
    }

    /**
     * Set by setNotShowWheelViewAfterMenuClose and consumed by the next showWithAnimation.
     */
    private boolean hideWheelAfterClose = false;

    public void setNotShowWheelViewAfterMenuClose() {
        this.hideWheelAfterClose = true;
    }

    /**
     * 隐藏底边菜单动画
     */
    public void hideWithAnimation(int duration) {
        recordView.setEnabled(false);
        View iconsLayout = findViewById(R.id.camera_menu_icons_parent);
        iconsLayout.setVisibility(GONE);
        /* 计算底边居中的位置 */
        FrameLayout.LayoutParams recordLp = (FrameLayout.LayoutParams) recordView.getLayoutParams();
        // Moves the button down to sit near the bottom edge: its bottom margin plus half its
        // height, less the drop margin. For example, 100 + 200/2 - 40 gives 160 px, and the button
        // shrinks to 72% on the way.
        float translationY = recordLp.bottomMargin + recordView.getHeight() / 2 - getContext().getResources().getDimension(R.dimen.record_view_full_screen_drop_bottom_margin);
        recordView.animate().scaleX(0.72f).scaleY(0.72f)
                .translationY(translationY)
                .setDuration(duration).setListener(new HideAnimatorListener(this)).start();
        // 环形进度动画
        recordView.animateStrokeOut(duration);
        wheelLayout.hideWhileAnimation(duration);
    }

    public void hideOnModeChange(int duration, int changeToMode) {
        // Special target modes hide the icons, the button and the anchor outright and close the
        // menu before the common hide animation runs.
        if (MenuModes.isSpecialMode(changeToMode)) {
            View icons = findViewById(R.id.camera_menu_icons_parent);
            icons.setVisibility(GONE);
            recordView.setVisibility(GONE);
            seekBarAnchor.setVisibility(INVISIBLE);
            menuOpened = false;
        }
        hideWithAnimation(duration);
    }

    public void onModeShown(int mode) {
        // Only mode 6 touches the controls; it brings back what onModeHidden hides.
        if (mode == 6) {
            View icons = findViewById(R.id.camera_menu_icons_parent);
            icons.setVisibility(VISIBLE);
            recordView.setVisibility(View.VISIBLE);
            wheelLayout.setVisibility(View.VISIBLE);
        }
    }

    public void onModeHidden(int mode) {
        if (mode == 6) {
            View icons = findViewById(R.id.camera_menu_icons_parent);
            icons.setVisibility(INVISIBLE);
            recordView.setVisibility(INVISIBLE);
            seekBarAnchor.setVisibility(INVISIBLE);
            wheelLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Every tap closes the menu flag, even when locked. Only the three menu entries set it
        // again.
        menuOpened = false;
        if (isLocked()) {
            return;
        }
        if (v.getId() == R.id.camera_menu_record) {
            menuOpened = false;
            // Any camera mode other than 0 is a video mode. The shutter then starts recording with
            // the saved countdown instead of taking a photo.
            if (cameraCallback != null && cameraCallback.getCameraMode() != 0) {
                // In video mode the shutter starts or stops recording, as the keys and a tap do.
                cameraCallback.startVideoRecording(previewManager.getCameraSettings().getCountdown());
                return;
            }
            boolean isFrontMode = false;
            if (cameraCallback != null) {
                if (cameraCallback.getCameraFacing() == 1) {
                    isFrontMode = true;
                }
            }
            // Only rear-camera shots report the auto-save, resolution and aspect analytics.
            // Front-facing shots (facing 1) go straight to takeFrontPicture.
            if (cameraCallback != null && !isFrontMode) {
                // 拍照上报分析
                Map<String, String> params = previewManager.getEventParams();
                boolean isSwitchOn = previewManager.getCameraSettings().isAutoSave();
                params.put("auto_save", isSwitchOn ? "on" : "off");
                boolean isHighResolution = previewManager.getCameraSettings().isHighResolution();
                params.put("high_resolution", isHighResolution ? "on" : "off");
                float cameraAspect = previewManager.getCameraScale();
                String screenRate;
                if (cameraAspect == 1f) {
                    screenRate = "1:1";
                } else if (cameraAspect == 4f / 3) {
                    screenRate = "4:3";
                } else {
                    // Any aspect other than exactly 1:1 or 4:3 is reported as full.
                    screenRate = "full";
                }
                params.put("screen_rate", screenRate);
                Analytics.onEvent(getContext(), "camera_shot_click", params);
                cameraCallback.takePicture(previewManager.getCameraSettings().getCountdown());
            } else {
                cameraCallback.takeFrontPicture(previewManager.getCameraSettings().getCountdown());
            }
        } else if (v.getId() == R.id.camera_menu_beauty) {
            Analytics.onEvent(getContext(), "camera_button_click", "button", "beauty");
            menuOpened = true;
            // The beauty entry opens mode 9, filter opens 3 and sticker opens 10, all through
            // switchMenu.
            switchMenu(9);
        } else if (v.getId() == R.id.camera_menu_filter) {
            Analytics.onEvent(getContext(), "camera_button_click", "button", "filter");
            menuOpened = true;
            switchMenu(3);
        } else if (v.getId() == R.id.camera_menu_sticker) {
            Analytics.onEvent(getContext(), "camera_button_click", "button", "sticker");
            menuOpened = true;
            switchMenu(10);
        }
    }

    /**
     * The callback must be non-null. The wheel's visibility is decided once here from
     * shouldHideWheel.
     */
    public void setCameraChangeCallBack(CameraCallback callback) {
        this.cameraCallback = callback;
        if (this.cameraCallback.shouldHideWheel()) {
            wheelLayout.setVisibility(View.INVISIBLE);
        } else {
            wheelLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setMode(int mode) {
        recordView.setMode(mode);
    }

    /**
     * 设置菜单切换监听器
     */
    public void setOnMenuSwitchListener(MenuSwitchListener listener) {
        this.menuSwitchListener = listener;
    }

    public void onDestroyView() {
    }

    public void release() {
        // Detaches the shared seek bar from its anchor.
        resetSeekBar();
    }

    /**
     * Leaving the screen stops a running recording.
     */
    public void pause() {
        stopRecordIfActive();
    }

    public void resume() {
        // Re-applies the style and layout for the current aspect on return.
        refreshMenuStyle();
    }

    public void setMenuVisible(boolean visible) {
        findViewById(R.id.camera_bottom_menu_controls).setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * The menu's height and style follow the new preview aspect.
     */
    public void onAspectChanged(int duration) {
        refreshMenuStyle();
    }

    /**
     * Must be non-null. refreshMenuStyle, updateBottomMenuHeight and updateAnchorMargin do nothing
     * until this is set, so this call is what first sizes the menu.
     */
    public void setPreviewManager(PreviewManager previewManager) {
        this.previewManager = previewManager;
        Logger.debug(TAG, "Screen aspect=" + this.previewManager.getScreenAspect() + ", aspect=" + this.previewManager.getCameraScale());
        refreshMenuStyle();
    }

    public void refreshMenuStyle() {
        if (previewManager == null) {
            return;
        }
        // At 16:9 the controls sit over the preview, so they use white icons on a transparent
        // background. Other aspects use dark icons on a white background.
        if (previewManager.getCameraScale() == 16f / 9) {
            // 全面屏：白色样式
            filterItem.setImageDrawable(R.drawable.selector_snap_filter_white);
            beautyItem.setImageDrawable(R.drawable.selector_snap_beauty_white);
            stickerItem.setImageDrawable(R.drawable.selector_snap_sticker_white);
            filterItem.setTextColor(R.color.main_text_white_transparent_60);
            beautyItem.setTextColor(R.color.main_text_white_transparent_60);
            stickerItem.setTextColor(R.color.main_text_white_transparent_60);
            recordView.setOutCircleColor(true);
            findViewById(R.id.camera_bottom_menu).setBackgroundColor(Color.TRANSPARENT);
            wheelLayout.setWhiteStyle(true);
        } else {
            // 黑色
            filterItem.setImageDrawable(R.drawable.selector_snap_filter);
            beautyItem.setImageDrawable(R.drawable.selector_snap_beauty);
            stickerItem.setImageDrawable(R.drawable.selector_snap_sticker);
            filterItem.setTextColor(R.color.main_text_gray_second);
            beautyItem.setTextColor(R.color.main_text_gray_second);
            stickerItem.setTextColor(R.color.main_text_gray_second);
            recordView.setOutCircleColor(false);
            findViewById(R.id.camera_bottom_menu).setBackgroundColor(Color.WHITE);
            wheelLayout.setWhiteStyle(false);
        }
        // Recolouring is followed by the height, then the anchor margin, so both layout values
        // match the new aspect.
        updateBottomMenuHeight();
        updateAnchorMargin();
    }

    private int getDimenPixelOffset(@DimenRes int resId) {
        return getContext().getResources().getDimensionPixelOffset(resId);
    }

    public void setVideoListener(RecordCallback videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * Marks recording, which makes onRecordButtonClick ignore taps. It hides the three entries and
     * the wheel, disables the buttons, and posts StartRecordDelayTask 2000 ms later.
     */
    public void onStartRecord() {
        Logger.debug(TAG, "OnStartRecord.");
        recording = true;
        if (filterItem != null) {
            filterItem.setVisibility(INVISIBLE);
        }
        if (beautyItem != null) {
            beautyItem.setVisibility(INVISIBLE);
        }
        if (stickerItem != null) {
            stickerItem.setVisibility(INVISIBLE);
        }
        setEnabledRecordButtons(false);
        wheelLayout.hideWheel();
        recordView.setRecording(true);
        postDelayed(new StartRecordDelayTask(this), 2000);
    }

    public void onRecordDelayFinish(int progress) {
        // A progress of 0 or less simply restores the style and layout. A positive one shows the
        // menu again after 350 ms.
        if (progress <= 0) {
            refreshMenuStyle();
            return;
        }
        postDelayed(new ShowMenuTask(this), 350);
    }

    public void setRecordProgress(long progress) {
        recordView.setProgress(progress);
    }

    /**
     * Set by onStartRecord; while true, onRecordButtonClick does nothing.
     */
    boolean recording = false;

    public void onRecordFinished(boolean paused, Runnable task) {
        // Clearing stopping lets stopVideo run for the next clip. pausedRecord survives a paused
        // finish so resumeRecord can continue.
        stopping = false;
        if (!paused) {
            pausedRecord = false;
        }
        recordView.resetRecording(task);
        wheelLayout.showWheel();
        setEnabledRecordButtons(true);
        if (filterItem != null) {
            filterItem.setVisibility(VISIBLE);
        }
        if (beautyItem != null) {
            beautyItem.setVisibility(VISIBLE);
        }
        if (stickerItem != null) {
            stickerItem.setVisibility(VISIBLE);
        }
    }

    /**
     * Hides the anchor and, for special target modes, the icons and the button. It then runs
     * showWithAnimation with the given value as its duration.
     */
    public void onRecordPrepare(int orientation, int targetMode) {
        seekBarAnchor.setVisibility(INVISIBLE);
        if (MenuModes.isSpecialMode(targetMode)) {
            View icons = findViewById(R.id.camera_menu_icons_parent);
            icons.setVisibility(GONE);
            recordView.setVisibility(GONE);
        }
        showWithAnimation(orientation);
    }

    public void onRecordButtonClick() {
        // Taps are ignored while onStartRecord's flag is up or a stop is pending. Otherwise the
        // tap toggles between starting and stopping.
        if (recording || stopping) {
            return;
        }
        if (!isRecordActive()) {  // 开始录制
            startVideo();
        } else {
            stopVideo();
        }
    }

    /**
     * Continues only after a paused finish. It keeps the button's progress, lets the listener
     * reset, and starts again, which restarts the 2000 ms minimum clock.
     */
    public void resumeRecord() {
        Logger.debug(TAG, "Resume record.");
        if (pausedRecord) {
            pausedRecord = false;
            recordView.saveProgress();
            videoListener.onRecordReset();
            startVideo();
        } else {
            Logger.debug(TAG, "Maybe stop record failed previous!");
        }
    }

    /**
     * Instance field initializers run right after super() in the constructor and before initViews.
     * This listener and progressListener below are therefore already set when initWheel uses them.
     */
    private WheelMenu.OnItemSelectedListener wheelSelectListener = new WheelSelectListener(this);

    /**
     * Protected so a subclass can change the wheel setup. It runs from the constructor through
     * initViews.
     */
    protected void initWheel() {
        recordView.setListener(progressListener);
        wheelLayout = findViewById(R.id.camera_menu_wheel);
        wheelLayout.setOnWheelMenuSelectedListener(wheelSelectListener);
    }

    /**
     * Forwards the record button's events back to this menu.
     */
    private final RecordButton.RecordListener progressListener = new RecordProgressListener(this);

    /**
     * 菜单切换监听器
     */
    public interface MenuSwitchListener {
        void onMenuSwitched(int mode);
    }

    public interface RecordCallback {

        /**
         * Sent by startVideo, including each resume after a pause.
         */
        void onRecordStart();

        /**
         * stopVideo passes true once the minimum clip length has passed.
         */
        void onRecordStopped(boolean normal);

        void onRecordReset();
    }

    /**
     * Does nothing, not even storing the mode, when no listener is set. Only the first switch
     * recomputes the anchor margin, because the 16:9 margin depends on the mode. The anchor learns
     * the mode before the listener is told.
     */
    private void switchMenu(int menuMode) {
        if (menuSwitchListener != null) {
            int oldMode = this.menuMode;
            this.menuMode = menuMode;
            if (oldMode < 0) {
                updateAnchorMargin();
            }
            seekBarAnchor.setMenuMode(menuMode);
            menuSwitchListener.onMenuSwitched(menuMode);
        }
    }
}
