/*
 * Restores full opacity on the PhotoView of the ItemClickListener that posted it, undoing the 0.7
 * alpha set on tap.
 */
package com.melnetor.gallery.version2;

class ResetAlphaTask implements Runnable {
    ResetAlphaTask(ItemClickListener itemClickListener) {
        this.owner = itemClickListener;
    }

    final ItemClickListener owner;

    @Override
    public void run() {
        owner.view.setAlpha(1f);
    }
}
