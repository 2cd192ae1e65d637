/*
 * Feeds video rows to a list whose base adapter keeps a fixed header, building each row as a
 * VideoItemView bound to one Video. When tips are switched on, position 0 becomes a prompt layout
 * instead of a video. getView tags every row it builds with its view type and rebuilds a row only
 * when the recycled view's tag differs.
 */
package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixsatro.common.adapter.FixedHeaderListViewBaseAdapter;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.model.Video;
import com.ixsatro.gameshow.R;
import com.ixsatro.video.view.VideoItemView;

import java.util.ArrayList;

public class VideoForMateAdapter extends FixedHeaderListViewBaseAdapter {
	private ApiClient mRequest;
	private ArrayList<Video> mList;
	private int mOwnerId;
	private boolean mTips;

	public VideoForMateAdapter(Context context, ApiClient request) {
		super(context);
		this.mRequest = request;
	}

	public void setOwnerId(int ownerId) {
		this.mOwnerId = ownerId;
	}

	@Override
	public int getListType() {
		return 1;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Video getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the video's vid, not its position.
		return getItem(position).getVid();
	}

	public void changeData(ArrayList<Video> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}

	/**
	 * Appends only when a list is already set and the new batch is non-empty; before changeData it
	 * does nothing.
	 */
	public void addData(ArrayList<Video> list) {
		if (mList != null && list != null && list.size() > 0) {
			mList.addAll(list);
			notifyDataSetChanged();
		}
	}

	public void isShowTips(boolean tips) {
		this.mTips = tips;
	}

	@Override
	public int getItemViewType(int position) {
		// Example: with tips on, position 0 gives 1 and position 3 gives 0; with tips off, every
		// position gives 0.
		return mTips && position == 0 ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		return mTips ? 2 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int currentItemType = -1;
		if (convertView != null) {
			// Every view built below carries this tag, so a recycled view's type can be read back
			// and compared.
			currentItemType = (Integer) convertView.getTag(R.id.tag_view_type_item);
		}
		int itemViewType = getItemViewType(position);
		if (itemViewType != currentItemType) {
			switch (itemViewType) {
			case 0:
				VideoItemView view = new VideoItemView(context, mRequest);
				// The owner id is applied only when a row is created, so setOwnerId affects only
				// rows built after it.
				view.setOwnerId(mOwnerId);
				view.setListDivierVisibility(View.GONE);
				convertView = view;
				break;
			case 1:
				convertView = LayoutInflater.from(context).inflate(R.layout.demand_prompt_layout, null);
				break;
			default:
				break;
			}
			convertView.setTag(R.id.tag_view_type_item, itemViewType);
		}

		switch (itemViewType) {
		case 0:
			VideoItemView view = (VideoItemView) convertView;
			view.bindVideo(getItem(position));
			break;

		default:
			break;
		}
		return convertView;
	}

}
