/*
 * Captures the generic BeautyTmp type so Gson can parse saved beauty JSON into it.
 */
package com.cydelor.selfiecam.manager;

import com.google.gson.reflect.TypeToken;
import com.cydelor.selfiecam.params.tmp.BeautyTmp;

class BeautyTmpType extends TypeToken<BeautyTmp> {
    final ParamManager paramManager;

    BeautyTmpType(ParamManager paramManager) {
        this.paramManager = paramManager;
    }
}
