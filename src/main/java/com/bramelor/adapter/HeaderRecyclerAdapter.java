/*
 * Shows a list of items in a RecyclerView, with an optional single header view at adapter position
 * 0. Every position mapping depends on mHeaderView: getItemCount adds one for the header,
 * getItemViewType reports TYPE_HEADER only for position 0 while a header exists, and
 * getRealPosition subtracts one to index mDatas. Subclasses supply onCreate and onBind for data
 * rows only, and header rows are never bound. When the list uses a grid or staggered grid layout,
 * the header spans the full width.
 */
package com.bramelor.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class HeaderRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * TYPE_HEADER also serves as the header's adapter position in setHeaderView and
     * getItemViewType, so its value 0 is a position as well as a view type.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;

    private View mHeaderView;
    /**
     * With a header present, item k sits at adapter position k + 1.
     */
    protected List<T> mDatas = new ArrayList<T>();

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mLongListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;

    }


    private OnItemClickListener mListener;
    private OnItemLongClickListener mLongListener;

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * The notification depends on the old and new header: null to non-null inserts row 0, non-null
     * to null removes it, non-null to non-null changes it in place, and null to null sends
     * nothing.
     */
    public void setHeaderView(View headerView) {
        View oldHeader = mHeaderView;
        mHeaderView = headerView;
        if (oldHeader == null) {
            if (headerView != null) notifyItemInserted(TYPE_HEADER);
        } else if (headerView == null) {
            notifyItemRemoved(TYPE_HEADER);
        } else {
            notifyItemChanged(TYPE_HEADER);
        }
    }

    /**
     * Appends one item at a time and notifies each insert at the last position, which getItemCount
     * already counts the header into. For example, with a header and 2 items, adding one notifies
     * position 3. An empty list adds nothing.
     */
    public void addDatas(List<T> datas) {
        if (datas.size() > 0) {
            for (T data : datas) {
                mDatas.add(data);
                notifyItemInserted(getItemCount() - 1);
            }
        }
    }

    public void clearDatas() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * Clears with a full refresh first, then inserts each new item one by one.
     */
    public void setDatas(List<T> datas) {
        clearDatas();
        addDatas(datas);
    }

    public void removeData(T data) {
        mDatas.remove(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return mHeaderView != null && position == TYPE_HEADER ? TYPE_HEADER
                : TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            // The header holder wraps the same View instance each time it is created.
            holder = new Holder(mHeaderView);
        } else {
            holder = onCreate(parent, viewType);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        // pos is the item index (layout position minus the header), and the click listeners below
        // capture pos and data as they were at this bind.
        final int pos = getRealPosition(holder);
        final T data = mDatas.get(pos);
        onBind(holder, pos, data);

        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mListener.onItemClick(pos, data);
                }
            });
        }
        if (mLongListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {

                    mLongListener.onItemLongClick(pos, data, v);
                    // Returning false reports the long click as not consumed.
                    return false;
                }
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only GridLayoutManager gets a span lookup, and the header then takes every span (e.g. 3
        // of 3) while each item takes 1. The lookup reads the header state on each call, so it
        // follows later setHeaderView changes.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager
                    .setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return getItemViewType(position) == TYPE_HEADER ? gridManager
                                    .getSpanCount() : 1;
                        }
                    });

        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            // The full-span flag is set on every attach, both true and false, because a recycled
            // view may have held the header or an item before.
            p.setFullSpan(getItemViewType(holder.getLayoutPosition()) == TYPE_HEADER);
        }
    }

    /**
     * Assumes a data row: with a header, layout position 3 maps to mDatas index 2.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemCount() {
        return mHeaderView == null ? mDatas.size() : mDatas.size() + 1;
    }

    public interface OnItemClickListener<T> {
        public void onItemClick(int position, T data);
    }

    public interface OnItemLongClickListener<T> {
        public void onItemLongClick(int position, T data, View v);
    }

    public class Holder extends RecyclerView.ViewHolder {

        public Holder(View itemView) {
            super(itemView);
        }
    }

    public abstract void onBind(RecyclerView.ViewHolder holder, int position, T data);

    public abstract RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType);
}
