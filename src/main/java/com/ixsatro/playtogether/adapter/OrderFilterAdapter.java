/*
 * Backs a list of filter labels and tracks which ones the user has selected, either one at a time
 * or several. The selection lives in selectedItems, keyed by model, together with selectedPosition
 * and selectedView for the single-select case. bindView reads this state to highlight each row,
 * and each row's click handler updates it. setSelectedPosition resets the selection, and the
 * chosen row joins selectedItems only when it is next drawn.
 */
package com.ixsatro.playtogether.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsatro.common.model.SimpleModel;
import com.ixsatro.gameshow.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OrderFilterAdapter extends BaseAdapter {

    private List<SimpleModel> items;

    /**
     * -1 means no position is chosen.
     */
    private int selectedPosition = -1;

    private View selectedView;

    private boolean singleSelect = true;

    /**
     * Used as a set: keys are matched by SimpleModel's equals and hashCode, and the values are
     * always true.
     */
    private Map<SimpleModel, Boolean> selectedItems = new HashMap<SimpleModel, Boolean>();

    public OrderFilterAdapter(Context context) {
    }

    /**
     * Null or empty input is ignored, so the previous items stay on screen.
     */
    public void setItems(List<SimpleModel> items) {
        if(items != null&&items.size()>0){
            this.items = items;
            notifyDataSetChanged();
        }
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    public SimpleModel getSelectedModel() {
        // Returns the first key in hash order, or null when nothing is selected; when several are
        // selected, which one comes back is not fixed.
        return selectedItems.size() > 0 ? selectedItems.keySet().iterator().next() : null;
    }

    public Set<SimpleModel> getSelectedModels() {
        // Returns the map's live key set, so later selection changes show through it; returns null
        // when nothing is selected.
        return selectedItems.size() > 0 ? selectedItems.keySet() : null;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getModel(position);
    }

    public SimpleModel getModel(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        FilterViewHolder holder = null;
        // Rows inflated here always carry a holder in their tag; the layout's root view is the
        // label itself.
        if(convertView == null || convertView.getTag() == null){
            holder = new FilterViewHolder();
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_play_order_filter_simple, viewGroup, false);
            holder.label = (TextView)convertView;
            convertView.setTag(holder);
        }else{
            holder = (FilterViewHolder) convertView.getTag();
        }
        bindView(holder, i);
        return convertView;
    }

    private void bindView(final FilterViewHolder holder, final int position) {
        final SimpleModel model = getModel(position);

        if(selectedPosition == position){
            selectedItems.put(model, true);
            holder.label.setSelected(true);
        }else{
            holder.label.setSelected(selectedItems.containsKey(model));
        }
        holder.label.setText(model.getName());
        holder.label.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Tapping a selected label unselects it and clears selectedPosition in both modes.
                if(selectedItems.containsKey(model)){
                    selectedItems.remove(model);
                    selectedPosition = -1;
                    holder.label.setSelected(false);
                    selectedView = null;
                }else{
                    // In single mode the previous label is unhighlighted at once and the list is
                    // redrawn, so rows no longer in selectedItems lose their highlight.
                    if(singleSelect){
                        if(selectedView != null){
                            selectedView.setSelected(false);
                        }
                        selectedItems.clear();
                        notifyDataSetChanged();
                    }
                    selectedPosition = position;
                    selectedView = view;
                    selectedItems.put(model, true);
                    holder.label.setSelected(true);
                }
            }
        });
    }

    static class FilterViewHolder{
        TextView label;
    }
}
