package com.lanrovo.render.engine.view;

/**
 * *************************************************************
 *
 * @Description: Task that updates the image rotation and flags of the surface and
 *               drops the current frame and marks.
 * *************************************************************
 */
class ParamUpdateTask implements Runnable {

    final RenderSurface surface;

    final int mode;

    final boolean flagOne;

    final boolean flagTwo;

    ParamUpdateTask(RenderSurface surface, int mode, boolean flag1, boolean flag2){
        this.surface = surface;
        this.mode = mode;
        this.flagOne = flag1;
        this.flagTwo = flag2;
    }

    @Override
    public void run() {
        // Skipped entirely while previewFrozen is set.
        if (surface.previewFrozen) {
            return;
        }
        surface.imageRotation = mode;
        surface.previewMirror = flagOne;
        surface.ready = flagTwo;
        // Clears the stored frame and the current 2D marks, so a new frame must arrive.
        // pendingMarks and the other current mark arrays are not cleared.
        surface.sourceNv21 = null;
        surface.currentMarks = null;
    }
}
