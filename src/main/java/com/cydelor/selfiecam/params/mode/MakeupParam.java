package com.cydelor.selfiecam.params.mode;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import androidx.annotation.NonNull;

import com.cydelor.selfiecam.resource.bean.Makeup;

/**
 * The chosen makeup per category index (null = none) and which categories changed since the
 * renderer last took them.
 */
public class MakeupParam {
    private SparseArray<Makeup> params = new SparseArray<>();
    private final SparseBooleanArray changedMakeups = new SparseBooleanArray();

    @NonNull
    public SparseArray<Makeup> getParams() {
        return params;
    }

    public void setParams(SparseArray<Makeup> params) {
        this.params = params != null ? params : new SparseArray<Makeup>();
    }

    /**
     * Every category becomes none and is marked changed, so the renderer removes what it drew.
     */
    public void clear() {
        for (int i = 0; i < params.size(); i++) {
            changedMakeups.put(params.keyAt(i), true);
            params.setValueAt(i, null);
        }
    }

    public void setChangeMakeups(int type, boolean changed) {
        changedMakeups.put(type, changed);
    }

    public boolean isChangedMakeup(int type) {
        return changedMakeups.get(type, false);
    }
}
