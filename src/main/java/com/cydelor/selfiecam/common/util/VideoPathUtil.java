package com.cydelor.selfiecam.common.util;

import java.io.File;

/**
 * Names for saved media in the camera folder (CameraStorage.cameraPath): "<prefix>_<time>.jpg" for
 * pictures and "Mint_<time>.mp4" for videos.
 */
public final class VideoPathUtil {

    private static final String VIDEO_PREFIX = "Mint";

    private VideoPathUtil() {
    }

    /**
     * Absolute path of a new picture; the camera folder is created when missing.
     */
    public static String generateFileName(String prefix, long timeMillis) {
        return pathInCameraDir(prefix + "_" + timeMillis + ".jpg");
    }

    public static String getFilePath(String prefix, long timeMillis) {
        return generateFileName(prefix, timeMillis);
    }

    /**
     * Absolute path of a new video; the camera folder is created when missing.
     */
    public static String generatePath(long timeMillis) {
        return pathInCameraDir(VIDEO_PREFIX + "_" + timeMillis + ".mp4");
    }

    /**
     * Moves the file at src to dest, copying when a rename is not possible. A missing src leaves
     * dest absent.
     */
    public static boolean moveToPath(String src, String dest) {
        if (src == null || dest == null) {
            return false;
        }
        File from = new File(src);
        File to = new File(dest);
        if (!from.isFile()) {
            return false;
        }
        File parent = to.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        return from.renameTo(to) || FileUtil.copyFile(from, dest, true);
    }

    private static String pathInCameraDir(String name) {
        File dir = new File(CameraStorage.cameraPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name).getAbsolutePath();
    }
}
