package com.cydelor.selfiecam.camera.render;

import android.content.Context;

import com.lanrovo.render.engine.view.RenderSurface;

/**
 * The render surface of the camera preview.
 */
public class CameraRenderSurface extends RenderSurface {

    public CameraRenderSurface(Context context) {
        super(context);
    }
}
