/*
 * Draws two vertical and two horizontal lines that split the view's width and the preview's height
 * into thirds.
 */
package com.cydelor.selfiecam.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cydelor.selfiecam.R;

/**
 * Rule-of-thirds lines over the preview, whose height is the width times the aspect ratio
 * (the whole view at 16:9 or taller).
 */
public class PreviewGridView extends View {
    private final Paint paint = new Paint();
    /**
     * Height over width of the preview, 4:3 until set.
     */
    private float aspectRatio = 4f / 3;

    public PreviewGridView(Context context) {
        this(context, null);
    }

    public PreviewGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.camera_grid_line));
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        // With width 900 and ratio 4/3 the grid is 1200 px tall, capped at the view height; at a
        // ratio of 16/9 or more it spans the full view height.
        float height = aspectRatio >= 16f / 9 ? getHeight() : Math.min(getHeight(), width * aspectRatio);
        for (int i = 1; i < 3; i++) {
            // For i = 1 and 2 the lines sit at one third and two thirds of each span.
            canvas.drawLine(width * i / 3, 0, width * i / 3, height, paint);
            canvas.drawLine(0, height * i / 3, width, height * i / 3, paint);
        }
    }
}
