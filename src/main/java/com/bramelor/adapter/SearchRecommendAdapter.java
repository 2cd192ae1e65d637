/*
 * Binds recommended users to RecyclerView cells: onCreateViewHolder inflates the item layout and
 * caches its avatar and nick views in a RecommendHolder, and onBindViewHolder fills those views
 * from the user at that position.
 */
package com.bramelor.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramelor.R;
import com.bramelor.utils.ImageLoader;
import com.ixsatro.common.model.KillUser;

import java.util.List;

/**
 * Grid of recommended users on the search screen (HomeSearchActivity): avatar and nick; a click on
 * a cell reports its position to the item click listener.
 */
public class SearchRecommendAdapter extends BaseRecyclerAdapter<KillUser, SearchRecommendAdapter.RecommendHolder> {

	public SearchRecommendAdapter(List<KillUser> datas) {
		super(datas);
	}

	@Override
	public void onBindViewHolder(RecommendHolder holder, int position) {
		KillUser user = mDatas.get(position);
		// Called on every bind, so a reused cell is given the position it now shows.
		setOnclick(holder.itemView, position);
		ImageLoader.displayImageCircle(holder.itemView.getContext(), user.getHead_image_url(),
				holder.headIv, R.drawable.kill_default_icon);
		holder.nickTv.setText(user.getNick());
	}

	@Override
	public RecommendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The cell is inflated against the parent for its layout params but is not attached,
		// because RecyclerView attaches the cell itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_search_recommend, parent, false);
		return new RecommendHolder(view);
	}

	static class RecommendHolder extends RecyclerView.ViewHolder {
		ImageView headIv;
		TextView nickTv;

		RecommendHolder(View itemView) {
			super(itemView);
			// The views are looked up once per holder, so binding does no findViewById.
			headIv = (ImageView) itemView.findViewById(R.id.iv_recommend_head);
			nickTv = (TextView) itemView.findViewById(R.id.tv_recommend_nick);
		}
	}
}
