package com.cydelor.render.view;

/**
 * Redraws after the engine switched between the source and the processed image.
 */
class SourceChangedTask implements Runnable {
  final RenderSurfaceBase surface;

  SourceChangedTask(RenderSurfaceBase surface) {
    this.surface = surface;
  }

  @Override
  public void run() {
    surface.requestRender();
  }
}
