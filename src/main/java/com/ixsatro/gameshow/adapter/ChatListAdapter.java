/*
 * Backs a chat list with bounded history: addChatHistory trims the oldest messages so that, after
 * each append, there are at most 4 in camera mode or 1000 otherwise. getView styles each row by
 * the item's type code: gift rows show a red line with the gift image; types 1 and 16 show their
 * content in red or grey; other rows show the blue sender name followed by the message. Rows are
 * reused through the Holder stored in each view's tag.
 */
package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatro.gameshow.R;
import com.ixsatro.common.model.ChatItem;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;

import java.util.ArrayList;

public class ChatListAdapter extends BaseAdapter {

	/**
	 * The non-camera cap. addChatHistory chooses between this and the camera cap based on
	 * isCamera.
	 */
	private static final int GAME_MAX_RECORDER = 1000;
	private static final int CAMERA_MAX_RECORDER = 4;
	private ArrayList<ChatItem> mChatList;
	private Context mContext;
	private boolean isCamera;
	private int mGiftSize;

	public void addChatHistory(ChatItem chat) {
		int maxSize;
		int recorderSize = mChatList.size();
		// 超过最大记录删除超出的
		if (isCamera) {
			maxSize = CAMERA_MAX_RECORDER;
		} else {
			maxSize = GAME_MAX_RECORDER;
		}
		// Oldest entries are dropped from the front, so that after the add the list holds at
		// most maxSize items. With the camera limit of 4, a 4-item list drops one, then the add
		// brings it back to 4.
		if (recorderSize >= maxSize) {
			for (int i = maxSize; i <= recorderSize; i++) {
				mChatList.remove(0);
			}
		}
		mChatList.add(chat);
		notifyDataSetChanged();
	}

	public ChatListAdapter(Context context, boolean iscamera) {
		mContext = context;
		isCamera = iscamera;
		mGiftSize = AndroidUtils.dip2px(mContext, 20);
		if (mChatList == null)
			mChatList = new ArrayList<ChatItem>();
	}

	public void clearHistory() {
		mChatList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mChatList.size();
	}

	@Override
	public Object getItem(int position) {
		return mChatList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_view, parent, false);
			holder = new Holder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.imgGift = (ImageView) convertView.findViewById(R.id.img_gift);
			// The gift image background is cleared once, when the row is inflated; reused rows
			// keep that setting.
			holder.imgGift.setBackgroundColor(Color.TRANSPARENT);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ChatItem item = mChatList.get(position);
		// gift messages
		if (item.type == 2 || item.type == 4
				|| item.type == 8) {
			holder.tvName.setTextColor(Color.RED);
			holder.tvContent.setVisibility(View.GONE);
			holder.tvName.setText(mContext.getString(R.string.gift_send_from_user, item.mine == 1 ? "您" : item.name,
					item.quantity, ""));
			// Without an image URL the drawable is cleared, so a reused row does not keep the
			// previous gift image.
			if (!TextUtils.isEmpty(item.imgUrl))
				ImageLoaderHelper.obtainImageLoader(mContext).displayImage(item.imgUrl, holder.imgGift);
			else
				holder.imgGift.setImageDrawable(null);
			holder.imgGift.setVisibility(View.VISIBLE);
		} else if (item.type == 1) {
			holder.tvName.setTextColor(Color.RED);
			holder.tvContent.setVisibility(View.GONE);
			holder.tvName.setText(item.content);
			holder.imgGift.setVisibility(View.GONE);
		} else if (item.type == 16) {
			holder.tvName.setTextColor(Color.parseColor("#969696"));
			holder.tvContent.setVisibility(View.GONE);
			holder.tvName.setText(item.content);
			holder.imgGift.setVisibility(View.GONE);
		} else {
			holder.tvName.setTextColor(Color.parseColor("#00b7ee"));
			holder.tvContent.setText(item.content);
			holder.tvContent.setVisibility(View.VISIBLE);
			holder.tvName.setText(item.name + ":");
			holder.imgGift.setVisibility(View.GONE);
		}
		// Bold is set on every bind, whatever the type, so reused rows never keep the previous
		// row's weight.
		holder.tvName.getPaint().setFakeBoldText(item.mine == 1);
		return convertView;
	}

	static final class Holder {
		TextView tvName;
		TextView tvContent;
		ImageView imgGift;
	}

}
