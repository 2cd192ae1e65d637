/*
 * Lists users found by a search, one ListView row each, with avatar, nickname, follower count, sex
 * icon and an add-friend button. changeData replaces the list reference, while addData appends to
 * the current list, so changeData must supply a list first. Each row asks XmppHandler whether the
 * user is already a friend and hides the button if so. Otherwise the button opens
 * FriendSendActivity for that uid.
 */
package com.bramelor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramelor.R;
import com.bramelor.XmppHandler;
import com.bramelor.activity.FriendSendActivity;
import com.bramelor.common.Controller;
import com.bramelor.utils.ImageLoader;
import com.ixsatro.common.model.KillUser;

import java.util.List;

public class HomeSearchAdapter extends BaseAdapter {
	public List<KillUser> mList;

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public KillUser getItem(int i) {
		return mList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}
	
	public void changeData (List<KillUser> list) {
		mList = list;
		notifyDataSetChanged();
	}
	
	public void addData (List<KillUser> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder = null;
		// Rows are recycled through a ViewHolder kept in the view's tag, so findViewById runs only
		// when a new row is inflated.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home_search, null);
			holder.iconCiv = (ImageView) view.findViewById(R.id.civ_user_head);
			holder.nickTv = (TextView) view.findViewById(R.id.tv_name);
			holder.mSignTv = (TextView) view.findViewById(R.id.tv_signature);
			holder.mSexIv = (ImageView) view.findViewById(R.id.iv_sex);
			holder.tv_zb_statu = (Button) view.findViewById(R.id.tv_money);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final KillUser user = getItem(i);

		Controller.getInstance().getUser();

		if (XmppHandler.getInstance().isFriend(""+user.getUid())) {
			// INVISIBLE keeps the button's space in the row, and a hidden view receives no taps.
			holder.tv_zb_statu.setVisibility(View.INVISIBLE);
		}else {
			holder.tv_zb_statu.setVisibility(View.VISIBLE);
			holder.tv_zb_statu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					FriendSendActivity.actives(view.getContext(), ""+user.getUid());
				}
			});
		}


		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});


		// Sex is compared as text, so only a value of 1 gives the man icon and every other value
		// gives the woman icon.
		if("1".equals(String.valueOf(user.getSex()))){
			holder.mSexIv.setImageResource(R.drawable.sex_man_1);
		}else {
			holder.mSexIv.setImageResource(R.drawable.sex_women_1);
		}

		holder.nickTv.setText(user.getNick());
		// The signature line shows the follower count after a fixed label.
		holder.mSignTv.setText("粉丝:" + user.getF_count());
		ImageLoader.displayImage(holder.mSignTv.getContext(), user.getHead_image_url(), holder.iconCiv);
		return view;
	}

	static class ViewHolder {
		private ImageView iconCiv;
		private TextView nickTv;
		private TextView mSignTv;
		private ImageView mSexIv;
		private Button tv_zb_statu;
	}

}
