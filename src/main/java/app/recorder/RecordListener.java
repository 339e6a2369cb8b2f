/*
 * Callbacks for the time recorded so far and for a finished segment's file path.
 */
package app.recorder;

public interface  RecordListener {
    void onProcess(long mRecordTime);

    void onVideoStop(String videoPath);
}
