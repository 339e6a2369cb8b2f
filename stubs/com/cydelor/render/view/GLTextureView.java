// Stand-in for the EGL-backed GL texture view: no EGL context; the surface counts as created once attached, and queued events and frames run at once on the calling thread, one at a time.
package com.cydelor.render.view;

import android.content.Context;

import com.cydelor.ui.scaledview.ScaledTextureView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public class GLTextureView extends ScaledTextureView {

    public interface Renderer {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        void onDrawFrame(GL10 gl);
    }

    public interface EGLConfigChooser {
        EGLConfig chooseConfig(EGL10 egl, EGLDisplay display);
    }

    private final Object glLock = new Object();
    private Renderer renderer;
    private boolean surfaceReady;
    private boolean paused;

    public GLTextureView(Context context) {
        super(context);
    }

    public void setSurfaceOptions(boolean preserveContext, boolean translucent) {
    }

    public void setEGLContextClientVersion(int version) {
    }

    public void setEGLConfigChooser(EGLConfigChooser chooser) {
    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    /**
     * The mode is ignored in this stub, so nothing redraws on its own, even where a real view
     * would draw continuously; a frame runs only through requestRender.
     */
    public void setRenderMode(int mode) {
    }

    public void requestRender() {
        synchronized (glLock) {
            if (surfaceReady && !paused && renderer != null) {
                renderer.onDrawFrame(null);
            }
        }
    }

    public void queueEvent(Runnable event) {
        synchronized (glLock) {
            event.run();
        }
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        synchronized (glLock) {
            if (!surfaceReady && renderer != null) {
                surfaceReady = true;
                // The renderer gets null for the GL10 and EGLConfig arguments in this stub, where
                // an EGL-backed view passes real objects.
                renderer.onSurfaceCreated(null, null);
                renderer.onSurfaceChanged(null, getWidth(), getHeight());
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        synchronized (glLock) {
            if (surfaceReady && renderer != null) {
                renderer.onSurfaceChanged(null, w, h);
            }
        }
    }
}
