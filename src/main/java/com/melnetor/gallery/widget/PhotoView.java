/*
 * ImageView that draws an overlay over its image according to its type and selection state. Type 1
 * fills the view with the bound colour and centres the checked drawable, but only while selected.
 * Type 2 draws the delete drawable in a square at the top right corner. Each overlay setter calls
 * invalidate so the next draw uses the new value; setPath only stores the path.
 */
package com.melnetor.gallery.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A grid thumbnail. Type 1 (check) dims itself with the bound colour and shows the checked mark
 * while selected; type 2 (delete) shows the delete mark in its top right corner.
 */
public class PhotoView extends ImageView {
    /**
     * Type 1 by default; any value other than 1 or 2 draws no overlay at all.
     */
    private int mType = 1;
    /**
     * A colour of 0 is fully transparent, so with the default a selected tile gets the check but
     * no visible tint.
     */
    private int mBoundColor = 0;
    private Drawable mCheckedDrawable = null;
    private Drawable mDelDrawable = null;
    private boolean mSelect = false;
    private String mPath = null;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setType(int type) {
        mType = type;
        invalidate();
    }

    public void setBoundColor(int color) {
        mBoundColor = color;
        invalidate();
    }

    public void setCheckedDrawable(Drawable drawable) {
        mCheckedDrawable = drawable;
        invalidate();
    }

    public void setDelDrawable(Drawable drawable) {
        mDelDrawable = drawable;
        invalidate();
    }

    public void setSelect(boolean select) {
        mSelect = select;
        invalidate();
    }

    /**
     * The file the tile stands for.
     */
    public void setPath(String path) {
        mPath = path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first, so the colour and drawables land on top of it.
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (mType == 1 && mSelect) {
            canvas.drawColor(mBoundColor);
            if (mCheckedDrawable != null) {
                // The check is a third of the shorter side, or the drawable's intrinsic width if
                // that is smaller and positive; a 300 by 240 tile with a 48 px drawable gives
                // min(80, 48) = 48, bounded at 126, 96, 174, 144.
                int size = Math.min(Math.min(w, h) / 3, mCheckedDrawable.getIntrinsicWidth() > 0
                        ? mCheckedDrawable.getIntrinsicWidth() : Math.min(w, h) / 3);
                mCheckedDrawable.setBounds((w - size) / 2, (h - size) / 2, (w + size) / 2, (h + size) / 2);
                mCheckedDrawable.draw(canvas);
            }
        } else if (mType == 2 && mDelDrawable != null) {
            // A quarter of the shorter side; for example, a 200 by 200 tile gets the delete mark
            // from x 150 to 200 and y 0 to 50.
            int size = Math.min(w, h) / 4;
            mDelDrawable.setBounds(w - size, 0, w, size);
            mDelDrawable.draw(canvas);
        }
    }
}
