/*
 * Shows user search results with avatar, sex, nickname, level and VIP flag. An add button is shown
 * or hidden according to the adapter's mode and the friend list held by XmppHandler. Taps on the
 * row or the add button go to the base class's item-click listener with the position, and taps on
 * the avatar open the player page.
 */
package com.bramelor.adapter;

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

public class FriendSearchAdapter extends
		BaseRecyclerAdapter<KillUser, FriendSearchHolder> {
	/**
	 * The mode is set by the caller, and only 1 allows the add button.
	 */
	public int mType;

	public FriendSearchAdapter(List<KillUser> datas, int type) {
		super(datas);
		this.mType = type;
	}

	@Override
	public void onBindViewHolder(final FriendSearchHolder holder, int position) {
		setOnclick(holder.itemView, position);
		setOnclick(holder.addBtn, position);
		final KillUser user = mDatas.get(position);
		ImageLoader.displayImageCircle(holder.iconCiv.getContext(),
				user.getHead_image_url(), holder.iconCiv,
				R.drawable.kill_default_icon);
		holder.iconCiv.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PlayerPageActivity.active(holder.iconCiv.getContext(),
						user.getUid());

			}
		});
		if (!StringUtils.isEmpty(user.getUser_level())) {
			holder.levelTv.setText(user.getUser_level());
		}
		if (1 == user.getSex()) {
			holder.mSexIv.setImageResource(R.drawable.boy_icon);
		} else {
			holder.mSexIv.setImageResource(R.drawable.girl_icon);
		}
		// Friendship is checked against XmppHandler on each bind, passing the user id as a string.
		boolean isFriendShip = XmppHandler.getInstance().isFriend(
				user.getUid() + "");
		// The button is hidden with INVISIBLE rather than GONE, so its space stays in the row.
		if (mType == 1 && !isFriendShip) {
			holder.addBtn.setVisibility(View.VISIBLE);
		} else {
			holder.addBtn.setVisibility(View.INVISIBLE);
		}
		holder.nickTv.setText(user.getNick());
		// An empty level sign shows LV.1.
		if (StringUtils.isEmpty(user.getLrs_level_sign())) {
			holder.levelTv.setText("LV.1");
		} else {
			// The prefix is written back into the user object, so later binds of the same user
			// find it already there and do not add it twice. For example, "5" becomes "LV.5".
			if (!user.getLrs_level_sign().startsWith("LV")) {
				user.setLrs_level_sign("LV." + user.getLrs_level_sign());
			}
			holder.levelTv.setText(user.getLrs_level_sign());
		}

		// The VIP flag shows only when vip_info exists and its effective flag is exactly "1".
		if (user.getVip_info() != null && user.getVip_info().getVip_effective().equals("1")) {
			holder.iv_vipFlag.setVisibility(View.VISIBLE);
		} else {
			holder.iv_vipFlag.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public FriendSearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_friend_search, parent, false);
		return new FriendSearchHolder(view);
	}

}
