package com.ixsatro.common.view.wheel;

/**
 * Told when the user starts and stops turning a WheelView.
 */
public interface WheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
