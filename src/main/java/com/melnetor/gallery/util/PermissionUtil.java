package com.melnetor.gallery.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cydelor.gallery.R;

/**
 * The gallery's permission requests: storage with request code 10, camera with 1.
 */
public class PermissionUtil {
    public static boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when storage may be used now; otherwise asks for it (result code 10).
     */
    public static boolean requestExternalStoragePermission(Activity activity) {
        return request(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 10);
    }

    /**
     * True when the camera may be used now; otherwise asks for it (result code 1).
     */
    public static boolean requestCameraPermission(Activity activity) {
        return request(activity, Manifest.permission.CAMERA, 1);
    }

    private static boolean request(Activity activity, String permission, int requestCode) {
        if (isPermissionGranted(activity, permission)) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }

    /**
     * Explains a refused permission. type 1 (camera) and 2 (storage) may ask again; 4 (camera)
     * and 5 (storage) were refused for good and lead to the app's settings. finishOnCancel closes
     * the activity when the user gives up.
     */
    public static void showAskDialog(final Activity activity, final int type, final boolean finishOnCancel) {
        final boolean camera = type == 1 || type == 4;
        final boolean again = type == 1 || type == 2;
        int message = camera ? R.string.gallery_permission_camera : R.string.gallery_permission_storage;
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(again ? R.string.gallery_permission_retry : R.string.gallery_permission_settings,
                        (dialog, which) -> {
                            if (again) {
                                if (camera) {
                                    requestCameraPermission(activity);
                                } else {
                                    requestExternalStoragePermission(activity);
                                }
                            } else {
                                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", activity.getPackageName(), null)));
                            }
                        })
                .setNegativeButton(R.string.gallery_cancel, (dialog, which) -> {
                    if (finishOnCancel) {
                        activity.finish();
                    }
                })
                .show();
    }
}
