/*
 * A Lottie view that plays a save animation from asset files chosen by two settings. Style 0 or 1
 * picks the black or white set, and preview picks a single composition or a three-part sequence.
 * loadAnimations starts asynchronous loads for the current set and keeps one future per asset, and
 * playAnimation registers CompositionsReadyCallback to run once every future in the current set
 * has finished. startAnimation picks the composition index from the done flag, applies it and
 * plays with SaveAnimatorListener attached. The end of playback reaches the caller's listener
 * through notifyAnimationEnd.
 */
package com.cydelor.selfiecam.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.IntRange;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.SettableFuture;
import com.cydelor.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class LottieSaveAnimation extends LottieAnimationView {

    private static final String[] blackSequence = new String[]{
            "lottie/save/black/data1.json",
            "lottie/save/black/data2.json",
            "lottie/save/black/data3.json",
    };

    private static final String[] whiteSequence = new String[]{
            "lottie/save/white/data1.json",
            "lottie/save/white/data2.json",
            "lottie/save/white/data3.json",
    };

    private static final String[] blackSingle = new String[]{
            "lottie/save/black/data.json",
    };

    private static final String[] whiteSingle = new String[]{
            "lottie/save/white/data.json",
    };

    /**
     * A value of 0 selects the black assets, and any other value selects the white ones.
     */
    private int style = 0;
    /**
     * True selects the single-file set, and false selects the three-part sequence.
     */
    boolean preview = true;

    /**
     * Holds one future per asset in asset order, so a list position matches the position in its
     * path array.
     */
    private final List<ListenableFuture<LottieComposition>> blackSequenceFutures = new ArrayList();
    private final List<ListenableFuture<LottieComposition>> whiteSequenceFutures = new ArrayList();
    private final List<ListenableFuture<LottieComposition>> blackSingleFutures = new ArrayList();
    private final List<ListenableFuture<LottieComposition>> whiteSingleFutures = new ArrayList();

    /**
     * The position, within the current future list, of the composition to show.
     */
    int index = 0;
    /**
     * Set by onPlayDone. With preview off, the next startAnimation jumps to the last part of the
     * sequence.
     */
    boolean done = false;
    boolean aborted = false;

    /**
     * Set by playAnimation and cleared only in notifyAnimationEnd.
     */
    boolean playing = false;
    private AnimatorListenerAdapter animatorListener;

    public LottieSaveAnimation(Context context) {
        super(context);
        loadAnimations(style);
    }

    /**
     * Reports the flag, so this reads true from the moment play is requested, including while
     * compositions are still loading.
     */
    @Override
    public boolean isAnimating() {
        return playing;
    }

    @Override
    public void playAnimation() {
        // Set before waiting so isAnimating is already true during loading. successfulAsList
        // completes even if some loads fail, putting null in place of each failed result.
        playing = true;
        // Starts playing once all compositions of the current set are loaded.
        Futures.addCallback(
                Futures.successfulAsList(currentFutures()),
                new CompositionsReadyCallback(this),
                MoreExecutors.directExecutor());
    }

    public void setAnimatorListener(AnimatorListenerAdapter listener) {
        animatorListener = listener;
    }

    public LottieSaveAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAnimations(style);
    }

    /**
     * Changing preview switches to the other asset set and loads it at once; passing the current
     * value does nothing.
     */
    public void setPreview(boolean preview) {
        Logger.log("LottieSaveAnimation", "Preview=" + preview);
        if (this.preview != preview) {
            this.preview = preview;
            loadAnimations(style);
        }
    }

    /**
     * Setting the current style again returns early, so no duplicate loads are started.
     */
    public void setStyle(@IntRange(from = 0, to = 1) int style) {
        if (this.style == style) {
            return;
        }

        this.style = style;
        loadAnimations(this.style);
    }

    /**
     * Maps the two settings to one of four lists. For example, style 0 with preview gives
     * blackSingleFutures, and style 1 without preview gives whiteSequenceFutures.
     */
    private List<ListenableFuture<LottieComposition>> currentFutures() {
        return style == 0 ? (preview ? blackSingleFutures : blackSequenceFutures)
                : (preview ? whiteSingleFutures : whiteSequenceFutures);
    }

    /**
     * After a finished run with preview off, playback resumes at index 2, the third and last
     * sequence part. In every other case done is cleared and playback starts from the first part,
     * and aborted is reset on each start.
     */
    final void startAnimation() {
        Logger.log("LottieSaveAnimation", "start animation. done=" + done + ", abort=" + aborted);
        aborted = false;
        if (done && !preview) {
            index = 2;
        } else {
            done = false;
            index = 0;
        }
        applyComposition();
        // Removing the listener before adding it keeps doneListener attached only once, however
        // often startAnimation runs.
        removeAnimatorListener(doneListener);
        addAnimatorListener(doneListener);
        playSuper();
    }

    /**
     * Calls the base playAnimation directly, since this class's override only sets the flag and
     * waits for loads.
     */
    final void playSuper() {
        super.playAnimation();
    }

    /**
     * An empty list leaves the current composition in place. get blocks until the future is done,
     * and any exception from the lookup or the future is printed while the previous composition
     * stays.
     */
    final void applyComposition() {
        List<ListenableFuture<LottieComposition>> c = currentFutures();
        if (c.isEmpty()) {
            return;
        }

        try {
            setComposition(c.get(index).get());
            // Rewinds to the first frame and plays the composition once with no repeats.
            setFrame(0);
            setRepeatCount(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final AnimatorListenerAdapter doneListener = new SaveAnimatorListener(this);

    /**
     * Only records completion; index and the playing flag are left unchanged.
     */
    public void onPlayDone() {
        Logger.log("LottieSaveAnimation", "Play done. abort=" + aborted + ", done=" + done + ", index=" + index);
        done = true;
    }

    public boolean isAborted() {
        return aborted;
    }

    // Gives the listener classes of this package access to notifyAnimationEnd.
    static void dispatchAnimationEnd(LottieSaveAnimation animation, Animator animator) {
        animation.notifyAnimationEnd(animator);
    }

    /**
     * Each asset gets a SettableFuture that is handed to CompositionLoadListener along with this
     * view. The futures are appended to the chosen set's list in asset order.
     */
    private void loadAnimations(int style) {
        String[] animations = null;
        List<ListenableFuture<LottieComposition>> futures = null;
        if (style == 0) {
            animations = preview ? blackSingle : blackSequence;
            futures = preview ? blackSingleFutures : blackSequenceFutures;
        } else {
            animations = preview ? whiteSingle : whiteSequence;
            futures = preview ? whiteSingleFutures : whiteSequenceFutures;
        }

        for (String animation : animations) {
            SettableFuture<LottieComposition> future = SettableFuture.create();
            LottieCompositionFactory.fromAsset(getContext(), animation)
                    .addListener(new CompositionLoadListener(this, future));
            futures.add(future);
        }
    }

    /**
     * Clears playing before forwarding, so the listener already sees isAnimating as false.
     */
    private void notifyAnimationEnd(Animator animation) {
        playing = false;
        if (animatorListener != null) {
            animatorListener.onAnimationEnd(animation);
        }
    }

    public LottieSaveAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAnimations(style);
    }

    /**
     * Only sets the flag, which isAborted exposes and the next startAnimation clears; playback is
     * not stopped here.
     */
    public void abort() {
        aborted = true;
    }
}
