/*
 * A camera preview view that hands each of its calls to a CamRenderSurface, which createSurface
 * builds while the RenderViewBase constructor runs, so `surface` is set before any method here can
 * be called. Frames reach the surface either as NV21 byte arrays or through a SurfaceTexture.
 * Saved frames are reported through a ResultCallback.
 */
package com.cydelor.render.view;

import android.content.Context;
import android.graphics.SurfaceTexture;

import com.cydelor.render.callback.ResultCallback;
import com.cydelor.render.constant.SrcType;
import com.cydelor.render.param.FaceInfo;
import com.cydelor.render.param.SaveFrameParams;

public class CamRenderView extends RenderViewBase<CamRenderSurface> {
  public CamRenderView(Context context, boolean cameraMode, SrcType srcType) {
    super(context, cameraMode, srcType);
  }

  /**
   * Runs inside the super constructor, before this subclass's own field initializers, so it must
   * rely only on its arguments and getContext().
   */
  @Override public void createSurface(boolean cameraMode, int type) {
    surface = new CamRenderSurface(getContext(), cameraMode, type);
  }

  public void pauseCamera() {
    surface.pauseCamera();
  }

  public void resumeCamera() {
    surface.resumeCamera();
  }

  public void setDataNV21(byte[] data, int width, int height, int angle, boolean mirror) {
    surface.setDataNV21(data, width, height, angle, mirror);
  }

  public void setCameraParam(int cameraId, boolean usedFront) {
    surface.setCameraParam(cameraId, usedFront);
  }

  public void setSurfaceTexture(SurfaceTexture texture) {
    surface.setSurfaceTexture(texture);
  }

  public void setViewPort(int[] rect) {
    surface.setViewPort(rect);
  }

  public void saveFrame(SaveFrameParams saveParams, ResultCallback callback) {
    surface.saveFrame(saveParams, callback);
  }

  public long getSurfaceTextureTimeStamp() {
    return surface.getSurfaceTextureTimeStamp();
  }

  public void setRenderSrcType(SrcType srcType) {
    surface.setRenderSrcType(srcType);
  }

  public int getOutFrameWidth() {
    return surface.getOutFrameWidth();
  }

  public int getOutFrameHeight() {
    return surface.getOutFrameHeight();
  }

  public void setCameraSize(int width, int height) {
    surface.setCameraSize(width, height);
  }

  /**
   * Only calls the base version, which gives the face data to NativePlayer.procFaceInfo through
   * the surface.
   */
  @Override
  public void setFaceInfo(FaceInfo faceInfo) {
    super.setFaceInfo(faceInfo);
  }
}
