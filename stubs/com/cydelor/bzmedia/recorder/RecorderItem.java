// Stand-in for the bzmedia recorder item: one finished segment's file.
package com.cydelor.bzmedia.recorder;

public class RecorderItem {
    private final String videoPath;

    public RecorderItem(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }
}
