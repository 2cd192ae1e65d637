/*
 * Passes on only the broadcasts with action ACTION whose CHAT_ID extra equals the set chat id,
 * handing the CHAT_DATA extra, cast to ChatMessage, to the overridable onExtendMsgReceived.
 */
package com.ds.xmpp.extend.ds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * xmpp 消息广播接收器
 * 
 */
public class MessgeReceiver extends BroadcastReceiver {

	/**
	 * This string equals MessageReceiver.ACTION, so both classes match the same broadcasts.
	 */
	public static final String ACTION = "com.ds.xmpplib.MessgeReceiver";

	private String chatId;

	public MessgeReceiver(String chatId) {
		this.chatId = chatId;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION.equals(intent.getAction()) && chatId != null)
			if (chatId.equals(intent.getStringExtra("CHAT_ID")))
				onExtendMsgReceived(intent.getStringExtra("CHAT_ID"), (ChatMessage) intent.getSerializableExtra("CHAT_DATA"));
	}

	protected void onExtendMsgReceived(String chatId, ChatMessage msg) {
	}
}
