/*
 * A grid row built with the video type, so isVideo answers true; it adds the clip's length.
 */
package com.melnetor.gallery.data;

public class VideoInfo extends PhotoInfo {
    /**
     * Milliseconds.
     */
    public long duration;

    public VideoInfo() {
        super(Type.VIDEO);
    }

    public long getDuration() {
        return duration;
    }
}
