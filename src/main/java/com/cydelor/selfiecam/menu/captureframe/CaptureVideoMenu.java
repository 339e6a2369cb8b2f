/*
 * Drives the save, share and back menu shown after a video recording, and reports choices through
 * flags on the video parameter object and updateParams. A save tap requests the save through
 * markVideoSaved and then plays the save animation with a VideoSaveTask. The saving flag makes
 * that request one-shot until onVideoSaved or startRecordingPath clears it. onVideoSaved aborts
 * the animation on an empty path, or sets shareDone and finishes the animation. Sharing in preview
 * waits in the share dialog on delayedRunnable until startRecordingPath supplies the path while
 * recorded is set.
 */
package com.cydelor.selfiecam.menu.captureframe;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cydelor.common.utils.Logger;
import com.cydelor.selfiecam.R;
import com.cydelor.selfiecam.common.analytics.Analytics;
import com.cydelor.selfiecam.manager.ParamManager;
import com.cydelor.selfiecam.menu.MenuBase;
import com.cydelor.selfiecam.share.ShareHelper;
import com.cydelor.selfiecam.widget.LottieSaveAnimation;

public class CaptureVideoMenu extends MenuBase {
    protected TextView editText;
    protected ImageView backButton;
    protected LottieSaveAnimation saveAnimation;
    protected TextView saveText;
    protected TextView shareText;
    protected ImageView shareButton;
    protected ConstraintLayout rootLayout;
    protected ShareHelper shareDialog;
    protected String videoPath;
    /**
     * Together with preview it makes isSharing true; initListener and startRecordingPath reset it.
     */
    boolean recorded;
    /**
     * When set, a save tap goes back instead of saving; initListener and hide reset it.
     */
    protected boolean shareAllowed;
    /**
     * Set by onVideoSaved for a non-empty path, and cleared by saveVideo whenever shareAllowed is
     * false.
     */
    protected boolean shareDone;

    /**
     * Blocks repeated save requests: markVideoSaved sets it, and onVideoSaved and
     * startRecordingPath clear it.
     */
    private boolean saving = false;

    private ImageView dimOverlay;

    private final Runnable delayedRunnable = new VideoShareTask(this);

    private long lastClickTime; //用于防止快速点击功能，最后一次点击的时间

    /**
     * noLabel hides only the edit caption here; menuMode is fixed at 6.
     */
    public CaptureVideoMenu(@NonNull Context context, ParamManager paramManager, boolean noLabel) {
        super(context, paramManager);
        this.menuMode = 6;

        if (noLabel) {
            if (editText != null) {
                editText.setVisibility(INVISIBLE);
            }
        }
        setId(R.id.layout_share_menu);
    }

    /**
     * Dark variant covering only the three captions this menu has, with no back caption.
     */
    private void setDarkStyle(){
        Resources resources = this.getResources();
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
        dimOverlay.setVisibility(GONE);
        shareText.setTextColor(resources.getColorStateList(R.color.label_dark));
        saveText.setTextColor(resources.getColorStateList(R.color.label_dark));
        editText.setTextColor(resources.getColorStateList(R.color.label_dark));

    }

    private void setLightStyle(){
        Resources resources = this.getResources();
        rootLayout.setBackgroundColor(Color.parseColor("#77000000"));
        dimOverlay.setVisibility(VISIBLE);
        shareText.setTextColor(resources.getColorStateList(R.color.label_light_green));
        saveText.setTextColor(resources.getColorStateList(R.color.label_light_green));
        editText.setTextColor(resources.getColorStateList(R.color.label_light_green));
    }

    private void adjustLayoutHeight(){
        // The cast requires rootLayout's parent to hand out FrameLayout.LayoutParams.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
        params.height = getScreenAdaptOffset(getContext());
        rootLayout.setLayoutParams(params);
        requestLayout();
    }

    @Override
    public boolean handleBackPress() {
        // Marks the video cancelled before the base back handling runs.
        applyCaptureState();
        return super.handleBackPress();
    }

    @Override
    public synchronized boolean isClickable() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime > 1000) {
            lastClickTime = now;
            return true;
        }
        return false;
    }

    public final boolean isSharing() {
        return this.preview && this.recorded;
    }

    /**
     * Sets only the cancel flag; unlike the frame menu there is no keepFile.
     */
    protected void applyCaptureState() {
        this.paramManager.getParamStore().getVideoParam().cancel = true;
        updateParams();
    }

    /**
     * Only closes the menu; no save flag is written here.
     */
    protected void notifyCaptureDone() {
        if (this.closeListener != null) {
            this.closeListener.onClose();
        }
    }

    /**
     * A second call before the save result arrives neither sets save again nor pushes params.
     */
    protected void markVideoSaved() {
        if (this.saving){
            return;
        }
        this.saving = true;

        // The animation's preview flag follows isSharing at the moment the save is requested.
        if (isSharing()) {
            saveAnimation.setPreview(true);
        } else {
            saveAnimation.setPreview(false);
        }

        this.paramManager.getParamStore().getVideoParam().save = true;
        updateParams();
    }

    /**
     * Refused on a too-fast tap, while saving or animating, or while the share dialog is open.
     * With shareAllowed set, the tap goes back and clears it. Otherwise it clears shareDone,
     * requests the save and then plays the save animation.
     */
    public void saveVideo() {
        if (!isClickable()) {
            return;
        }
        Logger.log("CaptureVideoMenu", "Save video. saving=" + this.saving + ", animating=" + this.animating);

        if (this.saving || this.animating) {
            return;
        }

        if (shareDialog.isShowing()) {
            Logger.log("CaptureVideoMenu", "Share dialog showing!");
            return;
        }

        if (!this.shareAllowed) {
            this.shareDone = false;
            markVideoSaved();
        }

        if (this.shareAllowed) {
            handleBackPress();
            this.shareAllowed = false;
        } else if (this.shareDone) {
            handleBackPress();
            this.shareDone = false;
            saveAnimation.removeAllAnimatorListeners();
            saveAnimation.removeAllUpdateListeners();
        } else {
            // Save action
            setButtonsEnabled(false);
            playSaveAnimation(new VideoSaveTask(this));
        }
    }

    protected void performShare() {
        // In preview the dialog opens pending on delayedRunnable and gets its path later from
        // startRecordingPath; otherwise it opens on videoPath.
        if (this.preview) {
            shareDialog.showPending(delayedRunnable, new VideoShareListener(this));
        } else {
            shareDialog.setPath(this.videoPath);
            shareDialog.show();
        }
    }

    public final void setButtonsEnabled(boolean enabled) {
        // This menu has no edit button, so these three views are the whole button group.
        shareButton.setEnabled(enabled);
        saveAnimation.setEnabled(enabled);
        backButton.setEnabled(enabled);
    }

    @Override
    protected void initView() {
        // The animation's preview flag is not set here; markVideoSaved sets it on each save.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_capture_video_frame, this);

        rootLayout = contentView.findViewById(R.id.rlayout);
        shareButton = contentView.findViewById(R.id.share_button);
        shareText = contentView.findViewById(R.id.share_text);
        saveAnimation = contentView.findViewById(R.id.save_animation);
        saveText = contentView.findViewById(R.id.save_text);
        // onMenuHide gives the back button its icon.
        backButton = contentView.findViewById(R.id.back_button);
        editText = contentView.findViewById(R.id.edit_text);
        dimOverlay = contentView.findViewById(R.id.iv_background);
        dimOverlay.setVisibility(GONE);
    }

    @Override
    protected void initListener() {
        if (contentView == null) {
            return;
        }
        // The cast requires an Activity context.
        Activity activity = (Activity) this.context;
        shareDialog = new ShareHelper(activity);
        recorded = false;
        shareAllowed = false;

        // The video save animation runs at normal speed, unlike the frame menu's 3.2.
        saveAnimation.setSpeed(1.0f);
        shareButton.setOnClickListener(new VideoShareClickListener(this));
        saveAnimation.setOnClickListener(new VideoSaveClickListener(this));
        backButton.setOnClickListener(new VideoBackClickListener(this));

        onMenuHide();
    }

    @Override
    public void hide(int transDuration) {
        if (this.cameraController != null) {
            this.cameraController.setMenuHidden(true);
        }
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        shareAllowed = false;
        animating = true;
        animate().alpha(0f)
                .setDuration(transDuration)
                .setListener(new VideoHideAnimatorListener(this))
                .start();
    }

    @Override
    public void onShow() {
        onMenuHide();
        String source = this.preview ? "camera" : "edit";
        Analytics.onEvent(getContext(), "saveshare_show", "source", source);
    }

    void playSaveAnimation(Runnable runnable) {
        // animating is set here and blocks saveVideo until it is cleared; the runnable goes to
        // VideoSaveAnimatorListener.
        setButtonsEnabled(false);
        this.animating = true;

        saveAnimation.setAnimatorListener(new VideoSaveAnimatorListener(this, runnable));
        saveAnimation.playAnimation();
        Logger.log("CaptureVideoMenu", "Play save animation!");
    }

    /**
     * saving is cleared in both outcomes, so another save can be requested. A null or empty path
     * counts as failure and aborts the animation; any other path sets shareDone and finishes and
     * re-enables the animation.
     */
    public void onVideoSaved(String videoPath) {
        Logger.log("CaptureVideoMenu", "Save video done. path=" + videoPath);

        this.saving = false;
        if (TextUtils.isEmpty(videoPath)) {
            saveAnimation.abort();
        } else {
            this.shareDone = true;
            saveAnimation.onPlayDone();
            saveAnimation.setEnabled(true);
        }
    }

    @Override
    public void show(int transDuration) {
        if (this.cameraController != null) {
            this.cameraController.setMenuHidden(false);
        }

        setVisibility(VISIBLE);
        onMenuHide();

        this.animating = true;
        this.hidden = false;
        // Alpha is reset to 0 so every show fades in from fully transparent.
        setAlpha(0f);
        animate().alpha(1f)
                .setDuration(transDuration)
                .setListener(new VideoShowAnimatorListener(this))
                .start();
    }

    /**
     * Clears saving and records the path. If a preview share is waiting (recorded set), it clears
     * animating and recorded, posts VideoShareReadyTask through editText, gives the dialog the
     * path and returns true; otherwise it returns false.
     */
    public boolean startRecordingPath(String videoPath) {
        this.saving = false;
        this.videoPath = videoPath;
        if (isSharing()) {
            this.animating = false;
            this.recorded = false;

            editText.post(new VideoShareReadyTask(this));
            shareDialog.setPath(videoPath);
            return true;
        }
        return false;
    }

    @Override
    public void onMenuHide() {
        // Returns early without paramManager, since the preview branch reads the camera scale.
        if (this.paramManager == null) {
            return;
        }

        shareButton.setImageResource(R.drawable.b_share_capture);
        backButton.setImageResource(R.drawable.btn_back);
        if (!saveAnimation.isAnimating()) {
            saveAnimation.setStyle(1);
            saveAnimation.setImageResource(R.drawable.cap_ok_green_100);
        }

        if (this.preview) {
            float scale = this.paramManager.getCameraScale();
            // This is an exact float comparison, so only 1.7777778F gets the light style.
            if(scale == 1.7777778F) {
                setLightStyle();
            } else {
                setDarkStyle();
            }
            adjustLayoutHeight();
        } else {
            setDarkStyle();
        }
    }

}
