package com.bramelor.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramelor.R;
import com.bramelor.activity.PlayerPageActivity;
import com.bramelor.common.utils.StringUtils;
import com.bramelor.holder.ChatHistoryHolder;
import com.bramelor.utils.ImageLoader;
import com.bramelor.xmpp.model.ChatHistory;

import java.util.List;

/**
 * Conversation rows: the other user's name and avatar, the last message with its sender, the
 * unread count, the time and a vip flag.
 */
public class ChatHistoryAdapter extends
		BaseRecyclerAdapter<ChatHistory, ChatHistoryHolder> {

	public ChatHistoryAdapter(List<ChatHistory> datas) {
		super(datas);
	}

	@Override
	public void onBindViewHolder(final ChatHistoryHolder holder, int position) {
		// The whole row reports both clicks and long clicks with this position.
		setOnclick(holder.itemView, position);
		setOnLongClick(holder.itemView, position);
		final ChatHistory user = mDatas.get(position);

		ImageLoader.displayImageCircle(holder.itemView.getContext(),
				user.headUrl, holder.headCiv, R.drawable.kill_default_icon);

		holder.headCiv.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// toUid must be numeric text, or parseInt throws.
				PlayerPageActivity.active(holder.headCiv.getContext(),
						Integer.parseInt(user.getToUid()));

			}
		});

		holder.nameTv.setText(user.toNick);

		if (TextUtils.isEmpty(user.content)) {
			holder.contentTv.setVisibility(View.GONE);
		} else {
			holder.contentTv.setVisibility(View.VISIBLE);
			holder.contentTv.setText(user.content);
		}

		// "1" shows the male icon and any other non-empty value the female icon. An empty value
		// hides the icon but keeps its space.
		if (!TextUtils.isEmpty(user.sex)) {
			holder.sexIv.setVisibility(View.VISIBLE);
			holder.sexIv.setImageResource("1".equals(user.sex) ? R.drawable.sex_man_1
					: R.drawable.sex_women_1);
		} else {
			holder.sexIv.setVisibility(View.INVISIBLE);
		}

		// Unread badge: 0 or less hides it, 1 to 99 shows the number, and anything above 99 shows
		// "99+" (150 gives "99+").
		String num = "" + user.num;
		if (user.num > 0) {
			holder.numTv.setVisibility(View.VISIBLE);
			if (user.num > 99) {
				num = "99+";
			}
			holder.numTv.setText(num);
		} else {
			holder.numTv.setVisibility(View.INVISIBLE);
		}

		// With a null curTime, timeTv keeps whatever text the recycled row had.
		if (user.curTime != null) {
			holder.timeTv.setText(StringUtils.getDateString(user.curTime));
		}

		holder.sendNameTv.setText(user.sendNick + " :");
		// The vip flag shows for any viplv except null or "0".
		if (user.viplv != null && !user.viplv.equals("0")) {
			holder.iv_vipFlag.setVisibility(View.VISIBLE);
		} else {
			holder.iv_vipFlag.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public int getItemCount() {

		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public ChatHistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_chat_history, parent, false);
		ChatHistoryHolder holder = new ChatHistoryHolder(view);
		return holder;
	}

}
