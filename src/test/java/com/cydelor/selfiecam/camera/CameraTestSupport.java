package com.cydelor.selfiecam.camera;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.cydelor.mediabridgelib.util.ScreenSizeUtil;
import com.cydelor.selfiecam.common.util.CameraStorage;
import com.cydelor.selfiecam.menu.filter.FilterManager;
import com.lanrovo.camerabase.camera1.Camera1Imp;
import com.lanrovo.camerabase.camera1.CameraProxy;
import com.lanrovo.render.engine.view.RenderSurface;
import com.melnetor.trans.ImageTransUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone the camera tests run on: its permissions, cameras, storage and MediaStore, the
 * camera's preview frames and, where the GL thread would draw, a GL that does nothing.
 */
public final class CameraTestSupport {
    static final GL10 GL = (GL10) Proxy.newProxyInstance(
            GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (proxy, method, args) -> null);

    private CameraTestSupport() {
    }

    /** The phone's MediaStore: keeps the inserted rows and the tables they went to. */
    public static class MediaRows extends ContentProvider {
        public static final List<ContentValues> rows = new ArrayList<>();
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

    /** Registers MediaRows, empty, for authority "media". */
    public static void registerMedia() {
        ProviderInfo media = new ProviderInfo();
        media.authority = "media";
        Robolectric.buildContentProvider(MediaRows.class).create(media);
        MediaRows.rows.clear();
        MediaRows.tables.clear();
    }

    /**
     * The camera's permissions granted, and a back and a front camera as a phone has them. The app
     * starts as in a new process: the screen's size and the filter list, kept statically, are read
     * again.
     */
    public static void grantAndAddCameras() {
        ScreenSizeUtil.initScreenSize(RuntimeEnvironment.getApplication());
        FilterManager.getInstance().release();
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

    /**
     * One external storage holds the camera folder, as on a phone (FileProvider keeps the roots of
     * an earlier test's storage in a static cache).
     */
    static void putCameraFolderOnExternalStorage() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(new File(CameraStorage.dcimPath).getParentFile().toPath());
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static Object field(Object owner, String name) throws Exception {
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

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the camera screen with storage mounted, as a phone has it; its camera gives a frame.
     */
    static ActivityController<CameraActivity> startCamera() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        idle();
        sendPreviewFrame(controller.get());
        return controller;
    }

    /**
     * With the camera permission the opened camera of the activity's camera view delivers a
     * preview frame, as the device would.
     */
    public static void sendPreviewFrame(Activity activity) throws Exception {
        Object cameraView = field(activity, "cameraView");
        if (field(cameraView, "cameraController") instanceof Camera1Imp
                && activity.checkSelfPermission(Manifest.permission.CAMERA) == 0) {
            sendFrame(openedCamera(cameraView));
        }
    }

    /** The camera view's camera, once its open thread is done. */
    static Camera1Imp openedCamera(Object cameraView) throws Exception {
        Camera1Imp camera = (Camera1Imp) field(cameraView, "cameraController");
        camera.joinOpenThread();
        idle();
        return camera;
    }

    static Camera device(Camera1Imp camera) throws Exception {
        return ((CameraProxy) field(camera, "cameraDevice")).getCamera();
    }

    /** The camera delivers a preview frame (with no face in it). */
    static void sendFrame(Camera1Imp camera) throws Exception {
        deliver(camera, new byte[camera.getPreviewWidth() * camera.getPreviewHeight() * 3 / 2]);
    }

    /** The camera delivers a preview frame all of one color. */
    static void sendFrame(Camera1Imp camera, int color) throws Exception {
        int width = camera.getPreviewWidth();
        int height = camera.getPreviewHeight();
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        byte[] nv21 = new byte[width * height * 3 / 2];
        ImageTransUtil.compressBitmapToNv21(picture, nv21);
        deliver(camera, nv21);
    }

    private static void deliver(Camera1Imp camera, byte[] nv21) throws Exception {
        ((ShadowCamera) Shadow.extract(device(camera))).invokePreviewCallback(nv21);
        idle();
    }

    /** The camera view's render surface, created and sized as the GL thread would. */
    static RenderSurface startSurface(ViewGroup cameraView) {
        RenderSurface surface = null;
        for (int i = 0; i < cameraView.getChildCount(); i++) {
            View child = cameraView.getChildAt(i);
            if (child instanceof RenderSurface) {
                surface = (RenderSurface) child;
            }
        }
        surface.onSurfaceCreated(GL, null);
        surface.onSurfaceChanged(GL, cameraView.getWidth(), cameraView.getHeight());
        return surface;
    }

    static void assertColor(int expected, int actual) {
        assertEquals(Color.red(expected), Color.red(actual), 12);
        assertEquals(Color.green(expected), Color.green(actual), 12);
        assertEquals(Color.blue(expected), Color.blue(actual), 12);
    }
}
