/*
 * A progress formatter that renders the value as a plain decimal string, so 42 gives "42". The
 * held layout is not used by format.
 */
package com.cydelor.selfiecam.widget;

class SeekBarValueFormatter implements SeekBarLayout.ProgressFormatter {

    final SeekBarLayout layout;

    SeekBarValueFormatter(SeekBarLayout layout) {
        this.layout = layout;
    }

    @Override
    public String format(int progress) {
        return String.valueOf(progress);
    }
}
