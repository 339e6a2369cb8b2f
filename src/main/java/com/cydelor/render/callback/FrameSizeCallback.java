package com.cydelor.render.callback;

public interface FrameSizeCallback {
    void onFrameSize(int width, int height);
}
