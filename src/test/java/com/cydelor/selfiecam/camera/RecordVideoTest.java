/*
 * Exercises video recording end to end. The setup registers the MediaRows provider and the
 * cameras; setFreeStorage mounts storage with a chosen amount of free space; startInVideoMode
 * builds the activity, opens the camera, creates the render surface, pushes frames and swipes the
 * mode wheel to video. Each frame is one solid colour sent through the shadow camera's preview
 * callback and then drawn by calling onDrawFrame on the test thread. recordClip taps the shutter,
 * feeds frames while both wall time and looper time advance, and taps again. Results are read from
 * MediaRows' rows and tables, the files written and the first JPEG found in each clip.
 */
package com.cydelor.selfiecam.camera;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.cydelor.selfiecam.R;
import com.cydelor.selfiecam.camera.view.VideoView2;
import com.cydelor.selfiecam.menu.captureframe.CaptureVideoMenu;
import com.lanrovo.camerabase.camera1.Camera1Imp;
import com.lanrovo.render.engine.view.RenderSurface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import static com.cydelor.selfiecam.camera.CameraTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recording a video: video mode on the wheel, the shutter starts and stops it while the
 * camera gives frames; where the GL thread would draw, the test calls the renderer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordVideoTest {
    /**
     * assertColor allows 12 per channel, so each decoded clip frame must stay close to (40, 180,
     * 60).
     */
    private static final int FRAME_COLOR = Color.rgb(40, 180, 60);

    /**
     * The controller, surface and activity are set by startInVideoMode, which every test calls
     * before the helpers that use them.
     */
    private Camera1Imp controller;
    private RenderSurface surface;
    private CameraActivity activity;

    @Before
    public void setUpPhone() {
        // registerMedia empties the rows and tables, so each test starts with no saved media.
        registerMedia();
        grantAndAddCameras();
    }

    private static void setFreeStorage(long bytes) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // ShadowStatFs counts 4096-byte blocks: 100L << 20 bytes gives 25600 available blocks (100
        // MiB), and 10L << 20 gives 2560, out of 1 << 20 blocks in total with 0 free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 0, (int) (bytes / 4096));
    }

    /**
     * Opens the camera with frames flowing and turns the mode wheel to video.
     */
    private void startInVideoMode() throws Exception {
        activity = Robolectric.buildActivity(CameraActivity.class, new Intent()).setup().get();
        controller = openedCamera(activity.cameraView);
        // startSurface runs onSurfaceCreated and onSurfaceChanged at the camera view's size, so
        // later onDrawFrame calls have a sized surface.
        surface = startSurface(activity.cameraView);
        sendFrame();
        sendFrame();
        // A swipe to the left on the wheel brings "video" to the middle.
        View wheel = activity.findViewById(R.id.record_progress_wheel);
        // The finger goes down at x 300 and comes up at x 0, 10 ms later: a 300-pixel swipe to the
        // left.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 10, 0));
        idle();
        // Mode 1 is the video mode the swipe selects.
        assertEquals(1, activity.cameraView.getMode());
    }

    private void sendFrame() throws Exception {
        CameraTestSupport.sendFrame(controller, FRAME_COLOR);
        // The frame is delivered and the looper idled before the draw, so the draw has the new
        // frame to use.
        surface.onDrawFrame(GL);
    }

    /**
     * A tap on the shutter (the record button).
     */
    private void tapShutter() {
        View shutter = activity.findViewById(R.id.camera_menu_record);
        // The events use the current uptime, so timing in the button sees a real press; the up
        // comes 50 ms after the down, and both share the same down time.
        long now = SystemClock.uptimeMillis();
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        idle();
    }

    /**
     * Records with a frame every 100 ms for 2.5 s, then stops.
     */
    private void recordClip() throws Exception {
        tapShutter();
        assertTrue(activity.cameraView.isRecording());
        // Each round advances the wall clock (sleep) and the looper clock (idleFor) by 100 ms, so
        // timers on either clock see the same 2.5 s.
        for (int i = 0; i < 25; i++) {
            sendFrame();
            // The record button and menu time the 2 s minimum by the wall clock.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        tapShutter();
        // The extra idle lets work posted by the stop tap finish before the recording state is
        // checked.
        idle();
        assertFalse(activity.cameraView.isRecording());
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls at most 300 times with a 10 ms sleep, about 3 s of wall time. done is called once
        // more by the final assertion, so a condition with side effects runs one extra time.
        for (int i = 0; i < 300 && !done.call(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }


    /**
     * The clip's first frame, read back from the file's first JPEG.
     */
    private static int firstFrameColor(File video) throws Exception {
        byte[] data = Files.readAllBytes(video.toPath());
        // Bytes 4 to 7 of an MP4 file are the type of its first box, "ftyp".
        assertEquals("ftyp", new String(data, 4, 4, "US-ASCII"));
        int start = 0;
        // Scans for the JPEG start marker FF D8 and takes the first match; a file without one runs
        // past the array's end and fails the test with an exception.
        while (!(data[start] == (byte) 0xFF && data[start + 1] == (byte) 0xD8)) {
            start++;
        }
        Bitmap frame = BitmapFactory.decodeByteArray(data, start, data.length - start);
        // The centre pixel is read, away from the frame's edges.
        return frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
    }

    @Test
    public void recordedClipPlaysAndIsSavedFromTheVideoMenu() throws Exception {
        setFreeStorage(100L << 20);
        startInVideoMode();
        recordClip();

        // The clip plays in the video feature once its surface is there, with the video menu.
        assertTrue(activity.currentMenu instanceof CaptureVideoMenu);
        // videoPath names the recorded clip before any save.
        File clip = new File(activity.videoPath);
        assertColor(FRAME_COLOR, firstFrameColor(clip));
        // The device's player knows the clip; its texture view gets a surface.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()),
                new ShadowMediaPlayer.MediaInfo(2500, 0));
        VideoView2 player = activity.videoFeature.findViewById(R.id.camera_video);
        // SurfaceTexture(0) with a size of 100 by 100 stands in for the texture view getting its
        // surface, which is when playback can start.
        player.onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        idle();
        assertTrue(activity.videoFeature.isVideoVisible());
        // The camera preview is hidden while the clip plays.
        assertEquals(View.INVISIBLE, activity.cameraView.getVisibility());

        activity.currentMenu.findViewById(R.id.save_animation).performClick();
        // waitFor idles and sleeps until the provider has received a row.
        waitFor(() -> !MediaRows.rows.isEmpty());
        idle();

        ContentValues values = MediaRows.rows.get(0);
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaRows.tables.get(0));
        assertEquals("video/mp4", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        File saved = new File(values.getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(saved.getName().endsWith(".mp4"));
        assertColor(FRAME_COLOR, firstFrameColor(saved));
        // After a save, the recorded clip at videoPath is removed and only the saved copy remains.
        assertFalse(clip.exists());

        // The same menu saves the next clip too, in a player of its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // 300 ms later the video feature holds no child views, so the next clip gets a player of
        // its own.
        assertEquals(0, activity.videoFeature.getChildCount());
        recordClip();
        activity.currentMenu.findViewById(R.id.save_animation).performClick();
        waitFor(() -> MediaRows.rows.size() == 2);
        assertTrue(new File(MediaRows.rows.get(1).getAsString(MediaStore.MediaColumns.DATA)).exists());
        // Saving the second clip leaves the first saved file in place.
        assertTrue(saved.exists());
    }

    @Test
    public void withAutoSaveTheClipIsSavedDirectly() throws Exception {
        setFreeStorage(100L << 20);
        startInVideoMode();
        // Auto save is switched on before recording, so no video menu is expected afterwards.
        activity.findViewById(R.id.top_menu_auto_save).performClick();
        recordClip();

        waitFor(() -> !MediaRows.rows.isEmpty());
        File saved = new File(MediaRows.rows.get(0).getAsString(MediaStore.MediaColumns.DATA));
        assertColor(FRAME_COLOR, firstFrameColor(saved));
        assertFalse(activity.currentMenu instanceof CaptureVideoMenu);
    }

    @Test
    public void withTooLittleStorageTheMessageShowsInsteadOfRecording() throws Exception {
        // With 10 MiB free, the shutter shows the dialog tagged "storage" and does not start
        // recording.
        setFreeStorage(10L << 20);
        startInVideoMode();
        tapShutter();

        assertFalse(activity.cameraView.isRecording());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("storage"));
    }

    @Test
    public void backFromTheVideoMenuDropsTheClip() throws Exception {
        setFreeStorage(100L << 20);
        startInVideoMode();
        recordClip();
        File clip = new File(activity.videoPath);

        activity.onBackPressed();
        idle();

        assertFalse(clip.exists());
        assertFalse(activity.videoFeature.isVideoVisible());
        assertEquals(View.VISIBLE, activity.cameraView.getVisibility());
        assertTrue(MediaRows.rows.isEmpty());
        // The camera screen comes back with its bars, so the next clip can be taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The bottom bars must be visible again before the shutter can start the next recording.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_bottom_menu_controls).getVisibility());
        tapShutter();
        assertTrue(activity.cameraView.isRecording());
    }

    @Test
    public void recordingStopsItselfAtTheLengthCap() throws Exception {
        setFreeStorage(100L << 20);
        startInVideoMode();
        tapShutter();
        // Up to 14 rounds of 5 s of looper time, about 70 s in all, stopping early once recording
        // ends; each round also sends and draws a frame.
        for (int i = 0; i < 14 && activity.cameraView.isRecording(); i++) {
            sendFrame();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        // Each poll also sends and draws a frame, so frames keep arriving until the recording has
        // stopped.
        waitFor(() -> {
            sendFrame();
            return !activity.cameraView.isRecording();
        });

        assertTrue(activity.currentMenu instanceof CaptureVideoMenu);
        assertColor(FRAME_COLOR, firstFrameColor(new File(activity.videoPath)));
    }

    @Test
    public void shareSavesTheClipAndSendsIt() throws Exception {
        // Must run before setFreeStorage, which registers its stats for the external storage
        // directory set here.
        putCameraFolderOnExternalStorage();
        setFreeStorage(100L << 20);
        startInVideoMode();
        recordClip();

        activity.currentMenu.findViewById(R.id.share_button).performClick();
        // Sharing saves first; the test polls until an activity has been started.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // The started intent carries the send intent in EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        File saved = new File(MediaRows.rows.get(0).getAsString(MediaStore.MediaColumns.DATA));
        // The shared stream's last path segment is the saved file's name, so the file that was
        // shared is the one that was saved.
        assertEquals(saved.getName(), stream.getLastPathSegment());
    }
}
