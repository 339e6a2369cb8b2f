package com.melnetor.gallery.messageevent;

import com.melnetor.gallery.data.PhotoInfo;

/**
 * Asks the gallery to show a photo full screen.
 */
public class BrowseEvent {
    private final PhotoInfo photoInfo;

    public BrowseEvent(PhotoInfo photoInfo) {
        this.photoInfo = photoInfo;
    }

    public PhotoInfo getPhotoInfo() {
        return photoInfo;
    }
}
