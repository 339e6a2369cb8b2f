package com.cydelor.selfiecam.edit;

import android.content.Intent;

/**
 * Returns the saved file path to the caller and closes the activity.
 */
class ReturnPathRunnable implements Runnable {
    final SaveImageCallback owner;
    final String path;

    ReturnPathRunnable(SaveImageCallback saveImageCallback, String str) {
        this.owner = saveImageCallback;
        this.path = str;
    }

    @Override // java.lang.Runnable
    public void run() {
        Intent intent = new Intent();
        intent.putExtra("path", path);
        // -1 is Activity.RESULT_OK.
        this.owner.activity.setResultAndFinish(-1, intent);
    }
}
