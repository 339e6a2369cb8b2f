package com.melnetor.gallery.messageevent;

import android.net.Uri;

import com.melnetor.gallery.Style;
import com.melnetor.gallery.data.PhotoInfo;

import java.io.File;

/**
 * A photo chosen in the given style.
 */
public class PhotoEvent {
    private final Style style;
    private final PhotoInfo photoInfo;

    public PhotoEvent(Style style, PhotoInfo photoInfo) {
        this.style = style;
        this.photoInfo = photoInfo;
    }

    public PhotoInfo getPhotoInfo() {
        return photoInfo;
    }

    public Style getStyle() {
        return style;
    }

    /**
     * The photo's own Uri, or a file Uri of its path when it has none.
     */
    public Uri getUri() {
        if (photoInfo == null) {
            return null;
        }
        if (photoInfo.uri != null) {
            return photoInfo.uri;
        }
        return photoInfo._data == null ? null : Uri.fromFile(new File(photoInfo._data));
    }
}
