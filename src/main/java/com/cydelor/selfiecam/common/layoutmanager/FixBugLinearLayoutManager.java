package com.cydelor.selfiecam.common.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.common.utils.Logger;

/**
 * LinearLayoutManager that survives RecyclerView's "Inconsistency detected" crash, raised when the
 * adapter's data changes between a notify and the next layout: the layout pass is logged and
 * skipped instead.
 */
public class FixBugLinearLayoutManager extends LinearLayoutManager {

    public FixBugLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger.e("FixBugLinearLayoutManager", "layout skipped: " + e.getMessage());
        }
    }
}
