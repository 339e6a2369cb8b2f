/*
 * Dismisses the dialog held in a Utils.DialogHolder. It does nothing when the holder's activity is
 * finishing or the dialog has no window, and it ignores any exception thrown by dismiss.
 */
package com.melnetor.gallery.util;

class DismissDialogTask implements Runnable {
    DismissDialogTask(Utils.DialogHolder dialogHolder) {
        this.dialogHolder = dialogHolder;
    }

    final Utils.DialogHolder dialogHolder;

    @Override
    public void run() {

        if (dialogHolder.activity.isFinishing()) {
            return;
        }

        if (dialogHolder.dialog.getWindow() != null)
            try {
                dialogHolder.dialog.dismiss();
            } catch (Exception exception) {
            }
    }
}
