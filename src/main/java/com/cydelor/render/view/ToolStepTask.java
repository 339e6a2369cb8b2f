/*
 * GL-thread task that passes a tool step and its reset flag to the surface's engine, then requests
 * a redraw.
 */
package com.cydelor.render.view;

class ToolStepTask implements Runnable {
  final RenderSurfaceBase surface;
  final int toolStep;
  final boolean reset;

  ToolStepTask(RenderSurfaceBase surface, int toolStep, boolean reset) {
    this.surface = surface;
    this.toolStep = toolStep;
    this.reset = reset;
  }

  @Override
  public void run() {
    surface.renderEngine.setToolStep(toolStep, reset);
    surface.requestRender();
  }
}
