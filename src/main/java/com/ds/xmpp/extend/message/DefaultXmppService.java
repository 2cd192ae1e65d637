/*
 * Stores each delivered chat message in the shared per-chat history, then re-broadcasts it within
 * the process. A MessageReceiver bound to the same chat id picks the broadcast up and passes it to
 * its own deliverMessage hook, which subclasses override.
 */
package com.ds.xmpp.extend.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.UUID;

public class DefaultXmppService extends DsXmppService {

	public static class MessageReceiver extends BroadcastReceiver {
		/**
		 * The random suffix is chosen once, when the class loads, so sender and receivers within
		 * one process share the same action string.
		 */
		public static final String ACTION = "com.ds.xmpplib.MessgeReceiver"
			+ UUID.randomUUID();
		private static final IntentFilter FILTER = new IntentFilter(ACTION);

		public void registerReceiver(Context context) {
			LocalBroadcastManager.getInstance(context).registerReceiver(this, FILTER);
		}

		public void unregisterReceiver(Context context) {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
		}

		public MessageReceiver(String chatId) {
			setChatId(chatId);
		}

		public void setChatId(String chatId) {
			this.chatId = chatId;
		}

		private String chatId;

		@Override
		public final void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String chatId = intent.getStringExtra("CHAT_ID");

			// A receiver whose chatId is null drops every message. Otherwise only broadcasts whose
			// CHAT_ID extra equals this.chatId pass through.
			if (!ACTION.equals(action) || this.chatId == null
				|| !this.chatId.equals(chatId))
				return;
			DsMessageInfo message = (DsMessageInfo) intent
				.getSerializableExtra("CHAT_DATA");
			deliverMessage(intent.getStringExtra("CHAT_ID"), message);
		}

		protected void deliverMessage(String chatId, DsMessageInfo message) {
		}
	};

	@Override
	protected void deliverMessage(String chatId, DsMessageInfo message) {
		storeMessage(chatId, message);

		// dispatch broadcast
		Intent intent = new Intent(MessageReceiver.ACTION);
		intent.putExtra("CHAT_ID", chatId);
		intent.putExtra("CHAT_DATA", message);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

	}
}
