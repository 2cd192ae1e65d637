/*
 * Lists friends with avatar, like count, nickname, sex icon and an area name that is looked up off
 * the main thread. Each bind starts a background lookup through the Controller. The text view's
 * tag records which user the view currently shows, so a result that arrives after the view has
 * been recycled for someone else is dropped.
 */
package com.bramelor.adapter;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramelor.R;
import com.bramelor.common.Controller;
import com.bramelor.holder.FriendHolder;
import com.bramelor.utils.ImageLoader;
import com.bramelor.utils.UIUtils;
import com.ixsatro.common.model.KillUser;

import java.util.List;

public class FriendAdapter extends BaseRecyclerAdapter<KillUser, FriendHolder> {

	public FriendAdapter(List<KillUser> datas) {
		super(datas);
	}

	@Override
	public void onBindViewHolder(FriendHolder holder, int position) {
		setOnclick(holder.itemView, position);
		KillUser user = mDatas.get(position);
		ImageLoader.displayImage(holder.itemView.getContext(),
				user.getHead_image_url(), holder.headCiv);
		holder.likeNumTv.setText(user.rand_up_count);
		holder.nameTv.setText(user.getNick());
		loadAddress(user, holder.addressTv);
		// A sex value of 1 picks the male icon; any other value, including unset, picks the female
		// one.
		holder.sexIv.setImageResource(1 == user.getSex() ? R.drawable.sex_man_1
				: R.drawable.sex_women_1);
	}

	@Override
	public int getItemCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public FriendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_friend, parent, false);
		FriendHolder holder = new FriendHolder(view);
		return holder;
	}

	private void loadAddress(final KillUser user, final TextView textView) {
		AsyncTask<KillUser, Void, String> task = new AsyncTask<KillUser, Void, String>() {

			@Override
			protected String doInBackground(KillUser... params) {
				return Controller.getInstance().getUserArea(params[0]);
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// This is an identity comparison. If the holder was rebound before the lookup
				// finished, the tag now holds a different user and this stale area is discarded.
				if (textView.getTag() != user) {
					return;
				}
				// An empty or null lookup result shows the fixed no-address string instead.
				textView.setText(TextUtils.isEmpty(result) ? UIUtils
						.getString(R.string.string_nor_address) : result);

			}

		};
		// The tag is set before execute, so it is already in place when any result arrives.
		textView.setTag(user);
		task.execute(user);
	}
}
