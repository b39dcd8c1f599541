// STAND-IN for com.warkiz.widget.SeekParams (IndicatorSeekBar library), which no registry here
// serves: what onSeeking reports.
package com.warkiz.widget;

public class SeekParams {
    public int progress;
}
