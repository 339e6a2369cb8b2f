/*
 * Asset reader rooted at one folder. loadStringFile joins the root and the file name with a slash
 * and copies the asset into memory in 1024-byte chunks. It decodes the bytes as UTF-8 and returns
 * null when there is no context or any open or read fails.
 */
package res.asset.loader;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the files of one asset folder (mRoot).
 */
public class BaseBitmapLoader {
    protected Context mContext;
    protected String mRoot;

    public BaseBitmapLoader(Context context, String assetPath) {
        this.mContext = context;
        this.mRoot = assetPath;
    }

    public String getPath() {
        return mRoot;
    }

    /**
     * The file's text as UTF-8, or null when it cannot be read.
     */
    protected String loadStringFile(String fileName) {
        if (mContext == null) {
            return null;
        }
        try (InputStream in = mContext.getAssets().open(mRoot + "/" + fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 at the end of the stream, which stops the loop.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
