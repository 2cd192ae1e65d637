/*
 * Shows the user's message list, where each Info row pairs the acting user's part (act fields)
 * with the item it refers to (original fields). changeData replaces the list and addData appends
 * to it, and both notify the list. getView inflates a row or reuses one through a ViewHolder, then
 * setData binds the fields. setData also attaches click listeners that go through action, which
 * opens a screen chosen by a type code. Rows with message type 1 show a reply control that passes
 * the Info to the registered IReplyCallBack.
 */
package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.http.Request;
import com.ixsatro.gameshow.model.Info;
import com.ixsatro.gameshow.tools.ImageUtils;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.ui.AnchorPageActivity;
import com.ixsatro.gameshow.ui.ForwordInfoActivity;
import com.ixsatro.gameshow.ui.GamesActivity;
import com.ixsatro.gameshow.ui.PlayerInfoActivity;
import com.ixsatro.gameshow.ui.VideoInforActivity;
import com.ixsatro.gameshow.view.CommentTextView;
import com.ixsatro.gameshow.view.NetworkImageView;
import com.ixsatro.gameshow.view.UserItemView;

import java.util.ArrayList;

/**
 * 我的消息
 * 
 */
public class MyNewsAdapter extends BaseAdapter {
	private Request mRequest;
	private ArrayList<Info> mData;

	/**
	 * This callback is optional; reply taps do nothing while it is null.
	 */
	private IReplyCallBack mReplyCallBack;

	public MyNewsAdapter(Request request) {
		this.mRequest = request;
	}

	public void setmReplyCallBack(IReplyCallBack replyCallBack) {
		this.mReplyCallBack = replyCallBack;
	}

	public void changeData(ArrayList<Info> data) {
		// The caller's list object is kept as is, so later addData calls append into that same
		// list.
		this.mData = data;
		notifyDataSetChanged();
	}

	public void addData(ArrayList<Info> data) {
		// On the first page the incoming list is adopted even if it is null or empty, and the list
		// is still notified.
		if (mData == null) {
			changeData(data);
		} else {
			if (data != null && data.size() > 0) {
				mData.addAll(data);
				notifyDataSetChanged();
			}
		}
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		// This assumes data has been set; the list only asks for positions below getCount, which
		// is zero while mData is null.
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mData == null ? -1 : mData.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_infos, null);
			viewHolder.info_content_layout = convertView.findViewById(R.id.info_content_layout);
			// Row styling that is the same for every row is applied once, when the row is
			// inflated.
			viewHolder.info_content_layout.setBackgroundResource(R.color.f7f7f7);
			View withBtn = convertView.findViewById(R.id.with_fous_bt);
			// The layout may not contain this button, so it is hidden only if it is found.
			if(withBtn != null) {
				withBtn.setVisibility(View.GONE);
			}
			viewHolder.infoNickTv = (CommentTextView) convertView.findViewById(R.id.nickTv);
			viewHolder.infoContentTv = (TextView) convertView.findViewById(R.id.contentTv);
			viewHolder.infoDateTv = (TextView) convertView.findViewById(R.id.dateTv);
			viewHolder.infoImg = (NetworkImageView) convertView.findViewById(R.id.img);
			viewHolder.userItem = (UserItemView) convertView.findViewById(R.id.user_item);
			viewHolder.commentInfoTv = (CommentTextView) convertView.findViewById(R.id.comment_info);
			viewHolder.infoImg.setDefaultImageResId(R.drawable.default_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// These visibility calls run for new and recycled rows alike, around the binding done by
		// setData.
		viewHolder.userItem.setListDivierVisibility(View.GONE);
		final Context context = convertView.getContext();
		setData(context, position, viewHolder);
		viewHolder.userItem.setPullImgVisibility(View.GONE);
		return convertView;
	}

	static class ViewHolder {
		CommentTextView infoNickTv;
		TextView infoContentTv;
		TextView infoDateTv;
		NetworkImageView infoImg;
		CommentTextView commentInfoTv;
		UserItemView userItem;

		View info_content_layout;
	}

	private void setData(final Context context, int position, ViewHolder viewHolder) {
		final Info info = ((Info) getItem(position));
		String original_nick = info.getOriginal_nick();
		viewHolder.infoNickTv.setRequest(mRequest);
		// A missing original nick still renders as a bare "@".
		viewHolder.infoNickTv.setCommentText("@" + (TextUtils.isEmpty(original_nick)? "" : original_nick));
		viewHolder.infoImg.setImageUrl(info.getOriginal_image_url(), ImageUtils.getImageLoader(context));

		String original_content = info.getOriginal_content();
		viewHolder.infoContentTv.setText(original_content);
		viewHolder.infoDateTv.setText(StringUtils.getDateString(info.getOriginal_add_time()));

		viewHolder.userItem.setHidePullImageView(true);
		viewHolder.userItem.bindValue(info.getAct_uid(), String.valueOf(info.getAct_anchor_id()), info.getAct_image_url(),
				info.getAct_nick(), info.getAct_sex(), info.getAct_add_time());
		viewHolder.commentInfoTv.setInfoText(info.getAct_msg(), info.getAct_content());
		// Listeners are created again on every bind, so a recycled row opens the Info it shows now
		// and not the one it showed before.
		viewHolder.info_content_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				action(context, info.getOriginal_type(), info.getOriginal_id(), info);
			}
		});

		// One listener serves both the head image and the nick name. An act anchor id of 0 opens
		// the player page for the act uid; any other value opens the anchor page with both ids.
		OnClickListener headImgOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				int anchorId = info.getAct_anchor_id();
				int uid = info.getAct_uid();
				if (anchorId == 0) {
					PlayerInfoActivity.active(context, uid);
				} else {
					AnchorPageActivity.active(context, anchorId, uid);
				}
			}
		};
		viewHolder.userItem.setHeadImgOnClickListener(headImgOnClickListener);
		viewHolder.userItem.setNickNameOnClickListener(headImgOnClickListener);

		// Tapping the user item or the comment text opens the act target, while tapping the
		// content layout opens the original target.
		viewHolder.userItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				action(context, info.getAct_type(), info.getAct_id(), info);
			}
		});

		viewHolder.commentInfoTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				action(context, info.getAct_type(), info.getAct_id(), info);
			}
		});
		// Visibility is set in both branches so that a recycled row does not keep a reply control
		// left over from a type 1 message.
		if (info.getMsg_type() == 1) {
			viewHolder.userItem.setTvReplyVisibility(View.VISIBLE);
			viewHolder.userItem.setTvReplyCliecked(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (mReplyCallBack != null) {
						mReplyCallBack.onReplyMessage(info);
					}
				}
			});
		} else {
			viewHolder.userItem.setTvReplyVisibility(View.GONE);
		}
	}

	public interface IReplyCallBack {
		public void onReplyMessage(Info info);
	}

	/**
	 * Maps a target type code to a screen. Codes other than 5, 2, 3 and 6 do nothing.
	 */
	private void action(Context context, int type, int id, Info info) {
		switch (type) {
		case 5:// 专区
			GamesActivity.active(context, id);
			break;
		case 2:// 视频
			VideoInforActivity.active(context, id);
			break;
		case 3:// 转发
			ForwordInfoActivity.active(context, id);
			break;
		case 6:// 用户 (the act fields' anchor id only goes with the acting user's own id)
			// Example: with id 42, act uid 42 and act anchor id 7, this opens the anchor page with
			// (7, 42). With id 50 and the same Info, anchorId is 0, so the player page for 50
			// opens.
			int anchorId = id == info.getAct_uid() ? info.getAct_anchor_id() : 0;
			if (anchorId == 0) {
				PlayerInfoActivity.active(context, id);
			} else {
				AnchorPageActivity.active(context, anchorId, id);
			}
		}
	}
}
