/*
 * Gives each mode row edgePadding on both sides, then widens the outer side of the first and last
 * rows to endPadding. With six items, position 0 gets left endPadding and right edgePadding, and
 * position 5 gets left edgePadding and right endPadding.
 */
package com.cydelor.selfiecam.menu.captureframe;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.selfiecam.R;

/**
 * Even spacing between mode items, with wider padding at both ends.
 */
class ModeItemDecoration extends RecyclerView.ItemDecoration {
    private final int edgePadding;
    private final int endPadding;
    private final CaptureModeAdapter adapter;

    ModeItemDecoration(Context context, CaptureModeAdapter adapter) {
        // edgePadding is read from beauty_item_edge and endPadding from beauty_item_offset, both
        // as whole pixels.
        edgePadding = context.getResources().getDimensionPixelOffset(R.dimen.beauty_item_edge);
        endPadding = context.getResources().getDimensionPixelOffset(R.dimen.beauty_item_offset);
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = outRect.right = edgePadding;
        int position = parent.getChildAdapterPosition(view);
        // With a single item, only the first branch runs, so its right side keeps edgePadding.
        if (position == 0) {
            outRect.left = endPadding;
        } else if (position == adapter.getItemCount() - 1) {
            outRect.right = endPadding;
        }
    }
}
