/*
 * Mirrors a press on a view into the activity's virtualFeature. A down event activates the view
 * and marks the feature pressed; an up or cancel event clears both.
 */
package com.cydelor.selfiecam.edit;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class ActivityTouchListener implements View.OnTouchListener {
    final PicEditActivity activity;

    ActivityTouchListener(PicEditActivity picEditActivity) {
        this.activity = picEditActivity;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Once the activity is finishing, the event is consumed without changing the view or the
        // feature.
        if (this.activity.isFinishing()) {
            return true;
        }
        Log.e("PicEditActivity", "Touch virtual!");
        // Action 0 is ACTION_DOWN.
        if (motionEvent.getAction() == 0) {
            view.setActivated(true);
            this.activity.virtualFeature.setPressed(true);
        }
        // Action 1 is ACTION_UP and 3 is ACTION_CANCEL. Handling cancel as well keeps the pressed
        // state from staying on when the gesture is taken away.
        if (motionEvent.getAction() == 1 || motionEvent.getAction() == 3) {
            view.setActivated(false);
            this.activity.virtualFeature.setPressed(false);
            return true;
        }
        return true;
    }
}
