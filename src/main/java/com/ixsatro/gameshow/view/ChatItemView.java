/*
 * Builds one chat row's text as a SpannableStringBuilder with a colour span per part. Tip types
 * get only their content in one fixed colour. Other types get an optional tappable "name: "
 * prefix, then a fixed phrase, a gift line or the content. The setters store state that
 * setChatItem reads while building the row. The name's click reads the listener and the position
 * only when tapped.
 */
package com.ixsatro.gameshow.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.ixsatro.common.model.BaseChat;
import com.ixsatro.common.model.ChatItem;
import com.ixsatro.common.model.Product;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.chat.ChatConfig;
import com.ixsatro.live.gift.GiftManager;

/**
 * One row of the old live chat (LiveChatAdapter), written from that caller: the sender's name, which
 * can be tapped, then the text, or the flower/up/gift line; system tips alone in colour.
 */
public class ChatItemView extends TextView {

    /**
     * Used only to find a gift's name by product id. It may be null, and then a gift shows its own
     * name or the generic word.
     */
    private final GiftManager giftManager;
    private ChatConfig chatConfig;
    private String roomId;
    private ChatItemNameClickListener nameClickListener;
    private boolean anchor;
    private boolean highlighted;
    private int position;

    public ChatItemView(Context context, GiftManager giftManager) {
        super(context);
        this.giftManager = giftManager;
        // Routes taps to the ClickableSpan on the sender's name; without it the name would not
        // react.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setChatConfig(ChatConfig chatConfig, String roomId) {
        this.chatConfig = chatConfig;
        this.roomId = roomId;
    }

    public void setChatItemNameClick(ChatItemNameClickListener listener) {
        this.nameClickListener = listener;
    }

    /**
     * Takes effect on the next setChatItem call, as does setHighlighted.
     */
    public void setIsAnchor(boolean anchor) {
        this.anchor = anchor;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * Read when the name is tapped, not when the row is built, so a reused view reports its latest
     * position.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Rebuilds the whole text and background on each call, so a recycled view keeps nothing of its
     * previous item.
     */
    public void setChatItem(final ChatItem item) {
        // In the anchor's own room the text is white (over the video), elsewhere grey.
        int textColor = anchor ? Color.WHITE : getResources().getColor(R.color.color_666666);
        SpannableStringBuilder text = new SpannableStringBuilder();
        // Tip types show their content alone, with no name and no click.
        if (item.type == ChatItem.TYPE_SYS_TIP) {
            append(text, item.content, Color.RED);
        } else if (item.type == ChatItem.TYPE_GRAY_TIP || item.type == ChatItem.TYPE_LOCAL_GRAY_TIP) {
            append(text, item.content, Color.GRAY);
        } else if (item.type == ChatItem.TYPE_ORANGE_TIP) {
            append(text, item.content, 0xFFFF8800);
        } else {
            if (!TextUtils.isEmpty(item.name)) {
                // Marks where the name starts so the click span covers just "name: ". For the name
                // "ab", the span runs from 0 to 4.
                int start = text.length();
                append(text, item.name + ": ", getResources().getColor(R.color.color_0099ff));
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (nameClickListener != null) {
                            nameClickListener.onChatItemNameClick(item, ChatItemView.this, position);
                        }
                    }
                }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (item.type == ChatItem.TYPE_FLOWER) {
                append(text, "送出鲜花", textColor);
            } else if (item.type == ChatItem.TYPE_UP) {
                append(text, "顶了一下", textColor);
            } else if (item.type == ChatItem.TYPE_GIFT) {
                String giftName = item.giftName;
                // The product fills the name only when the message's own name is null or empty. An
                // empty name with no product stays empty, since only null falls back to the
                // generic word.
                Product product = giftManager == null ? null : giftManager.getProduct(item.productId);
                if (TextUtils.isEmpty(giftName) && product != null) {
                    giftName = product.getName();
                }
                // The quantity is printed as is, so a quantity of 3 puts 3 between the fixed
                // words.
                append(text, "送出 " + item.quantity + " 个" + (giftName == null ? "礼物" : giftName), textColor);
            } else {
                append(text, item.content, textColor);
            }
        }
        setText(text);
        if (highlighted) {
            setBackgroundResource(R.drawable.chat_item_bg);
        } else {
            // Cleared explicitly because views are reused; otherwise a previous highlight would
            // stay.
            setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * A null part adds nothing, so a message with null content leaves only the name, if any.
     */
    private static void append(SpannableStringBuilder text, String part, int color) {
        if (part == null) {
            return;
        }
        int start = text.length();
        text.append(part);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later from taking this part's colour.
        text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Receives the item, this view and the position stored at tap time.
     */
    public interface ChatItemNameClickListener {
        void onChatItemNameClick(BaseChat chat, View view, int position);
    }
}
