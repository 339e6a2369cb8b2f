/*
 * A GL texture view that is its own renderer. It owns a native engine handle and a typed
 * RenderEngine, and sets up EGL for ES 3 when the device supports it, otherwise ES 2. The
 * constructor order matters: the native engine is created and made current, then createEngine
 * runs, and configureEgl needs that engine for setMode. Most setters go straight to NativePlayer
 * or the render engine, while GL work goes through queueEvent. loadSource calls made before
 * onSurfaceCreated are held in pendingLoads under surfaceLock and queued once the surface exists.
 */
package com.cydelor.render.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import com.cydelor.lurker.player.NativePlayer;
import com.cydelor.render.callback.FrameSizeCallback;
import com.cydelor.render.callback.ResultCallback;
import com.cydelor.render.callback.TextureUpdateListener;
import com.cydelor.render.constant.ScaleType;
import com.cydelor.render.edit.AbsRenderEngine;
import com.cydelor.render.param.Effect;
import com.cydelor.render.param.ExportParams;
import com.cydelor.render.param.FaceInfo;
import com.cydelor.render.sticker.StickerManager;
import com.cydelor.render.util.GlUtils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class RenderSurfaceBase<RenderEngine extends AbsRenderEngine>
    extends GLTextureView implements GLTextureView.Renderer {

  protected int surfaceWidth;
  protected int surfaceHeight;
  protected FrameSizeCallback frameSizeCallback;
  protected int bgColor = 0;
  protected TextureUpdateListener textureUpdateListener;
  /**
   * Created by NativePlayer.createEngine and selected with useEngineHandle in the constructor.
   */
  protected long engineHandle;
  protected SurfaceCreatedCallback surfaceCreatedCallback;
  /**
   * Set to true in onSurfaceCreated while holding surfaceLock; loadSource reads it under the same
   * lock.
   */
  protected boolean surfaceCreated = false;
  protected final Object surfaceLock = new Object();
  /**
   * LoadSourceTasks waiting for the GL surface; read and changed only while holding surfaceLock.
   */
  private final List<Runnable> pendingLoads = new ArrayList<>();
  protected int renderType;
  protected RenderEngine renderEngine;

  public interface SurfaceCreatedCallback {
    void onCreated();
  }

  public RenderSurfaceBase(Context context, boolean isCameraType, int srcType) {
    super(context);

    setSurfaceOptions(false, false);
    setOpaque(false);

    renderType = srcType;
    engineHandle = NativePlayer.createEngine(isCameraType, srcType);
    NativePlayer.useEngineHandle(engineHandle);
    // createEngine runs from this super constructor, so subclass field initializers have not run
    // yet when it is called.
    renderEngine = createEngine(context);
    // Must come after createEngine, because configureEgl calls renderEngine.setMode.
    configureEgl();
    initRenderer();
  }

  public abstract RenderEngine createEngine(Context context);

  protected void configureEgl() {
    boolean isSupportES3 = GlUtils.isGles3Supported(getContext());
    if (isSupportES3) {
      setEGLContextClientVersion(3);
      renderEngine.setMode(3);
    } else {
      setEGLContextClientVersion(2);
      renderEngine.setMode(2);
      Log.e("RenderSurfaceBase", "OpenGL ES 3.0 not supported on device");
    }

    setEGLConfigChooser(new SurfaceConfigChooser(this));
  }

  protected void initRenderer() {
    setRenderer(this);
    setRenderMode(0);
    requestRender();
  }

  public void release() {
    renderEngine.release();
  }

  protected AbsRenderEngine getRenderEngine() {
    return renderEngine;
  }

  public StickerManager getStickerStateManager() {
    return renderEngine.getStickerManager();
  }

  public void applyAllEffects() {
    renderEngine.applyAll();
  }

  /**
   * Sets the flag, queues loads deferred by loadSource and informs the created callback.
   */
  @Override public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    // Setting the flag and draining the list under one lock means a concurrent loadSource either
    // adds its task before the drain or sees true and queues it itself, so no load is lost.
    synchronized (surfaceLock) {
      surfaceCreated = true;
      for (Runnable load : pendingLoads) {
        queueEvent(load);
      }
      pendingLoads.clear();
      surfaceLock.notifyAll();
    }
    // Called outside the lock, so the callback can call back into this class without holding
    // surfaceLock.
    if (surfaceCreatedCallback != null) {
      surfaceCreatedCallback.onCreated();
    }
  }

  @Override public void onSurfaceChanged(GL10 gl, int width, int height) {
    this.surfaceWidth = width;
    this.surfaceHeight = height;
  }

  /**
   * Draws nothing here; subclasses do the drawing.
   */
  @Override public void onDrawFrame(GL10 gl) {
  }

  public void setContentSize(int w, int h) {
    NativePlayer.setContentSize(w, h);
  }

  public void setDebugMode(boolean status) {
    renderEngine.setEnabled(status);
  }

  public void setEffectPriority(int effectType, int priority) {
    renderEngine.setEffectValue(effectType, priority);
  }

  public void setFaceInfo(FaceInfo faceInfo) {
    NativePlayer.procFaceInfo(faceInfo.faceCount, faceInfo.faceRects, faceInfo.landmarks,
        faceInfo.landmarkCount, faceInfo.eulerAngles, faceInfo.imageWidth, faceInfo.imageHeight,
        faceInfo.rotation, faceInfo.mirror, faceInfo.timestamp);
  }

  public void setFrameSizeCallback(FrameSizeCallback callback) {
    frameSizeCallback = callback;
  }

  public void setFrameTime(long time) {
    NativePlayer.setFrameTime(time);
  }

  public void setLogLevel(int logLevel) {
    NativePlayer.setLogLevel(logLevel);
  }

  public void setMaskAlpha(int toolStep, float alpha) {
    // Queued so that the mask change runs on the GL thread.
    queueEvent(new MaskAlphaTask(this, toolStep, alpha));
  }

  public void setOnTextureUpdateListener(TextureUpdateListener listener) {
    this.textureUpdateListener = listener;
  }

  public void setParamById(int effectType, Effect param) {
    renderEngine.setParam(effectType, param);
    // Asks for a redraw so that the new parameter is shown.
    requestRender();
  }

  public void setRenderBgColor(int color) {
    this.bgColor = color;
  }

  public void setRenderScaleType(ScaleType scaleType) {
    NativePlayer.setRenderScaleType(scaleType.type());
  }

  public void setSaveMirror(boolean isMirror) {
    NativePlayer.setCaptureFilpX(isMirror);
  }

  public void setSurfaceCreatedCallback(SurfaceCreatedCallback callback) {
    this.surfaceCreatedCallback = callback;
  }

  public void setToolStep(int toolStep, boolean reset) {
    queueEvent(new ToolStepTask(this, toolStep, reset));
  }

  @Override public void onResume() {
    super.onResume();
  }

  @Override public void onPause() {
    super.onPause();
  }

  public void updateSource(boolean netsrc) {
    // The source comparison runs at once on the calling thread; the follow-up SourceChangedTask
    // runs later on the GL thread.
    NativePlayer.compareSrc(netsrc);
    queueEvent(new SourceChangedTask(this));
  }

  public int queryEffect(int renderType, int timeType) {
    // This parameter hides the renderType field. A value of zero or below returns 0 without asking
    // the engine to add an effect.
    if (renderType <= 0) {
      return 0;
    }

    return renderEngine.addEffect(renderType, timeType);
  }

  public void setEngineMode(int mode) {
    renderEngine.updateEffect(mode);
  }

  public <T extends Effect> T getParam(int effectType) {
    return renderEngine.getEffect(effectType);
  }

  protected void notifyTextureUpdated(int textureId, int width, int height) {
    if (textureUpdateListener != null) {
      textureUpdateListener.onTextureUpdated(textureId, width, height);
    }
  }

  protected void notifyFrameSize(int width, int height) {
    if (frameSizeCallback != null) {
      frameSizeCallback.onFrameSize(width, height);
    }
  }

  public void loadSource(ExportParams params, ResultCallback callback) {
    // The callback is called right away on the caller's thread, so it must not be null when params
    // or its file path is missing.
    if (params == null || TextUtils.isEmpty(params.filePath)) {
      callback.onResult(false);
      return;
    }

    // defer the load until the GL surface exists
    synchronized (surfaceLock){
      if (!surfaceCreated) {
        // Kept until onSurfaceCreated queues it; the caller is not blocked.
        pendingLoads.add(new LoadSourceTask(this, params, callback));
        return;
      }
    }

    // Reached only after surfaceCreated was seen true, so the load goes straight onto the GL
    // queue.
    queueEvent(new LoadSourceTask(this, params, callback));
  }
}
