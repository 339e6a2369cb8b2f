/*
 * Supplies GridLayoutManager span widths from the mData of either a LayoutAdapterEx or a
 * LayoutAdapter, whichever constructor was used, by asking each item for its getSpanSize.
 */
package com.melnetor.gallery.version2;

import androidx.recyclerview.widget.GridLayoutManager;

import com.melnetor.gallery.data.PhotoInfo;

import java.util.List;

class GallerySpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    GallerySpanSizeLookup(LayoutAdapterEx layoutAdapterEx){
        this.adapter = layoutAdapterEx;
        this.layoutAdapter = null;
    }

    GallerySpanSizeLookup(LayoutAdapter layoutAdapter){
        this.adapter = null;
        this.layoutAdapter = layoutAdapter;
    }

    final LayoutAdapterEx adapter;
    final LayoutAdapter layoutAdapter;

    @Override
    public int getSpanSize(int position) {
        List<PhotoInfo> data = adapter != null ? adapter.mData : layoutAdapter.mData;
        // A null list or a position outside the list falls back to a single span.
        if (position < 0 || null == data || position >= data.size())
            return 1;

        return data.get(position).getSpanSize();

    }
}
