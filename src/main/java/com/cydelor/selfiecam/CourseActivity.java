/*
 * Plays a single course video in a VideoView. onCreate turns the "path" extra into a file URI, or
 * into an android.resource URI for the bundled raw video. Playback starts in onResume and pauses
 * in onPause, so it follows the screen's visibility; onDestroy stops it. The close button always
 * finishes.
 */
package com.cydelor.selfiecam;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import com.cydelor.common.utils.Logger;
import com.cydelor.selfiecam.common.BaseActivity;

import java.io.File;

/**
 * Plays a course video: the file in extra "path", or the body tool's own course when the path is
 * empty. With "isAuto" the screen closes when the video ends, otherwise it plays again until
 * closed.
 */
public class CourseActivity extends BaseActivity implements View.OnClickListener,
        MediaPlayer.OnCompletionListener {

    private static final String TAG = "CourseActivity";

    private VideoView videoView;
    private boolean autoClose;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);
        videoView = findViewById(R.id.course_video);
        findViewById(R.id.course_close).setOnClickListener(this);

        String path = getIntent().getStringExtra("path");
        autoClose = getIntent().getBooleanExtra("isAuto", false);
        // TextUtils.isEmpty covers both null and "", so an intent without the extra also plays the
        // bundled video.
        Uri uri = TextUtils.isEmpty(path)
                ? Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.course_virtual)
                : Uri.fromFile(new File(path));
        Logger.debug(TAG, "Course video=" + uri);
        videoView.setOnCompletionListener(this);
        videoView.setVideoURI(uri);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // VideoView accepts start before the video is prepared and begins playing once it is
        // ready.
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped before the base class runs its teardown.
        videoView.stopPlayback();
        super.onDestroy();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (autoClose) {
            finish();
        } else {
            // Starting again from the end replays the video from the beginning.
            videoView.start();
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
