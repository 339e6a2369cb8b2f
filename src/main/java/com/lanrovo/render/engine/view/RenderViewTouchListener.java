package com.lanrovo.render.engine.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * *************************************************************
 *
 * @Description: Touch listener for the render surface of a render view.
 * *************************************************************
 */
class RenderViewTouchListener implements View.OnTouchListener {

    final RenderView view;

    RenderViewTouchListener(RenderView view){
        this.view = view;
    }

    /**
     * Does not consume touch events.
     *
     * @param v The touched view.
     * @param event The touch event.
     *
     * @return false.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed, so the surface's own touch handling still
        // runs and adding this listener changes no touch behaviour.
        return false;
    }
}
