/*
 * Operations of a frame-driven recorder: listener and texture processor setup, per-frame
 * recording, start, stop, reset, finish, release, a duration cap, and state queries.
 */
package app.recorder;

import android.content.Context;

import app.texture.TextureProcessor;
import com.cydelor.bzmedia.recorder.OnRecordPCMListener;

public interface Recorder {
    void setRecordListener(RecordListener recordListener);

    void setPcmListener(OnRecordPCMListener pcmListener);

    void setTextureProcessor(TextureProcessor textureProcessor);

    void recordFrame(Context context, int textureId, int width, int height, int videoRate);

    boolean attachEdgeTime();

    void finish();

    void release();

    void resetRecord();

    void stopRecord();

    void setMaxRecordDuration(long durationUs);

    void startRecord(Context context, String videoPath, int videoRate);

    int getState();
}
