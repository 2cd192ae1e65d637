/*
 * Lists gift quantities as centred text rows and tracks one chosen row by index. setNumbers
 * chooses the first row, resetSelection clears the choice, and a tap on a row stores its position
 * and redraws so only that row is red; getSelectedNumber turns the stored index into its quantity.
 */
package com.ixsatro.live.gift;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift quantities of the gift dialogs, one row each. A tap on a row chooses its quantity;
 * getSelectedNumber is 0 while none is chosen.
 */
public class GiftDialogNumAdapter extends BaseAdapter {
    private Context context;
    private List<Integer> numbers = new ArrayList<Integer>();
    /**
     * -1 means no row is chosen.
     */
    private int selected = -1;

    public GiftDialogNumAdapter(Context context) {
        this.context = context;
    }

    public void setNumbers(List<Integer> numbers) {
        this.numbers = numbers;
        // A new list starts on its first row: for [1, 10, 66] the index becomes 0 and
        // getSelectedNumber returns 1.
        selected = numbers.isEmpty() ? -1 : 0;
        notifyDataSetChanged();
    }

    public int getSelectedNumber() {
        // Any index outside the list, including -1, gives 0.
        return selected < 0 || selected >= numbers.size() ? 0 : numbers.get(selected);
    }

    public void resetSelection() {
        selected = -1;
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return numbers.size();
    }

    @Override
    public Integer getItem(int position) {
        return numbers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(20, 10, 20, 10);
        view.setText(String.valueOf(getItem(position)));
        view.setTextColor(position == selected ? Color.RED : Color.GRAY);
        // The listener is rebuilt on each bind with the current position, so a recycled row
        // selects the item it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = position;
                notifyDataSetChanged();
            }
        });
        return view;
    }
}
