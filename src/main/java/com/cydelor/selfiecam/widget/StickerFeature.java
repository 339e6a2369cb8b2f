/*
 * Shows gesture tips driven by integer codes that arrive through onTrigger, using a tip layout
 * that enable() inflates into this FrameLayout. There are two paths. When an editor is attached,
 * showTipOnMain handles only 4097 and 4096 and centres the tip; otherwise a larger switch places
 * the tip inside visibleArea and shows icon, text and background for each code. Calls made off the
 * main thread are re-posted through handler. lastTip and currentTip filter out repeated codes, and
 * hideTip resets them. setEditRenderView and setVisibleArea must come before enable(), because
 * inflateTip reads both.
 */
package com.cydelor.selfiecam.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanrovo.render.engine.trigger.TriggerListener;
import com.cydelor.common.utils.Logger;
import com.cydelor.common.utils.ThreadUtils;
import com.cydelor.selfiecam.R;
import com.cydelor.selfiecam.edit.EditView;
import com.cydelor.selfiecam.menu.guide.MakeupPathChecker;

/**
 * Add sticker tip.
 */
public class StickerFeature extends FrameLayout implements TriggerListener {

    /**
     * A non-null editor sends onTrigger to showTipOnMain, makes inflateTip centre the tip and
     * makes enable() hide the icon and text.
     */
    private EditView editRenderView;

    /**
     * These stay null until enable() loads them, which is why reset checks them before detaching
     * their listeners.
     */
    Animation showAnimation, hideAnimation;
    RelativeLayout tipLayout;
    RelativeLayout tipBackground;
    /**
     * The area the tip is laid out in when there is no editor
     */
    private final Rect visibleArea = new Rect();
    /**
     * The sentinels -4097 and -4098 match no handled code, so the first real code always gets past
     * the repeat check in onTrigger.
     */
    private int lastTip = -4097;
    /**
     * Package-visible so StickerTipHideTask can compare it: a delayed hide acts only while its
     * code is still current. It goes back to -4098 when a closing code such as 4096 or 4103 ends
     * the current tip.
     */
    int currentTip = -4098;

    /**
     * Set when the fade-in starts in cases 4112 and 4115, and cleared by clearAnimation.
     */
    boolean animating = false;
    /**
     * Handler() binds to the looper of the thread that builds this view; it carries re-posted
     * triggers and the delayed hide tasks.
     */
    private Handler handler = new Handler();
    private ImageView tipIcon = null;
    private TextView tipText = null;
    /**
     * Gates onTrigger and makes enable() run once; setVisibleArea and reset clear it so the next
     * enable() inflates again.
     */
    private boolean enabled = false;
    /**
     * When true, the 4097 case of showTipOnMain still records currentTip but leaves the layout and
     * background hidden.
     */
    private boolean tipSuppressed = false;
    /**
     * A single shared instance, so clearAnimation can cancel it with removeCallbacks; the per-code
     * StickerTipHideTask objects are not cancelled there and check currentTip themselves when they
     * run.
     */
    private final Runnable hideTipRunnable = new StickerHideTask(this);

    public StickerFeature(@NonNull Context context) {
        super(context);
        assignId();
    }

    private void assignId() {
        // Keeps any id given by XML and assigns R.id.view_tip only when there is none.
        if (getId() == NO_ID) setId(R.id.view_tip);
    }

    private void loadAnimations() {
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        // reset() later sets both listeners to null, so animations that end after a reset do not
        // call back into this view.
        hideAnimation.setAnimationListener(new StickerShowAnimationListener(this));
        showAnimation.setAnimationListener(new StickerHideAnimationListener(this));
    }

    private boolean hasEditor() {
        return editRenderView != null;
    }

    public StickerFeature(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        assignId();
    }

    public StickerFeature(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        assignId();
    }

    @Override
    public void clearAnimation() {
        if (tipBackground != null) tipBackground.clearAnimation();
        animating = false;
        if (tipLayout != null) tipLayout.clearAnimation();
        if (handler != null) handler.removeCallbacks(hideTipRunnable);
    }

    public void setEditRenderView(EditView editRenderView) {
        this.editRenderView = editRenderView;
    }

    public void setVisibleArea(Rect mArea) {
        Logger.log("StickerFeature", "Sticker area. current=" + visibleArea + ", area=" + mArea);
        // An unchanged area keeps the current inflation; a new one clears enabled so that the next
        // enable() rebuilds the tip with margins from the new area.
        if (visibleArea.equals(mArea)) return;

        enabled = false;
        visibleArea.set(mArea);
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    private void inflateTip() {
        // Removes earlier children first, so repeated inflation never stacks several tip layouts.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.onekey_view_tip, this, true);
        tipLayout = findViewById(R.id.rl_blockphone_guide_container);
        tipBackground = findViewById(R.id.rl_background);
        tipIcon = findViewById(R.id.img_hand);
        tipText = findViewById(R.id.tv_onscreen_guide_tip);

        // not in edit mode. place the tip in the visible area
        if (!hasEditor()) {
            // createParams uses this view's current width and height, so the tip is placed
            // correctly only if this view has already been laid out.
            LayoutParams params = createParams(visibleArea);
            tipLayout.setLayoutParams(params);
        } else {
            // in edit mode. set the position at the center.
            ((LayoutParams) tipLayout.getLayoutParams()).gravity = Gravity.CENTER;
            tipLayout.requestLayout();
        }
    }

    public void enable() {
        Log.e("StickerFeature", "Sticker feature. enable=" + enabled + ", editor=" + hasEditor());
        // Later calls do nothing until reset() or a new visible area clears enabled.
        if (enabled) return;
        enabled = true;
        // Inflation must come first, because the editor branch below uses tipIcon and tipText,
        // which inflateTip finds.
        inflateTip();
        loadAnimations();

        if (hasEditor()) {
            // hide the icon and the text in edit mode
            tipIcon.setVisibility(View.GONE);
            tipText.setVisibility(GONE);
        }
    }

    /**
     * Clearing the editor sends later tips through the switch in onTrigger instead of
     * showTipOnMain. enabled is cleared so the next enable() inflates again; the tip fields are
     * left as they are.
     */
    public void reset() {
        stopTipAnimation();
        clearAnimation();
        removeAllViews();
        // Detaching the listeners here matches the null checks, since the animations exist only
        // after enable().
        if (showAnimation != null) showAnimation.setAnimationListener(null);
        if (hideAnimation != null) hideAnimation.setAnimationListener(null);
        editRenderView = null;
        enabled = false;
    }

    public void hideTip() {
        if (tipLayout != null) {
            tipLayout.setVisibility(INVISIBLE);
        }
        // Resetting both markers lets the same code show its tip again on the next trigger.
        lastTip = -4097;
        currentTip = -4098;
    }

    @Override
    public void onTrigger(int tip) {
        Logger.log("StickerFeature", "Sticker show tip=" + tip + ", enable=" + enabled);
        // Codes that arrive before enable() or after reset() are dropped.
        if (!enabled || tipLayout == null) return;
        // A code equal to the last one received, or to the one shown now, is ignored; for example,
        // a second 4100 while 4100 is current does nothing.
        if (tip == lastTip || currentTip == tip) return;

        // This path returns before lastTip is written, so the re-posted task carries the code to
        // the main thread.
        if (!isMainThread()) {
            // post the tip to main thread.
            if (handler != null) handler.post(new StickerSwitchTask(this, tip));
            return;
        }

        if (hasEditor()) {
            showTipOnMain(tip);
            return;
        }

        // tip codes are delivered by the render engine's trigger callback
        switch (tip) {
            // Shows only the background; MakeupPathChecker.isReady decides whether it appears,
            // with StickerEnterAnimationTask posted 500 ms later, or whether the whole layout is
            // hidden.
            case 4097:
                currentTip = tip;
                clearAnimation();
                tipIcon.setVisibility(View.INVISIBLE);
                tipText.setVisibility(View.INVISIBLE);

                if (!MakeupPathChecker.isReady(getContext().getApplicationContext())) {
                    tipBackground.setVisibility(VISIBLE);
                    handler.postDelayed(new StickerEnterAnimationTask(this), 500);
                    if (tipLayout.getVisibility() != View.VISIBLE) {
                        tipLayout.setVisibility(VISIBLE);
                    }
                } else {
                    tipBackground.setVisibility(GONE);
                    tipLayout.setVisibility(GONE);
                }
                break;
            case 4096:
                // Closes the layout only if 4097 is the current tip, but the background is hidden
                // and the icon animation cleared in every case.
                if (currentTip == 4097) {
                    currentTip = -4098;
                    tipLayout.setVisibility(View.GONE);
                    MakeupPathChecker.reset(getContext().getApplicationContext());
                }

                tipBackground.setVisibility(GONE);
                tipIcon.clearAnimation();
                break;
            // Nothing is shown for these codes, but they are still stored in lastTip, which case
            // 4101 reads.
            case 4098:
            case 4099:
                break;
            case 4100:
                currentTip = tip;
                clearAnimation();

                tipIcon.setVisibility(View.VISIBLE);
                tipIcon.setImageResource(R.drawable.ic_trigger_smile);
                tipText.setVisibility(View.VISIBLE);
                tipText.setText(R.string.sjsx);
                if (tipLayout.getVisibility() == View.INVISIBLE) {
                    tipLayout.setVisibility(View.VISIBLE);
                }

                // After 10000 ms, StickerTipHideTask hides the tip only if 4100 is still current
                // and visible.
                handler.postDelayed(new StickerTipHideTask(this, 4100), 10000);
                break;
            case 4101:
                // 4101 hides the layout only right after 4098 or 4100, and it leaves currentTip
                // unchanged.
                if (lastTip == 4098 || lastTip == 4100) {
                    if (tipLayout.getVisibility() == View.VISIBLE)
                        tipLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case 4102:
                currentTip = tip;
                clearAnimation();

                tipIcon.setVisibility(View.VISIBLE);
                tipIcon.setImageResource(R.drawable.ic_trigger_nod);
                tipText.setVisibility(View.VISIBLE);
                tipText.setText(R.string.click_eyes_second);
                if (tipLayout.getVisibility() == View.INVISIBLE) {
                    tipLayout.setVisibility(View.VISIBLE);
                }
                handler.postDelayed(new StickerTipHideTask(this, 4102), 10000);
                break;
            case 4103:
                if (currentTip == 4102) {
                    currentTip = -4098;
                    tipLayout.setVisibility(View.INVISIBLE);
                }

                break;
            case 4104:
                currentTip = tip;
                clearAnimation();

                tipIcon.setVisibility(View.VISIBLE);
                tipIcon.setImageResource(R.drawable.ic_trigger_face);
                tipText.setVisibility(View.VISIBLE);
                tipText.setText(R.string.openmouth_third);
                if (tipLayout.getVisibility() == View.INVISIBLE) {
                    tipLayout.setVisibility(View.VISIBLE);
                }

                handler.postDelayed(new StickerTipHideTask(this, 4104), 10000);
                break;
            case 4105:
                // Hides the tip but leaves currentTip at 4104, so a repeated 4104 stays filtered
                // until some other tip becomes current.
                if (currentTip == 4104) {
                    tipLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case 4112:
                currentTip = tip;
                clearAnimation();

                tipIcon.setVisibility(View.INVISIBLE);
                tipText.setVisibility(View.VISIBLE);
                tipText.setText(R.string.shake_head_first);
                if (tipLayout.getVisibility() == View.INVISIBLE) {
                    tipLayout.setVisibility(View.VISIBLE);
                    // The fade-in runs only when the layout was INVISIBLE; a layout that is
                    // already shown just changes its text.
                    animating = true;
                    tipLayout.startAnimation(showAnimation);
                }

                // Uses the shared hideTipRunnable, so a clearAnimation before the 10000 ms pass
                // cancels the hide.
                if (currentTip == 4112)
                    handler.postDelayed(hideTipRunnable, 10000);
                break;
            case 4113:
                if (currentTip == 4112) {
                    clearAnimation();
                    tipLayout.setVisibility(View.INVISIBLE);
                }

                break;
            case 4114:
                currentTip = tip;
                clearAnimation();

                tipIcon.setVisibility(View.VISIBLE);
                tipIcon.setImageResource(R.drawable.ic_trigger_eyebrows);
                tipText.setVisibility(View.VISIBLE);
                tipText.setText(R.string.lift_eyebrows_fourth);
                if (tipLayout.getVisibility() == View.INVISIBLE) {
                    tipLayout.setVisibility(View.VISIBLE);
                }
                handler.postDelayed(new StickerTipHideTask(this, 4114), 10000);
                break;
            case 4115:
                currentTip = tip;
                clearAnimation();

                tipIcon.setVisibility(View.INVISIBLE);
                tipText.setVisibility(View.VISIBLE);
                tipText.setText(2131624202);
                if (tipLayout.getVisibility() == View.INVISIBLE) {
                    tipLayout.setVisibility(View.VISIBLE);
                    animating = true;
                    tipLayout.startAnimation(showAnimation);
                }

                if (currentTip == 4115)
                    handler.postDelayed(hideTipRunnable, 10000);
                break;
            case 4116:
                if (currentTip == 4115) {
                    clearAnimation();
                    tipLayout.setVisibility(View.INVISIBLE);
                }

                break;
            default:
                break;
        }
        // Stored for every code, handled or not, so the next identical code is filtered.
        lastTip = tip;
    }

    /**
     * Handles only 4097 and 4096; any other code just updates lastTip and leaves currentTip as it
     * is.
     */
    private void showTipOnMain(int stickerTip) {
        Log.e("StickerFeature", "Sticker tip=" + stickerTip);
        switch (stickerTip) {
            case 4097:
                currentTip = stickerTip;
                stopTipAnimation();
                if (!tipSuppressed) {
                    tipLayout.setVisibility(VISIBLE);
                    tipBackground.setVisibility(VISIBLE);
                    // Posted through ThreadUtils rather than this view's handler, so
                    // clearAnimation's removeCallbacks does not cancel it.
                    ThreadUtils.postDelayed(new StickerStartAnimationTask(this), 500);
                }
                break;
            case 4096:
                if (currentTip == 4097) {
                    currentTip = -4098;
                }
                stopTipAnimation();
                // The editor path hides with INVISIBLE, which keeps the layout's space, while the
                // no-editor path uses GONE.
                tipLayout.setVisibility(INVISIBLE);
                tipBackground.setVisibility(GONE);
                break;
            default:
        }
        lastTip = stickerTip;
    }

    public void stopTipAnimation() {
        if (tipBackground != null) tipBackground.clearAnimation();
    }

    /**
     * Turns an area in this view's coordinates into sized margins. For example, in a 1080x1920
     * view the area (0,240,1080,1680) gives size 1080x1440 with top and bottom margins 240 and
     * left and right margins 0. If the view's size is still zero, right and bottom come out
     * negative.
     */
    private LayoutParams createParams(Rect area) {
        Log.e("StickerFeature", "Gen params. w=" + getWidth() + ", h=" + getHeight());
        LayoutParams params = new LayoutParams(area.width(), area.height());
        params.leftMargin = area.left;
        params.rightMargin = getWidth() - area.right;
        params.topMargin = area.top;
        params.bottomMargin = getHeight() - area.bottom;
        return params;
    }
}
