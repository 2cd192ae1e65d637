/*
 * Shows friends to invite as rows with avatar, nickname and a selection toggle, and keeps the
 * selected uids in a set so the state survives row recycling. remianCount, set from outside,
 * controls new selections: while it is positive a tap toggles either way, and at zero or below a
 * tap can only deselect. Each accepted change goes to SelectCallBack. Nothing here changes
 * remianCount, so the caller keeps it current through setRemianCount.
 */
package com.bramelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.util.Util;
import com.bramelor.R;
import com.bramelor.utils.ImageLoader;
import com.ixsatro.common.model.KillUser;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InvitationFriendAdapter extends BaseAdapter {
	private List<KillUser> users;
	private Context mContext;
	private Set<Integer> selectedUids = new HashSet<Integer>();

	public InvitationFriendAdapter(Context context) {
		mContext = context;
	}

	public void changeData(List<KillUser> users) {
		this.users = users;
		notifyDataSetChanged();
	}

	public void addData(List<KillUser> users) {
		// Appending needs a list from changeData first, and a null or empty list is ignored
		// without a refresh.
		if (this.users != null && users != null && users.size() > 0) {
			this.users.addAll(users);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return users == null ? 0 : users.size();
	}

	@Override
	public KillUser getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 剩余可选择的人数
	 */
	private int remianCount;

	public void setRemianCount(int remianCount) {
		this.remianCount = remianCount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_invi_friend, null);

			holder = new Holder();

			holder.civ_user_head = (ImageView) convertView.findViewById(R.id.civ_user_head);
			holder.tv_nick = (TextView) convertView.findViewById(R.id.tv_nick);
			holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
			convertView.setTag(holder);
		} else
			holder = (Holder) convertView.getTag();

		final KillUser user = getItem(position);

		// The avatar is loaded only when Util.isOnMainThread() returns true. A failure while loading is printed
		// and the row still binds.
		if (Util.isOnMainThread()) {
			try {
				ImageLoader.displayImageCircle(mContext, user.getHead_image_url(), holder.civ_user_head,
						R.drawable.kill_default_icon);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		holder.tv_nick.setText(user.getNick());
		// The mark comes from selectedUids, not from the recycled view, so a reused row shows the
		// right state.
		holder.iv_selected.setSelected(selectedUids.contains(user.getUid()));

		final Holder holderRef = holder;
		holder.iv_selected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// result is the state after the tap. With remianCount 0, a selected row gives
				// result false, so it is deselected and reported, while an unselected row gives
				// true and nothing happens.
				boolean result = !holderRef.iv_selected.isSelected();
				if (remianCount > 0) {
					holderRef.iv_selected.setSelected(result);
					if (result) selectedUids.add(user.getUid()); else selectedUids.remove(user.getUid());
					// mSelectCallBack is called without a null check, so setSelectCallBack must
					// run before any tap.
					mSelectCallBack.choose(user.getUid(), result);

				}else {
					if (!result){
						holderRef.iv_selected.setSelected(result);
						selectedUids.remove(user.getUid());
						mSelectCallBack.choose(user.getUid(), result);
					}
				}
			}
		});
		return convertView;
	}

	/**
	 * Receives each accepted toggle as the uid and its new selected state.
	 */
	private SelectCallBack mSelectCallBack;
	public void setSelectCallBack(SelectCallBack mSelectCallBack) {
		this.mSelectCallBack = mSelectCallBack;
	}

	public interface SelectCallBack {
		public void choose(int id, boolean bool);
	}

	private final static class Holder {
		ImageView civ_user_head;
		TextView tv_nick;
		ImageView iv_selected;
	}

}
