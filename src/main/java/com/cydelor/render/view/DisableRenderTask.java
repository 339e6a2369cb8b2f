/*
 * Clears CamRenderSurface's renderEnabled flag when run, writing the package-visible field
 * directly.
 */
package com.cydelor.render.view;

class DisableRenderTask implements Runnable {
  final CamRenderSurface surface;

  DisableRenderTask(CamRenderSurface camRenderSurface) {
    this.surface = camRenderSurface;
  }

  @Override
  public void run() {
    surface.renderEnabled = false;
  }
}
