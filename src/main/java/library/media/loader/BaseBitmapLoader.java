/*
 * Base BitmapLoader that turns a path into a stream and decodes that stream in a single
 * BitmapFactory call. An absolute path is read from the file system and any other path from the
 * app's assets. An open failure comes back as a null bitmap, and a stream that was opened is
 * closed in finally. The context, cache sub-path and RAM-cache flag are only stored here, for
 * subclasses to use.
 */
package library.media.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens image paths from files (absolute paths) or from the assets, and decodes them whole.
 */
public abstract class BaseBitmapLoader implements BitmapLoader {
    protected final Context context;
    protected final String cacheSubPath;
    protected final boolean ramCache;

    public BaseBitmapLoader(Context context, String cacheSubPath, boolean ram) {
        this.context = context;
        this.cacheSubPath = cacheSubPath;
        this.ramCache = ram;
    }

    @Override
    public Bitmap createBitmapByPath(String path) {
        InputStream in = null;
        try {
            in = openFileInputStream(path);
            // A null path gives a null stream and so a null bitmap; data that decodeStream cannot
            // decode also returns null.
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            closeSilently(in);
        }
    }

    @Override
    public InputStream openFileInputStream(String path) throws IOException {
        if (path == null) {
            return null;
        }
        // Only a leading slash marks a file path; for example, "img/a.png" is opened from the
        // assets instead.
        if (path.startsWith("/")) {
            return new FileInputStream(path);
        }
        return context.getAssets().open(path);
    }

    /**
     * Images are decoded at full size.
     */
    protected int getSampleSize() {
        return 1;
    }

    /**
     * Close errors are swallowed, so cleanup in finally cannot replace the method's result with an
     * exception.
     */
    protected void closeSilently(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
