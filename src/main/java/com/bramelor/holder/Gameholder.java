/*
 * Caches the views of one table chat row. The same row can show a player message (seat, avatar,
 * nick, text), a system line or an enter notice.
 */
package com.bramelor.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramelor.R;

/**
 * Chat row of GameAdapter (item_game_chat): seat, avatar, nick, text, system line and enter notice.
 */
public class Gameholder extends RecyclerView.ViewHolder {
	public View systemChat;
	public TextView enterTv;
	public TextView seatTv;
	public TextView contentTv;
	public TextView nickTv;
	public ImageView userHead;
	public ImageView iv_vipFlag;

	public Gameholder(View itemView) {
		super(itemView);
		// systemChat is kept as a plain View because only View methods such as visibility are used
		// on it through this field; the layout may use any view type for it.
		systemChat = itemView.findViewById(R.id.ll_system_chat);
		enterTv = (TextView) itemView.findViewById(R.id.tv_game_enter);
		seatTv = (TextView) itemView.findViewById(R.id.tv_game_seat);
		contentTv = (TextView) itemView.findViewById(R.id.tv_game_content);
		nickTv = (TextView) itemView.findViewById(R.id.tv_game_nick);
		userHead = (ImageView) itemView.findViewById(R.id.iv_game_user_head);
		// A missing id leaves its field null rather than failing here.
		iv_vipFlag = (ImageView) itemView.findViewById(R.id.iv_vipFlag);
	}
}
