package library.media.loader;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads images by path: a file path, or an asset path when it is not absolute.
 */
public interface BitmapLoader {
    Bitmap createBitmapByPath(String path);

    InputStream openFileInputStream(String path) throws IOException;
}
