/*
 * Loads resources either from absolute file-system paths, meaning any path starting with "/", or
 * from the app's assets through a static application Context. setContext must therefore run before
 * any asset lookup. openInputStream is the shared entry point: with isDecrypt it buffers the whole
 * stream and inverts every byte. Decoded bitmaps go into a static path-keyed cache that
 * releaseResourceBitmap recycles. Text loads strip a leading BOM and pass commented JSON through
 * org.json. getFinalPath copies an asset into the files directory under a hashed name so callers
 * receive a real file path.
 */
package com.cydelor.render;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.cydelor.common.utils.Logger;
import com.cydelor.render.util.FileNameHasher;
import com.cydelor.render.util.StreamToFileWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResProvider {
    private static final String TAG = "ResProvider";
    /**
     * Keyed by the path string exactly as passed in; decoding the same path again replaces the
     * stored entry.
     */
    private static Map<String, Bitmap> mResourceBmpCache = new HashMap<>();
    /**
     * Held statically and set by setContext; asset lookups throw NullPointerException if it is
     * still null, and getFinalPath is the only method that checks for this.
     */
    private static Context mContext;

    public static boolean checkFileExist(String assets) {
        if (TextUtils.isEmpty(assets)) {
            return false;
        }

        // A leading slash marks an absolute file, which is checked directly without the asset
        // manager.
        if (assets.startsWith("/")) {
            return (new File(assets)).exists();
        }

        AssetManager am = mContext.getAssets();
        InputStream is = null;
        // An asset's existence is tested by opening it, so any IOException, including a missing
        // asset, yields false.
        boolean isOk = true;
        try {
            is = am.open(assets);
        } catch (final IOException e) {
            e.printStackTrace();
            isOk = false;
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (final IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return isOk;
    }

    public static Bitmap decodeBitmap(String dataPath) {
        return decodeBitmap(dataPath, false);
    }

    public static Bitmap decodeBitmap(String dataPath, boolean isDecrypt) {
        if (TextUtils.isEmpty(dataPath)) {
            return null;
        }

        InputStream is = ResProvider.openInputStream(mContext, dataPath, isDecrypt);
        if (null == is) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 1 decodes at full resolution, and ARGB_8888 uses 4 bytes per pixel.
        options.inSampleSize = 1;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
        try {
            is.close();
        } catch (final IOException ex) {
            ex.printStackTrace();
        }
        if (null != bitmap) {
            // Only successful decodes are cached, so a failed path leaves no entry behind.
            ResProvider.mResourceBmpCache.put(dataPath, bitmap);
        }

        return bitmap;
    }

    public Bitmap decodeStickerBitmap(String dataPath, boolean isDecrypt) {

        Bitmap bmp = ResProvider.decodeBitmap(dataPath, isDecrypt);
        if (null == bmp) {
            Logger.warn(TAG, "bitmap null! path : " + dataPath);
            // A 1x1 placeholder keeps callers from getting null; it is cached under the path as
            // well so releaseStickerBitmap can recycle it.
            bmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }

        mResourceBmpCache.put(dataPath, bmp);
        return bmp;
    }

    public void releaseStickerBitmap(String assetPath) {

        releaseResourceBitmap(assetPath);
    }

    public static String decodeString(String dataPath, boolean isDecrypt) {
        if (TextUtils.isEmpty(dataPath)) {
            return null;
        }

        String str = null;
        InputStream is = null;
        try {
            is = ResProvider.openInputStream(mContext, dataPath, isDecrypt);

            if (null != is) {
                StringBuilder sb = new StringBuilder();
                // The reader decodes with the platform default charset.
                InputStreamReader isr = new InputStreamReader(is);

                char[] charBuffer = new char[1024];
                int readByte = 0;
                while ((readByte = isr.read(charBuffer)) > 0) {
                    sb.append(charBuffer, 0, readByte);
                }

                str = sb.toString();
                // Only paths ending in ".json" get this treatment; removeHeadBOM returns null for
                // an empty file, so the method then returns null.
                if (dataPath.endsWith(".json")) { // json文件移除头部BOM
                    str = removeHeadBOM(str);
                    if (!TextUtils.isEmpty(str)
                            && (str.contains("//") || str.contains("/*"))) {
                        // Comments are dropped by parsing and re-serialising through org.json, so
                        // the result is compact JSON, or null if parsing fails; a "//" inside a
                        // value such as a URL also leads here.
                        str = removeJsonComment(str); // 文件中有注释，先都去掉
                    }
                }
                Logger.debug(TAG, "json length: " + sb.length() + " str: " + str);
            }

        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (final IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return str;
    }

    public static String decodeFilterMap() {
        if (TextUtils.isEmpty("filter/filtermap.json")) {
            return null;
        }

        String str = null;
        InputStream is = null;
        try {
            is = ResProvider.openInputStream(mContext, "filter/filtermap.json", true);
            if (null != is) {
                StringBuilder sb = new StringBuilder();
                InputStreamReader isr = new InputStreamReader(is);

                char[] charBuffer = new char[1024];
                int readByte = 0;
                while ((readByte = isr.read(charBuffer)) > 0) {
                    sb.append(charBuffer, 0, readByte);
                }

                str = sb.toString();
                str = removeHeadBOM(str);
                if (!TextUtils.isEmpty(str) && (str.contains("//") || str.contains("/*"))) {
                    str = removeJsonComment(str); // 文件中有注释，先都去掉
                }
                Logger.debug(TAG, "json length: " + sb.length() + " str: " + str);
            }

        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (final IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return str;
    }

    // 删除头部BOM
    private static String removeHeadBOM(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        // Only one leading U+FEFF character is removed.
        if ((long) str.charAt(0) == 65279) {  // BOM（Byte Order Mark）
            str = str.substring(1);
        }

        return str;
    }

    // json文件去除注释
    private static String removeJsonComment(String schema) {
        if (TextUtils.isEmpty(schema)) {
            return null;
        }

        String destSchema = null;
        try {
            // The choice rests on the first character alone, and any text not starting with "{" is
            // parsed as an array.
            if (schema.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(schema);
                destSchema = jsonObject.toString();
            } else {
                JSONArray jsonArray = new JSONArray(schema);
                destSchema = jsonArray.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return destSchema;
    }

    public static InputStream openInputStream(Context context, String filePath, boolean isDecrypt) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        InputStream is = null;
        try {
            if (filePath.startsWith("/")) {
                File file = new File(filePath);
                // A missing absolute file gives null directly, while a missing asset throws, is
                // logged, and also leaves null.
                if (!file.exists()) {
                    return null;
                }

                is = new FileInputStream(filePath);
            } else {
                is = context.getAssets().open(filePath);
            }

            // Decoding buffers the whole file in memory and XORs each byte with 0xFF, for example
            // 0x3C becomes 0xC3; doing it twice restores the bytes. The source stream is closed
            // and replaced by an in-memory one.
            if (isDecrypt) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len;
                while ((len = is.read(buf)) != -1) {
                    for (int i = 0; i < len; ++i) {
                        buf[i] = buf[i] ^= 0xFF; // 按位异或
                    }
                    baos.write(buf, 0, len);
                }
                ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
                is.close();
                is = bais;
                baos.close();
            }


        } catch (IOException e) {
            e.printStackTrace();
            Logger.error(TAG, e);
        }

        return is;
    }

    /**
     * If opening the source fails, the input path comes back unchanged; once the temp path is
     * assigned it is returned even if the write then fails.
     */
    public static synchronized String getFinalImagePath(String path, int width, int height, int length) {
        try {
            InputStream in;
            if (path.startsWith("/")) {
                in = new FileInputStream(path);
            } else {
                in = mContext.getAssets().open(path);
            }
            // The name comes from the current millisecond time, so each call writes a new file,
            // always with a .png suffix.
            path = mContext.getFilesDir().getAbsolutePath() + "/temp_" + System.currentTimeMillis() + ".png";
            StreamToFileWriter.write(in, path);
        } catch (Exception e) {
            Log.e(TAG, "getFinalIamgePath: ", e);
        }
        return path;
    }


    /**
     * Empty or "null" paths, absolute paths, and any call made before a context is set return the
     * input unchanged.
     */
    public static String getFinalPath(String path) {
        if (mContext == null || isEmpty(path)) {
            return path;
        }

        if (path.startsWith("/")) {
            return path;
        }

        try {
            // The copy's name is the hashed asset path plus its extension, so "a/b.png" becomes
            // filesDir/<hash>.png; a path without a dot makes substring throw, which falls back to
            // the input path.
            String realPath = mContext.getFilesDir().getAbsolutePath()
                    + "/" + FileNameHasher.hash(path)
                    + path.substring(path.lastIndexOf("."), path.length());
            // An existing copy is reused without comparing its contents to the asset.
            boolean exist = new File(realPath).exists();
            if (exist) {
                return realPath;
            } else {
                InputStream input = mContext.getAssets().open(path);
                StreamToFileWriter.write(input, realPath);
            }
            return realPath;
        } catch (Throwable e) {
            Log.e(TAG, "getFinalPath: ", e);
        }
        return path;
    }

    private static boolean isEmpty(String target) {
        // Comparison happens after trimming and ignores case, so "  NULL " counts as empty.
        return target == null || "".equalsIgnoreCase(target.trim()) || "null".equalsIgnoreCase(target.trim());
    }

    public static void releaseResourceBitmap(String assetPath) {
        Bitmap bmp = ResProvider.mResourceBmpCache.get(assetPath);
        // An entry that is already recycled is left in the map; only a live bitmap is recycled and
        // removed.
        if (null != bmp && !bmp.isRecycled()) {
            bmp.recycle();
            ResProvider.mResourceBmpCache.remove(assetPath);
        }
    }

    public static void setContext(final Context context) {
        // The application context is stored rather than the caller's, and a null argument throws
        // NullPointerException.
        mContext = context.getApplicationContext();
    }
}
