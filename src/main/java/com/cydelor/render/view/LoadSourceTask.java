package com.cydelor.render.view;

import android.graphics.Bitmap;

import com.cydelor.lurker.player.NativePlayer;
import com.cydelor.render.callback.ResultCallback;
import com.cydelor.render.param.ExportParams;

/**
 * Export on the GL thread: renders one frame with every effect, reads it back into the file and
 * reports on the same thread, so a caller blocked on the result is never waiting for the UI
 * thread.
 */
class LoadSourceTask implements Runnable {
  final RenderSurfaceBase surface;
  final ExportParams params;
  final ResultCallback callback;

  LoadSourceTask(RenderSurfaceBase surface, ExportParams params, ResultCallback callback) {
    this.surface = surface;
    this.params = params;
    this.callback = callback;
  }

  @Override
  public void run() {
    NativePlayer.useEngineHandle(surface.engineHandle);
    surface.onDrawFrame(null);

    int result = 0;
    if (params.saveToFile) {
      result = NativePlayer.gl_ReadPixelsToFile(params.filePath,
          Bitmap.CompressFormat.JPEG.ordinal(), params.quality);
    }
    NativePlayer.setSrcType(surface.renderType);

    if (callback != null) {
      callback.onResult(result == 0);
    }
  }
}
