/*
 * Runs on the main looper after the encoder reports a stop. It looks up the last recorded item,
 * and when that file exists and keepFile is set, it adds currentDuration to the completed totals
 * and reports the path. Every other outcome reports null.
 */
package app.recorder;

import com.cydelor.bzmedia.recorder.RecorderItem;

import java.io.File;
import java.util.List;

class StopRecordTask implements Runnable{

    final VideoStateListener owner;
    final List items;
    final boolean keepFile;

    StopRecordTask(final VideoStateListener owner, final List items, final boolean keepFile) {
        this.owner = owner;
        this.items = items;
        this.keepFile = keepFile;
    }

    @Override
    public void run() {
        // An empty list reports null, and the totals and currentDuration are not changed.
        int mIndex = items.size() - 1;
        if (mIndex < 0) {
            if (owner.recorder.recordListener != null) {
                owner.recorder.recordListener.onVideoStop(null);
            }
            return;
        }

        // The item is fetched from videoRecorder by its last index, not read from the list; the
        // list is emptied afterwards.
        RecorderItem item = owner.recorder.videoRecorder.getRecordItem(mIndex);
        items.clear();
        RecordListener listener = owner.recorder.recordListener;
        // With no listener, the segment is not reported but is still added to segmentDurations
        // and completedDuration.
        if (item == null) {
            if (listener != null) {
                owner.recorder.recordListener.onVideoStop(null);
            }
            return;
        }
        // For example, a 3000 segment is kept only if its file exists and keepFile is true. It is
        // then appended to segmentDurations and completedDuration grows by 3000. Otherwise
        // currentDuration keeps its value.
        boolean exists = new File(item.getVideoPath()).exists();
        if (exists && keepFile) {
            owner.recorder.segmentDurations.add(owner.recorder.currentDuration);
            owner.recorder.completedDuration += owner.recorder.currentDuration;
            owner.recorder.currentDuration = 0;
            if (listener != null) {
                listener.onVideoStop(item.getVideoPath());
            }
        } else if (listener != null) {
            listener.onVideoStop(null);
        }
    }
}
