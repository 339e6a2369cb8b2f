package com.cydelor.mediabridgelib.detect;

import android.content.Context;

/**
 * Face detector run on NV21 frames. Results of the last detectFrame are read through the getters.
 */
public interface IDetectInterface {
    void init(Context context, int resId, boolean track);

    void detectFrame(byte[] data, int width, int height, boolean isMirror, int degree);

    float[][] getMarks();

    float[][] getEulerAngles();

    float[][] get66Marks();

    float[][] get3DMarks();

    float[][] getTranslate();

    float[] getImageScale();

    void setDetectCallBack(IDetectCallback callback);

    void setStability(int stability);

    void setTrackMode(boolean trackMode);

    void startDetect();

    void stopDetect();

    void release();
}
