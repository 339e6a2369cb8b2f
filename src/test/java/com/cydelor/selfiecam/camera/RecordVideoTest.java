package com.cydelor.selfiecam.camera;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;

import com.cydelor.selfiecam.R;
import com.cydelor.selfiecam.common.util.CameraStorage;
import com.cydelor.selfiecam.camera.view.VideoView2;
import com.cydelor.selfiecam.menu.captureframe.CaptureVideoMenu;
import com.lanrovo.camerabase.camera1.Camera1Imp;
import com.lanrovo.camerabase.camera1.CameraProxy;
import com.lanrovo.render.engine.view.RenderSurface;
import com.melnetor.trans.ImageTransUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.microedition.khronos.opengles.GL10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recording a video (J4): video mode on the wheel, the shutter starts and stops it while the
 * camera gives frames; where the GL thread would draw, the test calls the renderer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordVideoTest {
    private static final int FRAME_COLOR = Color.rgb(40, 180, 60);

    private final GL10 gl = (GL10) java.lang.reflect.Proxy.newProxyInstance(
            GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (proxy, method, args) -> null);
    private Camera1Imp controller;
    private Camera camera;
    private RenderSurface surface;
    private CameraActivity activity;

    @Before
    public void grantAndAddCameras() {
        ProviderInfo media = new ProviderInfo();
        media.authority = "media";
        Robolectric.buildContentProvider(MediaRows.class).create(media);
        MediaRows.rows.clear();
        MediaRows.tables.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            info.orientation = facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90;
            ShadowCamera.addCameraInfo(facing, info);
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * The phone's MediaStore: keeps the inserted rows.
     */
    public static class MediaRows extends ContentProvider {
        static final List<ContentValues> rows = new ArrayList<>();
        static final List<Uri> tables = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            tables.add(uri);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void setFreeStorage(long bytes) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 0, (int) (bytes / 4096));
    }

    /**
     * Opens the camera with frames flowing and turns the mode wheel to video.
     */
    private void startInVideoMode() throws Exception {
        activity = Robolectric.buildActivity(CameraActivity.class, new Intent()).setup().get();
        controller = (Camera1Imp) field(activity.cameraView, "cameraController");
        controller.joinOpenThread();
        idle();
        for (int i = 0; i < activity.cameraView.getChildCount(); i++) {
            if (activity.cameraView.getChildAt(i) instanceof RenderSurface) {
                surface = (RenderSurface) activity.cameraView.getChildAt(i);
            }
        }
        surface.onSurfaceCreated(gl, null);
        surface.onSurfaceChanged(gl, activity.cameraView.getWidth(), activity.cameraView.getHeight());
        camera = ((CameraProxy) field(controller, "cameraDevice")).getCamera();
        sendFrame();
        sendFrame();
        // A swipe to the left on the wheel brings "video" to the middle.
        View wheel = activity.findViewById(R.id.record_progress_wheel);
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 10, 0));
        idle();
        assertEquals(1, activity.cameraView.getMode());
    }

    private void sendFrame() {
        int width = controller.getPreviewWidth();
        int height = controller.getPreviewHeight();
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(FRAME_COLOR);
        byte[] nv21 = new byte[width * height * 3 / 2];
        ImageTransUtil.compressBitmapToNv21(picture, nv21);
        ((ShadowCamera) Shadow.extract(camera)).invokePreviewCallback(nv21);
        idle();
        surface.onDrawFrame(gl);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A tap on the shutter (the record button).
     */
    private void tapShutter() {
        View shutter = activity.findViewById(R.id.camera_menu_record);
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
        for (int i = 0; i < 25; i++) {
            sendFrame();
            // The record button and menu time the 2 s minimum by the wall clock.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        tapShutter();
        idle();
        assertFalse(activity.cameraView.isRecording());
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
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
        assertEquals("ftyp", new String(data, 4, 4, "US-ASCII"));
        int start = 0;
        while (!(data[start] == (byte) 0xFF && data[start + 1] == (byte) 0xD8)) {
            start++;
        }
        Bitmap frame = BitmapFactory.decodeByteArray(data, start, data.length - start);
        return frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
    }

    private static void assertColor(int expected, int actual) {
        assertEquals(Color.red(expected), Color.red(actual), 12);
        assertEquals(Color.green(expected), Color.green(actual), 12);
        assertEquals(Color.blue(expected), Color.blue(actual), 12);
    }

    @Test
    public void recordedClipPlaysAndIsSavedFromTheVideoMenu() throws Exception {
        setFreeStorage(100L << 20);
        startInVideoMode();
        recordClip();

        // The clip plays in the video feature once its surface is there, with the video menu.
        assertTrue(activity.currentMenu instanceof CaptureVideoMenu);
        File clip = new File(activity.videoPath);
        assertColor(FRAME_COLOR, firstFrameColor(clip));
        // The device's player knows the clip; its texture view gets a surface.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()),
                new ShadowMediaPlayer.MediaInfo(2500, 0));
        VideoView2 player = activity.videoFeature.findViewById(R.id.camera_video);
        player.onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        idle();
        assertTrue(activity.videoFeature.isVideoVisible());
        assertEquals(View.INVISIBLE, activity.cameraView.getVisibility());

        activity.currentMenu.findViewById(R.id.save_animation).performClick();
        waitFor(() -> !MediaRows.rows.isEmpty());
        idle();

        ContentValues values = MediaRows.rows.get(0);
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaRows.tables.get(0));
        assertEquals("video/mp4", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        File saved = new File(values.getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(saved.getName().endsWith(".mp4"));
        assertColor(FRAME_COLOR, firstFrameColor(saved));
        assertFalse(clip.exists());
    }

    @Test
    public void withAutoSaveTheClipIsSavedDirectly() throws Exception {
        setFreeStorage(100L << 20);
        startInVideoMode();
        activity.findViewById(R.id.top_menu_auto_save).performClick();
        recordClip();

        waitFor(() -> !MediaRows.rows.isEmpty());
        File saved = new File(MediaRows.rows.get(0).getAsString(MediaStore.MediaColumns.DATA));
        assertColor(FRAME_COLOR, firstFrameColor(saved));
        assertFalse(activity.currentMenu instanceof CaptureVideoMenu);
    }

    @Test
    public void withTooLittleStorageTheMessageShowsInsteadOfRecording() throws Exception {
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
    }

    @Test
    public void recordingStopsItselfAtTheLengthCap() throws Exception {
        setFreeStorage(100L << 20);
        startInVideoMode();
        tapShutter();
        for (int i = 0; i < 14 && activity.cameraView.isRecording(); i++) {
            sendFrame();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        waitFor(() -> {
            sendFrame();
            return !activity.cameraView.isRecording();
        });

        assertTrue(activity.currentMenu instanceof CaptureVideoMenu);
        assertColor(FRAME_COLOR, firstFrameColor(new File(activity.videoPath)));
    }

    @Test
    public void shareSavesTheClipAndSendsIt() throws Exception {
        // One external storage holding the camera folder, as on a phone (FileProvider keeps the
        // roots of an earlier test's storage in a static cache).
        ShadowEnvironment.setExternalStorageDirectory(new File(CameraStorage.dcimPath).getParentFile().toPath());
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        setFreeStorage(100L << 20);
        startInVideoMode();
        recordClip();

        activity.currentMenu.findViewById(R.id.share_button).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        File saved = new File(MediaRows.rows.get(0).getAsString(MediaStore.MediaColumns.DATA));
        assertEquals(saved.getName(), stream.getLastPathSegment());
    }
}
