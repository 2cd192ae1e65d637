/*
 * List adapter that shows anchor tags as centred text cells and keeps track of one selected cell.
 * While getView builds a cell, the tag whose id equals the selectedId given to the constructor is
 * marked selected. setSelectedView later moves that selected state from one view to another.
 * setTags replaces the list and redraws, and until it is called the adapter reports zero items.
 */
package com.ixsatro.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsatro.common.model.AnchorTag;
import com.ixsatro.gameshow.R;

import java.util.List;

public class AnchorTagAdapter extends BaseAdapter {
    private Context context;
    private List<AnchorTag> tags;
    private int selectedId;
    private boolean highlighted;
    /**
     * The last view marked selected, set by getView when the matching tag is drawn and by
     * setSelectedView.
     */
    private TextView selectedView;

    @Override
    public Object getItem(int position) {
        return getTag(position);
    }


    public AnchorTagAdapter(Context context, int selectedId) {
        this.context = context;
        this.selectedId = selectedId;
    }

    /**
     * getView reads this flag as each cell is built, so it only affects cells drawn after the
     * call.
     */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    @Override
    public int getCount() {
        return tags == null ? 0 : tags.size();
    }

    /**
     * Throws if tags is null or the position is out of range; getCount keeps the list from asking
     * in those cases.
     */
    public AnchorTag getTag(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setTags(List<AnchorTag> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View textLayout = mInflater.inflate(R.layout.hot_words_item, null);
        TextView textView = (TextView) textLayout.findViewById(R.id.tv_hot_word);
        textView.setGravity(Gravity.CENTER);
        if (highlighted) {
            textView.setTextColor(Color.WHITE);
        }
        AnchorTag tag = getTag(position);

        textView.setText(tag.getName());
        // Cells are rebuilt on every call, so the selected flag comes from selectedId alone. For
        // example, with selectedId 3 only the tag with id 3 is drawn selected.
        if (selectedId == tag.getId()) {
            selectedView = textView;
            textView.setSelected(true);
        }
        return textLayout;
    }

    public TextView getSelectedView() {
        return selectedView;
    }

    /**
     * Clears the old selection before marking the new one, so at most one view held here is
     * selected. The argument must not be null. selectedId is not updated, so a redraw selects the
     * original tag again.
     */
    public void setSelectedView(TextView selectedView) {
        if (this.selectedView != null) {
            this.selectedView.setSelected(false);
        }
        this.selectedView = selectedView;
        selectedView.setSelected(true);
    }
}
