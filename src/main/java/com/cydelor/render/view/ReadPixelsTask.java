/*
 * Saves the current rendered frame: the engine detaches everything, the native player writes the
 * pixels to frame.filePath, and the native source type is put back. The task then sets frameSaved
 * and posts the result code to the view's thread.
 */
package com.cydelor.render.view;

import com.cydelor.common.utils.Logger;
import com.cydelor.lurker.player.NativePlayer;
import com.cydelor.render.callback.ResultCallback;
import com.cydelor.render.param.SaveFrameParams;

/**
 * Reads the rendered pixels into a file on the GL thread and reports the result on the UI thread.
 */
class ReadPixelsTask implements Runnable {
  final CamRenderSurface surface;
  final SaveFrameParams frame;
  final ResultCallback callback;

  ReadPixelsTask(CamRenderSurface camRenderSurface, SaveFrameParams frame,
                 ResultCallback callback) {
    this.surface = camRenderSurface;
    this.frame = frame;
    this.callback = callback;
  }

  @Override
  public void run() {
    Logger.log("CamSurface", " NativePlayer:gl_ReadPixelsToFile");

    surface.renderEngine.detachAll();

    int result = NativePlayer.gl_ReadPixelsToFile(frame.filePath, frame.format, frame.getQuality());
    // Restores the native source type to the surface's renderType after the read.
    NativePlayer.setSrcType(surface.renderType);

    surface.frameSaved = true;
    if (callback != null) {
      // With no callback, the result code is dropped, but frameSaved is still set.
      surface.post(new ReadResultTask(this, result));
    }
  }
}
