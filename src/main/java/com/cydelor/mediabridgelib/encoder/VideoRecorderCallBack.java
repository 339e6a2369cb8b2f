package com.cydelor.mediabridgelib.encoder;

/**
 * Callback the video encoder reports recording progress to.
 */
public interface VideoRecorderCallBack {
}
