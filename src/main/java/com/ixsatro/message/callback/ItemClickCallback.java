package com.ixsatro.message.callback;

import android.view.View;

/**
 * Click on the item at position of a message list (chats, friend requests, search results).
 */
public interface ItemClickCallback {
    void onItemClick(View v, int position);
}
