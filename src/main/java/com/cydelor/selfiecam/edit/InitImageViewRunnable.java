/*
 * Builds the image view inside the EditView. It computes layout params from the offsets, creates a
 * hidden ImageView, attaches the area listener, adds the view, and shows the origin bitmap.
 */
package com.cydelor.selfiecam.edit;

import android.view.View;
import android.widget.ImageView;

class InitImageViewRunnable implements Runnable {
    final EditView editView;
    final int offsetX;
    final int offsetY;

    InitImageViewRunnable(EditView editView, int offsetX, int offsetY) {
        this.editView = editView;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Layout params are stored on editView before addView uses them, so the computed layout
        // stays readable from the view.
        this.editView.layoutParams = this.editView.computeImageLayout(this.offsetX, this.offsetY);
        this.editView.imageView = new ImageView(this.editView.getContext());
        // The view starts INVISIBLE: it still takes part in layout but is not drawn.
        this.editView.imageView.setVisibility(View.INVISIBLE);
        // The listener is attached before addView, so it also sees the first layout pass.
        this.editView.imageView.addOnLayoutChangeListener(this.editView.imageAreaListener);
        this.editView.addView(this.editView.imageView, this.editView.layoutParams);
        this.editView.imageView.setImageBitmap(this.editView.origin);
    }
}
