/*
 * Sets the horizontal gaps between function items: every item gets the beauty_item_edge padding on
 * both sides, while the left of the first item and the right of the last get the
 * beauty_item_offset padding.
 */
package com.cydelor.selfiecam.menu.beauty;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.selfiecam.R;

/**
 * Spacing decoration for function items, with wider padding at both ends
 */
public class FunctionItemDecoration extends RecyclerView.ItemDecoration {
    private final int edgePadding;
    private final int endPadding;

    private final RecyclerView.Adapter adapter;

    public FunctionItemDecoration(Context context, RecyclerView.Adapter adapter) {
        edgePadding = context.getResources().getDimensionPixelOffset(R.dimen.beauty_item_edge);
        endPadding = context.getResources().getDimensionPixelOffset(R.dimen.beauty_item_offset);
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.right = outRect.left = edgePadding;
        // The last position comes from the adapter's count at layout time. A one-item list only
        // takes the first branch, so its right side keeps edgePadding.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = endPadding;
        } else if (parent.getChildAdapterPosition(view) == adapter.getItemCount() - 1) {
            outRect.right = endPadding;
        }
    }
}
