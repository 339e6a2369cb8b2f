package com.melnetor.gallery.messageevent;

/**
 * The grid left or entered its edit mode; emptyList tells whether nothing is selected.
 */
public class ModeEvent {
    private final boolean normalMode;
    private final boolean emptyList;

    public ModeEvent(boolean normalMode, boolean emptyList) {
        this.normalMode = normalMode;
        this.emptyList = emptyList;
    }

    public boolean isNormalMode() {
        return normalMode;
    }

    public boolean isEmptyList() {
        return emptyList;
    }
}
