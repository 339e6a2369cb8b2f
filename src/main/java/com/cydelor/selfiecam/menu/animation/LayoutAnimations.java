/*
 * Loads layout-animation controllers from four slide resources named 0p25, 0p50, 0p75 and 1p00.
 * Two further layers of names lead to these same loaders. The numbered methods map 1 to 4 onto
 * those four in order, and the item/list enter/exit methods map onto the numbered ones. Each call
 * parses the resource through AnimationUtils and returns a new controller.
 */
package com.cydelor.selfiecam.menu.animation;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import com.cydelor.selfiecam.R;

public class LayoutAnimations {
    public static LayoutAnimationController loadSlide0p25(Context context) {
        // A new controller per call, so controllers set on different views share no state.
        return AnimationUtils.loadLayoutAnimation(context, R.anim.layout_slide_0p25);
    }

    public static LayoutAnimationController loadSlide0p50(Context context) {
        return AnimationUtils.loadLayoutAnimation(context, R.anim.layout_slide_0p50);
    }

    public static LayoutAnimationController loadSlide0p75(Context context) {
        return AnimationUtils.loadLayoutAnimation(context, R.anim.layout_slide_0p75);
    }

    public static LayoutAnimationController loadSlide1p00(Context context) {
        return AnimationUtils.loadLayoutAnimation(context, R.anim.layout_slide_1p00);
    }

    public static LayoutAnimationController loadLayoutAnimation1(Context context) {
        return loadSlide0p25(context);
    }

    public static LayoutAnimationController loadLayoutAnimation2(Context context) {
        return loadSlide0p50(context);
    }

    public static LayoutAnimationController loadLayoutAnimation3(Context context) {
        return loadSlide0p75(context);
    }

    public static LayoutAnimationController loadLayoutAnimation4(Context context) {
        return loadSlide1p00(context);
    }

    /**
     * Chain: item enter → 1 → layout_slide_0p25. The next three follow the same pattern: list
     * enter → 0p50, item exit → 0p75, list exit → 1p00.
     */
    public static LayoutAnimationController loadItemEnterAnimation(Context context) {
        return loadLayoutAnimation1(context);
    }

    public static LayoutAnimationController loadListEnterAnimation(Context context) {
        return loadLayoutAnimation2(context);
    }

    public static LayoutAnimationController loadItemExitAnimation(Context context) {
        return loadLayoutAnimation3(context);
    }

    public static LayoutAnimationController loadListExitAnimation(Context context) {
        return loadLayoutAnimation4(context);
    }
}
