/*
 * Passes on only the broadcasts with action ACTION whose CHAT_ID extra equals the set chat id,
 * handing the CHAT_DATA extra, cast to ChatMessage, to onExtendMsgReceived for subclasses to
 * override. While the chat id is null, every broadcast is ignored.
 */
package com.ds.xmpp.extend.ds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * xmpp 消息广播接收器
 */
public class MessageReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.ds.xmpplib.MessgeReceiver";

    private String mChatId;

    public MessageReceiver(String chatId) {
        this.mChatId = chatId;
    }

    /**
     * This constructor leaves the chat id null, so nothing is passed on until setChatId is called.
     */
    public MessageReceiver() {
    }

    public void setChatId(String chatId) {
        this.mChatId = chatId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION.equals(intent.getAction()) && mChatId != null)
            if (mChatId.equals(intent.getStringExtra("CHAT_ID")))
                onExtendMsgReceived(intent.getStringExtra("CHAT_ID"), (ChatMessage) intent.getSerializableExtra("CHAT_DATA"));
    }

    protected void onExtendMsgReceived(String chatId, ChatMessage msg) {
    }

}
