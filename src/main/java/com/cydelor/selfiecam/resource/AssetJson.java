/*
 * Reads a whole asset as UTF-8 text and parses it as a JSON object or array. Any read or parse
 * failure is logged and becomes null, so callers test for null instead of catching exceptions.
 */
package com.cydelor.selfiecam.resource;

import android.content.Context;

import com.cydelor.common.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the JSON lists and configs that the effect managers keep in the app's assets.
 */
public final class AssetJson {
    private static final String TAG = "AssetJson";

    private AssetJson() {
    }

    /**
     * The asset's text, or null when it cannot be read.
     */
    public static String readText(Context context, String path) {
        InputStream is = null;
        try {
            is = context.getAssets().open(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The size is not known ahead, so the asset is read in 4096-byte chunks until read
            // returns -1.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding happens only after all bytes are in, so a multi-byte character split across
            // two chunks stays whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            Logger.debug(TAG, "Cannot read " + path);
            return null;
        } finally {
            // The stream is closed on every path; a failing close is ignored because the result is
            // already decided.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static JSONObject readObject(Context context, String path) {
        String text = readText(context, path);
        // A missing asset and an unreadable one both give null here, so callers cannot tell them
        // apart.
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            Logger.debug(TAG, "Malformed " + path);
            return null;
        }
    }

    public static JSONArray readArray(Context context, String path) {
        String text = readText(context, path);
        if (text == null) {
            return null;
        }
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            Logger.debug(TAG, "Malformed " + path);
            return null;
        }
    }
}
