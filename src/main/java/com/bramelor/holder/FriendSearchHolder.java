/*
 * Caches the views of one user row used by two adapters, so the row layout must carry every id
 * below.
 */
package com.bramelor.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramelor.R;

/**
 * Row of FriendSearchAdapter / MyFriendAdapter (item_friend_search): a user with an add button.
 */
public class FriendSearchHolder extends RecyclerView.ViewHolder {
	public ImageView iconCiv;
	public TextView nickTv;
	public ImageView mSexIv;
	public TextView levelTv;
	public ImageView iv_vipFlag;
	public View addBtn;

	public FriendSearchHolder(View itemView) {
		super(itemView);
		iconCiv = (ImageView) itemView.findViewById(R.id.civ_friend_search_icon);
		nickTv = (TextView) itemView.findViewById(R.id.tv_friend_search_nick);
		mSexIv = (ImageView) itemView.findViewById(R.id.iv_friend_search_sex);
		levelTv = (TextView) itemView.findViewById(R.id.tv_friend_search_level);
		iv_vipFlag = (ImageView) itemView.findViewById(R.id.iv_vipFlag);
		// addBtn is not cast, so the layout may use any view type for it; only View methods such
		// as click listeners are available through this field.
		addBtn = itemView.findViewById(R.id.btn_friend_search_add);
	}
}
