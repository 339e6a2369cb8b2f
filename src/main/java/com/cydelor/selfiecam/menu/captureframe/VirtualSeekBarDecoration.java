/*
 * Adds a size label layout to the seek bar. After inflation it stores the label in the menu and
 * shows the label's parent only in size mode. It also recolours the label for dark or light style.
 */
package com.cydelor.selfiecam.menu.captureframe;

import android.view.View;
import android.widget.TextView;

import com.cydelor.selfiecam.R;
import com.cydelor.selfiecam.widget.SeekBarLayout;

/**
 * The size label beside the seek bar; the menu shows its parent instead of the anchor in large
 * size.
 */
class VirtualSeekBarDecoration implements SeekBarLayout.SeekBarDecoration {
    final CaptureVirtualMenu menu;

    VirtualSeekBarDecoration(CaptureVirtualMenu menu) {
        this.menu = menu;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_virtual_seek_label;
    }

    @Override
    public void onInflated() {
        menu.anchorLabel = menu.seekBarLayout.findViewById(R.id.virtual_seek_label);
        ((View) menu.anchorLabel.getParent()).setVisibility(menu.sizeMode ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setStyleDark(boolean dark) {
        TextView label = menu.anchorLabel;
        // The label is null until onInflated has run, so a style set before then changes nothing.
        if (label != null) {
            // Opaque white text for the dark style, opaque dark grey otherwise.
            label.setTextColor(dark ? 0xffffffff : 0xff333333);
        }
    }
}
