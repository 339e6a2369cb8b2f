/*
 * Follow-up to the non-front face animation. It makes the right icon visible and then calls the
 * container's fadeOutDelayed with false and a delay argument of 1000.
 */
package com.cydelor.selfiecam.edit;

import android.view.View;

class ShowRightIconRunnable implements Runnable {
    final FaceAnimationStarter owner;

    ShowRightIconRunnable(FaceAnimationStarter faceAnimationStarter) {
        this.owner = faceAnimationStarter;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.container.rightIcon.setVisibility(View.VISIBLE);
        this.owner.container.fadeOutDelayed(false, 1000);
    }
}
