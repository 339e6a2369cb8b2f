package com.cydelor.mediabridgelib.detect;

/**
 * Face tracking precision; the value is what DetectUtils.mPrecisionLevel holds.
 */
public enum PrecisionType {
    NORMAL(0),
    MIDDLE(1);

    private final int value;

    PrecisionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
