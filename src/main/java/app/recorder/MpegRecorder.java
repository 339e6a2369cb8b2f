/*
 * Records a stream of texture frames into segmented video files through a bzmedia
 * VideoRecorderBase, which is built on the first frame. startRecord only stores the path and moves
 * to PREPARING. The next recordFrame configures the encoder from that frame's size and starts
 * writing, and each later frame's texture, optionally transformed by a TextureProcessor, goes to
 * the encoder. ProgressCallback polls the encoder time into currentDuration on the main looper.
 * VideoStateListener and StopRecordTask add kept segments to segmentDurations and
 * completedDuration, and their sum is checked against the static maxDuration cap.
 */
package app.recorder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.IntDef;

import app.texture.TextureProcessor;
import com.cydelor.bzmedia.BZMedia;
import com.cydelor.bzmedia.bean.VideoSize;
import com.cydelor.bzmedia.recorder.OnRecordPCMListener;
import com.cydelor.bzmedia.recorder.OnRecorderErrorListener;
import com.cydelor.bzmedia.recorder.VideoRecorderBase;
import com.cydelor.bzmedia.recorder.VideoRecorderBuild;
import com.cydelor.bzmedia.recorder.VideoTacticsManager;
import com.cydelor.bzmedia.utils.BZLogUtil;
import com.cydelor.common.utils.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class MpegRecorder implements Recorder {

    /**
     * The state flow is STOPPED, then PREPARING on startRecord, then RECORDING on the next frame.
     * stopRecord, resetRecord and release set STOPPED again.
     */
    @IntDef(flag = true, value = {
        StateRecord.RECORDING,
        StateRecord.PREPARING,
        StateRecord.STOPPED
    })
    @Retention(value = RetentionPolicy.SOURCE)
    public @interface StateRecord {
        int RECORDING = 2;
        int PREPARING = 1;
        int STOPPED = 3;
    }

    protected static final String TAG = "MpegRecorderBase";
    protected static final int DEFAULT_DURATION_CHANGED = 13;
    /**
     * Static, so setMaxRecordDuration on any instance changes the cap for every instance and for
     * ProgressCallback.
     */
    protected static long maxDuration = 20000L;

    protected RecordListener recordListener;

    private OnRecorderErrorListener errorListener;
    private OnRecordPCMListener pcmListener;

    protected VideoRecorderBase videoRecorder;
    protected String recordPath = null;
    /**
     * Durations of kept segments, appended by StopRecordTask and cleared by finish.
     */
    protected List<Long> segmentDurations = new ArrayList<>();

    protected int screenWidth;
    protected int screenHeight;
    /**
     * Zero means not computed yet; the first frame that passes the cap and state checks fills it.
     */
    protected int videoWidthLimit = 0;

    private float recordSpeed = 1.0f;
    protected @StateRecord int state = StateRecord.STOPPED;
    protected TextureProcessor textureProcessor;

    protected Handler handler;
    /**
     * Sum of kept segment durations. currentDuration below holds the time of the segment in
     * progress.
     */
    protected long completedDuration;
    protected long currentDuration = 0;
    protected Context context;

    public MpegRecorder(Context context) {
        this.handler = new Handler(Looper.getMainLooper(), new ProgressCallback(this));
        this.context = context.getApplicationContext();
        screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = this.context.getResources().getDisplayMetrics().heightPixels;
    }

    private long getTotalDuration() {
        return currentDuration + completedDuration;
    }

    @Override
    public void recordFrame(Context context, int textureId, int width, int height, int videoRate) {
        // The encoder is created on the first frame even while STOPPED, so its callbacks are wired
        // before any recording starts.
        if (videoRecorder == null){
            createRecorder();
        }

        // At the cap or when stopped, the frame is dropped before any sizing or encoder setup.
        if (getTotalDuration() >= maxDuration
                || state == StateRecord.STOPPED) {
            return;
        }

        if (videoWidthLimit == 0) {
            // Record one size step below the width that fits the screen
            int fitWidth = VideoTacticsManager.getFitVideoSize(screenWidth, screenHeight).getVideoWidth();
            // For example, a fit width of 1080 gives a limit of 720, and 720 gives 480. A fit
            // width below 720 is used unchanged.
            if (fitWidth >= 1080) {
                fitWidth = 720;
            } else if (fitWidth >= 720) {
                fitWidth = 480;
            }

            videoWidthLimit = fitWidth;
        }

        // Scales so the shorter side equals the limit while keeping the aspect ratio. For example,
        // 1080x1920 with a limit of 720 gives height 720*1920/1080 = 1280 and width 720. Integer
        // division truncates.
        if (videoWidthLimit != 0 && Math.min(width, height) > videoWidthLimit) {
            if (width < height) {
                height = videoWidthLimit * height / width;
                width = videoWidthLimit;
            } else {
                width = videoWidthLimit * width / height;
                height = videoWidthLimit;
            }
        }

        // Only the first frame after startRecord configures and starts the encoder. It uses that
        // frame's scaled size for both the preview and the record size, and starts the progress
        // polling loop.
        if (state == StateRecord.PREPARING && recordPath != null) {
            VideoSize videoSize = new VideoSize(width, height);
            videoRecorder.clearRecordItem();
            videoRecorder.setPreviewWidth(videoSize.width);
            videoRecorder.setPreviewHeight(videoSize.height);
            videoRecorder.setRecordWidth(videoSize.width);
            videoRecorder.setRecordHeight(videoSize.height);
            videoRecorder.setNeedFlipVertical(false);
            videoRecorder.setVideoRate(videoRate);
            videoRecorder.setNeedAudio(true);
            videoRecorder.setRecordSpeed(recordSpeed);
            videoRecorder.setAllFrameIsKey(false);
            videoRecorder.setRecordPixelFormat(BZMedia.PixelFormat.TEXTURE);

            videoRecorder.startNewRecord(recordPath);
            handler.sendEmptyMessage(DEFAULT_DURATION_CHANGED);
        }

        // Set on every frame that gets here, so the setup above runs once per startRecord.
        state = StateRecord.RECORDING;

        // The processor runs after sizing, so it receives the scaled width and height.
        if (textureProcessor != null) {
            textureId = textureProcessor.processTexture(textureId, width, height);
        }

        if (videoRecorder != null) {
            videoRecorder.updateTexture(textureId);
        }
    }

    @Override
    public boolean attachEdgeTime() {
        return getTotalDuration() >= maxDuration;
    }

    /**
     * pcmListener and errorListener are read here only. A listener set after the first recordFrame
     * does not reach the encoder.
     */
    protected void createRecorder() {
        videoRecorder = VideoRecorderBuild.build1();
        videoRecorder.setOnRecorderErrorListener(errorListener);
        videoRecorder.setOnRecordPCMListener(pcmListener);
        videoRecorder.setNeedFlipVertical(false);
        videoRecorder.setOnVideoRecorderStateListener(new VideoStateListener(this));
    }

    /**
     * Clears the accumulated total so a new multi-segment session starts. It leaves
     * currentDuration and state untouched.
     */
    @Override
    public void finish() {
        completedDuration = 0;
        segmentDurations.clear();
    }

    @Override
    public void release() {
        state = StateRecord.STOPPED;
        handler.removeMessages(DEFAULT_DURATION_CHANGED);
        if (videoRecorder != null) {
            // Stops recording and releases videoRecorder. It stays set, so a pending
            // StopRecordTask can still read its items.
            videoRecorder.stopRecord();
            videoRecorder.release();
        }
    }

    /**
     * Drops the encoder's items and the in-progress time but keeps completed segments and their
     * total.
     */
    @Override
    public void resetRecord() {
        if (videoRecorder != null) {
            videoRecorder.clearRecordItem();
        }
        currentDuration = 0;
        state = StateRecord.STOPPED;
    }

    @Override
    public void setMaxRecordDuration(long durationUs) {
        maxDuration = durationUs;
    }

    @Override
    public void startRecord(Context context, String videoPath, int videoRate) {
        // A null context or empty path returns without changing state or path.
        if (null == context || TextUtils.isEmpty(videoPath)) {
            Logger.log(TAG, "null==context||null==texture|| null == videoPath");
            return;
        }
        recordPath = videoPath;
        BZLogUtil.e(TAG, "startRecord");
        // Time is cleared, polling is stopped and the processor is reset before PREPARING is set,
        // so the next frame starts a clean segment.
        currentDuration = 0;
        state = StateRecord.STOPPED;
        handler.removeMessages(DEFAULT_DURATION_CHANGED);
        if (textureProcessor != null) {
            textureProcessor.reset();
        }
        state = StateRecord.PREPARING;
    }

    @Override
    public void stopRecord() {
        BZLogUtil.e(TAG, "stopRecord");
        // The stopped segment is added to the totals later, when the encoder's stop callback
        // reaches StopRecordTask.
        state = StateRecord.STOPPED;

        handler.removeMessages(DEFAULT_DURATION_CHANGED);
        if (videoRecorder != null) {
            videoRecorder.stopRecord();
        }

        if (textureProcessor != null) {
            textureProcessor.reset();
        }
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setRecordListener(RecordListener listener) {
        this.recordListener = listener;
    }

    @Override
    public void setPcmListener(OnRecordPCMListener pcmListener) {
        this.pcmListener = pcmListener;
    }

    @Override
    public void setTextureProcessor(TextureProcessor textureProcessor) {
        this.textureProcessor = textureProcessor;
    }
}
