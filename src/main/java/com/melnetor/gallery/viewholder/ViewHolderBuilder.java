package com.melnetor.gallery.viewholder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melnetor.gallery.Property;

/**
 * Holders for row types the adapters don't know: an empty row that takes no room.
 */
public class ViewHolderBuilder {
    public static RecyclerView.ViewHolder builder(Property property, Activity activity, ViewGroup parent, int type) {
        View view = new View(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        return new BaseViewHolder(view);
    }
}
