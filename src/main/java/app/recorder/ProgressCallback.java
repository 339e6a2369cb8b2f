/*
 * Polls the encoder's recording time every 50 ms on the main looper, stores it in currentDuration,
 * and reports it to the listener while recording.
 */
package app.recorder;

import android.os.Handler;
import android.os.Message;

class ProgressCallback implements Handler.Callback {
    final MpegRecorder recorder;

    ProgressCallback(final MpegRecorder recorder)  {
        this.recorder = recorder;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MpegRecorder.DEFAULT_DURATION_CHANGED) {
            // Removing queued copies first collapses duplicates into a single polling loop.
            recorder.handler.removeMessages(MpegRecorder.DEFAULT_DURATION_CHANGED);
            if (recorder.videoRecorder != null) {
                recorder.currentDuration = recorder.videoRecorder.getRecordTime();
                if (recorder.recordListener != null) {
                    // currentDuration is updated whenever there is an encoder, but progress is
                    // reported only below the cap and while RECORDING.
                    if (recorder.currentDuration < MpegRecorder.maxDuration
                            && MpegRecorder.StateRecord.RECORDING == recorder.state) {
                        recorder.recordListener.onProcess(recorder.currentDuration);
                    }
                }
            }

            // Reschedules itself every time; the loop ends only when stopRecord, startRecord or
            // release removes the message.
            recorder.handler.sendEmptyMessageDelayed(MpegRecorder.DEFAULT_DURATION_CHANGED, 50);
        }

        return false;
    }
}
