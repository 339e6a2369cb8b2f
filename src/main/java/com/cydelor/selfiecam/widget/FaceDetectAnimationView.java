/*
 * Draws one white line that a ValueAnimator moves over the view, either down from top to bottom or
 * sideways, and runs the caller's Runnable when a sweep completes. Both public starts go through
 * run, which cancels any running sweep first, so only one animator exists at a time and its value
 * in fraction drives onDraw. A cancelled sweep never runs its end action, and release cancels
 * without starting anything new.
 */
package com.cydelor.selfiecam.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Face scan: a line sweeps down the view, then (startAnimation) across it to the left or to the
 * right. Each animation runs its end action once it is over.
 */
public class FaceDetectAnimationView extends View {

    private static final long SCAN_DURATION = 600;
    private static final long TURN_DURATION = 300;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private boolean horizontal;
    /**
     * Position of the line as a share of the view's height or width, from 0 at the top or left to
     * 1 at the bottom or right, updated on every animation frame.
     */
    private float fraction;

    public FaceDetectAnimationView(Context context) {
        this(context, null);
    }

    public FaceDetectAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    /**
     * The downward scan.
     */
    public void start(Runnable end) {
        run(false, 0f, 1f, SCAN_DURATION, end);
    }

    /**
     * The sideways sweep, to the right when toRight, else to the left.
     */
    public void startAnimation(boolean toRight, Runnable end) {
        // A sweep to the left animates from 1 to 0, so the line starts at the right edge; on a 400
        // px wide view a fraction of 0.25 puts it at x = 100.
        run(true, toRight ? 0f : 1f, toRight ? 1f : 0f, TURN_DURATION, end);
    }

    private void run(boolean horizontal, float from, float to, long duration, final Runnable end) {
        // Cancelling the old animator before replacing it keeps its end action from running,
        // because its listener sees the cancel before the end.
        cancel();
        this.horizontal = horizontal;
        setAlpha(1f);
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Kept per animator because ValueAnimator.cancel also calls onAnimationEnd; this flag
            // tells a completed sweep from a cancelled one.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && end != null) {
                    end.run();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no animator, before the first start or after release, the next draw shows no line.
        if (animator == null) {
            return;
        }
        if (horizontal) {
            float x = getWidth() * fraction;
            canvas.drawLine(x, 0, x, getHeight(), paint);
        } else {
            float y = getHeight() * fraction;
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
    }

    private void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    public void release() {
        cancel();
    }
}
