/*
 * Runs on the manager's handler after a stop and works on the last segment in the list. That
 * segment's time joins the totals only when its file exists and the stop succeeded. The listener
 * then gets that path, or null otherwise.
 */
package com.cydelor.selfiecam.camera.render;

import com.cydelor.bzmedia.recorder.RecorderItem;

import java.io.File;
import java.util.List;

class RecordStopTask implements Runnable {

    final RecorderStateListener stateListener;
    final List items;
    final boolean success;

    RecordStopTask(RecorderStateListener recorderStateListener, List list, boolean success) {
        stateListener = recorderStateListener;
        this.items = list;
        this.success = success;
    }

    @Override
    public void run() {
        // An empty list gives -1, so the listener gets onVideoStop(null) and the totals stay
        // unchanged.
        int count = items.size() - 1;
        if (count < 0) {
            if (stateListener.manager.listener != null) {
                stateListener.manager.listener.onVideoStop(null);
            }
        } else {
            // The last index selects the item from the recorder rather than from the list. The
            // list is then cleared before the item is checked.
            RecorderItem item = stateListener.recorder.getRecordItem(count);
            items.clear();
            String path = null;
            if (item != null) {
                File file = new File(item.getVideoPath());
                if (file.exists() && success) {
                    // Only a kept segment adds its time to the totals, with or without a listener;
                    // otherwise recordTime keeps its value.
                    stateListener.manager.segmentDurations.add(stateListener.manager.recordTime);
                    stateListener.manager.totalTime += stateListener.manager.recordTime;
                    stateListener.manager.recordTime = 0;
                    path = item.getVideoPath();
                }
            }
            // A missing item, a missing file or a failed stop all leave path null here.
            if (stateListener.manager.listener != null) {
                stateListener.manager.listener.onVideoStop(path);
            }
        }
    }
}
