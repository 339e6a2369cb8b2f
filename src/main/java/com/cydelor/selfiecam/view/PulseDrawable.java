/*
 * A circular drawable, sized and colored from resources, whose opacity pulses while animated.
 * startAnimation builds the animator lazily; its updates, through PulseAlphaUpdater, write alpha
 * and invalidate, and draw applies that alpha to the paint. stopAnimation cancels and discards the
 * animator, so the next start builds a fresh one. The running flag makes repeated starts or stops
 * no-ops.
 */
package com.cydelor.selfiecam.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

import com.cydelor.selfiecam.R;

public class PulseDrawable extends ShapeDrawable {
    private ValueAnimator animator;
    /**
     * Written by PulseAlphaUpdater; after a stop it keeps its last animated value.
     */
    int alpha = 255;
    private boolean running;

    public PulseDrawable(final Context context) {
        setShape(new OvalShape());
        setIntrinsicHeight(context.getResources()
                                  .getDimensionPixelOffset(R.dimen.video_pause_btn_size));
        setIntrinsicWidth(context.getResources()
                                 .getDimensionPixelOffset(R.dimen.video_pause_btn_size));
        getPaint().setColor(context.getResources()
                                   .getColor(R.color.record_button_color));
    }

    private void createAnimator() {
        animator = ValueAnimator.ofInt(0, 255);
        animator.addUpdateListener(new PulseAlphaUpdater(this));
        animator.setStartDelay(0);
        animator.setDuration(1000);
        // Infinite reverse repeat: the alpha rises from 0 to 255 over one second, falls back over
        // the next second, and so on.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
    }

    public void stopAnimation() {
        if (running && animator != null) {
            running = false;
            animator.cancel();
            // Removing the listeners drops the updater's reference to this drawable before the
            // animator is discarded.
            animator.removeAllUpdateListeners();
            animator = null;
        }
    }

    @Override
    public void draw(final Canvas canvas) {
        // Set before super.draw so the shape is painted at the current pulse opacity.
        getPaint().setAlpha(alpha);
        super.draw(canvas);
    }

    public void startAnimation() {
        if (running) {
            return;
        }

        running = true;
        if (animator == null) {
            createAnimator();
        }
        animator.start();
    }
}
