// Stand-in for the GL screen renderer: draws its texture into the current framebuffer stand-in (the window when none is bound).
package com.lanrovo.render.engine.drawer;

import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.Texture;

public class GlRenderer {
    private Texture texture = null;

    public void setTexture(Texture texture) {
        this.texture = texture;
    }

    public void draw() {
        FBO.drawToTarget(texture);
    }

    public void recycle() {
        texture = null;
    }
}
