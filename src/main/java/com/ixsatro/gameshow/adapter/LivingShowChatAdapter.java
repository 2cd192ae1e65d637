package com.ixsatro.gameshow.adapter;

import android.content.Context;

/**
 * The chat lines of a show room (LivingShowActivity), written from that caller: the chat list of
 * the old rooms (ChatListAdapter) in its long, non-camera form.
 */
public class LivingShowChatAdapter extends ChatListAdapter {

    public LivingShowChatAdapter(Context context) {
        super(context, false);
    }
}
