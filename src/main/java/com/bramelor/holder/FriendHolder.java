/*
 * Caches the views of one friend row at creation time; the adapter fills them with the friend's
 * data on each bind.
 */
package com.bramelor.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramelor.R;

/**
 * Row of FriendAdapter (item_friend): a friend with avatar, name, sex, likes and address.
 */
public class FriendHolder extends RecyclerView.ViewHolder {
	public ImageView headCiv;
	public TextView nameTv;
	public ImageView sexIv;
	public TextView likeNumTv;
	public TextView addressTv;

	public FriendHolder(View itemView) {
		super(itemView);
		// A missing id leaves its field null, because findViewById returns null instead of
		// throwing.
		headCiv = (ImageView) itemView.findViewById(R.id.civ_friend_head);
		nameTv = (TextView) itemView.findViewById(R.id.tv_friend_name);
		sexIv = (ImageView) itemView.findViewById(R.id.iv_friend_sex);
		likeNumTv = (TextView) itemView.findViewById(R.id.tv_friend_like_num);
		addressTv = (TextView) itemView.findViewById(R.id.tv_friend_address);
	}
}
