/*
 * Bridges Lottie's load callback to a Guava SettableFuture. When the composition arrives, onResult
 * completes the future with it, and whatever waits on that future takes over from there.
 */
package com.cydelor.selfiecam.widget;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;
import com.google.common.util.concurrent.SettableFuture;

/**
 * Completes the future of one save animation part once its composition has loaded.
 */
class CompositionLoadListener implements LottieListener<LottieComposition> {
    final LottieSaveAnimation animation;
    final SettableFuture<LottieComposition> future;

    CompositionLoadListener(LottieSaveAnimation animation, SettableFuture<LottieComposition> future) {
        this.animation = animation;
        this.future = future;
    }

    @Override
    public void onResult(LottieComposition result) {
        // A SettableFuture can be set only once, so a later result for the same future has no
        // effect.
        future.set(result);
    }
}
