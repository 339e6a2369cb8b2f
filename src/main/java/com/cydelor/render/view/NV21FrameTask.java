/*
 * Carries one NV21 frame with its size, rotation and mirror flag. When run, it stores them in the
 * surface's nv21Frame, resizes the render engine to the frame and requests a render.
 */
package com.cydelor.render.view;

class NV21FrameTask implements Runnable {
  final CamRenderSurface surface;
  /**
   * Kept by reference, so any later writes by the caller to this array show up in the frame that
   * is drawn.
   */
  final byte[] data;
  final int width;
  final int height;
  final int rotation;
  final boolean mirror;

  NV21FrameTask(CamRenderSurface camSurface,
                byte[] bytes, int width, int height, int rotation, boolean mirror) {
    this.surface = camSurface;
    this.data = bytes;
    this.width = width;
    this.height = height;
    this.rotation = rotation;
    this.mirror = mirror;
  }

  @Override
  public void run() {
    surface.nv21Frame.data = data;
    surface.nv21Frame.width = width;
    surface.nv21Frame.height = height;
    surface.nv21Frame.rotation = rotation;
    surface.nv21Frame.mirror = mirror;
    surface.renderEngine.setSize(width, height);
    // When the surface has a frameLock, the render request is made while holding it; otherwise the
    // request is made without a lock.
    if (surface.frameLock != null) {
      synchronized (surface.frameLock) {
        surface.requestRender();
      }
    } else {
      surface.requestRender();
    }
  }
}
