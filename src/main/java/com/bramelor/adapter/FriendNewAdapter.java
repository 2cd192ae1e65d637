/*
 * Lists incoming friend requests. Each row has an avatar, sex, nickname and status line, plus
 * either a state label or the tv_zb_statu view. Tapping the avatar opens the requester's player
 * page, while taps on tv_zb_statu reach the item-click listener through the base class with the
 * row position.
 */
package com.bramelor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramelor.R;
import com.bramelor.activity.PlayerPageActivity;
import com.bramelor.holder.FriendNewHolder;
import com.bramelor.utils.ImageLoader;
import com.bramelor.utils.StringUtils;
import com.ixsatro.message.model.AskFriend;

import java.util.List;

public class FriendNewAdapter extends
		BaseRecyclerAdapter<AskFriend, FriendNewHolder> {

	public FriendNewAdapter(List<AskFriend> datas) {
		super(datas);

	}

	@Override
	public int getItemCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public void onBindViewHolder(final FriendNewHolder holder, int position) {
		final AskFriend friendNew = mDatas.get(position);
		ImageLoader.displayImageCircle(holder.iconCiv.getContext(),
				friendNew.getHeadUrl(), holder.iconCiv,
				R.drawable.kill_default_icon);

		holder.iconCiv.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The requester's id comes from the string toUid and is parsed to an int for the
				// player page.
				PlayerPageActivity.active(holder.iconCiv.getContext(), Integer
						.parseInt(friendNew.getToUid()));
			}
		});

		// Sex arrives as a string here, and only "1" gives the male icon.
		if ("1".equals(friendNew.getSex())) {
			holder.mSexIv.setImageResource(R.drawable.sex_man_1);
		} else {
			holder.mSexIv.setImageResource(R.drawable.sex_women_1);
		}
		holder.nickTv.setText(friendNew.getNick());
		// An empty status falls back to a fixed request message.
		if (StringUtils.isEmpty(friendNew.getStatus())) {
			holder.mSignTv.setText("请求添加你为好友");
		} else {
			holder.mSignTv.setText(friendNew.getStatus());
		}

		// If the two users are already friends, or the request is the user's own (getIsMy), a
		// read-only label replaces tv_zb_statu. It reads as added when they are friends and as
		// awaiting verification otherwise.
		if (friendNew.getIsFriend() || friendNew.getIsMy()) {
			holder.addTv.setVisibility(View.VISIBLE);
			holder.tv_zb_statu.setVisibility(View.GONE);
			if (friendNew.getIsFriend()) {
				holder.addTv.setText("已添加");
			} else {
				holder.addTv.setText("等待验证");
			}
		} else {
			holder.addTv.setVisibility(View.GONE);
			holder.tv_zb_statu.setVisibility(View.VISIBLE);
		}
		// The click is wired even when the view is GONE, but a GONE view gets no taps, so the
		// listener fires only on rows where it is shown.
		setOnclick(holder.tv_zb_statu, position);

		// A missing level or "0" hides the VIP flag. INVISIBLE keeps its space, so the row layout
		// does not shift.
		if (friendNew.getViplv() != null && !friendNew.getViplv().equals("0")) {
			holder.iv_vipFlag.setVisibility(View.VISIBLE);
		} else {
			holder.iv_vipFlag.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public FriendNewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_friend_new, parent, false);
		return new FriendNewHolder(view);
	}

}
