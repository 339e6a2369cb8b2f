package com.cydelor.ui.scaledview;

import android.content.Context;
import android.view.TextureView;

/**
 * Texture view the render surfaces draw into.
 */
public class ScaledTextureView extends TextureView {
    public ScaledTextureView(Context context) {
        super(context);
    }
}
