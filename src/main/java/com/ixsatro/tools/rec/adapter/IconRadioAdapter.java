/*
 * Presents a list of option items as a single-choice group, with each row an IconRadioButton built
 * from the item's text, color, enabled flag and checked flag. The checked flags on the items are
 * the only selection state. Construction and setItems normalize them so that a non-empty list has
 * exactly one checked item. A click on an unchecked row moves the check there, tells the listener
 * and redraws every row from the flags.
 */
package com.ixsatro.tools.rec.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixsatro.tools.rec.view.IconRadioButton;
import com.ixsatro.tools.rec.view.OptionItem;

import java.util.ArrayList;
import java.util.List;

public class IconRadioAdapter extends BaseAdapter {

    private Context context;
    private List<OptionItem> items;
    private OnItemSelectListener listener;
    private Resources resources;

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public IconRadioAdapter(Context context, List<OptionItem> items) {
        this.context = context;
        this.items = items;
        normalizeSelection();
    }

    /**
     * Runs only on a non-empty list. Picking item 0 when nothing is checked, then reducing several
     * checks to the last one, leaves exactly one checked item either way.
     */
    private void normalizeSelection() {
        if ((items != null && items.size() > 0)) {
            selectFirstIfNone();
            keepLastChecked();
        }
    }

    /**
     * Counts the checked items and remembers the highest checked index. With checks at 1 and 3 the
     * count is 2, so only index 3 stays checked.
     */
    private void keepLastChecked() {
        int chCount = 0;
        int lastChecked = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).checked) {
                chCount++;
                lastChecked = i;
            }
        }
        if (chCount >= 2) {
            uncheckAllExcept(lastChecked);
        }
    }

    /**
     * Also sets index i to checked, so the call both selects i and clears every other item. An i
     * outside the list just clears everything.
     */
    private void uncheckAllExcept(int i) {
        for (int start = 0; start < items.size(); start++) {
            if (start != i) {
                items.get(start).checked = false;
            } else {
                items.get(i).checked = true;
            }
        }
    }

    /**
     * Returns the first checked item in list order, or null when none is checked.
     */
    public OptionItem getCheckedItem() {
        OptionItem optionItem = null;
        for (int start = 0; start < items.size(); start++) {
            OptionItem ei = items.get(start);
            if (ei.checked) {
                optionItem = ei;
                break;
            }
        }
        return optionItem;
    }

    private void selectFirstIfNone() {
        for (OptionItem item : items) {
            if (item.checked) {
                return;
            }
        }
        items.get(0).checked = true;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        if (items != null && items.size() > position) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new button is built on every call and convertView is never reused, so no state carries
        // over from a recycled row.
        final IconRadioButton iconRadioButton = new IconRadioButton(this.context);
        final OptionItem option = this.items.get(position);
        if (!TextUtils.isEmpty(option.text)) {
            iconRadioButton.setText(option.text);
        }
        iconRadioButton.setChecked(option.checked);
        if (option.textColor != null) {
            iconRadioButton.setTextColor(option.textColor);
        }
        iconRadioButton.setIconEnabled(option.enabled);
        iconRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the row that is already checked does nothing, so the listener fires
                // only when the selection changes.
                if (!iconRadioButton.isIconChecked()) {
                    uncheckAllExcept(position);
                    if (listener != null) {
                        listener.onItemSelected(option, position);
                    }
                    // The redraw is needed because other rows' buttons still show their old check
                    // state until getView rebuilds them from the flags.
                    notifyDataSetChanged();
                }
            }
        });
        return iconRadioButton;
    }

    public void setItems(List<OptionItem> items) {
        // The copy is taken before clearing because the caller may pass the very list this adapter
        // holds, and clear would otherwise empty the source too. A null argument leaves the list
        // empty.
        List<OptionItem> source = items == null ? null : new ArrayList<>(items);
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        if ((source != null) && (source.size() >= 0)) {
            this.items.addAll(source);
            normalizeSelection();
            notifyDataSetChanged();
        }

    }

    public interface OnItemSelectListener {
        void onItemSelected(OptionItem data, int index);
    }
}
