/*
 * Puts one optional header view in front of a list of T and converts between adapter positions,
 * which count the header, and data positions, which do not. Subclasses supply only onCreate and
 * onBind for data rows. This class makes the header holder, skips binding it, and sets click and
 * long-click listeners that report the data position and item. The header offset is 1 while
 * headerView is non-null and 0 otherwise, and each position calculation reads it again. Header
 * changes should therefore go through setHeaderView, so RecyclerView is told about them.
 */
package com.ixsatro.message.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Recycler adapter with an optional header row at position 0 followed by the data rows. Item
 * clicks and long clicks report the data position (header not counted) and the data item.
 */
public abstract class BaseHeaderAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * TYPE_HEADER is returned only for position 0 while a header is set; every other row is
     * TYPE_NORMAL.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;

    public interface OnItemClickListener {
        void onItemClick(int position, Object data);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position, Object item, View view);
    }

    /**
     * The adapter's own list: the constructor and replaceAll copy elements into it, so later
     * changes to the caller's list are not seen here.
     */
    protected List<T> datas = new ArrayList<>();
    private View headerView;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public BaseHeaderAdapter(List<T> datas) {
        if (datas != null) {
            this.datas.addAll(datas);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    /**
     * The notification depends on the old and new header: none to a view inserts row 0, a view to
     * none removes row 0, and a view to a view changes row 0. None to none sends nothing.
     */
    public void setHeaderView(View headerView) {
        View oldHeader = this.headerView;
        this.headerView = headerView;
        if (oldHeader == null) {
            if (headerView != null) notifyItemInserted(0);
        } else if (headerView == null) {
            notifyItemRemoved(0);
        } else {
            notifyItemChanged(0);
        }
    }

    public View getHeaderView() {
        return headerView;
    }

    /** Replaces the rows with a copy of list. */
    public void replaceAll(List<T> list) {
        datas.clear();
        if (list != null) {
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void remove(T item) {
        // indexOf uses equals, so only the first equal item is removed.
        int index = datas.indexOf(item);
        if (index >= 0) {
            datas.remove(index);
            // The removed row's adapter position is its data index plus the header offset; for
            // example, index 2 with a header is row 3.
            notifyItemRemoved(index + (headerView == null ? 0 : 1));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView != null && position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return datas.size() + (headerView == null ? 0 : 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // ViewHolder is abstract, so an empty anonymous subclass wraps the header view.
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        return onCreate(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        // Converts to a data index: with a header, adapter position 1 is datas[0].
        final int realPosition = position - (headerView == null ? 0 : 1);
        final T data = datas.get(realPosition);
        onBind(holder, realPosition, data);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read again at click time because rows may have moved after
                // binding. NO_POSITION means the row is being removed or not laid out, so the
                // click is dropped. The item passed is the one captured at bind time.
                int adapterPosition = holder.getAdapterPosition();
                if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(adapterPosition - (headerView == null ? 0 : 1), data);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                if (onItemLongClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    onItemLongClickListener.onItemLongClick(adapterPosition - (headerView == null ? 0 : 1), data, v);
                    // The long click is consumed only when a listener received it; returning false
                    // lets the view handle it normally.
                    return true;
                }
                return false;
            }
        });
    }

    public abstract RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType);

    public abstract void onBind(RecyclerView.ViewHolder holder, int realPosition, T data);
}
