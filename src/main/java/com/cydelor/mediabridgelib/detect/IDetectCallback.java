package com.cydelor.mediabridgelib.detect;

/**
 * Receives the results of each detected frame.
 */
public interface IDetectCallback {
    void onDetect2D(float[][] marks2D, float[][] eulerAngles, float[][] marks66, float[][] marks3D);

    void onDetect3D(float[][] marks3D, float[][] eulerAngles, float[][] translate, float[] imageScale);
}
