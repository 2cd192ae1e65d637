/*
 * Shows a single row holding a grey, centered message, with an optional icon above it, for one of
 * three empty states chosen at construction. getView builds the TextView on first use and sets the
 * icon and padding only then, and picks the text from emptyType on every call. It reports one row,
 * and a header view type of -1 to its base class.
 */
package com.ixsatro.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.gameshow.R;

public class EmptyStateAdapter extends FixedHeaderListViewBaseAdapter {
    /**
     * Each type selects a message in getView; any other value gives empty text.
     */
    public static final int TYPE_NO_COMMENT = 2; //暂无评论
    public static final int TYPE_NETWORK_ERROR = 1; //网络错误
    public static final int TYPE_EMPTY = 0; //空状态
    private int emptyType;
    private Context context;
    private boolean iconHidden;
    /**
     * Set in the constructor from dp2px for 20; getView uses it on three sides and three times it
     * as top padding.
     */
    private int padding = 0;

    public EmptyStateAdapter(Context context, int type) {
        super(context);
        this.emptyType = type;
        this.context = context;
        padding = DensityUtils.dp2px(context, 20);
    }

    @Override
    public int getHeaderViewType() {
        return -1;
    }

    @Override
    public int getCount() {
        // Exactly one row, whatever the state.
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

    /**
     * Can be chained, and must be called before the first getView, because the icon is set only
     * when the view is created and a reused view keeps what it had.
     */
    public EmptyStateAdapter hideIcon() {
        this.iconHidden = true;
        return this;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = new TextView(this.context) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // The height spec is replaced by AT_MOST with a size of Integer.MAX_VALUE >>
                    // 2, which fits within MeasureSpec's 30 size bits, so the text measures to its
                    // full height even when the parent offers less.
                    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
                }
            };
            ((TextView) view).setTextColor(Color.GRAY);
            ((TextView) view).setGravity(Gravity.CENTER);
            if (!iconHidden) {
                ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(null, this.context.getResources().getDrawable(R.drawable.list_empty), null, null);
            } else {
                ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            ((TextView) view).setPadding(padding, padding * 3, padding, padding);
        } else {
            view = convertView;
        }
        TextView tv = (TextView) view;
        // The text is set on every call, so a reused view follows the current emptyType.
        if (this.emptyType == TYPE_NETWORK_ERROR) {
            tv.setText("网络不给力, 再刷新一下吧");
        } else if (this.emptyType == TYPE_EMPTY) {
            tv.setText("呼~还是空空滴!");
        } else if (this.emptyType == TYPE_NO_COMMENT) {
            tv.setText("暂无评论");
        } else {
            tv.setText("");
        }
        return view;
    }

}
