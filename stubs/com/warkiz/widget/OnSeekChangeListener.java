// STAND-IN for com.warkiz.widget.OnSeekChangeListener (IndicatorSeekBar library), which no
// registry here serves.
package com.warkiz.widget;

public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
