package com.cydelor.selfiecam.edit;

import android.os.Process;

class LoadImageRunnable implements Runnable {
    final PicEditActivity activity;

    LoadImageRunnable(PicEditActivity picEditActivity) {
        activity = picEditActivity;
    }

    @Override
    public void run() {
        // -8 equals THREAD_PRIORITY_URGENT_DISPLAY. It raises whichever thread runs this, and
        // loadImage runs on that thread.
        Process.setThreadPriority(-8);
        activity.loadImage();
    }
}
