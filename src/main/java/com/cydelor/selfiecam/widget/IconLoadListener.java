/*
 * Glide request listener for a filter style item's thumbnail. It only logs a failure together with
 * the requested model and otherwise leaves Glide's handling unchanged.
 */
package com.cydelor.selfiecam.widget;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.cydelor.common.utils.Logger;

/**
 * Logs a thumbnail that could not be loaded; Glide then shows the options' error image.
 */
class IconLoadListener implements RequestListener<Drawable> {
    final FilterStyleItemLayout item;
    final RequestOptions options;

    IconLoadListener(FilterStyleItemLayout item, RequestOptions options) {
        this.item = item;
        this.options = options;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        Logger.debug("FilterStyleItemLayout", "Icon load failed. model=" + model);
        // Returning false lets Glide go on as usual, so the target still gets the error
        // placeholder from the request's options.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // Returning false leaves putting the drawable into the target to Glide, as it normally
        // does.
        return false;
    }
}
