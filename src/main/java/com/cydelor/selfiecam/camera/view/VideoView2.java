/*
 * Plays one file, looping, on a TextureView through a MediaPlayer that start creates when none
 * exists and release drops. A start before the surface exists only records the request, and
 * onSurfaceTextureAvailable wraps the texture in a Surface and retries it. setVideoPath releases
 * any current player, so the new path takes effect on the next start. Destroying the texture
 * releases both the player and the Surface.
 */
package com.cydelor.selfiecam.camera.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.cydelor.common.utils.Logger;

import java.io.IOException;

/**
 * Plays a recorded clip on a texture view, looping; the start callback runs once playback starts.
 */
public class VideoView2 extends TextureView implements TextureView.SurfaceTextureListener {
    private static final String TAG = "VideoView2";
    private MediaPlayer player;
    private Surface surface;
    private String videoPath;
    private Runnable startCallback;
    private boolean fitFullView;
    /**
     * Set by start and cleared by pause and release; onSurfaceTextureAvailable reads it to decide
     * whether to begin playing.
     */
    private boolean playRequested;

    public VideoView2(Context context) {
        this(context, null);
    }

    public VideoView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /**
     * Full view fills the whole view; otherwise the view keeps the size its parent gives it.
     */
    public void setFitFullView(boolean fitFullView) {
        this.fitFullView = fitFullView;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fitFullView) {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Releasing the old player also clears any pending play request, so a start call is needed
     * after this.
     */
    public void setVideoPath(String path, Runnable startCallback) {
        if (player != null) {
            release();
        }
        this.videoPath = path;
        this.startCallback = startCallback;
    }

    /**
     * Plays as soon as the surface exists.
     */
    public void start() {
        playRequested = true;
        // An existing player is resumed rather than rebuilt, and the start callback is posted
        // again on each resume.
        if (player != null) {
            player.start();
            notifyStarted();
            return;
        }
        // Without a surface the request waits in playRequested until the texture arrives; without
        // a path nothing plays.
        if (surface == null || videoPath == null) {
            return;
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(videoPath);
            player.setSurface(surface);
            player.setLooping(true);
            // prepare blocks until the file is ready, so playback begins within this call.
            player.prepare();
            player.start();
            notifyStarted();
        } catch (IOException | IllegalStateException e) {
            Logger.debug(TAG, "Play failed " + e);
            // A failed setup drops the half-built player and clears the request, so the next start
            // tries from scratch.
            release();
        }
    }

    private void notifyStarted() {
        if (startCallback != null) {
            // Posting runs the callback later on the view's thread, not inside start.
            post(startCallback);
        }
    }

    public void pause() {
        playRequested = false;
        // Only a playing player is paused; it is kept, so a later start resumes it.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void release() {
        playRequested = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (playRequested) {
            start();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        release();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true tells TextureView that the texture may be released now that the listener
        // is done with it.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
