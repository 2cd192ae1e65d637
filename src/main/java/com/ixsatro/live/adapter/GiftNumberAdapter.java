/*
 * Lists gift quantity options for an AdapterView, inflating a new row on every getView call. An
 * entry with a positive id shows a count label and a right-aligned grey description; any other
 * entry hides the count and shows its text centered in red. The highlight flag, fixed at
 * construction, only chooses white or black for the count label.
 */
package com.ixsatro.live.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsatro.common.model.GiftNumberDesc;
import com.ixsatro.gameshow.R;

import java.util.List;

public class GiftNumberAdapter extends BaseAdapter {
    private List<GiftNumberDesc> descs;
    private boolean highlight;    //是否高亮显示

    public GiftNumberAdapter(List<GiftNumberDesc> descs, boolean highlight) {
        this.descs = descs;
        this.highlight = highlight;
    }

    @Override
    public int getCount() {
        return descs.size() == 0 ? 0 : descs.size();
    }

    @Override
    public GiftNumberDesc getItem(int position) {
        return descs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused; every call inflates a new row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_number_desc, null);
        TextView countText = (TextView) view.findViewById(R.id.tv_count);
        TextView descText = (TextView) view.findViewById(R.id.tv_desc);
        GiftNumberDesc desc = getItem(position);
        // An id of 0 or below marks a text-only entry, and its count label is removed from the
        // layout with GONE.
        if(desc.getId() > 0){
            countText.setVisibility(View.VISIBLE);
            // Appends the unit to the number, so 10 becomes "10个".
            countText.setText(desc.getNumber()+"个");
            if(highlight){
                countText.setTextColor(Color.WHITE);
            }else{
                countText.setTextColor(Color.BLACK);
            }
            descText.setText(desc.getText());
            descText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            descText.setTextColor(Color.parseColor("#969696"));
        }else{
            countText.setVisibility(View.GONE);
            descText.setText(desc.getText());
            descText.setGravity(Gravity.CENTER);
            descText.setTextColor(Color.RED);
        }
        return view;
    }
}
