/*
 * Supplies one placeholder row: a centered gray 24sp TextView on the list_empty background. The
 * row shows a fixed message for REASON_NO_NETWORK or REASON_NO_DATA, and empty text for any other
 * reason code given at construction.
 */
package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsatro.gameshow.R;

public class NoDataAdapter extends BaseAdapter {

    private int mNoDataReason;
    private Context mContext;

    public static final int REASON_NO_DATA = 0;
    public static final int REASON_NO_NETWORK = 1;

    public NoDataAdapter(Context context, int reason) {
        mNoDataReason = reason;
        mContext = context;
    }

    @Override
    public int getCount() {
        // The count is always one, so the placeholder row shows instead of an empty list.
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
        // The row has no data item behind it, so its id is -1.
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            TextView img = new TextView(mContext);
            img.setTextColor(Color.GRAY);
            img.setGravity(Gravity.CENTER);
            img.setTextSize(24);
            convertView = img;
        }

        TextView img = (TextView) convertView;
        // The background and the text are set on every bind, so a recycled view passed back in
        // gets them too, not only a newly created one.
        img.setBackgroundResource(R.drawable.list_empty);
        if (mNoDataReason == REASON_NO_NETWORK) {
            img.setText("网络不给力, 再刷新一下吧");
        } else if (mNoDataReason == REASON_NO_DATA) {
            img.setText("呼~还是空空滴!");
        } else {
            img.setText("");
        }
        return convertView;
    }

}
