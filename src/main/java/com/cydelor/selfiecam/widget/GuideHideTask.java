/*
 * Posted with a delay; when it runs, it sets the given guide view to GONE, whatever its state is
 * then.
 */
package com.cydelor.selfiecam.widget;

import android.view.View;

/**
 * Hides the body tool's guide.
 */
class GuideHideTask implements Runnable {
    final View guide;

    GuideHideTask(View guide) {
        this.guide = guide;
    }

    @Override
    public void run() {
        guide.setVisibility(View.GONE);
    }
}
