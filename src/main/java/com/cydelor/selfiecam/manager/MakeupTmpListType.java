/*
 * Captures the full List<MakeupTmp> type so Gson can rebuild the saved makeup list with typed
 * elements.
 */
package com.cydelor.selfiecam.manager;

import com.google.gson.reflect.TypeToken;
import com.cydelor.selfiecam.params.tmp.MakeupTmp;

import java.util.List;

class MakeupTmpListType extends TypeToken<List<MakeupTmp>> {
    final ParamManager paramManager;

    MakeupTmpListType(ParamManager paramManager) {
        this.paramManager = paramManager;
    }
}
