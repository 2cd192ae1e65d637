/*
 * Supplies hot word names to an AdapterView, one inflated text row per entry. The text turns white
 * only when setWhiteText(true) was called before the rows are built.
 */
package com.ixsatro.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsatro.common.model.HotWords;
import com.ixsatro.gameshow.R;

import java.util.List;

public class HotWordAdapter extends BaseAdapter {
    private List<HotWords> hotWords;

    private Context context;

    private boolean whiteText;

    public HotWordAdapter(Context context) {
        this.context = context;
    }

    /**
     * Affects only rows built afterwards and does not notify; false leaves the layout's own text
     * color.
     */
    public void setWhiteText(boolean whiteText) {
        this.whiteText = whiteText;
    }

    @Override
    public int getCount() {
        return hotWords == null ? 0 : hotWords.size();
    }

    @Override
    public HotWords getItem(int position) {
        return hotWords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A null list is ignored, which keeps the current words and skips the notify.
     */
    public void setHotWords(List<HotWords> list) {
        if (list != null) {
            this.hotWords = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so the color set below always starts from the
        // layout default.
        View view = LayoutInflater.from(context).inflate(R.layout.hot_words_item, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_hot_word);
        if (whiteText) {
            textView.setTextColor(Color.WHITE);
        }
        textView.setText(getItem(position).getName());
        return view;
    }
}
