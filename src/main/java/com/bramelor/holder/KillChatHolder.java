package com.bramelor.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bramelor.R;

/**
 * Row of KillChatAdapter (item_kill_chat): one line of room chat.
 */
public class KillChatHolder extends RecyclerView.ViewHolder {
	public TextView textView;

	public KillChatHolder(View itemView) {
		super(itemView);
		textView = (TextView) itemView.findViewById(R.id.tv_kill_chat);
	}
}
