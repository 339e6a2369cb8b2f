package com.melnetor.gallery.version2;

/**
 * Reloads the media, so a change the gallery made (a delete) shows in the grid and the browser.
 */
class RefreshRunnable implements Runnable {
    final GalleryActivity activity;

    RefreshRunnable(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.mGalleryDataServer != null) {
            activity.mGalleryDataServer.refreshData();
        }
    }
}
