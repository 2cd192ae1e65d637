/*
 * Feeds anchor tags to a wheel picker. The base wheel adapter inflates tag_select_item rows, and
 * getItemView fills each row's tv_name with the tag's name. setItems replaces the list but
 * notifies nothing.
 */
package com.ixsatro.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsatro.common.model.AnchorTag;
import com.ixsatro.common.view.wheel.adapters.AbstractWheelAdapter;
import com.ixsatro.gameshow.R;

import java.util.List;

public class WheelTextAdapter extends AbstractWheelAdapter {

    // Items
    List<AnchorTag> items = null;
    int selectedIndex = -1;

    int maxTextLength = 50;
    Context context = null;

    public WheelTextAdapter(Context context) {
        super(context, R.layout.tag_select_item, 0);
        setItemTextResource(R.id.tv_name);
        this.context = context;
    }

    public void setItems(List<AnchorTag> items) {
        this.items = items;
    }

    public int getTagCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Bounds-checked lookup that returns null for a negative or too-large index or before
     * setItems; getItemText, by contrast, indexes the list directly.
     */
    public AnchorTag getItem(int index) {
        if (index >= 0 && items != null && index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return getTagCount();
    }

    @Override
    public View getItemView(int index, View convertView, ViewGroup parent) {
        View view = super.getItemView(index, convertView, parent);
        TextView textView = (TextView) view.findViewById(R.id.tv_name);
        // The shown text is the tag name from getItemText, so index must be valid for the current
        // list.
        textView.setText(getItemText(index));
        return view;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return items.get(index).getName();
    }
}
