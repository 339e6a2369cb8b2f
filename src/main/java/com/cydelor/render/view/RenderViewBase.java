/*
 * A FrameLayout that hosts one render surface, filling the view at child index 0, and passes its
 * public API through to that surface. Both constructors store the mode and source type and then
 * call initSurface, which calls the subclass's createSurface before any subclass constructor body
 * runs. initSurface also hooks the surface-created event so that it queues a first render and then
 * notifies preparedCallback. Changes to effect parameters also request a redraw through the GL
 * queue.
 */
package com.cydelor.render.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cydelor.render.callback.FrameSizeCallback;
import com.cydelor.render.callback.ResultCallback;
import com.cydelor.render.callback.TextureUpdateListener;
import com.cydelor.render.constant.LogLevel;
import com.cydelor.render.constant.SrcType;
import com.cydelor.render.param.Effect;
import com.cydelor.render.param.ExportParams;
import com.cydelor.render.param.FaceInfo;
import com.cydelor.render.sticker.StickerManager;

public abstract class RenderViewBase<Surface extends RenderSurfaceBase> extends FrameLayout {

  protected Surface surface;
  protected Context context;
  /**
   * Read only when the surface reports creation; a callback set after that point is not called for
   * that creation.
   */
  protected RenderPreparedCallback preparedCallback;
  protected boolean cameraMode = false;
  protected SrcType srcType;

  public interface RenderPreparedCallback {
    void onPrepared();
  }

  public RenderViewBase(Context context, boolean isCameraType, SrcType srcType) {
    super(context);

    this.context = context;
    this.cameraMode = isCameraType;
    this.srcType = srcType;
    initSurface();
  }

  public RenderViewBase(Context context, AttributeSet attrs, boolean isCameraType,
      SrcType srcType) {
    super(context, attrs);

    this.context = context;
    this.srcType = srcType;
    this.cameraMode = isCameraType;
    initSurface();
  }

  public abstract void createSurface(boolean isCameraType, int srcType);

  protected void initSurface() {
    // srcType must already be set here; both constructors assign it before calling initSurface.
    createSurface(cameraMode, srcType.type());

    surface.setSurfaceCreatedCallback(new RenderSurfaceBase.SurfaceCreatedCallback() {
      @Override public void onCreated() {
        // Queues a first draw once the GL surface exists, then tells the prepared callback.
        refreshView();
        if (null != preparedCallback) {
          preparedCallback.onPrepared();
        }
      }
    });

    LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    addView(surface, 0, lp);
  }

  public void release() {
    surface.release();
  }

  public void onResume() {
    surface.onResume();
  }

  public void onPause() {
    surface.onPause();
  }

  /**
   * Queued on the GL thread, so the render request comes after any tasks queued earlier, such as
   * source loads.
   */
  public void refreshView() {
    surface.queueEvent(new Runnable() {
      @Override public void run() {
        surface.requestRender();
      }
    });
  }

  public void applyAllEffects() {
    surface.applyAllEffects();
  }

  public void setContentSize(int w, int h) {
    surface.setContentSize(w, h);
  }

  public void setDebugMode(boolean status) {
    surface.setDebugMode(status);
  }

  public void setEffectPriority(int effectType, int priority) {
    surface.setEffectPriority(effectType, priority);
  }

  public void setFaceInfo(FaceInfo faceInfo) {
    surface.setFaceInfo(faceInfo);
  }

  public void setFrameSizeCallback(FrameSizeCallback callback) {
    surface.setFrameSizeCallback(callback);
  }

  public void setLogLevel(LogLevel level) {
    surface.setLogLevel(level.level);
  }

  public void setMaskAlpha(int toolStep, float alpha) {
    surface.setMaskAlpha(toolStep, alpha);
  }

  public void setOnTextureUpdateListener(TextureUpdateListener listener) {
    surface.setOnTextureUpdateListener(listener);
  }

  public void setParamById(int effectType, Effect param) {
    surface.setParamById(effectType, param);
    // The surface already requests a render; this queues another one behind any earlier GL tasks.
    refreshView();
  }

  public void setRenderBgColor(int color) {
    surface.setRenderBgColor(color);
  }

  public void setRenderMode(int mode) {
    surface.setRenderMode(mode);
  }

  public void setRenderPreparedCallback(RenderPreparedCallback callback) {
    this.preparedCallback = callback;
  }

  public void setSaveMirror(boolean isMirror) {
    surface.setSaveMirror(isMirror);
  }

  public void setToolStep(int toolStep, boolean reset) {
    surface.setToolStep(toolStep, reset);
  }

  public void updateSource(boolean netsrc) {
    surface.updateSource(netsrc);
  }

  public void queueRunnable(Runnable task) {
    surface.queueEvent(task);
  }

  public int queryEffect(int renderType, int timeType) {
    if (renderType <= 0) {
      return 0;
    }
    return surface.queryEffect(renderType, timeType);
  }

  public void setEngineMode(int mode) {
    surface.setEngineMode(mode);
  }

  @SuppressWarnings("unchecked")
  public <T extends Effect> T getParam(int effectType) {
    // T is inferred by the caller, so asking for the wrong type fails with ClassCastException at
    // the caller's assignment, not here.
    return (T) surface.getParam(effectType);
  }

  public StickerManager getStickerStateManager() {
    return surface.getStickerStateManager();
  }

  public void loadSource(ExportParams params, ResultCallback callback) {
    // May be called before the GL surface exists; RenderSurfaceBase holds the load until the
    // surface is created.
    surface.loadSource(params, callback);
  }
}
