package com.cydelor.selfiecam.common.util;

import com.cydelor.common.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File copy and delete by path.
 */
public final class FileUtil {

    private static final String TAG = "FileUtil";

    private FileUtil() {
    }

    /**
     * Copies src to destPath, creating the parent folders. With move the source is deleted after a
     * successful copy. Returns false when src is missing or the copy fails (a partial copy is
     * removed).
     */
    public static boolean copyFile(File src, String destPath, boolean move) {
        if (src == null || !src.isFile() || destPath == null) {
            return false;
        }
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Logger.log(TAG, "copy failed: " + e.getMessage());
            dest.delete();
            return false;
        }
        if (move) {
            src.delete();
        }
        return true;
    }

    /**
     * Deletes the file at path. Returns true when it existed and is gone.
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }

    public static boolean delete(String path) {
        return deleteFile(path);
    }
}
