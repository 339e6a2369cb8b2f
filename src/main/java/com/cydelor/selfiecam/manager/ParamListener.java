/*
 * Callback that ParamManager.notifyListener uses to report which parameter type codes changed.
 */
package com.cydelor.selfiecam.manager;

public interface ParamListener {
    void onParamsChanged(int... ints);
}
