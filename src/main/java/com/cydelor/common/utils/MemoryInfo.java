package com.cydelor.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;

import java.io.File;

/**
 * Facts about the app package, the device and its storage.
 */
public final class MemoryInfo {

    /**
     * Below this many free bytes on external storage, storage counts as low.
     */
    private static final long LOW_STORAGE_BYTES = 50L * 1024 * 1024;

    private MemoryInfo() {
    }

    /**
     * The application meta-data value under key as a string, or defaultValue when it is absent.
     */
    public static String getMetaData(Context context, String key, String defaultValue) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.containsKey(key)) {
                Object value = metaData.get(key);
                return value == null ? defaultValue : String.valueOf(value);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("MemoryInfo", "package not found: " + e.getMessage());
        }
        return defaultValue;
    }

    /**
     * versionName of this package, or "" when unknown.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The most heap memory this process may use, in bytes.
     */
    public static long getMemorySize() {
        return Runtime.getRuntime().maxMemory();
    }

    public static boolean isStorageReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Free bytes on external storage, or 0 when it is not mounted.
     */
    public static long getAvailableSize() {
        if (!isStorageReady()) {
            return 0;
        }
        File dir = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(dir.getPath());
        return statFs.getAvailableBytes();
    }

    public static boolean isStorageLow() {
        return getAvailableSize() < LOW_STORAGE_BYTES;
    }
}
