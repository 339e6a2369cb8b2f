package com.cydelor.selfiecam.widget;

import com.airbnb.lottie.LottieComposition;
import com.google.common.util.concurrent.FutureCallback;

import java.util.List;

/**
 * Starts the save animation once every part of the current set has loaded.
 */
class CompositionsReadyCallback implements FutureCallback<List<LottieComposition>> {
    final LottieSaveAnimation animation;

    CompositionsReadyCallback(LottieSaveAnimation animation) {
        this.animation = animation;
    }

    @Override
    public void onSuccess(List<LottieComposition> result) {
        animation.startAnimation();
    }

    @Override
    public void onFailure(Throwable t) {
        animation.playing = false;
    }
}
