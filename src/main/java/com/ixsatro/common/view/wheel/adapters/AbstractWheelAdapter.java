/*
 * Subclasses supply the item count and the text for each index. getItemView turns an index into a
 * view, and the observer list lets WheelView rebuild whenever notifyDataChangedEvent is called.
 */
package com.ixsatro.common.view.wheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a WheelView whose items are texts: each item view is inflated from itemResource and
 * the text goes into its itemTextResource view (or the item view itself when that is 0).
 */
public abstract class AbstractWheelAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResource;
    protected int itemTextResource;
    private List<DataSetObserver> observers;

    protected AbstractWheelAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public View getItemView(int index, View convertView, ViewGroup parent) {
        // Out-of-range indexes give null, which WheelView replaces with an empty slot.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // A given convertView is reused as it is. Otherwise a new view is inflated without being
        // attached to parent, so the caller adds it.
        View view = convertView != null ? convertView : inflater.inflate(itemResource, parent, false);
        View textView = itemTextResource == 0 ? view : view.findViewById(itemTextResource);
        // When the found view is not a TextView, or findViewById finds nothing, the view is
        // returned without any text set.
        if (textView instanceof TextView) {
            ((TextView) textView).setText(getItemText(index));
        }
        return view;
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        // The list is made on the first registration. Registering the same observer twice makes it
        // be called twice.
        if (observers == null) {
            observers = new ArrayList<DataSetObserver>();
        }
        observers.add(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observers != null) {
            observers.remove(observer);
        }
    }

    /** Tells the wheel that the items changed. */
    public void notifyDataChangedEvent() {
        if (observers != null) {
            // Looping over a copy lets an observer unregister during onChanged without breaking
            // the loop.
            for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
                observer.onChanged();
            }
        }
    }
}
