/*
 * When run, installs the given collage on the surface and creates the surface's crop texture
 * helper from its context the first time, reusing that helper on later runs.
 */
package com.lanrovo.render.engine.view;

import com.lanrovo.render.engine.util.CropTextureUtil;
import com.cydelor.mediabridgelib.bean.Collage;

class CollageApplyTask implements Runnable {
    final RenderSurface surface;
    final Collage collage;

    CollageApplyTask(RenderSurface surface, Collage collage) {
        this.surface = surface;
        this.collage = collage;
    }

    @Override
    public void run() {
        surface.collage = collage;
        if (surface.cropTextureUtil == null) {
            surface.cropTextureUtil = new CropTextureUtil(surface.getContext());
        }
    }
}
