package com.cydelor.render.view;

import com.cydelor.render.util.GlUtils;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks an RGBA8888 config with depth and stencil for the surface's GL version.
 */
class SurfaceConfigChooser implements GLTextureView.EGLConfigChooser {
  /**
   * EGL10 has no renderable-type constants: 4 is the GLES 2 bit and 0x40 the GLES 3 bit from
   * EGL_KHR_create_context.
   */
  private static final int EGL_OPENGL_ES2_BIT = 4;
  private static final int EGL_OPENGL_ES3_BIT_KHR = 0x40;

  final RenderSurfaceBase surface;

  SurfaceConfigChooser(RenderSurfaceBase surface) {
    this.surface = surface;
  }

  @Override
  public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
    // Same choice as RenderSurfaceBase.configureEgl.
    int renderable = GlUtils.isGles3Supported(surface.getContext()) ? EGL_OPENGL_ES3_BIT_KHR
        : EGL_OPENGL_ES2_BIT;
    // Key-value pairs ended by EGL_NONE; the sizes are minimums, so EGL may return a config with
    // deeper channels.
    int[] attribs = {
        EGL10.EGL_RED_SIZE, 8,
        EGL10.EGL_GREEN_SIZE, 8,
        EGL10.EGL_BLUE_SIZE, 8,
        EGL10.EGL_ALPHA_SIZE, 8,
        EGL10.EGL_DEPTH_SIZE, 16,
        EGL10.EGL_STENCIL_SIZE, 8,
        EGL10.EGL_RENDERABLE_TYPE, renderable,
        EGL10.EGL_NONE
    };
    EGLConfig[] configs = new EGLConfig[1];
    int[] count = new int[1];
    // Only the first match is requested; eglChooseConfig can succeed and still report 0 matches,
    // so both results are checked.
    if (!egl.eglChooseConfig(display, attribs, configs, 1, count) || count[0] <= 0) {
      throw new IllegalArgumentException("No EGL config");
    }
    return configs[0];
  }
}
