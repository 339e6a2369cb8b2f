/*
 * Runnable that calls the container's fadeOut with the flag captured at construction, so the fade
 * can be posted to run later.
 */
package com.cydelor.selfiecam.edit;

class FaceAnimationToggleRunnable implements Runnable {
    final FaceAnimationContainer container;
    final boolean visible;

    FaceAnimationToggleRunnable(FaceAnimationContainer faceAnimationContainer, boolean z) {
        this.container = faceAnimationContainer;
        this.visible = z;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.container.fadeOut(this.visible);
    }
}
