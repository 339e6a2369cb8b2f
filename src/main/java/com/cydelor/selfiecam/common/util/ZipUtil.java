/*
 * Extracts archives in two ways: 7z files through a native library loaded when the class
 * initializes, and zip files entry by entry with java.util.zip. The zip path resolves each entry
 * against the output directory's canonical path and skips any entry whose target falls outside it.
 * It creates directories as needed and streams file data in 1 KiB chunks.
 */
package com.cydelor.selfiecam.common.util;

import com.cydelor.common.utils.Logger;
import com.cydelor.common.utils.SevenZUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    static {
        try {
            // Loads the native library named 7z once, when ZipUtil is first initialized.
            System.loadLibrary("7z");
        } catch (Exception e) {
            Logger.log("ZipUtil", "load error !!! = " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The extractor's own result is not used. Success is a non-empty directory or non-empty file
     * at destPath, and a missing destPath counts as failure.
     */
    public static boolean extractArchive(String path, String destPath) {
        SevenZUtils.extract7z(path, destPath, false);
        File file = new File(destPath);
        if (file.exists()) {
            if (file.isDirectory()) {
                return file.list().length > 0;
            } else {
                return file.length() > 0;
            }
        } else {
            return false;
        }
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved first. The
     * separator-terminated prefix keeps "/data/out2/x" from matching directory "/data/out", while
     * "/data/out" itself counts as inside.
     */
    private static boolean isInsideDir(String dirCanonical, File file) throws IOException {
        String filePath = file.getCanonicalPath();
        if (filePath.equals(dirCanonical)) {
            return true;
        }
        String prefix = dirCanonical.endsWith(File.separator) ? dirCanonical : dirCanonical + File.separator;
        return filePath.startsWith(prefix);
    }

    /**
     * Returns false when the source file is missing or any IOException occurs, and true once every
     * entry has been processed, even if some were skipped.
     */
    public static boolean unzip(String srcFileStr, String outPathStr) {
        File srcFile = new File(srcFileStr);
        if (!srcFile.exists()) {
            return false;
        }
        FileOutputStream os = null;
        ZipInputStream inZip = null;
        try {
            inZip = new ZipInputStream(new FileInputStream(srcFileStr));
            // The trailing separator disappears during canonicalization; this value is the base
            // that every entry is checked against.
            String outCanonical = new File(outPathStr + File.separator).getCanonicalPath();
            ZipEntry zipEntry;
            String szName = "";
            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    // Directory entry names end with a slash, so one character is trimmed: "a/b/"
                    // becomes "a/b".
                    szName = szName.substring(0, szName.length() - 1);
                    File folder = new File(outPathStr + File.separator + szName);
                    if (!isInsideDir(outCanonical, folder)) {
                        Logger.log("ZipUtil", "skip entry outside output dir: " + zipEntry.getName());
                        continue;
                    }
                    folder.mkdirs();
                } else {
                    File file = new File(outPathStr + File.separator + szName);
                    if (!isInsideDir(outCanonical, file)) {
                        Logger.log("ZipUtil", "skip entry outside output dir: " + zipEntry.getName());
                        continue;
                    }
                    if (!file.exists()) {
                        // Parent directories are created here because a file entry can come before
                        // its directory entry, or have none.
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    // Opening the stream truncates an existing file, so earlier content at that
                    // path is replaced.
                    os = new FileOutputStream(file);
                    byte[] bArr = new byte[1024];
                    int len = -1;
                    // read returns -1 at the end of the current entry, so each file receives only
                    // its own entry's bytes.
                    while ((len = inZip.read(bArr)) != -1) {
                        os.write(bArr, 0, len);
                        os.flush();
                    }
                    os.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (inZip != null) {
                try {
                    inZip.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            // Files already written before the failure stay on disk.
            return false;
        } finally {
            if (inZip != null) {
                try {
                    inZip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }
}
