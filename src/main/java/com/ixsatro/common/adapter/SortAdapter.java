/*
 * Shows a list of strings as one text row each, inflated from item_sort. Two flags set before
 * drawing shape each row: centered picks the text gravity, and padded switches between dp-based
 * and fixed-pixel padding and also hides the row equal to selectedText. setItems swaps the list
 * and redraws, but the setters for the flags and for selectedText do not redraw on their own.
 */
package com.ixsatro.common.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.gameshow.R;

import java.util.ArrayList;

public class SortAdapter extends BaseAdapter {
    private boolean padded = false;
    private boolean centered = false;
    private String selectedText;
    private ArrayList<String> items;

    @Override
    public Object getItem(int position) {
        return getText(position);
    }

    public void setPadded(boolean padded) {
        this.padded = padded;
    }

    private Context context;

    public SortAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public String getText(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setItems(ArrayList<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Used only in padded mode, and it takes effect on the next redraw.
     */
    public void setSelectedText(String selected) {
        selectedText = selected;
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sort, null);
        TextView tv = (TextView) view.findViewById(R.id.tv);
        if (centered) {
            tv.setGravity(Gravity.CENTER);
        } else {
            tv.setGravity(Gravity.LEFT);
        }
        if (padded) {
            // Gives 15dp of left padding and 8dp top and bottom, converted to pixels for the
            // screen density, with no right padding.
            int px = DensityUtils.dp2px(context, 15);
            int px2 = DensityUtils.dp2px(context, 8);
            tv.setPadding(px, px2, 0, px2);
        } else {
            // Unpadded mode uses a raw 20 pixels on every side, not scaled for density.
            tv.setPadding(20, 20, 20, 20);
        }
        // The number is in sp, the default unit of setTextSize.
        tv.setTextSize(16);

        String text = getText(position);
        tv.setText(text);
        // in padded mode the currently selected entry is hidden from the list
        if (padded && text.equals(selectedText)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
        }
        return view;
    }

}
