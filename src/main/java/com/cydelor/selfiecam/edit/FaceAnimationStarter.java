/*
 * Starts the container's face animation in the direction given by frontFace. It passes
 * ShowLeftIconRunnable (front) or ShowRightIconRunnable (otherwise) as the follow-up that reveals
 * the matching icon.
 */
package com.cydelor.selfiecam.edit;

class FaceAnimationStarter implements Runnable {
    final FaceAnimationContainer container;

    FaceAnimationStarter(FaceAnimationContainer faceAnimationContainer) {
        this.container = faceAnimationContainer;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Without an animation view nothing starts, and no icon runnable is handed over.
        if (this.container.faceAnimationView == null) {
            return;
        }
        if (this.container.frontFace) {
            this.container.faceAnimationView.startAnimation(true, new ShowLeftIconRunnable(this));
        } else {
            this.container.faceAnimationView.startAnimation(false, new ShowRightIconRunnable(this));
        }
    }
}
