package com.cydelor.selfiecam.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.cydelor.common.utils.Logger;

import java.io.File;

/**
 * Shares a saved photo or video through the system share sheet. When the file is not saved yet,
 * showPending asks for it and the share opens once setPath hands the file over.
 */
public class ShareHelper {
    private static final String TAG = "ShareHelper";

    /**
     * Told when a pending share got its file and opened.
     */
    public interface ShareListener {
        void onShareReady();
    }

    private final Activity activity;
    private String path;
    private boolean pending;
    private ShareListener listener;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * The file to share. A share waiting for its file opens now.
     */
    public void setPath(String path) {
        this.path = path;
        if (pending) {
            pending = false;
            if (share() && listener != null) {
                listener.onShareReady();
            }
        }
    }

    public void show() {
        share();
    }

    /**
     * Runs saveTask, which saves the file and hands it over through setPath.
     */
    public void showPending(Runnable saveTask, ShareListener listener) {
        this.listener = listener;
        pending = true;
        saveTask.run();
    }

    public boolean isShowing() {
        return pending;
    }

    public void dismiss() {
        pending = false;
        listener = null;
    }

    private boolean share() {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            Logger.debug(TAG, "Nothing to share. path=" + path);
            return false;
        }
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider",
                new File(path));
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(path.endsWith(".mp4") ? "video/*" : "image/*");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(Intent.createChooser(send, null));
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, e);
            return false;
        }
    }
}
