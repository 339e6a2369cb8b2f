/*
 * Finishes an image load on the activity. It always dismisses the progress dialog, then, unless
 * the activity is finishing, passes the bitmap to the activity's EditView or reports the load
 * error.
 */
package com.cydelor.selfiecam.edit;

import android.app.Activity;
import android.graphics.Bitmap;

import com.cydelor.common.utils.Logger;
import com.cydelor.common.utils.ToastUtil;
import com.cydelor.selfiecam.common.util.ProgressDialog;

class ImageLoadedRunnable implements Runnable {
    final Bitmap bitmap;
    final int errorMessageRes;
    final PicEditActivity activity;

    ImageLoadedRunnable(PicEditActivity picEditActivity, Bitmap bitmap, int errorMessageRes) {
        activity = picEditActivity;
        this.bitmap = bitmap;
        this.errorMessageRes = errorMessageRes;
    }

    @Override
    public void run() {
        ProgressDialog.dismissProgress();
        // The dialog is dismissed before this check, so it goes away even while the activity is
        // closing.
        if (activity.isFinishing()) {
            return;
        }
        // A loaded bitmap goes to the renderer. A null bitmap shows errorMessageRes and finishes
        // the activity with RESULT_CANCELED.
        if (bitmap != null) {
            Logger.debug("PicEditActivity", "图片加载完成了！");
            EditView renderer = activity.renderView;
            if (renderer != null) {
                // reset comes first: it clears the old layout and reports false through the
                // callback set before. Then the new callback is installed, and setImage only
                // stores the bitmap for the next layout pass.
                renderer.reset();
                renderer.setOnImageEditListener(activity.renderCallback);
                renderer.setImage(bitmap);
                return;
            }
            return;
        }
        ToastUtil.show(activity, errorMessageRes);
        activity.finishWithResult(Activity.RESULT_CANCELED);
    }
}
