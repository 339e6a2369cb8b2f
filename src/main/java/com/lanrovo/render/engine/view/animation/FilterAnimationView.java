package com.lanrovo.render.engine.view.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * View laid over the filter preview, sized and placed with it.
 */
public class FilterAnimationView extends View {

    public FilterAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
