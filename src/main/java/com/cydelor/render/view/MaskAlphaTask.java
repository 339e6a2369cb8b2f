/*
 * GL-thread task that sets one tool step's mask alpha in the surface's engine, then requests a
 * redraw.
 */
package com.cydelor.render.view;

class MaskAlphaTask implements Runnable {
  final RenderSurfaceBase surface;
  final int toolStep;
  final float alpha;

  MaskAlphaTask(RenderSurfaceBase surface, int toolStep, float alpha) {
    this.surface = surface;
    this.toolStep = toolStep;
    this.alpha = alpha;
  }

  @Override
  public void run() {
    surface.renderEngine.setMaskAlpha(toolStep, alpha);
    surface.requestRender();
  }
}
