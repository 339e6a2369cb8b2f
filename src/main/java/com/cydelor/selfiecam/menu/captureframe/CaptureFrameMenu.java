/*
 * Drives the save, share, edit and back menu shown over a captured still frame. It reports the
 * user's choices by setting flags on the capture-frame parameter object from paramManager and then
 * calling updateParams. A save tap disables the buttons, plays the save animation and hands a
 * FrameSaveTask to the animation listener; after a share or edit has finished, the same tap goes
 * back instead. Sharing in preview queues delayedRunnable in the share dialog until applyFrame
 * receives the path while pendingSave is set. shareDone, editDone, pendingSave and the inherited
 * animating flag are read and written by the listener and task classes of this package.
 */
package com.cydelor.selfiecam.menu.captureframe;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melnetor.gallery.util.ClickUtil;
import com.cydelor.common.utils.Logger;
import com.cydelor.selfiecam.R;
import com.cydelor.selfiecam.common.analytics.Analytics;
import com.cydelor.selfiecam.manager.ParamManager;
import com.cydelor.selfiecam.menu.MenuBase;
import com.cydelor.selfiecam.params.mode.CaptureFrameParam;
import com.cydelor.selfiecam.share.ShareHelper;
import com.cydelor.selfiecam.widget.LottieSaveAnimation;

public class CaptureFrameMenu extends MenuBase {
    protected TextView editText;
    protected ImageView backButton;
    protected TextView backText;
    protected ImageView editButton;
    protected TextView shareText;
    protected ImageView shareButton;
    protected TextView saveText;
    protected LottieSaveAnimation saveAnimation;
    protected ConstraintLayout rootLayout;
    protected ShareHelper shareDialog;
    /**
     * Path last passed to applyFrame; outside preview performShare hands it to the dialog.
     */
    protected String savedPath;
    /**
     * When set, the next performSave goes back instead of saving and then clears it; hide also
     * clears it, and applyCaptureState copies it into keepFile.
     */
    protected boolean shareDone;
    /**
     * Like shareDone, makes performSave go back, and in addition strips the save animation's
     * listeners.
     */
    protected boolean editDone;
    /**
     * Package-visible; together with preview it makes isSharing true. initListener and applyFrame
     * reset it to false.
     */
    boolean pendingSave;

    private ImageView dimOverlay;

    /**
     * A single FrameShareTask reused for every preview share; performShare passes it to
     * showPending.
     */
    private final Runnable delayedRunnable = new FrameShareTask(this);

    /**
     * noLabel hides the edit and back captions, each only if its view is non-null; menuMode is
     * fixed at 4 for this menu.
     */
    public CaptureFrameMenu(@NonNull Context context, ParamManager paramManager, boolean noLabel) {
        super(context, paramManager);
        this.menuMode = 4;
        if (noLabel) {
            if (editText != null) {
                editText.setVisibility(INVISIBLE);
            }
            if (backText != null) {
                backText.setVisibility(INVISIBLE);
            }
        }
        setId(R.id.layout_share_menu);
    }

    /**
     * Used outside preview, or in preview when the camera scale is not exactly 1.7777778F:
     * transparent backdrop, overlay gone, dark caption colors.
     */
    private void setDarkStyle() {
        Resources resources = this.getResources();
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
        dimOverlay.setVisibility(GONE);
        shareText.setTextColor(resources.getColorStateList(R.color.label_dark));
        editText.setTextColor(resources.getColorStateList(R.color.label_dark));
        saveText.setTextColor(resources.getColorStateList(R.color.label_dark));
        backText.setTextColor(resources.getColorStateList(R.color.label_dark));
    }

    /**
     * Used only for the 1.7777778F preview scale: semi-transparent black backdrop, dim overlay
     * shown and green captions.
     */
    private void setLightStyle() {
        Resources resources = this.getResources();
        rootLayout.setBackgroundColor(Color.parseColor("#77000000"));
        dimOverlay.setVisibility(VISIBLE);
        shareText.setTextColor(resources.getColorStateList(R.color.label_light_green));
        editText.setTextColor(resources.getColorStateList(R.color.label_light_green));
        saveText.setTextColor(resources.getColorStateList(R.color.label_light_green));
        backText.setTextColor(resources.getColorStateList(R.color.label_light_green));
    }

    private void adjustLayoutHeight() {
        // The cast requires rootLayout's parent to hand out FrameLayout.LayoutParams, otherwise it
        // throws ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
        params.height = getScreenAdaptOffset(getContext());
        rootLayout.setLayoutParams(params);
        requestLayout();
    }

    @Override
    public boolean handleBackPress() {
        // Writes the cancel state before the base back handling runs.
        applyCaptureState();
        return super.handleBackPress();
    }

    /**
     * True only in preview with pendingSave set. applyFrame clears pendingSave when it uses it.
     */
    public final boolean isSharing() {
        return this.preview && this.pendingSave;
    }

    /**
     * Marks the frame cancelled and keeps the file only if a share completed (shareDone), then
     * pushes the change.
     */
    protected void applyCaptureState() {
        CaptureFrameParam state = this.paramManager.getParamStore().getCaptureFrameParam();
        state.cancel = true;
        state.keepFile = this.shareDone;
        updateParams();
    }

    /**
     * A null closeListener just skips straight to marking the save.
     */
    protected void notifyCaptureDone() {
        if (this.closeListener != null) {
            this.closeListener.onClose();
        }
        // closeListener runs first, then save is written and pushed.
        markCaptureSaved();
    }

    protected void markCaptureSaved() {
        this.paramManager.getParamStore().getCaptureFrameParam().save = true;
        updateParams();
    }

    /**
     * Edit counterpart of markCaptureSaved; it sets only the edit flag.
     */
    protected void markEditSaved() {
        this.paramManager.getParamStore().getCaptureFrameParam().edit = true;
        updateParams();
    }

    /**
     * Ignores a tap that ClickUtil rejects or that arrives while an animation runs. Otherwise it
     * checks three outcomes in order: after a share it goes back, after an edit it goes back and
     * drops the animation listeners, and in any other case it starts the save animation.
     */
    public void performSave() {
        if (!ClickUtil.isClickable()) {
            return;
        }
        Logger.log("CaptureFrameMenu", "Perform save. animating=" + animating + ", share done=" + shareDone + ", edit done=" + editDone);

        if (animating) {
            return;
        }

        if (shareDone) {
            // handleBackPress runs before the flag is cleared, so applyCaptureState still sees
            // shareDone as true and sets keepFile.
            handleBackPress();
            shareDone = false;
        } else if (editDone) {
            handleBackPress();
            editDone = false;
            saveAnimation.removeAllAnimatorListeners();
            saveAnimation.removeAllUpdateListeners();
        } else {
            // Save action
            setButtonsEnabled(false);
            playSaveAnimation(new FrameSaveTask(this));
        }
    }

    /**
     * In preview the dialog opens pending on delayedRunnable and gets its path later from
     * applyFrame; otherwise it opens straight on savedPath.
     */
    protected void performShare() {
        if (preview) {
            shareDialog.showPending(delayedRunnable, new FrameShareListener(this));
        } else {
            shareDialog.setPath(this.savedPath);
            shareDialog.show();
        }
    }

    /**
     * The edit button is not part of this group, so it stays clickable while a save runs.
     */
    public final void setButtonsEnabled(boolean enabled) {
        saveAnimation.setEnabled(enabled);
        shareButton.setEnabled(enabled);
        backButton.setEnabled(enabled);
    }

    @Override
    protected void initView() {
        // Inflates into this view; the overlay starts hidden and the animation starts in preview
        // mode.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_capture_frame, this);
        rootLayout = contentView.findViewById(R.id.rlayout);
        shareButton = contentView.findViewById(R.id.share_button);
        shareText = contentView.findViewById(R.id.share_text);
        backButton = contentView.findViewById(R.id.back_button);
        editText = contentView.findViewById(R.id.edit_text);
        saveAnimation = contentView.findViewById(R.id.save_animation);
        saveText = contentView.findViewById(R.id.save_text);
        editButton = contentView.findViewById(R.id.edit_button);
        backText = contentView.findViewById(R.id.back_text);
        dimOverlay = contentView.findViewById(R.id.iv_background);
        dimOverlay.setVisibility(GONE);
        saveAnimation.setPreview(true);
    }

    @Override
    protected void initListener() {
        // Returns early if initView produced no content view.
        if (contentView == null) {
            return;
        }
        // The cast requires the menu to be built with an Activity context.
        Activity activity = (Activity) this.context;
        shareDialog = new ShareHelper(activity);
        pendingSave = false;
        shareDone = false;

        // The save animation plays at 3.2 times its normal speed.
        saveAnimation.setSpeed(3.2f);
        shareButton.setOnClickListener(new FrameShareClickListener(this));
        saveAnimation.setOnClickListener(new FrameSaveClickListener(this));
        editButton.setOnClickListener(new FrameEditClickListener(this));
        backButton.setOnClickListener(new FrameBackClickListener(this));

        onMenuHide();
    }

    /**
     * Dismisses any open share dialog and clears shareDone. It then sets animating, so performSave
     * ignores taps during the fade; FrameHideAnimatorListener receives the end of the fade.
     */
    @Override
    public void hide(int transDuration) {
        if (this.cameraController != null) {
            this.cameraController.setMenuHidden(true);
            this.cameraController.hideImageViewer();
        }
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        shareDone = false;
        animating = true;
        animate().alpha(0f)
                .setDuration(transDuration)
                .setListener(new FrameHideAnimatorListener(this))
                .start();
    }

    @Override
    public void onShow() {
        onMenuHide();
        // The analytics source is "camera" in preview and "edit" otherwise.
        String source = this.preview ? "camera" : "edit";
        Analytics.onEvent(getContext(), "saveshare_show", "source", source);
    }

    /**
     * animating is set here, and performSave ignores taps while it is true. The runnable goes to
     * FrameSaveAnimatorListener rather than running immediately.
     */
    void playSaveAnimation(Runnable runnable) {
        setButtonsEnabled(false);
        this.animating = true;

        saveAnimation.setAnimatorListener(new FrameSaveAnimatorListener(this, runnable));
        saveAnimation.playAnimation();
    }

    /**
     * Always records the path. If a preview share is pending, it clears animating and pendingSave,
     * posts FrameShareReadyTask through backButton, gives the dialog the path and returns true.
     * Otherwise it returns false and the path is kept for a later non-preview share.
     */
    public boolean applyFrame(String path) {
        this.savedPath = path;
        if (isSharing()) { // Share now
            animating = false;
            pendingSave = false;

            backButton.post(new FrameShareReadyTask(this));
            shareDialog.setPath(path);
            return true;
        }
        return false;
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
        // Alpha is reset to 0 so every show fades from fully transparent to 1; hidden is cleared
        // before the fade starts.
        setAlpha(0f);
        animate().alpha(1f)
                .setDuration(transDuration)
                .setListener(new FrameShowAnimatorListener(this))
                .start();
    }

    @Override
    public void onMenuHide() {
        // Returns early without paramManager, since the preview branch needs getCameraScale.
        if (this.paramManager == null) {
            return;
        }

        shareButton.setImageResource(R.drawable.b_share_capture);
        editButton.setImageResource(R.drawable.cap_edit);
        backButton.setImageResource(R.drawable.btn_back);

        // The save image is left alone while the animation plays, so an in-progress save is not
        // overwritten.
        if (!saveAnimation.isAnimating()) {
            saveAnimation.setStyle(1);
            saveAnimation.setImageResource(R.drawable.cap_ok_green_100);
        }

        if (this.preview) {
            float scale = this.paramManager.getCameraScale();
            // This is an exact float comparison: only a scale equal to 1.7777778F gets the light
            // style, and for example 1.3333334F goes dark.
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
