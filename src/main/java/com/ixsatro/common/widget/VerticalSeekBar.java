/*
 * Turns a horizontal SeekBar vertical by swapping width and height when measuring and sizing, and
 * by rotating the canvas before the stock drawing. The Y position of a touch maps to progress,
 * with the bottom at 0 and the top at max. Inside a scrolling container, a drag starts only after
 * the finger passes the touch slop. After each touch step and each progress change, onSizeChanged
 * runs again with the current size so that the swapped size reaches the superclass.
 */
package com.ixsatro.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {

    /**
     * Added only when the touch falls inside the padded area, not at the clamped ends. Nothing in
     * this class assigns it, so it stays 0 unless set from the same package.
     */
    float progressOffset;

    /**
     * When true, ACTION_DOWN only records touchDownY, and ACTION_MOVE later decides whether a drag
     * starts.
     */
    private boolean inScrollingContainer = false;
    private boolean dragging;
    private float touchDownY;
    private int touchSlop;

    public VerticalSeekBar(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // touchSlop is read in every constructor, so a small vertical movement does not count as
        // a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean isInScrollingContainer() {
        return inScrollingContainer;
    }

    public void setInScrollingContainer(boolean inScrollingContainer) {
        this.inScrollingContainer = inScrollingContainer;
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        // Swapped so that the superclass lays out its horizontal track along this view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Measures with the specs swapped, then swaps the result back: a superclass result of 200
        // wide by 40 high becomes a view 40 wide by 200 high.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(final Canvas c) {
        // After rotating by -90 degrees, translating by -height puts drawing X 0 at the bottom
        // edge and drawing X height at the top edge.
        c.rotate(-90);
        c.translate(-getHeight(), 0);

        super.onDraw(c);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isInScrollingContainer()) {
                    touchDownY = event.getY();
                    break;
                }
                setPressed(true);
                invalidate();
                startDrag();
                setProgressFromTouch(event);
                disallowParentIntercept();
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    setProgressFromTouch(event);
                } else {
                    final float y = event.getY();
                    // A move within touchSlop starts nothing, so a scrolling parent may still
                    // intercept the gesture.
                    if (Math.abs(y - touchDownY) > touchSlop) {
                        setPressed(true);
                        invalidate();
                        startDrag();
                        setProgressFromTouch(event);
                        disallowParentIntercept();
                    }
                }
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    setProgressFromTouch(event);
                    stopDrag();
                    setPressed(false);
                } else {
                    // A tap that never became a drag still sets progress from the point of
                    // release.
                    startDrag();
                    setProgressFromTouch(event);
                    stopDrag();
                }
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Example: height 220, padding 10 at each end, max 100 and y 60 give (200 - 60 + 10) / 200 =
     * 0.75, so progress is 75 plus progressOffset. A y below the bottom padding edge gives 0, and
     * a y above the top padding edge gives max.
     */
    private void setProgressFromTouch(final MotionEvent event) {
        float offset = 0;
        float progress;
        final int height = getHeight();
        final int paddingTop = getPaddingTop();
        final int paddingBottom = getPaddingBottom();
        final int availableHeight = height - paddingTop - paddingBottom;
        final int y = (int) event.getY();
        if (y > height - paddingBottom) {
            progress = 0;
        } else if (y < paddingTop) {
            progress = 1;
        } else {
            progress = (float)(availableHeight - y + paddingTop) / (float)availableHeight;
            offset = progressOffset;
        }

        setProgress((int)(offset + progress * getMax()));
    }

    void startDrag() {
        dragging = true;
    }

    void stopDrag() {
        dragging = false;
    }

    private void disallowParentIntercept() {
        final ViewParent p = getParent();
        if (p != null) {
            p.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public synchronized void setProgress(final int progress) {
        super.setProgress(progress);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
