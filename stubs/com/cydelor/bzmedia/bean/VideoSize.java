// Stand-in for the bzmedia video size bean: a width and height in pixels.
package com.cydelor.bzmedia.bean;

public class VideoSize {
    public int width;
    public int height;

    public VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getVideoWidth() {
        return width;
    }
}
