package com.ixsatro.gameshow.chat;

/**
 * The chat settings LiveChatAdapter is built with and hands to each row (ChatItemView.setChatConfig).
 * Written from those callers: none of them reads a member of it.
 */
public class ChatConfig {
}
