/*
 * Loading-dialog task that saves the edited render to a timestamped file through editManager. On
 * success it scans the file into media, deletes the temp file, and returns the path via
 * ReturnPathRunnable. A SecurityException or a null Uri deletes the new file and shows one of two
 * toasts on the UI thread.
 */
package com.cydelor.selfiecam.edit;

import android.net.Uri;

import com.cydelor.selfiecam.common.util.FileUtil;
import com.cydelor.selfiecam.common.util.LoadingDialog;
import com.cydelor.selfiecam.common.util.VideoPathUtil;

class SaveImageCallback implements LoadingDialog.Callback {
    final PicEditActivity activity;

    SaveImageCallback(PicEditActivity picEditActivity) {
        this.activity = picEditActivity;
    }

    @Override // com.cydelor.selfiecam.common.util.LoadingDialog.Callback
    public void execute() {
        // The name comes from the "Mint" prefix and the current time, and is used both as the save
        // target and as the returned path.
        String generateFileName = VideoPathUtil.generateFileName("Mint", System.currentTimeMillis());
        Uri uri = null;
        // With no editManager, uri stays null and execution falls through to the error path below.
        if (this.activity.editManager != null) {
            try {
                uri = this.activity.editManager.saveToFile(this.activity.renderView, this.activity.imageUri, generateFileName);
            } catch (SecurityException e) {
                // The possibly partial file is removed, and the return skips the generic error
                // toast.
                FileUtil.deleteFile(generateFileName);
                this.activity.runOnUiThread(new ShowToastRunnable(this));
                return;
            }
        }
        if (uri != null) {
            this.activity.scanMediaFile(generateFileName);
            // The temp file is deleted only after a successful save, so a failed save keeps it.
            this.activity.deleteTempFile();
            this.activity.runOnUiThread(new ReturnPathRunnable(this, generateFileName));
            return;
        }
        // Reached when editManager is null or saveToFile returned null.
        FileUtil.deleteFile(generateFileName);
        this.activity.runOnUiThread(new ShowErrorToastRunnable(this));
    }
}
