package com.cydelor.selfiecam.view;

class RecordButtonResetTask implements Runnable {
    final RecordButton button;

    RecordButtonResetTask(final RecordButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        // Cleared before notifying, so onRecordStop already sees the flag false.
        button.waitingMinDuration = false;
        button.listener.onRecordStop();
    }
}
