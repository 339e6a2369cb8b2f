/*
 * Shows one image inside a rectangular area of this frame and inflates its content lazily on first
 * use. setVisibleArea records the area and marks the content stale, so the next setImagePath or
 * setImage inflates again and sizes the image view to the area through margins. setImagePath
 * decodes a file and fits it into the area with a matrix that scales and rotates it, while
 * setImage shows a bitmap as is. The public setVisibility is a no-op, so visibility changes only
 * through these methods and hide.
 */
package com.cydelor.selfiecam.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydelor.common.utils.Logger;

public class ImageViewerFeature extends FrameLayout {

    /**
     * The visible area in this view's coordinates. setVisibleArea updates it in place, and it is
     * read when inflating and when building the matrix.
     */
    private final Rect area = new Rect();

    /**
     * Stays false until content is inflated for the current area, and is cleared when the area
     * changes so the image view is rebuilt with new layout params.
     */
    private boolean inflated = false;
    private boolean hasImage = false;

    private ImageView imageView;

    public ImageViewerFeature(@NonNull Context context) {
        super(context);
    }

    private void ensureInflated() {
        if (!inflated) {
            inflated = true;
            inflateContent();
        }
    }

    private void inflateContent() {
        // Removing the old children first keeps a re-inflation from stacking a second copy of the
        // layout.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(2131492965, this, true);
        imageView = findViewById(2131296516);
        imageView.setLayoutParams(buildLayoutParams(area));
        // The MATRIX scale type makes the view draw with the matrix set in setImagePath instead of
        // its own scaling.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
    }

    /**
     * Returns true only when the path is non-empty and decodes to a bitmap. An empty path leaves
     * visibility untouched, but a failed decode returns after the view has already been made
     * visible and inflated.
     */
    public boolean setImagePath(String path, int rotation) {
        Logger.log("ImageViewerFeature", "Image path=" + path + ", rotation=" + rotation + ", mArea=" + area);

        if (!TextUtils.isEmpty(path)) {
            super.setVisibility(View.VISIBLE);
            Log.e("ImageViewerFeature", "setImage params. w=" + getMeasuredWidth() + ", h=" + getMeasuredHeight());
            ensureInflated();
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                return false;
            }

            Matrix matrix = new Matrix();

            int imgWidth = area.width();
            int imgHeight = area.height();
            // For quarter turns the bitmap is scaled to the swapped area size so it fills the area
            // after rotating. For example, an area of 1080x1920 with rotation 90 scales the bitmap
            // to 1920x1080.
            if (rotation == 90 || rotation == 270) {
                imgWidth = area.height();
                imgHeight = area.width();
            }

            matrix.postScale(1.f * imgWidth / bitmap.getWidth(), 1.f * imgHeight / bitmap.getHeight());
            // Rotating 90 about the origin moves the image into negative x, so it is shifted right
            // by the area width. Rotating 270 moves it into negative y, so it is shifted down by
            // the area height. Any other value rotates about the center of the scaled image.
            if (rotation == 90) {
                matrix.postRotate(rotation);
                matrix.postTranslate(area.width(), 0);
            } else if (rotation == 270) {
                matrix.postRotate(rotation);
                matrix.postTranslate(0, area.height());
            } else {
                matrix.postRotate(rotation, imgWidth / 2.0f, imgHeight / 2.0f);
            }

            imageView.setImageMatrix(matrix);
            imageView.setImageBitmap(bitmap);
            return true;
        }
        return false;
    }

    public void setImage(Bitmap bitmap) {
        // A null or recycled bitmap is ignored, so the view keeps whatever it showed before.
        if (bitmap != null && !bitmap.isRecycled()) {
            ensureInflated();
            super.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bitmap);
        }
    }

    public void setVisibleArea(Rect area) {
        Logger.log("ImageViewerFeature", "Area. current=" + this.area + ", area=" + area + ", this=" + this.hashCode());
        // An equal area keeps the inflated content. Otherwise only the flag is cleared, and
        // re-inflation waits for the next image call.
        if (this.area.equals(area)) {
            return;
        }

        this.inflated = false;
        this.area.set(area);
    }

    // Visibility is only changed internally through super.setVisibility.
    @Override
    public void setVisibility(int visibility) {
    }

    public ImageViewerFeature(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewerFeature(@NonNull Context context,
                              @Nullable AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * INVISIBLE rather than GONE keeps this view in the layout while it is hidden.
     */
    public void hide() {
        super.setVisibility(View.INVISIBLE);
    }

    /**
     * Turns the area into margins from each edge of the measured size. For example, a view
     * measured at 1080x2000 with area (0,200,1080,1640) gets left 0, top 200, right 0 and bottom
     * 360.
     */
    private LayoutParams buildLayoutParams(Rect rect) {
        Log.e("ImageViewerFeature", "Gen params. w=" + getMeasuredWidth() + ", h=" + getMeasuredHeight() + ", area=" + rect);
        LayoutParams params = new LayoutParams(rect.width(), rect.height());
        params.leftMargin = rect.left;
        params.rightMargin = getMeasuredWidth() - rect.right;
        params.topMargin = rect.top;
        params.bottomMargin = getMeasuredHeight() - rect.bottom;
        return params;
    }
}
