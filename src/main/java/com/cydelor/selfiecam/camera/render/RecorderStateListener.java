/*
 * Receives recorder start and stop events. A failed start stops and releases the recorder. A stop
 * passes the segment list and success flag to a RecordStopTask posted on the manager's handler,
 * which updates the totals and notifies the listener on that handler's thread.
 */
package com.cydelor.selfiecam.camera.render;

import com.cydelor.bzmedia.recorder.RecorderItem;
import com.cydelor.bzmedia.recorder.VideoRecorderBase;
import com.cydelor.bzmedia.utils.BZLogUtil;

import java.util.List;

class RecorderStateListener implements
        VideoRecorderBase.OnVideoRecorderStateListener {

    final VideoRecordManager manager;
    final VideoRecorderBase recorder;

    RecorderStateListener(VideoRecordManager manager, VideoRecorderBase videoRecorderBase) {
        this.manager = manager;
        recorder = videoRecorderBase;
    }

    @Override
    public void onVideoRecorderStarted(final boolean success) {
        // A successful start does nothing here; progress comes from the 0xd poll.
        if (!success) {
            BZLogUtil.d("MpegEncoder", "onVideoRecorderStarted fail restart");
            recorder.stopRecord();
            recorder.release();
        }
    }

    @Override
    public void onVideoRecorderStopped(final List<RecorderItem> list, final boolean success) {
        BZLogUtil.d("MpegEncoder", "onVideoRecorderStopped");
        manager.handler.post(new RecordStopTask(this, list, success));
    }
}
