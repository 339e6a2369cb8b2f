package com.cydelor.mediabridgelib.encoder;

/**
 * Callback the video encoder reports recording progress to.
 */
public interface VideoRecorderCallBack {
    /**
     * Milliseconds recorded in the running segment.
     */
    void onProcess(long recordTime);

    /**
     * A segment has ended: its file, or null when none was kept.
     */
    void onVideoStop(String videoPath);
}
