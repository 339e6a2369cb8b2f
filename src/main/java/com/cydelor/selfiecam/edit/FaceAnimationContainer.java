/*
 * Hosts a face-detection animation with a left and a right icon, inflated from its layout in every
 * constructor. startDetectAnimation runs at most one animation at a time, guarded by the animating
 * flag. It stores frontFace on the container and starts the animation view with a
 * FaceAnimationStarter bound to this container. fadeOutDelayed posts a FaceAnimationToggleRunnable
 * after a delay, and fadeOut fades the face view together with one icon, finishing through a
 * HideAnimatorListener.
 */
package com.cydelor.selfiecam.edit;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cydelor.selfiecam.R;
import com.cydelor.selfiecam.widget.FaceDetectAnimationView;

public class FaceAnimationContainer extends ConstraintLayout {
    FaceDetectAnimationView faceAnimationView;
    View leftIcon;
    View rightIcon;
    /**
     * Set by startDetectAnimation; while it is true, further start calls return at once.
     */
    private boolean animating;
    boolean frontFace;

    public FaceAnimationContainer(@NonNull Context context) {
        super(context);
        initViews();
    }

    public FaceAnimationContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FaceAnimationContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_face_animation_container, this);
        faceAnimationView = findViewById(R.id.face_animation);
        leftIcon = findViewById(R.id.face_left);
        rightIcon = findViewById(R.id.face_right);
        animating = false;
        frontFace = false;
    }

    public void startDetectAnimation(boolean frontFace) {
        if (animating) {
            return;
        }
        Log.e("FaceAnimationContainer", "do face detect animation!");
        animating = true;
        this.frontFace = frontFace;

        // After release the animation view is null, so a later start only sets the flags.
        if (faceAnimationView != null) {
            faceAnimationView.start(new FaceAnimationStarter(this));
        }
    }

    /**
     * Waits 600 ms, then fades both views to transparent over 300 ms, so they are gone 900 ms
     * after the call. left picks the left icon, otherwise the right one is used.
     */
    final void fadeOut(boolean left) {
        ObjectAnimator fadeFace = ObjectAnimator.ofFloat(faceAnimationView, "alpha", 1f, 0f);
        ObjectAnimator fadeIcon = ObjectAnimator.ofFloat(left ? leftIcon : rightIcon, "alpha", 1f, 0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(fadeFace, fadeIcon);

        set.setStartDelay(600);
        set.setDuration(300);
        set.addListener(new HideAnimatorListener(this));
        set.start();
    }

    /**
     * delay is in milliseconds, as postDelayed expects.
     */
    final void fadeOutDelayed(boolean switchLeftRight, int delay) {
        FaceAnimationToggleRunnable runnable = new FaceAnimationToggleRunnable(this, switchLeftRight);
        postDelayed(runnable, delay);
    }

    /**
     * Children are removed before the animation view is released and its reference dropped.
     */
    public void release() {
        removeAllViews();
        faceAnimationView.release();
        faceAnimationView = null;
    }
}
