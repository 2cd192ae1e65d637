/*
 * Turns the base range bar's onRangeChanged callback into a listener call with whole-number
 * positions and the thumb that moved. It also adds a drag-end call when a touch the base bar
 * handled ends. The low and high fields mirror the bar: the progress setters and each range
 * callback update them, and each callback compares its new minimum with low to tell the thumbs
 * apart.
 */
package com.ixsatro.gameshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The old upload screen's range bar, on the current tools.rec.widget.SeekBarPressure: its listener
 * hears which thumb is dragged (DRAG_MIN_EVENT, DRAG_MAX_EVENT) with both positions, and the end
 * of a drag (DRAG_END_EVENT); onPlayStart/onPlayPause switch the bar's playing look.
 */
public class SeekBarPressure extends com.ixsatro.tools.rec.widget.SeekBarPressure {

    public static final int DRAG_MIN_EVENT = 1;
    public static final int DRAG_MAX_EVENT = 2;
    public static final int DRAG_END_EVENT = 3;

    public interface OnSeekBarChangeListener {
        void onSeekBarChange(SeekBarPressure seekBar, long progressLow, long progressHigh, int dragEvent);
    }

    private OnSeekBarChangeListener listener;
    private double low;
    private double high;

    public SeekBarPressure(Context context) {
        super(context);
    }

    public SeekBarPressure(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
        // The anonymous class has the base listener type, so overload resolution picks the base
        // class's setter here, not this method, and no recursion occurs.
        setOnSeekBarChangeListener(new com.ixsatro.tools.rec.widget.SeekBarPressure.OnSeekBarChangeListener() {
            @Override
            public void onRangeChanged(com.ixsatro.tools.rec.widget.SeekBarPressure seekBar, double minValue,
                                       double maxValue, int width, int padding, double valuePadding, double valuePlus) {
                // A changed minimum means the left thumb moved: with low 10, a callback of (10,
                // 50) reports DRAG_MAX_EVENT and one of (12, 50) reports DRAG_MIN_EVENT.
                int event = minValue != low ? DRAG_MIN_EVENT : DRAG_MAX_EVENT;
                low = minValue;
                high = maxValue;
                notifyChange(event);
            }
        });
    }

    @Override
    public void setProgressLow(double low) {
        super.setProgressLow(low);
        // Keeps the mirror current so the next drag is classified against the value set here.
        this.low = low;
    }

    @Override
    public void setProgressHigh(double high) {
        super.setProgressHigh(high);
        this.high = high;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        int action = event.getAction();
        if (handled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            notifyChange(DRAG_END_EVENT);
        }
        return handled;
    }

    private void notifyChange(int event) {
        if (listener != null) {
            // The casts drop the fraction, so 12.9 is reported as 12; with no listener set nothing
            // is sent.
            listener.onSeekBarChange(this, (long) low, (long) high, event);
        }
    }

    public void onPlayStart() {
        startPlaying();
    }

    public void onPlayPause() {
        stopPlaying();
    }
}
