/*
 * Base grid row holder: subclasses override onBindViewHolder to fill themselves from a PhotoInfo,
 * and the default bind does nothing.
 */
package com.melnetor.gallery.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melnetor.gallery.data.PhotoInfo;

/**
 * A grid row that binds itself.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void onBindViewHolder(PhotoInfo info, int position) {
    }
}
