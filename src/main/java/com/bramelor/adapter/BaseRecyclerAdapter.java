/*
 * Base for the list adapters below: it owns the data list and turns clicks on any view a subclass
 * registers into item callbacks that carry the bound position. Subclasses call setOnclick or
 * setOnLongClick while binding. This stores the position in a view tag and makes the adapter the
 * view's listener. The adapter's onClick and onLongClick then read the tag back and pass it to
 * whichever listener has been set.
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

public abstract class BaseRecyclerAdapter<D, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
		implements View.OnClickListener, View.OnLongClickListener {
	protected List<D> mDatas;
	private MyOnItemClickListener mLlistener;
	private MyOnLongItemClickListener mLongLlistener;

	public BaseRecyclerAdapter(List<D> datas) {
		mDatas = datas;
	}

	public BaseRecyclerAdapter() {
		mDatas = new ArrayList<>();
	}

	/**
	 * This must run on every bind, because a recycled view needs its tag updated to its new
	 * position.
	 */
	public void setOnclick(View view, int position) {
		view.setTag(R.id.item_click, position);
		view.setOnClickListener(this);

	}

	public void setOnLongClick(View view, int position) {
		view.setTag(R.id.item_long_click, position);
		view.setOnLongClickListener(this);

	}

	@Override
	public void onClick(View v) {
		int position = (int) v.getTag(R.id.item_click);
		if (mLlistener != null) {
			mLlistener.OnItemClick(v, position);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		int position = (int) v.getTag(R.id.item_long_click);
		if (mLongLlistener != null) {
			return mLongLlistener.OnLongItemClick(v, position);
		}
		// With no long-click listener set, the event is not consumed, so the view's normal
		// handling goes on.
		return false;
	}

	public void setOnItemClickListener(MyOnItemClickListener listener) {
		this.mLlistener = listener;
	}

	public void setOnItemLongClickListener(MyOnLongItemClickListener listener) {
		this.mLongLlistener = listener;
	}

	/**
	 * Replaces the list reference outright and redraws every row. A null list shows as empty
	 * through getItemCount.
	 */
	public void refreshData(List<D> list) {
		this.mDatas = list;
		notifyDataSetChanged();
	}

	@Override
	public abstract void onBindViewHolder(VH holder, int position);

	@Override
	public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

	@Override
	public int getItemCount() {
		return mDatas == null ? 0 : mDatas.size();
	}
}
