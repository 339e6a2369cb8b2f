package com.cydelor.selfiecam.camera;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.content.FileProvider;

import com.cydelor.selfiecam.R;
import com.cydelor.selfiecam.common.util.CameraStorage;
import com.cydelor.selfiecam.edit.PicEditActivity;
import com.cydelor.selfiecam.menu.captureframe.CaptureFrameMenu;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Taking a photo (J2) and capturing for another app (J3): the camera gives preview frames and,
 * in normal mode, its JPEG; where the GL thread would draw, the test calls the renderer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TakePhotoTest {
    private static final int FRAME_COLOR = Color.rgb(200, 30, 40);
    private static final int JPEG_COLOR = Color.rgb(30, 40, 210);

    private final GL10 gl = (GL10) java.lang.reflect.Proxy.newProxyInstance(
            GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (proxy, method, args) -> null);
    private Camera1Imp controller;
    private Camera camera;
    private RenderSurface surface;

    /** The phone's MediaStore: the image rows inserted. */
    public static class MediaRows extends ContentProvider {
        static final List<ContentValues> rows = new ArrayList<>();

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
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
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

    @Before
    public void grantAndAddCameras() {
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
     * Opens the activity and lets the camera deliver frames of FRAME_COLOR until the preview runs.
     */
    private CameraActivity startWithPreview(Intent intent) throws Exception {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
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
        assertTrue(activity.cameraView.isCameraEnabled());
        return activity;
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
     * Runs the main thread and draws frames until the condition holds (the GL thread of the
     * surface runs its queued events on its own).
     */
    private void drawUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            idle();
            surface.onDrawFrame(gl);
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    private static int colorOf(byte[] jpeg) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static void assertColor(int expected, int actual) {
        assertEquals(Color.red(expected), Color.red(actual), 12);
        assertEquals(Color.green(expected), Color.green(actual), 12);
        assertEquals(Color.blue(expected), Color.blue(actual), 12);
    }

    private static void registerMedia() {
        ProviderInfo media = new ProviderInfo();
        media.authority = "media";
        Robolectric.buildContentProvider(MediaRows.class).create(media);
        MediaRows.rows.clear();
    }

    private static byte[] savedPhoto(int row) throws Exception {
        return Files.readAllBytes(new File(MediaRows.rows.get(row).getAsString(MediaStore.Images.ImageColumns.DATA)).toPath());
    }

    /** The device hands its JPEG of JPEG_COLOR to the picture callback. */
    private void deliverJpeg() {
        idle();
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(JPEG_COLOR);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        controller.onPictureTaken(jpeg.toByteArray(), camera);
    }

    private static void pressKey(CameraActivity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** Shoots in screen mode and waits until the capture-frame menu has faded in. */
    private void shootToMenu(final CameraActivity activity) throws Exception {
        activity.takePicture(0);
        drawUntil(() -> activity.currentMenu instanceof CaptureFrameMenu && !activity.currentMenu.isHidden());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void screenCaptureShowsThePhotoWithItsMenuAndSaveInsertsIt() throws Exception {
        registerMedia();
        final CameraActivity activity = startWithPreview(new Intent());
        activity.setAutoSave(false);
        activity.setCaptureNormal(false);

        activity.takePicture(0);
        drawUntil(() -> activity.currentMenu instanceof CaptureFrameMenu);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_viewer).getVisibility());
        assertTrue(MediaRows.rows.isEmpty());

        ((CaptureFrameMenu) activity.currentMenu).performSave();
        drawUntil(() -> !MediaRows.rows.isEmpty());
        assertColor(FRAME_COLOR, colorOf(savedPhoto(0)));
    }

    @Test
    public void withAutoSaveTheVolumeAndCameraKeysSaveAndInsertThePhoto() throws Exception {
        registerMedia();
        final CameraActivity activity = startWithPreview(new Intent());
        activity.setAutoSave(true);
        activity.setCaptureNormal(false);
        pressKey(activity, KeyEvent.KEYCODE_VOLUME_DOWN);
        drawUntil(() -> MediaRows.rows.size() == 1);
        assertColor(FRAME_COLOR, colorOf(savedPhoto(0)));

        activity.setCaptureNormal(true);
        sendFrame();
        pressKey(activity, KeyEvent.KEYCODE_CAMERA);
        deliverJpeg();
        drawUntil(() -> MediaRows.rows.size() == 2);
        assertColor(JPEG_COLOR, colorOf(savedPhoto(1)));
        assertFalse(activity.currentMenu instanceof CaptureFrameMenu);
    }

    @Test
    public void captureFrameMenuEditsDiscardsAndShares() throws Exception {
        registerMedia();
        // One external storage holds the camera folder, as on a phone (FileProvider caches roots).
        ShadowEnvironment.setExternalStorageDirectory(new File(CameraStorage.dcimPath).getParentFile().toPath());
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        final CameraActivity activity = startWithPreview(new Intent());
        activity.setAutoSave(false);
        activity.setCaptureNormal(false);
        shootToMenu(activity);

        activity.currentMenu.findViewById(R.id.edit_button).performClick();
        drawUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicEditActivity.class.getName(), edit.getComponent().getClassName());
        File photo = new File(edit.getStringExtra("path"));
        assertColor(FRAME_COLOR, colorOf(Files.readAllBytes(photo.toPath())));

        // Back discards the photo and the preview comes back: the next shot works.
        activity.currentMenu.findViewById(R.id.back_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(photo.exists());
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.image_viewer).getVisibility());
        sendFrame();
        shootToMenu(activity);

        activity.currentMenu.findViewById(R.id.share_button).performClick();
        drawUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(new File(MediaRows.rows.get(0).getAsString(MediaStore.Images.ImageColumns.DATA)).getName(),
                stream.getLastPathSegment());
    }

    @Test
    public void normalCaptureForAnotherAppWritesTheCameraPictureToExtraOutput() throws Exception {
        File output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "out.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        final CameraActivity activity = startWithPreview(intent);
        activity.setAutoSave(true);
        activity.setCaptureNormal(true);

        activity.takePicture(0);
        deliverJpeg();
        drawUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertColor(JPEG_COLOR, colorOf(Files.readAllBytes(output.toPath())));
    }
}
