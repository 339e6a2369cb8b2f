/*
 * Reads one frame from a video file off the main thread and hands the bitmap back on the main
 * thread. The executor has a single thread, so requests run one at a time in the order they were
 * queued. A file that cannot be read gives the listener a null bitmap, not an exception.
 */
package com.melnetor.gallery.helper;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.melnetor.gallery.data.PhotoInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Grabs video frames off the main thread.
 */
public class AlbumLoader {
    public interface OnResultListener {
        /**
         * On the main thread; bitmap is null when no frame could be read.
         */
        void onResultLoaded(ImageView imageView, PhotoInfo photoInfo, Bitmap bitmap);
    }

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public void loadVideoFrameAtTime(final ImageView imageView, final PhotoInfo info, final OnResultListener listener) {
        mExecutor.execute(() -> {
            final Bitmap frame = readFrame(info._data);
            // The listener gets back the same view and item it was queued with, alongside the
            // frame.
            mMainHandler.post(() -> listener.onResultLoaded(imageView, info, frame));
        });
    }

    private static Bitmap readFrame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // With no time given, the retriever picks the frame itself; its result, null included,
            // is returned as is.
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            // An unreadable file gives no frame.
            return null;
        } finally {
            try {
                // Release runs on success and failure alike; an error while releasing is dropped
                // so that a frame already read still returns.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
