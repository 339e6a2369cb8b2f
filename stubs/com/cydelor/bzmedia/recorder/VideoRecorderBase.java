// Stand-in for the bzmedia native video recorder: encodes each texture's pixels as a JPEG frame of an MP4 file.
package com.cydelor.bzmedia.recorder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;

import com.cydelor.bzmedia.BZMedia;
import com.cydelor.bzmedia.utils.BZLogUtil;
import com.cydelor.mediabridgelib.gles.Texture;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * startNewRecord opens a segment file, updateTexture adds the texture's pixels at the record size,
 * stopRecord closes the file, keeps it as a RecorderItem and reports the items. No audio is
 * recorded.
 */
public class VideoRecorderBase {
    private static final String TAG = "VideoRecorderBase";

    public interface OnVideoRecorderStateListener {
        void onVideoRecorderStarted(boolean success);

        void onVideoRecorderStopped(List<RecorderItem> items, boolean success);
    }

    private int previewWidth;
    private int previewHeight;
    private int recordWidth;
    private int recordHeight;
    private boolean needFlipVertical;
    private int videoRate = 30;
    private boolean needAudio;
    private float recordSpeed = 1.0f;
    private boolean allFrameIsKey;
    private BZMedia.PixelFormat pixelFormat = BZMedia.PixelFormat.TEXTURE;
    private com.cydelor.bzmedia.listener.OnRecorderErrorListener errorListener;
    private OnRecordPCMListener pcmListener;
    private OnVideoRecorderStateListener stateListener;

    private final List<RecorderItem> items = new ArrayList<>();
    private JpegMp4Writer writer;
    private String recordPath;
    private long startTime;
    private long recordTime;
    private boolean writeFailed;
    /**
     * From startNewRecord to stopRecord, whether or not the file could be opened.
     */
    private boolean open;

    public void setPreviewWidth(int width) {
        previewWidth = width;
    }

    public void setPreviewHeight(int height) {
        previewHeight = height;
    }

    public void setRecordWidth(int width) {
        recordWidth = width;
    }

    public void setRecordHeight(int height) {
        recordHeight = height;
    }

    public void setNeedFlipVertical(boolean flip) {
        needFlipVertical = flip;
    }

    public void setVideoRate(int rate) {
        videoRate = rate;
    }

    public void setNeedAudio(boolean needAudio) {
        this.needAudio = needAudio;
    }

    public void setRecordSpeed(float speed) {
        recordSpeed = speed;
    }

    public void setAllFrameIsKey(boolean allKey) {
        allFrameIsKey = allKey;
    }

    public void setRecordPixelFormat(BZMedia.PixelFormat format) {
        pixelFormat = format;
    }

    public void setOnRecorderErrorListener(com.cydelor.bzmedia.listener.OnRecorderErrorListener listener) {
        errorListener = listener;
    }

    public void setOnRecordPCMListener(OnRecordPCMListener listener) {
        pcmListener = listener;
    }

    public void setOnVideoRecorderStateListener(OnVideoRecorderStateListener listener) {
        stateListener = listener;
    }

    /**
     * Opens the segment file at path; the state listener hears whether that worked.
     */
    public void startNewRecord(String path) {
        boolean started;
        synchronized (this) {
            closeWriter();
            open = true;
            recordPath = path;
            recordTime = 0;
            writeFailed = false;
            startTime = SystemClock.elapsedRealtime();
            try {
                writer = new JpegMp4Writer(path, Math.max(recordWidth, 0), Math.max(recordHeight, 0));
                started = true;
            } catch (IOException e) {
                BZLogUtil.e(TAG, "startNewRecord failed " + e);
                writer = null;
                started = false;
            }
        }
        if (stateListener != null) {
            stateListener.onVideoRecorderStarted(started);
        }
    }

    /**
     * Adds the pixels of the texture with this name as the next frame; ignored while no segment is
     * open or the name holds no pixels.
     */
    public synchronized void updateTexture(int textureId) {
        if (writer == null || writeFailed) {
            return;
        }
        Texture texture = Texture.fromName(textureId);
        Bitmap pixels = texture == null ? null : texture.getBitmap();
        if (pixels == null) {
            return;
        }
        int width = recordWidth > 0 ? recordWidth : pixels.getWidth();
        int height = recordHeight > 0 ? recordHeight : pixels.getHeight();
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        matrix.setScale((float) width / pixels.getWidth(), (float) height / pixels.getHeight());
        if (needFlipVertical) {
            matrix.postScale(1f, -1f, 0f, height / 2f);
        }
        new Canvas(frame).drawBitmap(pixels, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        frame.recycle();
        try {
            long elapsed = SystemClock.elapsedRealtime() - startTime;
            writer.writeFrame(jpeg.toByteArray(), (long) (elapsed / recordSpeed));
        } catch (IOException e) {
            BZLogUtil.e(TAG, "updateTexture failed " + e);
            writeFailed = true;
        }
    }

    /**
     * Milliseconds of the open segment, or the length of the last one after it stopped.
     */
    public synchronized long getRecordTime() {
        if (writer != null) {
            return (long) ((SystemClock.elapsedRealtime() - startTime) / recordSpeed);
        }
        return recordTime;
    }

    /**
     * Closes the open segment and reports the items; a segment whose file failed or got no frame is
     * deleted and reported with success false. Does nothing when no segment is open.
     */
    public void stopRecord() {
        List<RecorderItem> stopped;
        boolean success;
        synchronized (this) {
            if (!open) {
                return;
            }
            open = false;
            recordTime = (long) ((SystemClock.elapsedRealtime() - startTime) / recordSpeed);
            success = writer != null && !writeFailed && writer.getFrameCount() > 0;
            if (writer != null) {
                try {
                    writer.close(recordTime);
                } catch (IOException e) {
                    BZLogUtil.e(TAG, "stopRecord failed " + e);
                    success = false;
                }
                writer = null;
            }
            if (success) {
                items.add(new RecorderItem(recordPath));
            } else {
                new File(recordPath).delete();
            }
            stopped = new ArrayList<>(items);
        }
        if (stateListener != null) {
            stateListener.onVideoRecorderStopped(stopped, success);
        }
    }

    /**
     * Drops an open segment without reporting it.
     */
    public synchronized void release() {
        open = false;
        closeWriter();
    }

    public synchronized void clearRecordItem() {
        items.clear();
    }

    public synchronized RecorderItem getRecordItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    private void closeWriter() {
        if (writer != null) {
            try {
                writer.close(SystemClock.elapsedRealtime() - startTime);
            } catch (IOException e) {
                BZLogUtil.e(TAG, "close failed " + e);
            }
            writer = null;
        }
    }
}
