/*
 * Base for camera menus that slide in and out of a FrameLayout by animating translationY. Flags
 * track state: animating is set when show or hide starts and cleared by the listener classes when
 * the animation ends; hidden is cleared at show start and set at hide end. The ParamManager
 * constructor stores the context as camera callback when it implements CameraCallback, then runs
 * initView and initListener. Save, restore and release calls let several menus share one
 * SeekBarLayout. Back presses are consumed while a menu animates or is visible.
 */
package com.cydelor.selfiecam.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydelor.common.utils.Logger;
import com.cydelor.selfiecam.R;
import com.cydelor.selfiecam.camera.CameraCallback;
import com.cydelor.selfiecam.manager.ParamManager;
import com.cydelor.selfiecam.widget.SeekBarLayout;

public abstract class MenuBase extends FrameLayout implements MenuContract {

    public boolean preview;
    public boolean animating;
    public boolean hidden;
    protected OnMenuCloseListener closeListener;
    protected View contentView = null;
    protected int menuMode = -1;
    protected Context context = null;
    public ParamManager paramManager;
    protected CameraCallback cameraController = null;

    public SeekBarLayout seekBarLayout;

    /**
     * Snapshot filled by saveSeekBar. Before any save these are 0 and false, and 0 equals
     * View.VISIBLE, so an early restore shows the bar at progress 0.
     */
    private int savedProgress;
    private int savedVisibility;
    private boolean savedAnchorVisible;
    private int savedDefaultValue;

    public MenuBase(@NonNull Context context, ParamManager paramManager) {
        super(context);
        this.context = context;
        this.paramManager = paramManager;
        if (context instanceof CameraCallback) {
            cameraController = (CameraCallback) context;
        }
        // Both hooks run inside the superclass constructor, before the subclass's own field
        // initializers; subclass fields set in declarations are not yet assigned.
        initView();
        initListener();
    }

    /**
     * This constructor runs neither hook and leaves paramManager and cameraController null.
     */
    public MenuBase(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract void initView();
    protected abstract void initListener();

    public void show(int duration) {
        animating = true;
        hidden = false;

        animate().translationY(0f)
                .setDuration(duration)
                .setListener(new MenuShowListener(this))
                .start();
    }

    public void onShow() {
    }

    /**
     * The camera's name for onShow: binds the menu's data and listeners once it is attached.
     */
    public void init() {
        onShow();
    }

    /**
     * Restyles the menu for the new aspect ratio.
     */
    public void onAspectChanged(int duration) {
        onMenuHide();
    }

    public void hide(int duration) {
        hideWithCallback(duration, null);
    }

    public void hideWithCallback(int duration, final Runnable onHide) {
        animating = true;

        // The drop equals the view's own height, so a menu not yet laid out (height 0) does not
        // move.
        animate().translationY(getHeight())
                .setDuration(duration)
                .setListener(new MenuHideListener(this, onHide))
                .start();
    }

    public void onReset() {
    }

    public void onResume() {
    }

    public abstract void onMenuHide();

    // Any positive duration defers the call by a fixed 400 ms.
    public void hideAfterDelay(int duration) {
        // Zero or negative hides at once. Otherwise the value is ignored: 100 and 2000 both wait
        // 400 ms.
        if (duration <= 0) {
            onMenuHide();
        } else {
            postDelayed(new MenuActionRunnable(this), 400);
        }
    }

    public void setOnMenuCloseListener(OnMenuCloseListener listener) {
        closeListener = listener;
    }

    public void setParamManager(ParamManager manager) {
        this.paramManager = manager;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public boolean handleBackPress() {
        // The press is swallowed so a half-finished show or hide is not interrupted.
        if (animating) {
            //动画中，则直接消费
            return true;
        }
        // A visible menu consumes the press even when no close listener is set; only a hidden,
        // idle menu returns false to the caller.
        if (!hidden) {
            if (closeListener != null) {
                closeListener.onClose();
            }
            return true;
        }

        return false;
    }

    public int getMenuMode() {
        return menuMode;
    }

    public void setSeekBarLayout(SeekBarLayout seekbar) {
        seekBarLayout = seekbar;
        seekBarLayout.setSeekBarMargin(R.dimen.x32, R.dimen.x32);
    }

    protected final int getDimensionOffset(@DimenRes int id) {
        return getResources().getDimensionPixelOffset(id);
    }

    protected final void applyLayoutMargin(View view, int margin) {
        // The view's layout params must be MarginLayoutParams, or this cast throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.topMargin = margin;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        view.requestLayout();
    }

    public void updateParams() {
        if (paramManager != null) {
            // Listeners get a one-element array with this menu's mode, which stays -1 unless a
            // subclass sets it.
            paramManager.notifyListener(new int[]{menuMode});
        }
    }

    public boolean isHidden() {
        return hidden;
    }

    public void releaseSeekBar() {
        if (seekBarLayout != null) {
            seekBarLayout.setOnSeekBarChangeListener(null);
            seekBarLayout.setVisibility(View.INVISIBLE);
            seekBarLayout.detachAnchor();
        }

        seekBarLayout = null;
    }

    public void restoreSeekBar() {
        if (seekBarLayout != null) {
            seekBarLayout.setProgress(savedProgress, false);
            seekBarLayout.setVisibility(savedVisibility);
            seekBarLayout.setAnchorVisible(savedAnchorVisible);
            seekBarLayout.setDefaultValue(savedDefaultValue);
        }
    }

    public void saveSeekBar() {
        if (seekBarLayout != null) {
            savedProgress = seekBarLayout.getProgress();
            savedVisibility = seekBarLayout.getVisibility();
            savedAnchorVisible = seekBarLayout.isAnchorVisible();
            savedDefaultValue = seekBarLayout.getDefaultValue();
            // The bar switches to its default progress transformer only after its values have been
            // captured.
            seekBarLayout.setDefaultProgressTransformer();
        }
    }

    public interface OnMenuCloseListener {
        void onClose();
    }

    // Screens shorter than 640 dp use the matching "dp_<n>" dimension, others a fixed one.
    protected final int getScreenAdaptOffset(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        float px = context.getResources().getDimension(R.dimen.dp_1);
        // Screen height in dp_1 units minus 640. Example: 1600 px at 3 px per unit gives 533, so
        // offset -107 becomes 53 and dp_53 is used. A 1440 px height gives 480, offset 0, and
        // falls back to y121; so does any height of 640 or more.
        int offset = Math.round(metrics.heightPixels / px) - 640;
        if (offset < 0) {
            offset += 160;
            if (offset > 0) {
                // Expects a dp_<n> dimen for each n from 1 to 159. getIdentifier returns 0 for a
                // missing name, and the lookup then throws Resources.NotFoundException.
                int resourceId = context.getResources().getIdentifier("dp_" + offset, "dimen", context.getPackageName());
                int pixelOffset = context.getResources().getDimensionPixelOffset(resourceId);
                Logger.log("MenuBase", "found=" + offset);
                return pixelOffset;
            }
        }
        return context.getResources().getDimensionPixelOffset(R.dimen.y121);
    }

}
