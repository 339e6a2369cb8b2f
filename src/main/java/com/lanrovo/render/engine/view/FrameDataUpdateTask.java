/*
 * Publishes one frame's image bytes, size and face detection arrays to the surface, then asks it
 * to redraw. Every value is captured at construction and written only when the task runs. The
 * arrays are stored by reference, so later writes to them by the caller are visible to the
 * surface.
 */
package com.lanrovo.render.engine.view;

/**
 * *************************************************************
 *
 * @Description: Task that hands a frame and its face detection data to the surface
 *               and requests a render.
 * *************************************************************
 */
class FrameDataUpdateTask implements Runnable{
    final RenderSurface surface;

    final byte[] imageData;

    final int width;

    final int height;

    final float[][] marks2D;

    final float[][] eulerAngles;

    final float[][] marks66;

    final float[][] marks3D;

    final float[][] translate;

    final float[] imageScale;

    FrameDataUpdateTask(RenderSurface surface, byte[] imageData,
                        int width, int height, float[][] marks2D,
                        float[][] eulerAngles, float[][] marks66, float[][] marks3D, float[][] trans,
                        float[] imageScale){
        this.surface = surface;
        this.imageData = imageData;
        this.width = width;
        this.height = height;
        this.marks2D = marks2D;
        this.eulerAngles = eulerAngles;
        this.marks66 = marks66;
        this.marks3D = marks3D;
        // The constructor's trans argument is kept in translate.
        this.translate = trans;
        this.imageScale = imageScale;
    }

    @Override
    public void run() {
        // The whole frame is dropped while previewFrozen is set: nothing is stored and no render
        // is requested.
        if (surface.previewFrozen) {
            return;
        }
        surface.sourceNv21 = imageData;
        surface.imageWidth = width;
        surface.imageHeight = height;
        surface.pendingMarks = marks2D;
        // Each pending field and its current partner get the same reference, so both agree right
        // after this task.
        surface.currentMarks = surface.pendingMarks;
        surface.pendingEuler = eulerAngles;
        surface.currentEuler = surface.pendingEuler;
        surface.pendingMarks66 = marks66;
        surface.currentMarks66 = surface.pendingMarks66;
        surface.pendingMarks3d = marks3D;
        surface.currentMarks3d = surface.pendingMarks3d;
        surface.pendingTrans = translate;
        surface.currentTrans = surface.pendingTrans;
        surface.pendingImageScale = imageScale;
        surface.currentImageScale = surface.pendingImageScale;
        // When a wait lock exists, the render request is made while holding it, which serialises
        // it with other code that synchronises on that object; otherwise the request is made
        // without a lock.
        if (null != surface.waitLock) {
            synchronized (surface.waitLock) {
                surface.requestRender();
            }
        } else {
            surface.requestRender();
        }
    }
}
