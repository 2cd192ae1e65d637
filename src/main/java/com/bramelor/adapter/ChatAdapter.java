/*
 * Binds chat messages into a list. The sent or received bubble layout is picked from each
 * message's sendReceive value, then filled with text or an image, the sender's avatar and an
 * optional time stamp. Image taps go through the base class's item-click listener. Tapping the
 * other party's avatar opens their player page directly.
 */
package com.bramelor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramelor.R;
import com.bramelor.activity.PlayerPageActivity;
import com.bramelor.common.utils.StringUtils;
import com.bramelor.holder.ChatHolder;
import com.bramelor.utils.ImageLoader;
import com.bramelor.xmpp.model.Chat;

import java.util.List;

public class ChatAdapter extends BaseRecyclerAdapter<Chat, ChatHolder> {

	public ChatAdapter(List<Chat> datas) {
		super(datas);
	}

	@Override
	public void onBindViewHolder(final ChatHolder holder, int position) {
		final Chat chat = mDatas.get(position);
		// Type 0 shows text and hides the image, and TYPE_PIC does the reverse. Both views are set
		// either way, so a recycled holder does not keep the previous message's state.
		if (chat.type == 0) {
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(chat.content);
			holder.imgIv.setVisibility(View.GONE);

		} else if (chat.type == Chat.TYPE_PIC) {
			holder.content.setVisibility(View.GONE);
			holder.imgIv.setVisibility(View.VISIBLE);
			setOnclick(holder.imgIv, position);
			ImageLoader.displayImage(holder.content.getContext(), chat.imgUrl,
					holder.imgIv);

		}
		// 对方
		if (chat.sendReceive == 2) {
			setOnclick(holder.headCiv, position);
		}
		ImageLoader.displayImageCircle(holder.content.getContext(),
				chat.headUrl, holder.headCiv, R.drawable.kill_default_icon);
		holder.headCiv.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only received messages open a profile, and the user id is parsed from the string
				// toUid.
				if (chat.sendReceive == 2) {
					PlayerPageActivity.active(holder.headCiv.getContext(),
							Integer.parseInt(chat.getToUid()));
				}

			}
		});

		// A message without showTime hides the time row, so only some messages show a stamp.
		if (chat.showTime != null) {
			holder.timeTv.setVisibility(View.VISIBLE);
			holder.timeTv.setText(StringUtils.getDateString(chat.showTime));
		} else {
			holder.timeTv.setVisibility(View.GONE);
		}

	}

	@Override
	public int getItemCount() {

		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public ChatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ChatHolder holder = null;
		// View type 1 uses the sent layout and type 2 the received layout, matching the
		// sendReceive values that getItemViewType returns.
		if (viewType == 1) {
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_chat_send, parent, false);
			holder = new ChatHolder(view);
		} else if (viewType == 2) {
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_chat_receive, parent, false);
			holder = new ChatHolder(view);
		}

		return holder;
	}

	@Override
	public int getItemViewType(int position) {
		return mDatas.get(position).sendReceive;
	}

}
