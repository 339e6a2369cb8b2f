// Stand-in for the GL framebuffer object: renders into a Texture stand-in; the bound one is where the drawer stand-ins draw.
package com.cydelor.mediabridgelib.gles;

public class FBO {
    /** The framebuffer draws go to; null is the window surface. */
    private static FBO bound = null;
    /** The window surface's pixels, what the screen would show. */
    private static final Texture window = new Texture();

    private Texture texture = null;
    private int width = 0;
    private int height = 0;

    public void initFBO() {
        texture = new Texture();
    }

    public void uninitFBO() {
        if (bound == this) {
            bound = null;
        }
        if (texture != null) {
            texture.recycle();
            texture = null;
        }
    }

    public void setTexSize(int w, int h) {
        width = w;
        height = h;
        if (texture != null) {
            texture.allocate(w, h);
        }
    }

    public void bindFrameBuffer() {
        bound = this;
    }

    public void unbindFrameBuffer() {
        if (bound == this) {
            bound = null;
        }
    }

    public int getTexName() {
        return texture == null ? 0 : texture.getTexName();
    }

    public Texture getTexture() {
        return texture;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The texture the current draw lands in: the bound FBO's, or the window's. */
    public static Texture target(int windowWidth, int windowHeight) {
        FBO fbo = bound;
        if (fbo != null) {
            return fbo.texture;
        }
        if (windowWidth > 0 && windowHeight > 0) {
            window.allocate(windowWidth, windowHeight);
        }
        return window;
    }

    /** A draw of src into the current target, at the target's size. */
    public static void drawToTarget(Texture src) {
        Texture dst = target(src == null ? 0 : src.getWidth(), src == null ? 0 : src.getHeight());
        if (dst != null) {
            dst.drawFrom(src);
        }
    }
}
