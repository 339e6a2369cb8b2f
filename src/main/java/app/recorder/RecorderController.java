/*
 * Drives a Recorder from a per-frame callback. startRecord and stopRecord set the started flag and
 * forward through RecorderProxy, and onFrame decides for each frame whether to stop, reset or
 * record. setRecorder must be called before any proxy call, because every proxy method
 * dereferences the recorder. The proxy also clears started on stop, so a stop at the duration cap
 * ends the session as well.
 */
package app.recorder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.texture.TextureProcessor;
import com.cydelor.bzmedia.recorder.OnRecordPCMListener;
import com.cydelor.common.utils.Logger;

public class RecorderController {

    private static final String TAG = "RecorderController";

    protected Context context;

    // when both are positive, they replace the frame size
    protected int fixedWidth = -1;
    protected int fixedHeight = -1;
    /**
     * Passed to recordFrame as the encoder rate. videoRate is used only by startRecord.
     */
    protected int frameRate = 30;
    protected int videoRate = 0;

    private Recorder recorder;
    protected RecorderProxy proxy;

    protected boolean recording = false;
    protected boolean started = false;

    protected Handler handler = new Handler(Looper.getMainLooper());

    public RecorderController(Context context) {
        this.context = context.getApplicationContext();
        proxy = new RecorderProxy();
    }


    public RecorderController setRecorder(Recorder recorder) {
        this.recorder = recorder;
        return this;
    }

    public RecorderController setFrameRate(int frameRate) {
        this.frameRate = frameRate;
        return this;
    }

    public RecorderController setVideoRate(int videoRate) {
        this.videoRate = videoRate;
        return this;
    }

    public void startRecord(final String videoPath) {
        started = true;
        Logger.log(TAG, "startRecord, current thread: " + Thread.currentThread().getId());
        proxy.startRecord(context, videoPath, videoRate);
    }

    public void stopRecord() {
        started = false;
        Logger.log(TAG, "stop Record, current thread: " + Thread.currentThread().getId());
        proxy.stopRecord();
    }

    public void onFrame(int textureId, int width, int height) {
        // After a stop, the first frame that still sees a non-STOPPED state forces a stop and
        // reset. Later frames return here once the state is STOPPED.
        if (!started) {
            if (proxy.getState() == MpegRecorder.StateRecord.STOPPED) {
                return;
            }
            proxy.stopRecord();
            proxy.resetRecord();
            return;
        }

        // Between startRecord and the first frame the state is PREPARING, so that frame passes and
        // starts the encoder.
        int currentState = proxy.getState();
        if (currentState == MpegRecorder.StateRecord.STOPPED) {
            return;
        }

        // Reaching the cap stops through the proxy, which clears started, so the frame is not
        // recorded.
        if (proxy.attachEdgeTime()) {
            proxy.stopRecord();
            return;
        }

        // With a fixed size of 720x1280, every frame is recorded at 720x1280 whatever size the
        // caller passed.
        recording = fixedWidth > 0 && fixedHeight > 0;
        width = recording ? fixedWidth : width;
        height = recording ? fixedHeight : height;
        proxy.recordFrame(context, textureId, width, height, frameRate);
    }

    public RecorderProxy getRecorder() {
        return proxy;
    }

    public void releaseRecorder() {
        proxy.release();
    }

    /**
     * An inner, non-static class, so it can reach the enclosing controller's recorder and started.
     * Its private constructor means only the controller creates it; getRecorder exposes it.
     */
    public class RecorderProxy implements RecorderControl {

        private RecorderProxy() {
        }

        public void recordFrame(Context context, int textureId, int width, int height, int frameRate) {
            recorder.recordFrame(context, textureId, width, height, frameRate);
        }

        public void finish() {
            recorder.finish();
        }

        public int getState() {
            return recorder.getState();
        }

        public void release() {
            recorder.release();
        }

        public void resetRecord() {
            recorder.resetRecord();
        }

        public boolean attachEdgeTime() {
            return recorder.attachEdgeTime();
        }

        public void stopRecord() {
            // Clearing started here covers stops that bypass the controller's stopRecord, such as
            // the duration cap in onFrame or a stop called on the proxy directly.
            started = false;
            recorder.stopRecord();
        }

        public void startRecord(Context context, String videoPath, int videoRate) {
            recorder.startRecord(context, videoPath, videoRate);
        }

        public void setMaxRecordDuration(long durationUs) {
            recorder.setMaxRecordDuration(durationUs);
        }

        public void setRecordListener(RecordListener listener) {
            recorder.setRecordListener(listener);
        }

        public void setPcmListener(OnRecordPCMListener listener) {
            recorder.setPcmListener(listener);
        }

        public void setTextureProcessor(TextureProcessor textureProcessor) {
            recorder.setTextureProcessor(textureProcessor);
        }
    }
}
