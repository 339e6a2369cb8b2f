package com.cydelor.selfiecam.camera.render;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cydelor.bzmedia.BZMedia;
import com.cydelor.bzmedia.listener.OnRecorderErrorListener;
import com.cydelor.bzmedia.recorder.VideoRecorderBase;
import com.cydelor.bzmedia.recorder.VideoRecorderBuild;
import com.cydelor.bzmedia.utils.BZLogUtil;
import com.cydelor.common.utils.Logger;
import com.cydelor.mediabridgelib.bean.watermark.Watermark;
import com.cydelor.mediabridgelib.encoder.IEncodeInterface;
import com.cydelor.mediabridgelib.encoder.VideoRecorderCallBack;
import com.cydelor.mediabridgelib.gles.Texture;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera view's video encoder: records the rendered textures into segments, as
 * app.recorder.MpegRecorder does. startRecord arms it; the first frame after that configures the
 * recorder with the frame's size and starts the segment. The total of kept segments is capped by
 * MAX_DURATION.
 */
public class VideoRecordManager implements IEncodeInterface {
    private static final String TAG = "VideoRecordManager";
    static final int STATE_PREPARING = 1;
    static final int STATE_RECORDING = 2;
    static final int STATE_STOPPED = 3;
    private static final int MSG_PROGRESS = 0xd;

    /**
     * Static, so setMaxRecordDuration on any instance changes the cap for all of them.
     */
    static long MAX_DURATION = 20000L;

    final Handler handler;
    VideoRecorderBase recorder;
    VideoRecorderCallBack listener;
    /**
     * Milliseconds of the running segment, refreshed by the progress poll.
     */
    long recordTime;
    /**
     * Sum of the kept segments, one entry each in segmentDurations (added by RecordStopTask).
     */
    long totalTime;
    final List<Long> segmentDurations = new ArrayList<>();
    volatile int state = STATE_STOPPED;

    GLSurfaceView glSurfaceView;
    OnRecorderErrorListener errorListener;
    Watermark watermark;
    private volatile String recordPath;

    public VideoRecordManager() {
        // The progress poll and RecordStopTask both run on this main-looper handler.
        handler = new Handler(Looper.getMainLooper(), new RecordProgressCallback(this));
    }

    @Override
    public void init() {
    }

    /**
     * Arms recording into videoPath; encoding begins with the next frame.
     */
    public void startRecord(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            Logger.log(TAG, "null == videoPath");
            return;
        }
        BZLogUtil.e(TAG, "startRecord");
        recordPath = videoPath;
        recordTime = 0;
        handler.removeMessages(MSG_PROGRESS);
        state = STATE_PREPARING;
    }

    @Override
    public synchronized void stopRecord() {
        // Set first so frames are dropped; the totals are updated later by RecordStopTask.
        int previous = state;
        state = STATE_STOPPED;
        handler.removeMessages(MSG_PROGRESS);
        if (previous == STATE_PREPARING) {
            // No frame came since startRecord, so no segment began: the stop reports no file.
            handler.post(new RecordStopTask(new RecorderStateListener(this, recorder), new ArrayList<>(), false));
        } else if (recorder != null) {
            recorder.stopRecord();
        }
    }

    /**
     * Clears the totals of the kept segments.
     */
    public void finish() {
        totalTime = 0;
        segmentDurations.clear();
    }

    /**
     * Recorded milliseconds: the kept segments and the running one.
     */
    public long getTotalTime() {
        return totalTime + recordTime;
    }

    @Override
    public synchronized void resetRecord() {
        // Drops the running segment but keeps the kept ones.
        if (recorder != null) {
            recorder.clearRecordItem();
        }
        recordTime = 0;
        state = STATE_STOPPED;
    }

    @Override
    public boolean attachEdgeTime() {
        return getTotalTime() >= MAX_DURATION;
    }

    @Override
    public synchronized void updateTexture(Context context, Texture texture, int width, int height, int fps) {
        // The recorder is created on the first frame, even while stopped.
        if (recorder == null) {
            createRecorder();
        }
        if (attachEdgeTime() || state == STATE_STOPPED || texture == null) {
            return;
        }
        // Only the first frame after startRecord configures the recorder with this frame's size
        // and starts the segment and the progress poll.
        if (state == STATE_PREPARING && recordPath != null) {
            recorder.clearRecordItem();
            recorder.setPreviewWidth(width);
            recorder.setPreviewHeight(height);
            recorder.setRecordWidth(width);
            recorder.setRecordHeight(height);
            recorder.setNeedFlipVertical(false);
            recorder.setVideoRate(fps);
            recorder.setNeedAudio(true);
            recorder.setRecordSpeed(1.0f);
            recorder.setAllFrameIsKey(false);
            recorder.setRecordPixelFormat(BZMedia.PixelFormat.TEXTURE);
            recorder.startNewRecord(recordPath);
            handler.sendEmptyMessage(MSG_PROGRESS);
        }
        state = STATE_RECORDING;
        recorder.updateTexture(texture.getTexName());
    }

    private void createRecorder() {
        recorder = VideoRecorderBuild.build1();
        recorder.setOnRecorderErrorListener(errorListener);
        recorder.setNeedFlipVertical(false);
        recorder.setOnVideoRecorderStateListener(new RecorderStateListener(this, recorder));
    }

    @Override
    public void setGLSurfaceView(GLSurfaceView view) {
        glSurfaceView = view;
    }

    @Override
    public void setOnRecorderErrorListener(OnRecorderErrorListener listener) {
        errorListener = listener;
        if (recorder != null) {
            recorder.setOnRecorderErrorListener(listener);
        }
    }

    @Override
    public void setVideoRecorderCallBack(VideoRecorderCallBack callBack) {
        listener = callBack;
    }

    @Override
    public void setWaterMark(Watermark watermark) {
        // The render engine draws the watermark into every frame before it reaches updateTexture.
        this.watermark = watermark;
    }

    @Override
    public void setMaxRecordDuration(long duration) {
        MAX_DURATION = duration;
    }
}
