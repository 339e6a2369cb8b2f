/*
 * Repaints another view magnified. onDraw centres on the midpoint of the image corners it was
 * given and draws the display view at ZOOM times its size around that point, then draws the brush
 * outline at its own centre. Each setter stores its value and invalidates, so the loupe follows
 * new corners or brush widths as the caller supplies them.
 */
package com.cydelor.facesegment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the displayed view at twice its size around the image's centre, with the brush size as a
 * circle.
 */
public class MagnifierView extends View {
    private static final float ZOOM = 2f;

    private final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View displayView;
    private float[] imageFloats;
    private float paintWidth;

    public MagnifierView(Context context) {
        this(context, null);
    }

    public MagnifierView(Context context, AttributeSet attrs) {
        super(context, attrs);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setColor(Color.WHITE);
    }

    public void setDisplayView(View view) {
        displayView = view;
        invalidate();
    }

    /**
     * The image's four corners on screen: top-left, top-right, bottom-left, bottom-right.
     */
    public void setImageFloats(float[] corners) {
        imageFloats = corners;
        invalidate();
    }

    public void setPaintWidth(float width) {
        paintWidth = width;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (displayView == null || imageFloats == null || imageFloats.length < 8) {
            return;
        }
        // Midpoint of the top-left (0,1) and bottom-right (6,7) corners; corners at (100,200) and
        // (500,800) give (300,500).
        float cx = (imageFloats[0] + imageFloats[6]) / 2;
        float cy = (imageFloats[1] + imageFloats[7]) / 2;
        int count = canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        // The transforms apply to drawing in reverse order: the image centre is moved to the
        // origin, doubled, and then placed at this view's centre.
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        canvas.scale(ZOOM, ZOOM);
        canvas.translate(-cx, -cy);
        displayView.draw(canvas);
        canvas.restoreToCount(count);
        // Drawn after the restore so it is not scaled twice; paintWidth is a diameter enlarged
        // like the image, so a width of 40 gives a radius of 40.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, paintWidth * ZOOM / 2, brushPaint);
    }
}
