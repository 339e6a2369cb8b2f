/*
 * Draws a translucent white disc as wide as the smaller side of the view. It starts invisible;
 * each play snaps it to full opacity at half scale, then animates it to full scale and zero alpha
 * over 600 ms.
 */
package com.cydelor.selfiecam.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows that an auto-saved shot went to the gallery: a dot that grows and fades.
 */
public class AutoSaveAnimView extends View {
    private static final long DURATION = 600;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AutoSaveAnimView(Context context) {
        this(context, null);
    }

    public AutoSaveAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xCCFFFFFF);
        setAlpha(0f);
    }

    public void play() {
        // Cancelling first lets a repeated play restart from half scale instead of the old
        // animation running on.
        animate().cancel();
        setAlpha(1f);
        setScaleX(0.5f);
        setScaleY(0.5f);
        animate().alpha(0f).scaleX(1f).scaleY(1f).setDuration(DURATION).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
