/*
 * Applies a seek bar visibility chosen earlier, when posted to the menu's message queue.
 */
package com.cydelor.selfiecam.menu.beautyAndMakeup;

class VisibilityRunnable implements Runnable {
    final BeautyAndMakeupMenu menu;
    final int visibility;

    VisibilityRunnable(BeautyAndMakeupMenu menu, int visibility) {
        this.menu = menu;
        this.visibility = visibility;
    }

    @Override
    public void run() {
        // The null check guards the seek bar field at run time, since the runnable executes after
        // posting.
        if (menu.seekBarLayout != null) {
            menu.seekBarLayout.setVisibility(visibility);

        }
    }
}
