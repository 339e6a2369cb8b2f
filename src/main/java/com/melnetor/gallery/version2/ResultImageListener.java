/*
 * Receives the result of an asynchronous album load for an image view. It applies the result only
 * if the view is still tagged with the same photo, and clears that photo's loading flag. A bitmap
 * marks the photo enabled and is shown. A null bitmap marks it disabled, hides the given text view
 * and shows the failure image.
 */
package com.melnetor.gallery.version2;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.helper.AlbumLoader;
import com.cydelor.gallery.R;

class ResultImageListener implements AlbumLoader.OnResultListener
{
    final TextView textView;
    final LayoutAdapterEx adapter;

    ResultImageListener(LayoutAdapterEx adapter, TextView textView) {
        this.adapter = adapter;
        this.textView = textView;
    }

    @Override
    public void onResultLoaded(ImageView imageView, PhotoInfo photoInfo, Bitmap bitmap) {
        PhotoInfo data = (PhotoInfo)imageView.getTag(R.id.data);
        // A mismatch means the view was rebound to another item, so the stale result is dropped
        // and no flag is changed.
        if (data != null && data.equals(photoInfo)) {
            data.setLoading(false);
        } else {
            return;
        }

        if (bitmap != null)
        {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(bitmap);
            data.setEnable(true);

            return;
        }
        data.setEnable(false);
        textView.setVisibility(View.GONE);

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.mipmap.gallery_img_picture_failed);
    }

}
