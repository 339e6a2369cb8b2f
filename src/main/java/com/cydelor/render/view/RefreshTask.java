/*
 * Calls refreshFrame on the CamRenderSurface when run and holds no other state.
 */
package com.cydelor.render.view;

class RefreshTask implements Runnable {
  final CamRenderSurface surface;
  RefreshTask(CamRenderSurface camRenderSurface) {
    surface = camRenderSurface;
  }
  @Override
  public void run() {
    surface.refreshFrame();
  }
}
