/*
 * Follow-up to the front-face animation. It makes the left icon visible and then calls the
 * container's fadeOutDelayed with true and a delay argument of 1000.
 */
package com.cydelor.selfiecam.edit;

import android.view.View;

class ShowLeftIconRunnable implements Runnable {
    final FaceAnimationStarter owner;

    ShowLeftIconRunnable(FaceAnimationStarter faceAnimationStarter) {
        this.owner = faceAnimationStarter;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.container.leftIcon.setVisibility(View.VISIBLE);
        this.owner.container.fadeOutDelayed(true, 1000);
    }
}
