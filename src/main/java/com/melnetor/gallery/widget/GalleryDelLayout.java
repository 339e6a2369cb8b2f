package com.melnetor.gallery.widget;

import android.app.Activity;
import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnetor.gallery.Style;
import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.version2.LayoutAdapter;

import java.util.List;

/**
 * The strip of chosen photos in multi choice. A tap on one hands it to the host (an IContact
 * activity) for removal.
 */
public class GalleryDelLayout extends RecyclerView {
    private List<PhotoInfo> mEditList = null;
    private LayoutAdapter mAdapter = null;

    public GalleryDelLayout(Context context) {
        super(context);
        setLayoutManager(new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false));
    }

    /**
     * Null until the first updateData.
     */
    public List<PhotoInfo> getEditList() {
        return mEditList;
    }

    public boolean containsInEditList(PhotoInfo info) {
        return mEditList != null && mEditList.contains(info);
    }

    /**
     * Shows this list, and keeps it: later changes to it show after notifyRemoved or updateData.
     */
    public void updateData(List<PhotoInfo> editList) {
        mEditList = editList;
        if (mAdapter == null) {
            mAdapter = new LayoutAdapter(editList, Style.DEL, (Activity) getContext(), this, null);
            setAdapter(mAdapter);
        }
        mAdapter.UpdateDataImageList(editList);
    }

    public void notifyRemoved(int position) {
        if (mAdapter != null && mEditList != null) {
            mAdapter.UpdateDataImageList(mEditList);
        }
    }

    public void onDestroy() {
        if (mAdapter != null) {
            mAdapter.onDestroy();
            mAdapter = null;
        }
        setAdapter(null);
    }
}
