/*
 * Second stage of the delayed reset. It reaches the activity through its owner, shows the menu and
 * resumes recording in the bottom menu.
 */
package com.cydelor.selfiecam.camera;

/**
 * Reset state runnable.
 */
class ResetStateRunnable implements Runnable {
    final PostDelayedRunnable owner;

    ResetStateRunnable(PostDelayedRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.setMenuVisible(true);
        owner.activity.bottomMenu.resumeRecord();
    }
}
