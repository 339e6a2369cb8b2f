/*
 * Requests a render of the CamRenderSurface whenever its SurfaceTexture reports a new frame, but
 * only while surfaceTextureMode is set; in any other mode the frame signal is ignored.
 */
package com.cydelor.render.view;

import android.graphics.SurfaceTexture;

import com.cydelor.common.utils.Logger;

/**
 * onFrameAvailable listener.
 */
class FrameAvailableListener implements SurfaceTexture.OnFrameAvailableListener {
  final CamRenderSurface surface;
  FrameAvailableListener (CamRenderSurface surface) {
    this.surface = surface;
  }
  @Override
  public void onFrameAvailable(SurfaceTexture surfaceTexture) {
    if (surface.surfaceTextureMode) {
      Logger.log("CamSurface", "refresh: texture", new Object[0]);
      surface.requestRender();
    }
  }
}
