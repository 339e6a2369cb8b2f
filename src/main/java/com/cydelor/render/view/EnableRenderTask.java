/*
 * Sets renderEnabled on the CamRenderSurface and then requests a render, so a frame is drawn right
 * away.
 */
package com.cydelor.render.view;

class EnableRenderTask implements Runnable {
  final CamRenderSurface surface;

  EnableRenderTask(CamRenderSurface camRenderSurface) {
    this.surface = camRenderSurface;
  }

  @Override
  public void run() {
    surface.renderEnabled = true;
    surface.requestRender();
  }
}
