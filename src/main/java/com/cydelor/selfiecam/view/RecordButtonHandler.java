package com.cydelor.selfiecam.view;

import android.os.Handler;
import android.os.Message;

class RecordButtonHandler extends Handler {
    final RecordButton button;

    RecordButtonHandler(final RecordButton button) {
        this.button = button;
    }

    @Override
    public void handleMessage(final Message msg) {
        // Every message (the hold timer) resets the current state; its what and arguments are
        // ignored.
        button.getRecordControl().resetState();
    }
}
