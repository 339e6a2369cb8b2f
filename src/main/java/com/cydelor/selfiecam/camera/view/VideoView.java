package com.cydelor.selfiecam.camera.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Plays a recorded clip on a surface view; the start callback runs once playback starts.
 */
public class VideoView extends android.widget.VideoView {
    private Runnable startCallback;
    private boolean fitFullView;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Full view stretches the clip over the whole view instead of keeping its aspect.
     */
    public void setFitFullView(boolean fitFullView) {
        this.fitFullView = fitFullView;
        requestLayout();
    }

    public void setVideoPath(String path, Runnable startCallback) {
        this.startCallback = startCallback;
        setVideoPath(path);
    }

    @Override
    public void start() {
        super.start();
        if (startCallback != null) {
            post(startCallback);
        }
    }

    public void release() {
        stopPlayback();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fitFullView) {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
