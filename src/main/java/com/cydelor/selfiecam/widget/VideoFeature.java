/*
 * Hosts one video player inside a FrameLayout next to a CameraView. onModeChanged(6) inflates the
 * player, sizes it to visibleArea, makes it visible and creates the start callback. playVideo,
 * pauseVideo, resumeVideo, stopVideo, releaseVideo and setMode(0) then act on whichever view
 * useTextureView picks. Playback and resume need a view that exists and is VISIBLE. setVisibleArea
 * must come before onModeChanged, and setCameraView before resetToCamera.
 */
package com.cydelor.selfiecam.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydelor.common.utils.Logger;
import com.cydelor.selfiecam.R;
import com.cydelor.selfiecam.camera.render.CameraView;
import com.cydelor.selfiecam.camera.view.VideoView;
import com.cydelor.selfiecam.camera.view.VideoView2;

public class VideoFeature extends FrameLayout {
    /**
     * Used only when the player is created and when playVideo decides whether the video fits the
     * full view.
     */
    private final Rect visibleArea = new Rect();

    private VideoView videoView;
    private VideoView2 textureVideoView;
    /**
     * Set only when pauseVideo really paused a visible view; resumeVideo restarts and clears it,
     * so a resume without an earlier pause does nothing.
     */
    private boolean resumePending;

    public VideoFeature(@NonNull Context context) {
        super(context);
    }

    public VideoFeature(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoFeature(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates with attachToRoot, so each call adds a child; stopVideo and setMode(0) are what
     * remove it.
     */
    private void createVideoView() {
        if (useTextureView()) {
            Logger.log("VideoFeature", "Texture View. Accelerated=" + isHardwareAccelerated());
            LayoutInflater.from(getContext()).inflate(R.layout.include_texturevideo, this, true);
            textureVideoView = (VideoView2) findViewById(R.id.camera_video);
            LayoutParams params = createParams(visibleArea);
            textureVideoView.setLayoutParams(params);
        } else {
            Logger.log("VideoFeature", "Normal View. Accelerated=" + isHardwareAccelerated());
            LayoutInflater.from(getContext()).inflate(R.layout.include_video, this, true);
            videoView = (VideoView) findViewById(R.id.camera_video);
            LayoutParams params = createParams(visibleArea);
            videoView.setLayoutParams(params);
        }
    }

    /**
     * Null before onModeChanged(6), and again after stopVideo or releaseVideo have cleared the
     * field.
     */
    final View getVideoView() {
        return useTextureView() ? textureVideoView : videoView;
    }

    public boolean isVideoVisible() {
        View mVideoView = getVideoView();
        return isVisibleView(mVideoView);
    }

    public void playVideo(String videoPath) {
        View mVideoView = getVideoView();
        // Returns quietly when no player exists or the player is hidden, for example after
        // resetToCamera set it to GONE.
        if (!isVisibleView(mVideoView)) {
            return;
        }
        Logger.log("VideoFeature", "Start play video. mArea=" + visibleArea + ", height=" + getHeight());
        if (useTextureView()) {
            // full screen or not.
            if (visibleArea.height() == getHeight()) {
                textureVideoView.setFitFullView(true);
            } else {
                textureVideoView.setFitFullView(false);
            }
            // startCallback was created in the same onModeChanged(6) call that made this view.
            textureVideoView.setVideoPath(videoPath, startCallback);
            textureVideoView.start();
        } else {
            // full screen or not.
            if (visibleArea.height() == getHeight()) {
                videoView.setFitFullView(true);
            } else {
                videoView.setFitFullView(false);
            }

            videoView.setVideoPath(videoPath, startCallback);
            videoView.start();
        }
    }

    /**
     * Must be set through setCameraView before resetToCamera, which dereferences it without a
     * check.
     */
    CameraView cameraView;

    public void resumeVideo() {
        if (useTextureView()) {
            if (isVisibleView(textureVideoView) && resumePending) {
                resumePending = false;
                textureVideoView.start();
            }
        } else {
            if (isVisibleView(videoView) && resumePending) {
                resumePending = false;
                videoView.start();
            }
        }
    }

    /**
     * Pauses, releases, removes and nulls the view, so playing again needs another mode change to
     * 6. Skipped entirely when there is no view.
     */
    public void stopVideo() {
        View mVideoView = getVideoView();
        if (mVideoView == null) {
            return;
        }

        if (useTextureView()) {
            Logger.log("VideoFeature", "++Video..stopPlayVideo. mVideoView2=" + textureVideoView);
            if (textureVideoView != null) {
                textureVideoView.pause();
                textureVideoView.release();
                removeView(textureVideoView);

                textureVideoView = null;
            }
        } else {
            Logger.log("VideoFeature", "++Video..stopPlayVideo. mVideoView=" + videoView);
            if (videoView != null) {
                videoView.pause();
                videoView.release();
                removeView(videoView);

                videoView = null;
            }
        }
    }

    public void resetToCamera() {
        // Cancels a pending hideCameraRunnable first, so the camera is not hidden again after
        // being shown here.
        removeCallbacks(hideCameraRunnable);
        cameraView.setVisibility(VISIBLE);

        View videoView = getVideoView();
        if (videoView != null) {
            // The player is kept but set to GONE, so isVideoVisible returns false and playVideo
            // does nothing until it is shown again.
            videoView.setVisibility(GONE);
        }
    }

    public void setCameraView(CameraView cameraView) {
        this.cameraView = cameraView;
    }

    public void setMode(int mode) {
        switch (mode) {
            // mode 0 drops the video view
            case 0:
                if (useTextureView()) {
                    // Removes the view from the layout, then releaseVideo releases it and nulls
                    // the field; modes other than 0 are ignored.
                    if (textureVideoView != null) removeView(textureVideoView);
                } else {
                    if (videoView != null) removeView(videoView);
                }

                releaseVideo();
                break;
            default:
        }
    }

    /**
     * Release all video playing & decoding resources
     */
    public void releaseVideo() {
        if (useTextureView()) {
            if (textureVideoView != null) {
                textureVideoView.release();
                textureVideoView = null;
            }
        } else {
            if (videoView != null) {
                videoView.release();
                videoView = null;
            }
        }
    }

    /**
     * Kept as one instance so that removeCallbacks in resetToCamera matches what was posted.
     */
    final Runnable hideCameraRunnable = new HideCameraRunnable(this);

    private boolean useTextureView() {
        // Fixed at true, so every branch on it uses textureVideoView.
        return true;
    }

    public void setVisibleArea(Rect area) {
        Logger.log("VideoFeature", "setVisibleArea! mArea=" + visibleArea + ", area=" + area);
        // An equal area returns early; a new area affects only players created afterwards, because
        // existing layout params are not updated.
        if (visibleArea.equals(area)) return;

        visibleArea.set(area);
    }

    static boolean isVisibleView(View videoView) {
        return videoView != null && videoView.getVisibility() == VISIBLE;
    }

    public void pauseVideo() {
        if (useTextureView()) {
            // Pauses only a visible player and records that a resume is owed.
            if (isVisibleView(textureVideoView)) {
                textureVideoView.pause();
                resumePending = true;
            }
        } else {
            if (isVisibleView(videoView)) {
                videoView.pause();
                resumePending = true;
            }
        }
    }

    /**
     * Being called once the mode has been changed.
     *
     * @param cameraMode the mode of camera
     */
    public void onModeChanged(int cameraMode) {
        // mode 6 shows the video view
        if (cameraMode == 6) {
            // getVideoView is non-null right after createVideoView, since the inflated layout
            // supplies R.id.camera_video.
            createVideoView();
            getVideoView().setVisibility(VISIBLE);

            // A new callback is created on every switch to mode 6 and handed to the player on the
            // next playVideo.
            startCallback = new VideoStartCallback(this);
        }
    }

    private Runnable startCallback;

    /**
     * Same margin calculation as in StickerFeature; for example, the area (0,0,1080,1920) in a
     * 1080x1920 view gives size 1080x1920 with all margins 0.
     */
    private LayoutParams createParams(Rect area) {
        LayoutParams params = new LayoutParams(area.width(), area.height());
        params.leftMargin = area.left;
        params.rightMargin = getWidth() - area.right;
        params.topMargin = area.top;
        params.bottomMargin = getHeight() - area.bottom;
        return params;
    }
}
