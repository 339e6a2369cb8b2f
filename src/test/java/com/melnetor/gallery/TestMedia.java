package com.melnetor.gallery;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.melnetor.gallery.util.ClickUtil;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's MediaStore for the gallery tests: real files on external storage and their rows,
 * served under authority "media" (Robolectric has no MediaStore provider).
 */
public class TestMedia extends ContentProvider {
    static final String[] IMAGE_COLUMNS = {"_id", "_data", "bucket_id", "bucket_display_name", "date_added"};
    static final String[] VIDEO_COLUMNS = {"_id", "_data", "bucket_id", "bucket_display_name", "date_added", "duration"};
    static final List<Object[]> images = new ArrayList<>();
    static final List<Object[]> videos = new ArrayList<>();
    static long nextId = 1;

    /** Registers the provider with no rows. */
    public static void install() throws Exception {
        // FileProvider keeps its roots in a static cache; each test has another external storage.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // ClickUtil keeps the last tap's time in a static; a test's first tap is not a double tap.
        ReflectionHelpers.setStaticField(ClickUtil.class, "sLastClickTime", 0L);
        images.clear();
        videos.clear();
        nextId = 1;
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        Robolectric.buildContentProvider(TestMedia.class).create(info);
    }

    /** A JPEG in external storage's folder, added to the images, dated at seconds. */
    public static File addImage(String folder, String name, long seconds) throws Exception {
        File file = file(folder, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        images.add(new Object[]{nextId++, file.getPath(), bucketId(file), file.getParentFile().getName(), seconds});
        return file;
    }

    /** A video file added to the videos, dated at seconds, lasting durationMs. */
    public static File addVideo(String folder, String name, long seconds, long durationMs) throws Exception {
        File file = file(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        videos.add(new Object[]{nextId++, file.getPath(), bucketId(file), file.getParentFile().getName(), seconds, durationMs});
        return file;
    }

    public static int imageRows() {
        return images.size();
    }

    /** Runs the main looper (and lets worker threads finish) until done holds, at most 5 s. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File file(String folder, String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        return new File(dir, name);
    }

    private static String bucketId(File file) {
        return String.valueOf(file.getParent().toLowerCase().hashCode());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        boolean video = uri.getPath().contains("/video/");
        MatrixCursor cursor = new MatrixCursor(video ? VIDEO_COLUMNS : IMAGE_COLUMNS);
        synchronized (TestMedia.class) {
            for (Object[] row : video ? videos : images) {
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        List<String> paths = Arrays.asList(args);
        synchronized (TestMedia.class) {
            List<Object[]> rows = uri.getPath().contains("/video/") ? videos : images;
            int before = rows.size();
            rows.removeIf(row -> paths.contains(row[1]));
            return before - rows.size();
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
