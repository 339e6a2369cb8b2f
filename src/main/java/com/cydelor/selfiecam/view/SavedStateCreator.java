/*
 * Parcelable creator that rebuilds WheelMenu saved state from a parcel and allocates typed arrays
 * of it, as the framework requires when restoring state.
 */
package com.cydelor.selfiecam.view;

import android.os.Parcel;
import android.os.Parcelable;

class SavedStateCreator implements Parcelable.Creator<WheelMenu.SavedState> {
    @Override
    public WheelMenu.SavedState createFromParcel(final Parcel source) {
        return new WheelMenu.SavedState(source);
    }

    @Override
    public WheelMenu.SavedState[] newArray(final int size) {
        return new WheelMenu.SavedState[size];
    }
}
