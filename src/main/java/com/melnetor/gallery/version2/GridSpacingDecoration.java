package com.melnetor.gallery.version2;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts space between the grid's columns and rows; a row spanning the whole grid gets no side
 * space.
 */
class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    final GalleryLayout layout;
    final int space;

    GridSpacingDecoration(GalleryLayout layout, int space) {
        this.layout = layout;
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (!(manager instanceof GridLayoutManager)
                || !(view.getLayoutParams() instanceof GridLayoutManager.LayoutParams)) {
            return;
        }
        int spanCount = ((GridLayoutManager) manager).getSpanCount();
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int column = params.getSpanIndex();
        if (params.getSpanSize() >= spanCount) {
            outRect.set(0, space, 0, 0);
            return;
        }
        // Each of the spanCount - 1 gaps is space wide, shared out so the cells stay equal.
        outRect.left = column * space / spanCount;
        outRect.right = space - (column + 1) * space / spanCount;
        outRect.top = space;
    }
}
