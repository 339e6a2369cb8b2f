package com.melnetor.gallery.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {
    public enum TYPE {
        CAMERA
    }

    /**
     * A dialog and the activity that shows it.
     */
    public static class DialogHolder {
        public final Activity activity;
        public final Dialog dialog;

        public DialogHolder(Activity activity, Dialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }
    }

    /**
     * CAMERA: an IMAGE_CAPTURE intent whose EXTRA_OUTPUT is a new file in DCIM/Camera, shared
     * through the app's FileProvider.
     */
    public static Intent getIntent(Context context, TYPE type) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Under the external storage root, which the FileProvider shares.
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera");
        dir.mkdirs();
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        Uri output = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(dir, name));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /**
     * Deletes the MediaStore image rows of these paths, then the files.
     */
    public static void deleteImage(Activity activity, String[] paths) {
        new DeleteImageTask(paths, activity).run();
    }

    /**
     * Deletes the MediaStore video rows of these paths, then the files.
     */
    public static void deleteVideo(Activity activity, String[] paths) {
        new DeleteVideoTask(paths, activity).run();
    }
}
