package com.melnetor.gallery.version2;

import androidx.recyclerview.widget.GridLayoutManager;

class GallerySpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    GallerySpanSizeLookup(LayoutAdapterEx layoutAdapterEx){
        this.adapter = layoutAdapterEx;
    }

    final LayoutAdapterEx adapter;

    @Override
    public int getSpanSize(int i) {
        // Out-of-range positions or missing data take a single span.
        if (i < 0 || null == adapter.mData || i >= adapter.mData.size())
            return 1;

        return adapter.mData.get(i).getSpanSize();

    }
}
