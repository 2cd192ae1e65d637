/*
 * Supplies a list with one placeholder row that explains why nothing is shown, based on the reason
 * code given at construction. The row is a centered gray TextView with an image drawn above its
 * text. The view is built once and reused, and only its text is set again on each bind.
 */
package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsatro.gameshow.R;

public class LiveNoDataAdapter extends BaseAdapter {

    private int mNoDataReason;
    private Context mContext;

    public static final int REASON_NO_DATA = 0;
    /**
     * These are the two reason codes the row understands; any other value passed to the
     * constructor leaves the row with empty text.
     */
    public static final int REASON_NO_NETWORK = 1;

    public LiveNoDataAdapter(Context context, int reason) {
        mNoDataReason = reason;
        mContext = context;
    }

    @Override
    public int getCount() {
        // The count is always one, so the list draws this placeholder row rather than treating
        // itself as empty.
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
        // The row stands for no data item, so it has no real id.
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            TextView img = new TextView(mContext);
            img.setTextColor(Color.GRAY);
            img.setGravity(Gravity.CENTER);
            img.setTextSize(18);
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.no_anchor_live_img);
            // setCompoundDrawables uses the drawable's bounds as they are, so they must be set
            // first; with zero bounds the image would take no space and not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            img.setCompoundDrawables(null, drawable, null, null);
            convertView = img;
        }

        // The text is set outside the null check so that a recycled view passed back in still
        // shows the message for the current reason.
        TextView img = (TextView) convertView;
        if (mNoDataReason == REASON_NO_NETWORK) {
            img.setText("网络不给力, 再刷新一下吧");
        } else if (mNoDataReason == REASON_NO_DATA) {
            img.setText("大家都在休息中,先去其他地方看看吧!");
        } else {
            img.setText("");
        }
        return convertView;
    }

}
