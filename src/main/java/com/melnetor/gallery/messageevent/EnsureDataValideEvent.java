package com.melnetor.gallery.messageevent;

/**
 * Tells whether the grid has anything to show.
 */
public class EnsureDataValideEvent {
    public boolean mIsDataListEmpty;

    public EnsureDataValideEvent(boolean isDataListEmpty) {
        mIsDataListEmpty = isDataListEmpty;
    }
}
