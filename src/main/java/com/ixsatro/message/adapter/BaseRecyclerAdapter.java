/*
 * Generic RecyclerView adapter base that keeps a list of items and routes row clicks and long
 * clicks to optional callbacks. Subclasses create and bind view holders, and during binding call
 * bindClickListener or bindLongClickListener to store the row position in the view's tag. The
 * adapter itself is the listener for every row and reads that tag back when an event fires. A null
 * list counts as empty, and setItems replaces the list and refreshes every row.
 */
package com.ixsatro.message.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixsatro.gameshow.R;
import com.ixsatro.message.callback.ItemClickCallback;
import com.ixsatro.message.callback.ItemLongClickCallback;

import java.util.ArrayList;
import java.util.List;

abstract public class BaseRecyclerAdapter<D, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements View.OnClickListener, View.OnLongClickListener {
    protected List<D> items;

    public BaseRecyclerAdapter(List<D> items) {
        this.items = items;
    }

    public BaseRecyclerAdapter() {
        this.items = new ArrayList<>();
    }

    /**
     * The position is stored under a resource-id tag key so that one listener instance can serve
     * all rows; call this on every bind, since a recycled view otherwise keeps its previous row's
     * position.
     */
    public void bindClickListener(View view, int position) {
        view.setTag(R.id.item_click, position);
        view.setOnClickListener(this);
    }

    public void bindLongClickListener(View view, int position) {
        view.setTag(R.id.item_long_click, position);
        view.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Precondition: the view went through bindClickListener, because this unboxes the tag
        // stored there.
        int position = (int) v.getTag(R.id.item_click);
        if (clickListener != null) {
            clickListener.onItemClick(v, position);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int position = (int) v.getTag(R.id.item_long_click);
        if (longClickListener != null) {
            return longClickListener.onItemLongClick(v, position);
        }
        // Returning false with no callback set tells the view that the long click was not
        // consumed.
        return false;
    }

    private ItemClickCallback clickListener;
    private ItemLongClickCallback longClickListener;

    public void setOnItemClickListener(ItemClickCallback clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnItemLongClickListener(ItemLongClickCallback longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setItems(List<D> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The list can be null through the first constructor or setItems, which gives zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public abstract void onBindViewHolder(VH vh, int position);

    @Override
    public abstract VH onCreateViewHolder(ViewGroup viewGroup, int viewType);
}
