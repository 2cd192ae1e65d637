/*
 * Keeps the avatar, text, image and time views of one chat row so the adapter can bind a message
 * without searching again.
 */
package com.bramelor.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramelor.R;

/**
 * Row of ChatAdapter (item_chat_send / item_chat_receive): avatar, text or image, time.
 */
public class ChatHolder extends RecyclerView.ViewHolder {
	public ImageView headCiv;
	public TextView content;
	public ImageView imgIv;
	public TextView timeTv;

	public ChatHolder(View itemView) {
		super(itemView);
		// Both row layouts are read with these same ids, so each layout must define them or the
		// field stays null.
		headCiv = (ImageView) itemView.findViewById(R.id.civ_chat_head);
		content = (TextView) itemView.findViewById(R.id.tv_chat_content);
		imgIv = (ImageView) itemView.findViewById(R.id.iv_chat_img);
		timeTv = (TextView) itemView.findViewById(R.id.tv_chat_time);
	}
}
