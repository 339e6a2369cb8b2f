package com.cydelor.render.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.cydelor.lurker.player.NativePlayer;
import com.cydelor.render.constant.SrcType;
import com.cydelor.render.edit.EditEngine;

import javax.microedition.khronos.opengles.GL10;

/**
 * Surface that renders one still image through the edit engine.
 */
public class EditRenderSurface extends RenderSurfaceBase<EditEngine> {

  private int imageWidth;
  private int imageHeight;

  public EditRenderSurface(Context context) {
    super(context, false, SrcType.IMG_TEX.type());
  }

  @Override
  public EditEngine createEngine(Context context) {
    return new EditEngine(context);
  }

  public int getImageWidth() {
    return imageWidth;
  }

  public int getImageHeight() {
    return imageHeight;
  }

  /**
   * The image becomes the engine's source on the GL thread; a null bitmap is ignored.
   */
  public void setImage(final Bitmap bitmap) {
    if (bitmap == null) {
      return;
    }
    imageWidth = bitmap.getWidth();
    imageHeight = bitmap.getHeight();
    queueEvent(new ImageSourceTask(this, bitmap));
    requestRender();
  }

  /**
   * The sync pass pushes every effect's parameters, the draw pass renders each tool in order.
   */
  @Override
  public void onDrawFrame(GL10 gl) {
    NativePlayer.useEngineHandle(engineHandle);
    renderEngine.applyAll();
    renderEngine.detachAll();
  }
}
