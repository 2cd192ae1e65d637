/*
 * Caches the views of one friend-request row. The adapter fills in the requester's icon, nick,
 * sex, signature and VIP flag, and binds the add button.
 */
package com.bramelor.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramelor.R;

/**
 * Row of FriendNewAdapter (item_friend_new): an incoming friend request.
 */
public class FriendNewHolder extends RecyclerView.ViewHolder {
	public ImageView iconCiv;
	public TextView nickTv;
	public ImageView mSexIv;
	public TextView mSignTv;
	/**
	 * iv_vipFlag and tv_zb_statu use the bare ids shared with other row layouts; the lookup is
	 * limited to this itemView.
	 */
	public ImageView iv_vipFlag;
	public TextView tv_zb_statu;
	public TextView addTv;

	public FriendNewHolder(View itemView) {
		super(itemView);
		iconCiv = (ImageView) itemView.findViewById(R.id.civ_friend_new_icon);
		nickTv = (TextView) itemView.findViewById(R.id.tv_friend_new_nick);
		mSexIv = (ImageView) itemView.findViewById(R.id.iv_friend_new_sex);
		mSignTv = (TextView) itemView.findViewById(R.id.tv_friend_new_sign);
		iv_vipFlag = (ImageView) itemView.findViewById(R.id.iv_vipFlag);
		tv_zb_statu = (TextView) itemView.findViewById(R.id.tv_zb_statu);
		// addTv is the view the adapter binds to accept the request.
		addTv = (TextView) itemView.findViewById(R.id.tv_friend_new_add);
	}
}
