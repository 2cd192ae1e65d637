/*
 * Base RecyclerView adapter that owns the item list and routes item clicks to optional listeners.
 * Subclasses bind views and call setOnclick or setOnLongClick with the item's position, which is
 * stored as a view tag. The adapter itself is the view's listener, and it reads the tag back in
 * onClick or onLongClick before forwarding it. The list reference can be swapped with refreshData,
 * and a null list counts as empty.
 */
package com.bramelor.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bramelor.R;
import com.bramelor.interfaces.MyOnItemClickListener;
import com.bramelor.interfaces.MyOnLongItemClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class GameRecyclerAdapter<D> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        View.OnClickListener, View.OnLongClickListener {

    protected List<D> mDatas;
    private MyOnItemClickListener mLlistener;
    private MyOnLongItemClickListener mLongLlistener;

    public GameRecyclerAdapter(List<D> datas) {
        mDatas = datas;
    }
    public GameRecyclerAdapter() {
        mDatas = new ArrayList<D>();
    }

    public void setOnclick(View itemView, int pos) {
        // The position is captured at bind time, so it is only as current as that view's last
        // bind.
        itemView.setTag(R.id.item_click, pos);
        itemView.setOnClickListener(this);
    }

    public void setOnLongClick(View itemView, int pos) {
        itemView.setTag(R.id.item_long_click, pos);
        itemView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The tag must have been set by setOnclick, because the cast unboxes it directly.
        int pos = (Integer) v.getTag(R.id.item_click);
        if (mLlistener != null) {
            mLlistener.OnItemClick(v, pos);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns false, leaving the long click unconsumed, when no listener is set; otherwise it
        // returns the listener's answer.
        boolean b = false;
        int pos = (Integer) v.getTag(R.id.item_long_click);
        if (mLongLlistener != null) {
            b = mLongLlistener.OnLongItemClick(v, pos);
        }
        return b;
    }

    @Override
    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

    public void setOnItemClickListener(MyOnItemClickListener llistener) {
        this.mLlistener = llistener;
    }

    public void setOnItemLongClickListener(MyOnLongItemClickListener llistener) {
        this.mLongLlistener = llistener;
    }

    public void refreshData(List<D> datas){
        // Keeps the given list itself rather than a copy, then rebinds everything.
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas == null? 0: mDatas.size();
    }

    @Override
    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position);



}
