/*
 * Binds KillUser rows below the optional header of HeaderRecyclerAdapter, showing avatar,
 * nickname, level, sex, VIP mark and an add button. Tapping the avatar opens PlayerPageActivity
 * for that uid. mType selects a mode: only with mType 1 does a user who is not yet a friend get a
 * visible add button.
 */
package com.bramelor.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramelor.R;
import com.bramelor.XmppHandler;
import com.bramelor.activity.PlayerPageActivity;
import com.bramelor.holder.FriendSearchHolder;
import com.bramelor.utils.ImageLoader;
import com.bramelor.utils.StringUtils;
import com.ixsatro.common.model.KillUser;

import java.util.List;

public class MyFriendAdapter extends HeaderRecyclerAdapter<KillUser> {

	public int mType;

	public MyFriendAdapter(List<KillUser> data,int type) {
		// setDatas clears and inserts every item before mType is set, and the type is read only
		// when rows bind.
		super.setDatas(data);
		mType = type;
	}

	@Override
	public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_friend_search, parent, false);
		return new FriendSearchHolder(view);
	}

	@Override
	public void onBind(RecyclerView.ViewHolder viewHolder, int i, KillUser data) {
		final FriendSearchHolder holder = (FriendSearchHolder) viewHolder;
		// i is already the header-adjusted index from HeaderRecyclerAdapter, so this is the same
		// item as data.
		final KillUser user = mDatas.get(i);
		ImageLoader.displayImageCircle(holder.iconCiv.getContext(),
				user.getHead_image_url(), holder.iconCiv, R.drawable.kill_default_icon);
		holder.iconCiv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PlayerPageActivity.active(holder.iconCiv.getContext() ,
						user.getUid());
			}
		});

		if (!StringUtils.isEmpty(user.getUser_level())) {
			// The level_name step below sets levelTv again, so the label ends up as level_name or
			// "LV.1".
			holder.levelTv.setText(user.getUser_level());
		}

		if (1 == user.getSex()) {
			holder.mSexIv.setImageResource(R.drawable.boy_icon);
		}else {
			holder.mSexIv.setImageResource(R.drawable.girl_icon);
		}
		boolean isFriend = XmppHandler.getInstance().isFriend(""+user.getUid());
		if (mType == 1 && !isFriend) {
			holder.addBtn.setVisibility(View.VISIBLE);
		}else {
			holder.addBtn.setVisibility(View.INVISIBLE);
		}

		holder.nickTv.setText(user.getNick());

		if (StringUtils.isEmpty(user.getLevel_name())) {
			holder.levelTv.setText("LV.1");
		}else {
			holder.levelTv.setText(user.getLevel_name());
		}
		//vip
		if (user.getVip_info() != null && user.getVip_info().getVip_effective().equals("1")){
			holder.iv_vipFlag.setVisibility(View.VISIBLE);
		}else {
			holder.iv_vipFlag.setVisibility(View.INVISIBLE);
		}
	}
}
