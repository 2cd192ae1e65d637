/*
 * Binds chat messages from a database Cursor to ChatItemView rows. newView creates each row with
 * the GiftManager set so far. bindView builds a ChatItem from the current cursor row by copying
 * every table field through reflection, then passes the view the config, room id, anchor and
 * highlight flags and row position. Taps on a sender's name come back through onChatItemNameClick
 * and are forwarded to the MunePopListener when one is set.
 */
package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ixsatro.gameshow.chat.ChatConfig;
import com.ixsatro.common.model.BaseChat;
import com.ixsatro.common.model.ChatItem;
import com.ixsatro.gameshow.view.ChatItemView;
import com.ixsatro.live.gift.GiftManager;
import com.orm.util.ReflectionUtil;

import java.lang.reflect.Field;

/**
 * 聊天信息适配器
 */
public class LiveChatAdapter extends CursorAdapter implements ChatItemView.ChatItemNameClickListener {

    private MunePopListener munePopListener;
    private boolean anchor;
    private ChatConfig settings;
    private GiftManager giftManager;
    private String roomId;

    private boolean highlighted;

    /**
     * giftManager starts unset; rows created before setGiftManager is called receive null.
     */
    public LiveChatAdapter(Context context, Cursor cursor, boolean autoRequery, ChatConfig settings, String roomId) {
        super(context, cursor, autoRequery);
        this.settings = settings;
        this.roomId = roomId;
    }

    public void setGiftManager(GiftManager giftManager) {
        this.giftManager = giftManager;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setAnchor(boolean anchor) {
        this.anchor = anchor;
    }

    public void setMunePopListener(MunePopListener munePopListener) {
        this.munePopListener = munePopListener;
    }

    @Override
    public void notifyDataSetChanged() {
        // The refresh is skipped once the cursor is closed, because its rows can no longer be
        // read.
        if (!getCursor().isClosed())
            super.notifyDataSetChanged();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ChatItemView chatItemView = (ChatItemView) view;
        chatItemView.setChatConfig(settings, roomId);
        // A new ChatItem is built on every bind, so no message data carries over into a recycled
        // row.
        ChatItem chatItem = new ChatItem();
        for (Field field : ReflectionUtil.getTableFields(ChatItem.class))
            ReflectionUtil.setFieldValueFromCursor(cursor, field, chatItem);
        chatItemView.setChatItemNameClick(this);
        chatItemView.setIsAnchor(anchor);
        chatItemView.setHighlighted(highlighted);
        // The cursor's current row index serves as this message's position.
        chatItemView.setPosition(cursor.getPosition());
        chatItemView.setChatItem(chatItem);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        ChatItemView chatItemView = new ChatItemView(mContext, giftManager);
        return chatItemView;
    }

    @Override
    public void onChatItemNameClick(BaseChat chat, View view, int position) {
        if (munePopListener != null) {
            munePopListener.showMunePop(chat, view, position);
        }
    }

    /**
     * Receives sender-name taps, with the chat, the tapped view and its row position.
     */
    public interface MunePopListener {
        void showMunePop(BaseChat chat, View view, int position);
    }
}
