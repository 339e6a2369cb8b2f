package com.cydelor.selfiecam.params.mode;

import android.util.SparseIntArray;

import com.cydelor.selfiecam.menu.captureframe.VirtualModeUtil;

/**
 * State of the virtual (body) menu shared with the editor: the mode in use, the progress kept per
 * mode, and one-shot flags for what changed (the editor clears each flag it handles).
 */
public class ModeState {
    /** Modes 1 to 5 have a progress; 6 opens the help video. */
    private static final int MODE_COUNT = 5;

    public int currentMode = 1;
    public int savedMode = 1;
    public int lastProgress = VirtualModeUtil.getDefaultProgress(1);
    /** Progress per mode, starting at the default. */
    public final SparseIntArray progresses = new SparseIntArray();

    public boolean videoRequested;
    public boolean handDirty;
    public boolean handState;
    public boolean seekDirty;
    public boolean lockUi;
    public boolean showAnchor;
    public boolean progressCommitted;
    public boolean defaultSelected;
    public boolean sizeDirty;
    public boolean sizeLarge;
    public boolean wasLarge;

    public ModeState() {
        for (int mode = 1; mode <= MODE_COUNT; mode++) {
            progresses.put(mode, VirtualModeUtil.getDefaultProgress(mode));
        }
    }
}
