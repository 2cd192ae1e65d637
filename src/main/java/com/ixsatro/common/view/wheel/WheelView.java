/*
 * Rebuilds its children from the adapter on every change rather than scrolling them. rebuildItems
 * lays out a window of rows around currentItem and dims all but the centre one. Touch drags add up
 * in dragDistance, and each full item height becomes a setCurrentItem call, which clamps the
 * index, rebuilds the rows and tells the change listeners. The adapter reports its own changes
 * through a DataSetObserver, which clamps currentItem before rebuilding.
 */
package com.ixsatro.common.view.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.ixsatro.common.view.wheel.adapters.AbstractWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: the current item in the middle with its neighbours above and below. Dragging
 * up or down by one item's height moves to the next or previous item; change listeners hear each
 * move, scroll listeners the start and end of each drag.
 */
public class WheelView extends LinearLayout {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    private AbstractWheelAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private final List<WheelChangeListener> changeListeners = new ArrayList<WheelChangeListener>();
    private final List<WheelScrollListener> scrollListeners = new ArrayList<WheelScrollListener>();
    private float lastY;
    private float dragDistance;
    private boolean scrolling;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // When the list shrinks past the current item, the wheel moves to the last item, or to
            // 0 when the list is empty.
            if (viewAdapter != null && currentItem >= viewAdapter.getItemsCount()) {
                currentItem = Math.max(0, viewAdapter.getItemsCount() - 1);
            }
            rebuildItems();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setViewAdapter(AbstractWheelAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Resetting to 0 here does not call the change listeners.
        currentItem = 0;
        rebuildItems();
    }

    public AbstractWheelAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to index (kept within the items) and tells the change listeners. */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        index = Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, index));
        // Listeners hear only real changes, and only after the rows are rebuilt, so getCurrentItem
        // already returns the new value inside the callback.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuildItems();
            for (WheelChangeListener listener : changeListeners) {
                listener.onValueChanged(this, old, currentItem);
            }
        }
    }

    public void addChangeListener(WheelChangeListener listener) {
        changeListeners.add(listener);
    }

    public void removeChangeListener(WheelChangeListener listener) {
        changeListeners.remove(listener);
    }

    public void addScrollListener(WheelScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void removeScrollListener(WheelScrollListener listener) {
        scrollListeners.remove(listener);
    }

    /** The items are read again each time the wheel is shown: an adapter may take new items without telling. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        rebuildItems();
    }

    private void rebuildItems() {
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        // Example: 5 visible items with current 0 give rows -2 to 2, that is two empty slots and
        // then items 0 to 2. An even count such as 4 still gives half = 2, and so 5 rows.
        int half = visibleItems / 2;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            // Only the items of the list are asked for: an adapter's getItemView may take the index as valid.
            View item = i >= 0 && i < viewAdapter.getItemsCount() ? viewAdapter.getItemView(i, null, this) : null;
            if (item == null) {
                // An empty slot above the first or below the last item keeps the current one in
                // the middle.
                item = new View(getContext());
                item.setMinimumHeight(itemHeight());
            }
            item.setAlpha(i == currentItem ? 1f : 0.4f);
            addView(item);
        }
    }

    private int itemHeight() {
        // Counts of 0 or less are raised to 1, so the division cannot fail.
        int visible = Math.max(1, visibleItems);
        // Before the first layout the height is 0, so 40dp is used. After layout the height is
        // shared equally, for example 500px over 5 items gives 100px per step.
        return getHeight() > 0 ? getHeight() / visible : (int) (40 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled or without an adapter, touches get the plain LinearLayout handling.
        if (!isEnabled() || viewAdapter == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragDistance = 0;
                // Stops a scrolling parent from taking over the drag once it has started here.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (!scrolling) {
                    scrolling = true;
                    for (WheelScrollListener listener : scrollListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up, which moves to a later item.
                dragDistance += lastY - event.getY();
                lastY = event.getY();
                int step = itemHeight();
                // A loop, so a fast move across several rows steps once per row: with a step of
                // 100 and 250 gathered, two steps are taken and 50 is kept for the next move. At
                // either end setCurrentItem changes nothing, but the distance is still used up.
                while (Math.abs(dragDistance) >= step) {
                    setCurrentItem(currentItem + (dragDistance > 0 ? 1 : -1));
                    dragDistance += dragDistance > 0 ? -step : step;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The scrolling flag pairs each started call with one finished call, even if DOWN
                // arrives twice.
                if (scrolling) {
                    scrolling = false;
                    for (WheelScrollListener listener : scrollListeners) {
                        listener.onScrollingFinished(this);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
