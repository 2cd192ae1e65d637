package com.ixsatro.common.view.wheel;

/**
 * Told when the current item of a WheelView changes.
 */
public interface WheelChangeListener {
    void onValueChanged(WheelView wheel, int oldValue, int newValue);
}
