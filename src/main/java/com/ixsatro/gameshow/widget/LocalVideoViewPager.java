/*
 * A ViewPager whose paging can be switched off with setScanScroll(false): it then neither
 * intercepts nor handles touches, so children still receive them, and it drops scrollTo calls so
 * its content offset stays put.
 */
package com.ixsatro.gameshow.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LocalVideoViewPager extends ViewPager {
    private boolean scanScroll = true;

    public LocalVideoViewPager(Context context) {
        super(context);
    }

    public LocalVideoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    // Scrolling is ignored while scanScroll is off
    @Override
    public void scrollTo(int x, int y) {
        if (scanScroll) {
            super.scrollTo(x, y);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The short-circuit keeps the event from ViewPager entirely when off, and returning false
        // reports it unhandled.
        return scanScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scanScroll && super.onInterceptTouchEvent(ev);
    }

}
