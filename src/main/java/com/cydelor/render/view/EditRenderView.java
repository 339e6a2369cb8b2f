/*
 * An image-editing view that hosts an EditRenderSurface and works out where the image lands when
 * it is fit, centered and aspect-preserving, into the view; the result is kept as imageArea.
 * onSizeChanged and setImage recompute that area. refreshLayout then either stretches the surface
 * over the whole view or shrinks it to exactly the image area, depending on surfaceFixed.
 */
package com.cydelor.render.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cydelor.common.utils.Logger;
import com.cydelor.render.constant.ScaleType;
import com.cydelor.render.constant.SrcType;
import com.cydelor.ui.scaledview.ScaledTextureView;

public class EditRenderView extends RenderViewBase<EditRenderSurface> {

  /**
   * The image bounds in view pixels after the centered fit; null until an area is first computed
   * or getImageArea is called.
   */
  private RectF imageArea;
  /**
   * When true the surface fills the view; when false it is sized to imageArea. Only refreshLayout
   * reads it, so a change shows on the next refresh.
   */
  private boolean surfaceFixed = true;

  public EditRenderView(Context context) {
    super(context, false, SrcType.IMG_TEX);
  }

  public EditRenderView(Context context, AttributeSet attrs) {
    super(context, attrs, false, SrcType.IMG_TEX);
  }

  @Override
  public void createSurface(boolean isCameraType, int srcType) {
    surface = new EditRenderSurface(getContext());
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    Logger.log("EditRenderView", "onSizeChanged w " + w + " h " + h + " sw " + getWidth() + " sh " + getHeight());
    super.onSizeChanged(w, h, oldw, oldh);
    refreshLayout();
  }

  private void updateImageArea() {
    if (getWidth() == 0 || getHeight() == 0 || surface == null || surface.getImageHeight() == 0
        || surface.getImageWidth() == 0) {
      return;
    }

    RectF srcRect = new RectF(0, 0, surface.getImageWidth(), surface.getImageHeight());
    RectF dstRect = new RectF(0, 0, getWidth(), getHeight());

    Matrix mapMatrix = new Matrix();
    // Example: a 1000x500 image in an 800x800 view scales by 0.8 to 800x400 and is centered,
    // giving imageArea (0, 200, 800, 600).
    mapMatrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.CENTER);
    mapMatrix.mapRect(srcRect);
    imageArea = srcRect;
  }

  public void refreshLayout() {
    Logger.log("EditRenderView",
        "refreshLayout Surface w " + surface.getImageWidth() + " h " + surface.getImageHeight() + " w " + getWidth() + " h "
            + getHeight() + " fixed " + surfaceFixed);

    if (getWidth() == 0 || getHeight() == 0 || surface == null || surface.getImageHeight() == 0
        || surface.getImageWidth() == 0) {
      return;
    }

    updateImageArea();

    // The cast holds because RenderViewBase.initSurface adds the surface to this FrameLayout with
    // FrameLayout.LayoutParams.
    FrameLayout.LayoutParams layoutParams =
        (FrameLayout.LayoutParams) surface.getLayoutParams();

    // surface fill all
    if (surfaceFixed) {
      layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
      layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;

      layoutParams.leftMargin = 0;
      layoutParams.topMargin = 0;
      layoutParams.rightMargin = 0;
    } else {
      // A centered fit leaves equal gaps left and right, so the right margin reuses the left
      // offset.
      layoutParams.leftMargin = (int) imageArea.left;
      layoutParams.topMargin = (int) imageArea.top;
      layoutParams.rightMargin = (int) imageArea.left;

      layoutParams.width = (int) imageArea.width();
      layoutParams.height = (int) imageArea.height();
    }

    // Posting defers the relayout to a later message, outside the layout pass that called
    // onSizeChanged.
    post(new Runnable() {
      @Override
      public void run() {
        surface.requestLayout();
      }
    });
  }

  public void setRenderScaleType(ScaleType scaleType) {
    surface.setRenderScaleType(scaleType);
  }

  public ScaledTextureView getScaleView() {
    return surface;
  }

  /**
   * Never returns null; before any area is computed the result is an empty rect.
   */
  public RectF getImageArea() {
    if (imageArea == null) {
      imageArea = new RectF();
    }
    return imageArea;
  }

  public int getImageHeight() {
    return surface.getImageHeight();
  }

  public int getImageWidth() {
    return surface.getImageWidth();
  }

  public void setSurfaceViewSizeFixed(boolean status) {
    surfaceFixed = status;
  }

  /**
   * This updates imageArea but not the surface's layout params; refreshLayout must run for the
   * surface size to follow.
   */
  public void setImage(Bitmap bitmap) {
    surface.setImage(bitmap);
    updateImageArea();
  }
}
