/*
 * Formats the shared seek bar's label. Makeup strengths and local beauty functions show the raw
 * progress; other beauty functions show it shifted down by 50, centring the scale on zero.
 */
package com.cydelor.selfiecam.menu.beautyAndMakeup;

import com.cydelor.selfiecam.menu.beauty.BeautyDefaults;
import com.cydelor.selfiecam.widget.SeekBarLayout;

class ProgressTextFormatter implements SeekBarLayout.ProgressFormatter {
    final BeautyAndMakeupMenu menu;

    ProgressTextFormatter(BeautyAndMakeupMenu menu) {
        this.menu = menu;
    }

    @Override
    public String format(int progress) {
        if (menu.beautyTabSelected) {

            if (BeautyDefaults.isLocalFunction(menu.functionId)) {
                return String.valueOf(progress);
            } else {
                // For example, a progress of 70 shows as "20" and 30 shows as "-20".
                return String.valueOf(progress - 50);
            }

        } else {
            return String.valueOf(progress);
        }
    }
}
