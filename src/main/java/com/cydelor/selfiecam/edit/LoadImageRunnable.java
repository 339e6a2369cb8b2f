package com.cydelor.selfiecam.edit;

import android.os.Process;

class LoadImageRunnable implements Runnable {
    final PicEditActivity activity;

    LoadImageRunnable(PicEditActivity picEditActivity) {
        activity = picEditActivity;
    }

    @Override
    public void run() {
        // It raises whichever thread runs this, and loadImage runs on that thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
        activity.loadImage();
    }
}
