package com.cydelor.selfiecam.menu.captureframe;

/**
 * Posted 1300 ms after the rubber mode is picked: releases the lock set while it switched.
 */
class DelayedSwitchTask implements Runnable {
    final VirtualModeListener listener;

    DelayedSwitchTask(VirtualModeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.menu.saveSeekState(false, listener.menu.sizeMode);
    }
}
