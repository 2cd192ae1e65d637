/*
 * Supplies a list widget with rows of hot-search keywords. setKeywords stores the list and tells
 * attached views to redraw, getCount reports zero until a list has been set, and getView inflates
 * a tips row and writes the keyword at that position into its text.
 */
package com.ixsatro.dashen.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsatro.common.model.HotSreachKey;
import com.ixsatro.gameshow.R;

import java.util.List;

public class HotSearchKeyAdapter extends BaseAdapter {

    private List<HotSreachKey> keywords;

    @Override
    public int getCount() {
        return keywords == null ? 0 : keywords.size();
    }

    public HotSreachKey getKeyAt(int position) {
        // Expects a list to have been set and a position below getCount(); unlike getCount, this
        // makes no null check on the list.
        return keywords.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getKeyAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setKeywords(List<HotSreachKey> keywords) {
        this.keywords = keywords;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and the holder is never stored as a tag, so
        // convertView is not reused.
        TipViewHolder holder = new TipViewHolder();
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_tips_item, null);
        holder.keywordText = (TextView) convertView.findViewById(R.id.tips_text);
        holder.keywordText.setText(getKeyAt(position).getKeyword());
        return convertView;
    }

    public static class TipViewHolder {
        private TextView keywordText;
    }

}
