/*
 * Tears down a CamRenderSurface. It clears surfaceCreated; in surfaceTextureMode it also releases
 * the SurfaceTexture and deletes its OES texture. It then destroys the render engine and
 * uninitializes native GL.
 */
package com.cydelor.render.view;

import com.cydelor.lurker.player.NativePlayer;
import com.cydelor.render.util.GlUtils;

class ReleaseTask implements Runnable {
  final CamRenderSurface surface;

  ReleaseTask(CamRenderSurface camRenderSurface) {
    this.surface = camRenderSurface;
  }

  @Override
  public void run() {
    surface.surfaceCreated = false;

    if (surface.surfaceTextureMode) {
      surface.releaseSurfaceTexture();
      GlUtils.deleteTexture(surface.oesTextureId);
      // Zeroed so the deleted texture id is not used again.
      surface.oesTextureId = 0;
    }

    surface.renderEngine.destroy();
    NativePlayer.gl_uninit();
  }
}
