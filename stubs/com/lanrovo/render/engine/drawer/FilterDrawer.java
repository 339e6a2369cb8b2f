// Stand-in for the GL filter drawer: draws its texture into the current framebuffer stand-in; the filter's shader effect is not applied.
package com.lanrovo.render.engine.drawer;

import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.Texture;

public class FilterDrawer {
    private final Filter filter;
    private Texture texture = null;

    public FilterDrawer(Filter filter) {
        this.filter = filter;
    }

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
