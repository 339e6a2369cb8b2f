/*
 * Drives a self-rescheduling progress poll on the manager's handler. Each message 0xd copies the
 * recorder's elapsed time into the manager and reports it to the listener while state is 2 and the
 * time is under MAX_DURATION.
 */
package com.cydelor.selfiecam.camera.render;

import android.os.Handler;
import android.os.Message;

class RecordProgressCallback implements Handler.Callback {
    final VideoRecordManager manager;

    RecordProgressCallback(VideoRecordManager videoRecordManager) {
        manager = videoRecordManager;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Polls the recorder's elapsed time every 50 ms and reports progress while recording
        if (msg.what == 0xd) {
            // Clearing queued 0xd messages first stops a second, parallel polling chain from
            // forming.
            manager.handler.removeMessages(0xd);
            if (manager.recorder != null) {
                manager.recordTime = manager.recorder.getRecordTime();
                if (manager.listener != null && manager.recordTime < VideoRecordManager.MAX_DURATION && manager.state == 2) {
                    manager.listener.onProcess(manager.recordTime);
                }
            }
            // Reschedules even with a null recorder, so polling continues until 0xd messages are
            // removed elsewhere.
            manager.handler.sendEmptyMessageDelayed(0xd, 50L);
        }

        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
