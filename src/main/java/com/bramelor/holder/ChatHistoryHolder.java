/*
 * Holds the views of one conversation row, looked up once when the holder is created, so the
 * adapter's bind step only fills in the public fields.
 */
package com.bramelor.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramelor.R;

/**
 * Row of ChatHistoryAdapter (item_chat_history): one conversation with its last message and unread count.
 */
public class ChatHistoryHolder extends RecyclerView.ViewHolder {
	public ImageView headCiv;
	public TextView nameTv;
	public ImageView sexIv;
	/**
	 * The unprefixed id iv_vipFlag is also used by other rows; each lookup stays inside this row's
	 * itemView, so the shared id does not clash.
	 */
	public ImageView iv_vipFlag;
	public TextView contentTv;
	public TextView sendNameTv;
	public TextView numTv;
	public TextView timeTv;

	public ChatHistoryHolder(View itemView) {
		super(itemView);
		// findViewById searches only inside itemView and returns null for an id the layout lacks,
		// so each field is null rather than an error when its view is missing.
		headCiv = (ImageView) itemView.findViewById(R.id.civ_user_head);
		nameTv = (TextView) itemView.findViewById(R.id.friend_tv_name);
		sexIv = (ImageView) itemView.findViewById(R.id.iv_sex);
		iv_vipFlag = (ImageView) itemView.findViewById(R.id.iv_vipFlag);
		contentTv = (TextView) itemView.findViewById(R.id.tv_content);
		sendNameTv = (TextView) itemView.findViewById(R.id.tv_send_name);
		numTv = (TextView) itemView.findViewById(R.id.tv_text_num);
		timeTv = (TextView) itemView.findViewById(R.id.tv_time);
	}
}
