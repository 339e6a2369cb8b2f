/*
 * Stores beauty progress in a SparseIntArray, which keeps its keys in ascending order. The
 * constructor loads the defaults through update. getParameterToSave and restoreFromSavedParameter
 * copy the table and the function id to and from a BeautyTmp. equals and hashCode read only the
 * table, so functionId and the reset flag play no part.
 */
package com.cydelor.selfiecam.params.mode;

import android.content.Context;
import android.util.SparseIntArray;

import com.cydelor.selfiecam.menu.beauty.BeautyDefaults;
import com.cydelor.selfiecam.params.tmp.BeautyTmp;

import java.util.HashMap;
import java.util.Map;

/**
 * Progress (0..100) per beauty function id, the function being edited and a one-shot reset flag.
 * A new instance holds the camera preview defaults; two instances are equal when their progress
 * tables are.
 */
public class BeautyParam {
    private final SparseIntArray values = new SparseIntArray();
    private int functionId = 0;
    private boolean reset = false;

    public BeautyParam() {
        update(BeautyDefaults.getDefaultValues());
    }

    public int getFunctionId() {
        return functionId;
    }

    public void setFunctionId(int functionId) {
        this.functionId = functionId;
    }

    /**
     * Progress of the current function.
     */
    public int getProgress() {
        // An id with no entry reads as 0.
        return values.get(functionId, 0);
    }

    public void setProgress(int progress) {
        values.put(functionId, progress);
    }

    public int get(int id, int defaultValue) {
        return values.get(id, defaultValue);
    }

    /**
     * Replaces every progress with the table's.
     */
    public void update(SparseIntArray table) {
        // Cleared first, so ids missing from the table are dropped rather than kept.
        values.clear();
        for (int i = 0; i < table.size(); i++) {
            values.put(table.keyAt(i), table.valueAt(i));
        }
    }

    public void setReset(boolean reset) {
        this.reset = reset;
    }

    public boolean isReset() {
        return reset;
    }

    /**
     * Function name to progress, for event statistics.
     */
    public Map<String, String> getParameterMap(Context context) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < values.size(); i++) {
            map.put(BeautyDefaults.getFunctionName(context, values.keyAt(i)),
                    String.valueOf(values.valueAt(i)));
        }
        return map;
    }

    /**
     * The reset flag is not part of the saved copy.
     */
    public BeautyTmp getParameterToSave() {
        BeautyTmp tmp = new BeautyTmp();
        tmp.functionId = functionId;
        // A new map, so later edits to this table do not reach the saved copy.
        tmp.values = new HashMap<>();
        for (int i = 0; i < values.size(); i++) {
            tmp.values.put(values.keyAt(i), values.valueAt(i));
        }
        return tmp;
    }

    public void restoreFromSavedParameter(BeautyTmp tmp) {
        functionId = tmp.functionId;
        // A saved copy without a map changes only the function id.
        if (tmp.values != null) {
            // Entries are merged, not replaced, so ids the saved map lacks keep their current
            // progress. Null keys or values are skipped because they cannot be unboxed.
            for (Map.Entry<Integer, Integer> entry : tmp.values.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    values.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BeautyParam)) {
            return false;
        }
        SparseIntArray other = ((BeautyParam) o).values;
        if (other.size() != values.size()) {
            return false;
        }
        for (int i = 0; i < values.size(); i++) {
            // Both tables keep their keys sorted, so comparing by index compares the same ids.
            if (other.keyAt(i) != values.keyAt(i) || other.valueAt(i) != values.valueAt(i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        for (int i = 0; i < values.size(); i++) {
            // e.g. {1: 50} hashes to 101 + 50 = 151. Adding {2: 30} gives 31 * 151 + 202 + 30 =
            // 4913.
            hash = 31 * hash + values.keyAt(i) * 101 + values.valueAt(i);
        }
        return hash;
    }
}
