/*
 * Adapts a list to a ListView or GridView. getView reuses or inflates a row through ViewHolder,
 * then hands that holder and the item to the subclass's convert.
 */
package com.bramelor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List/grid adapter over a list of items, all rows from one layout; subclasses fill a row in
 * convert().
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;

	public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
		mContext = context;
		mDatas = datas;
		mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		// A null list shows no rows, so the widget never asks getItem for a position.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every row uses the same layout here, so a recycled row's holder always fits it.
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	public abstract void convert(ViewHolder holder, T item);
}
