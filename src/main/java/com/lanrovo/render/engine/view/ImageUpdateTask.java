package com.lanrovo.render.engine.view;

/**
 * *************************************************************
 *
 * @Description: Task that sets the image on the surface and requests a render.
 * *************************************************************
 */
class ImageUpdateTask implements Runnable {
    final RenderSurface surface;
    final byte[] imageData;
    ImageUpdateTask(RenderSurface surface, byte[] imageData) {
        this.surface = surface;
        this.imageData = imageData;
    }

    @Override
    public void run() {
        // The image is set before the render is requested, so that render can use the new data.
        surface.setImage(imageData);
        surface.requestRender();
    }
}
