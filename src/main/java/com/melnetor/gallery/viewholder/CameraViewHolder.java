/*
 * Holder for the camera tile. The constructor forces the item view to a width-by-width square.
 * Binding sets the holder as the view's click listener, so any tap posts a ToCameraEvent on the
 * default EventBus.
 */
package com.melnetor.gallery.viewholder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.messageevent.ToCameraEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The camera tile: a tap asks the gallery to take a photo.
 */
public class CameraViewHolder extends BaseViewHolder implements View.OnClickListener {
    public CameraViewHolder(View itemView, int width, Activity activity) {
        super(itemView);
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // An item view without layout params gets new ones, so the square size can always be
        // applied and set back on the view.
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, width);
        }
        params.width = width;
        params.height = width;
        itemView.setLayoutParams(params);
    }

    @Override
    public void onBindViewHolder(PhotoInfo info, int position) {
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(new ToCameraEvent());
    }
}
