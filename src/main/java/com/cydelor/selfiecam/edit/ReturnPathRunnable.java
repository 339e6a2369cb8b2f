/*
 * Returns the saved file's name to the calling screen. It puts the name under the "path" extra of
 * a new Intent and finishes the activity with RESULT_OK through setResultAndFinish.
 */
package com.cydelor.selfiecam.edit;

import android.app.Activity;
import android.content.Intent;

class ReturnPathRunnable implements Runnable {
    final SaveImageCallback owner;
    final String path;

    ReturnPathRunnable(SaveImageCallback saveImageCallback, String path) {
        this.owner = saveImageCallback;
        this.path = path;
    }

    @Override // java.lang.Runnable
    public void run() {
        Intent intent = new Intent();
        intent.putExtra("path", path);
        this.owner.activity.setResultAndFinish(Activity.RESULT_OK, intent);
    }
}
