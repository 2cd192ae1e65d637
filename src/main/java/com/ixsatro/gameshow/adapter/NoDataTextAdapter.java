/*
 * Supplies one placeholder row inflated from a layout. For REASON_NO_DATA it shows text supplied
 * by the caller, which setText can replace. REASON_NO_NETWORK shows a fixed message, and any other
 * reason shows empty text.
 */
package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsatro.gameshow.R;

public class NoDataTextAdapter extends BaseAdapter {

    private int mNoDataReason;
    private String mText;
    private Context mContext;

    public static final int REASON_NO_DATA = 0;
    public static final int REASON_NO_NETWORK = 1;

    public NoDataTextAdapter(Context context, int reason, String text) {
        mNoDataReason = reason;
        mText = text;
        mContext = context;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public long getItemId(int position) {
        return -1;
    }

    public void setText(String title) {
        // This does not notify the list; the new text appears the next time getView binds the row.
        mText = title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // The layout is inflated only once, but the TextView is looked up again on every bind.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.no_anchor_tips_layout, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.tv);

        if (mNoDataReason == REASON_NO_NETWORK) {
            textView.setText("网络不给力, 再刷新一下吧");
        } else if (mNoDataReason == REASON_NO_DATA) {
            // The caller's text is used only for the no-data reason; the no-network message does
            // not depend on it.
            textView.setText(mText);
        } else {
            textView.setText("");
        }
        return convertView;
    }
}
