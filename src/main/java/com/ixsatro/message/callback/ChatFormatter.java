package com.ixsatro.message.callback;

import com.ixsatro.message.model.Chat;

/**
 * Told by the XMPP service about each incoming chat (null when only the list changed). Returns the
 * uid of the conversation open on screen, so the service does not count that chat as unread.
 */
public interface ChatFormatter {
    String formatChat(Chat chat);
}
