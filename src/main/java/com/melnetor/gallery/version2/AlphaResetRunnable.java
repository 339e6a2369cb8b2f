/*
 * Restores full opacity on the photo view of the click listener it was built with.
 */
package com.melnetor.gallery.version2;

class AlphaResetRunnable implements Runnable {

    final GalleryItemClickListener host;
    AlphaResetRunnable(GalleryItemClickListener listener) {
        host = listener;
    }

    @Override
    public void run() {
        host.photoView.setAlpha(1.0F);
    }
}
