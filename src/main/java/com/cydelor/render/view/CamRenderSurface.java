/*
 * Feeds a camera preview to the native player. Callers queue pause, resume, NV21 frames and pixel
 * read-back as tasks with queueEvent, which runs them on the GL thread. In OES mode, frames from a
 * SurfaceTexture are latched into a GL_TEXTURE_EXTERNAL_OES texture created in onSurfaceCreated.
 * onDrawFrame selects this surface's engine handle, updates that texture in OES mode, applies
 * every engine effect and draws. setCameraSize fixes the output size unless a viewport is set.
 */
package com.cydelor.render.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.cydelor.lurker.player.NativePlayer;
import com.cydelor.render.callback.ResultCallback;
import com.cydelor.render.constant.SrcType;
import com.cydelor.render.edit.CamEngine;
import com.cydelor.render.param.SaveFrameParams;

import javax.microedition.khronos.opengles.GL10;

/**
 * Surface fed by the camera, either with NV21 frames or through an OES texture.
 */
public class CamRenderSurface extends RenderSurfaceBase<CamEngine> {

  /**
   * Holds one NV21 frame: its bytes, size, rotation and mirroring.
   */
  static class NV21Frame {
    byte[] data;
    int width;
    int height;
    int rotation;
    boolean mirror;
  }

  /**
   * While false, onDrawFrame returns before making any native call.
   */
  boolean renderEnabled = true;
  boolean surfaceTextureMode;
  boolean frameSaved;
  int oesTextureId;
  final Object frameLock = new Object();
  final NV21Frame nv21Frame = new NV21Frame();
  private SurfaceTexture surfaceTexture;
  private int cameraWidth;
  private int cameraHeight;
  private int[] viewPort;

  public CamRenderSurface(Context context, boolean isCameraType, int srcType) {
    super(context, isCameraType, srcType);
    // OES mode is set here from the source type and again by setRenderSrcType.
    surfaceTextureMode = srcType == SrcType.CAM_OES.type();
  }

  @Override
  public CamEngine createEngine(Context context) {
    return new CamEngine(context);
  }

  public void pauseCamera() {
    queueEvent(new DisableRenderTask(this));
  }

  public void resumeCamera() {
    queueEvent(new EnableRenderTask(this));
  }

  public void setDataNV21(byte[] data, int width, int height, int angle, boolean mirror) {
    queueEvent(new NV21FrameTask(this, data, width, height, angle, mirror));
  }

  public void setCameraParam(int cameraId, boolean usedFront) {
    NativePlayer.setCaptureFilpX(usedFront);
  }

  public void setSurfaceTexture(SurfaceTexture texture) {
    surfaceTexture = texture;
    if (texture != null) {
      texture.setOnFrameAvailableListener(new FrameAvailableListener(this));
    }
  }

  public void setViewPort(int[] rect) {
    viewPort = rect;
  }

  public void saveFrame(SaveFrameParams params, ResultCallback callback) {
    frameSaved = false;
    queueEvent(new ReadPixelsTask(this, params, callback));
  }

  public long getSurfaceTextureTimeStamp() {
    return surfaceTexture == null ? 0 : surfaceTexture.getTimestamp();
  }

  public void setRenderSrcType(SrcType srcType) {
    renderType = srcType.type();
    surfaceTextureMode = srcType == SrcType.CAM_OES;
    NativePlayer.setSrcType(renderType);
  }

  public int getOutFrameWidth() {
    // viewPort is read as x, y, width, height; for example, {0, 0, 720, 1280} gives 720 by 1280
    // whatever the camera size.
    return viewPort != null ? viewPort[2] : cameraWidth;
  }

  public int getOutFrameHeight() {
    return viewPort != null ? viewPort[3] : cameraHeight;
  }

  public void setCameraSize(int width, int height) {
    cameraWidth = width;
    cameraHeight = height;
    setContentSize(width, height);
    notifyFrameSize(width, height);
  }

  public void refreshFrame() {
    requestRender();
  }

  /**
   * Only the listener is detached and the reference dropped.
   */
  void releaseSurfaceTexture() {
    if (surfaceTexture != null) {
      surfaceTexture.setOnFrameAvailableListener(null);
      surfaceTexture = null;
    }
  }

  @Override
  public void onSurfaceCreated(GL10 gl, javax.microedition.khronos.egl.EGLConfig config) {
    // The texture is made once, in OES mode only; glGenTextures never returns 0, so 0 means none
    // has been made yet.
    if (surfaceTextureMode && oesTextureId == 0) {
      int[] tex = new int[1];
      GLES20.glGenTextures(1, tex, 0);
      GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, tex[0]);
      oesTextureId = tex[0];
    }
    super.onSurfaceCreated(gl, config);
  }

  @Override
  public void onDrawFrame(GL10 gl) {
    if (!renderEnabled) {
      return;
    }
    // The engine handle is selected first, so the native calls below act on this surface's engine.
    NativePlayer.useEngineHandle(engineHandle);
    if (surfaceTextureMode && surfaceTexture != null) {
      // updateTexImage needs the GL context current, so it runs here; it latches the newest camera
      // frame into the OES texture before the engine reads it.
      surfaceTexture.updateTexImage();
      notifyTextureUpdated(oesTextureId, cameraWidth, cameraHeight);
    }
    renderEngine.applyAll();
    NativePlayer.gl_drawContent();
  }
}
