/*
 * Completes a successful auto-saved video. It updates the top menu thumbnail with the new path
 * when the menu exists, dismisses the progress dialog and shows the menu again.
 */
package com.cydelor.selfiecam.camera;

import com.cydelor.selfiecam.common.util.ProgressDialog;

class SaveSuccessRunnable implements Runnable {
    final FileReadyCallback outer;
    final String path;

    SaveSuccessRunnable(FileReadyCallback outer, String path) {
        this.outer = outer;
        this.path = path;
    }

    @Override
    public void run() {
        if (outer.outer.activity.topMenu != null) {
            outer.outer.activity.topMenu.updateThumbnail(path);
        }
        ProgressDialog.dismissProgress();
        outer.outer.activity.setMenuVisible(true);
    }
}
