/*
 * Handles the loader's result for one tile, but only if the ImageView is still tagged with the
 * same PhotoInfo. It clears the item's loading flag and centre-crops the view. A bitmap is shown
 * and enables the item. A null bitmap disables it, hides the duration text and shows the failure
 * image.
 */
package com.melnetor.gallery.version2;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.helper.AlbumLoader;
import com.cydelor.gallery.R;

/**
 * LayoutAdapter's video frame result: shows the frame, or marks the video unusable.
 */
class VideoDurationCallback implements AlbumLoader.OnResultListener {
    final LayoutAdapter adapter;
    final TextView textView;

    VideoDurationCallback(LayoutAdapter adapter, TextView textView) {
        this.adapter = adapter;
        this.textView = textView;
    }

    @Override
    public void onResultLoaded(ImageView imageView, PhotoInfo photoInfo, Bitmap bitmap) {
        // A view rebound to another item meanwhile keeps that item.
        PhotoInfo data = (PhotoInfo) imageView.getTag(R.id.data);
        if (data == null || !data.equals(photoInfo)) {
            return;
        }
        // Clearing loading here is what lets SingleCheckClickListener act on taps for this item
        // again.
        data.setLoading(false);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            data.setEnable(true);
            return;
        }
        // A disabled item is what makes a later tap on its check show the invalid-file toast
        // instead of opening the browser.
        data.setEnable(false);
        textView.setVisibility(View.GONE);
        imageView.setImageResource(R.mipmap.gallery_img_picture_failed);
    }
}
