package com.cydelor.render.view;

import android.graphics.Bitmap;

import com.cydelor.lurker.player.NativePlayer;

/**
 * Hands the image to the surface's engine as its source, at the image's own size.
 */
class ImageSourceTask implements Runnable {
  final EditRenderSurface surface;
  final Bitmap bitmap;

  ImageSourceTask(EditRenderSurface surface, Bitmap bitmap) {
    this.surface = surface;
    this.bitmap = bitmap;
  }

  @Override
  public void run() {
    NativePlayer.useEngineHandle(surface.engineHandle);
    NativePlayer.setImageSource(bitmap);
    surface.setContentSize(bitmap.getWidth(), bitmap.getHeight());
    surface.renderEngine.setSize(bitmap.getWidth(), bitmap.getHeight());
  }
}
