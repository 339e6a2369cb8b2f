/*
 * Writes seek bar progress into the strength of the makeup stored for the selected category as
 * progress/100, so 40 gives 0.4, and then pushes the params. When nothing is stored for that
 * category, the change is ignored.
 */
package com.cydelor.selfiecam.menu.makeup.view;

import android.widget.SeekBar;

import com.cydelor.selfiecam.resource.bean.Makeup;
import com.cydelor.selfiecam.widget.SeekBarLayout;

class StrengthSeekListener extends SeekBarLayout.EmptySeekBarChangeListener {

    final MakeupMenu menu;

    StrengthSeekListener(MakeupMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Makeup makeup = menu.paramManager.getParamStore().getMakeupParam().getParams().get(menu.selectedIndex);
        if (makeup != null) {
            makeup.setStrength(progress * 1.0f / 100);
            menu.updateParams();
        }
    }
}
