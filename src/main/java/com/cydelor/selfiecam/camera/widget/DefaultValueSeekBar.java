/*
 * Draws a small dot on the track at a chosen default value, on top of the normal seek bar drawing.
 */
package com.cydelor.selfiecam.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar with a mark at its default value.
 */
public class DefaultValueSeekBar extends AppCompatSeekBar {
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 keeps the mark off until setDefaultValue gives a value of zero or more.
     */
    private int defaultValue = -1;

    public DefaultValueSeekBar(Context context) {
        super(context);
    }

    public DefaultValueSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultValueSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A negative value draws no mark. The mark is dark on the dark style, white otherwise.
     */
    public void setDefaultValue(int value, boolean darkStyle) {
        defaultValue = value;
        markPaint.setColor(darkStyle ? 0xFF333333 : 0xFFFFFFFF);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A max of zero or less would make the position division below meaningless, so no mark is
        // drawn.
        if (defaultValue < 0 || getMax() <= 0) {
            return;
        }
        int track = getWidth() - getPaddingLeft() - getPaddingRight();
        // The mark sits at value/max of the padded track: with max 100, value 50, a 200 px track
        // and 20 px left padding, x is 20 + 100 = 120.
        float x = getPaddingLeft() + track * defaultValue / (float) getMax();
        // The dot's radius is 3 dp in pixels.
        canvas.drawCircle(x, getHeight() / 2f, getResources().getDisplayMetrics().density * 3, markPaint);
    }
}
