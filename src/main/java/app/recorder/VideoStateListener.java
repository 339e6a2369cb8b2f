/*
 * Receives the encoder's start and stop callbacks. A failed start stops and releases the encoder.
 * A stop is posted as a StopRecordTask to the recorder's main-looper handler, so segment
 * bookkeeping runs on the same thread as progress polling.
 */
package app.recorder;

import com.cydelor.bzmedia.recorder.RecorderItem;
import com.cydelor.bzmedia.recorder.VideoRecorderBase;
import com.cydelor.bzmedia.utils.BZLogUtil;

import java.util.List;

class VideoStateListener implements VideoRecorderBase.OnVideoRecorderStateListener {
    final MpegRecorder recorder;

    VideoStateListener(final MpegRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onVideoRecorderStarted(boolean success) {
        if (!success) {
            BZLogUtil.d(MpegRecorder.TAG, "onVideoRecorderStarted fail restart");
            recorder.videoRecorder.stopRecord();
            recorder.videoRecorder.release();
        }
    }

    @Override
    public void onVideoRecorderStopped(List<RecorderItem> items, boolean keepFile) {
        BZLogUtil.e(MpegRecorder.TAG, "onVideoRecorderStopped");

        recorder.handler.post(new StopRecordTask(this, items, keepFile));
    }
}
