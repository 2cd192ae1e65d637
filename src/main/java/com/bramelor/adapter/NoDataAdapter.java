/*
 * Shows exactly one placeholder row whose text depends on mNoDataReason: a no-network message, the
 * default no-data string, or empty text for any other value. setNoDataReason changes the text with
 * a full refresh.
 */
package com.bramelor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bramelor.R;
import com.bramelor.holder.NoDataHolder;

public class NoDataAdapter extends BaseRecyclerAdapter<Integer, RecyclerView.ViewHolder> {

    public static final int REASON_NO_DATA = 0;
    public static final int REASON_NO_NETWORK = 1;
    private int mNoDataReason;
    private Context mContext;

    public NoDataAdapter(Context context, int reason) {
        this.mNoDataReason = reason;
        mContext = context;
    }

    public void setNoDataReason(int noDataReason) {
        mNoDataReason = noDataReason;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        NoDataHolder holder = (NoDataHolder) viewHolder;
        // Any reason other than the two constants clears the text, so a recycled holder shows no
        // old message.
        if (mNoDataReason == REASON_NO_NETWORK) {
            holder.tvNoData.setText("网络不给力, 再刷新一下吧");
        } else if (mNoDataReason == REASON_NO_DATA) {
            holder.tvNoData.setText(R.string.default_no_data);
        } else {
            holder.tvNoData.setText("");
        }
    }

    @Override
    public NoDataHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = View.inflate(viewGroup.getContext(), R.layout.item_no_data, null);
        return new NoDataHolder(view);
    }


    @Override
    public int getItemCount() {
        // The count ignores any stored data, because the placeholder always fills a single row.
        return 1;
    }

}
