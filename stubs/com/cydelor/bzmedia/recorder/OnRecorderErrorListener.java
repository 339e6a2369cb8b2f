// Stand-in for the bzmedia recorder error listener: the same type as bzmedia.listener's.
package com.cydelor.bzmedia.recorder;

public interface OnRecorderErrorListener extends com.cydelor.bzmedia.listener.OnRecorderErrorListener {
}
