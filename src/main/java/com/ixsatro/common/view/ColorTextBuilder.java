/*
 * Builds one styled line of chat text by appending plain, coloured, bold, clickable and
 * inline-image pieces to a single SpannableStringBuilder. Each append records the current length,
 * appends, then spans exactly the new range, so earlier styling never spreads onto later pieces.
 * Clickable pieces report the listener, message and index held in fields, read when the click
 * happens rather than when the piece was appended. The second group of methods are alternate names
 * that delegate to the first group.
 */
package com.ixsatro.common.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.ds.xmpp.extend.message.DsMessageInfo;
import com.ixsatro.common.model.BaseChat;
import com.ixsatro.common.model.ChatItem;

public class ColorTextBuilder {

    private SpannableStringBuilder builder;
    /**
     * Read only inside span click handlers, so it can be set after the text is built.
     */
    private OnSpanClickListener listener;
    /**
     * Read at click time: changing it before reusing the builder also changes what earlier
     * clickable spans report.
     */
    private int index;
    private ChatItem chatItem;
    private DsMessageInfo messageInfo;

    public ColorTextBuilder() {
        builder = new SpannableStringBuilder();
    }

    /**
     * Removes text and spans but keeps the listener, index and message fields.
     */
    public ColorTextBuilder clear() {
        builder.clear();
        return this;
    }

    public void setListener(OnSpanClickListener listener) {
        this.listener = listener;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setChatItem(ChatItem chatItem) {
        this.chatItem = chatItem;
    }

    public void setMessageInfo(DsMessageInfo messageInfo) {
        this.messageInfo = messageInfo;
    }

    public ColorTextBuilder append(String msg) {
        builder.append(msg);
        return this;
    }

    public ColorTextBuilder append(String text, int color) {
        int start = builder.length();
        builder.append(text);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        // EXCLUSIVE_EXCLUSIVE keeps text appended later out of this colour span.
        builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public ColorTextBuilder append(Context context, int resId) {
        int start = builder.length();
        // The object replacement character is a one-character placeholder that the image span
        // draws over.
        builder.append("\ufffc");
        CenteredImageSpan imageSpan = new CenteredImageSpan(context, resId);
        builder.setSpan(imageSpan, start, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public ColorTextBuilder append(Drawable drawable) {
        // The drawable must be non-null here, since its intrinsic size is read before the null
        // check in the overload called next.
        return append(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    public ColorTextBuilder append(Drawable drawable, int width, int height) {
        if (drawable != null) {
            // Bounds start at 0 so CenteredImageSpan.getSize returns the width passed in.
            drawable.setBounds(0, 0, width, height);
        }
        int start = builder.length();
        builder.append("\ufffc");
        // CenteredImageSpan.draw never reads the alignment, so this image is centred even though
        // ALIGN_BASELINE is passed.
        CenteredImageSpan imageSpan = new CenteredImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        builder.setSpan(imageSpan, start, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public ColorTextBuilder append(Drawable drawable, int verticalAlignment, int width, int height) {
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
        }
        int start = builder.length();
        builder.append("\ufffc");

        // Only ALIGN_BOTTOM uses the platform ImageSpan; every other alignment value is drawn
        // centred.
        if (verticalAlignment == ImageSpan.ALIGN_BOTTOM) {
            ImageSpan imageSpan = new ImageSpan(drawable, verticalAlignment);
            builder.setSpan(imageSpan, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            CenteredImageSpan imageSpan = new CenteredImageSpan(drawable, verticalAlignment);
            builder.setSpan(imageSpan, start, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public ColorTextBuilder setBackgroundColor(int color) {
        BackgroundColorSpan span = new BackgroundColorSpan(color);
        // Covers the text present now; with INCLUSIVE_INCLUSIVE, text inserted later at either
        // edge, including later appends, is covered too.
        builder.setSpan(span, 0, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return this;
    }

    public ColorTextBuilder appendClickable(String text) {
        int start = builder.length();
        builder.append(text);
        // ClickableSpan only receives taps when the TextView has a movement method such as
        // LinkMovementMethod.
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null)
                    listener.onMessageClick(messageInfo, widget, index);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding without calling super also skips the default link colour, so the text
                // keeps its own colour.
                ds.setUnderlineText(false);
            }
        };
        builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public ColorTextBuilder appendClickable(String text, int textColor) {
        return appendClickable(text, textColor, false);
    }

    public ColorTextBuilder appendClickable(String text, int textColor, boolean isBold) {
        int start = builder.length();
        builder.append(text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(textColor);
        // Colour, optional bold and click spans all cover the same range.
        builder.setSpan(foregroundColorSpan, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (isBold) {
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            builder.setSpan(boldSpan, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null)
                    listener.onMessageClick(messageInfo, widget, index);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public Spanned build() {
        // Returns the live builder, so appends or clear() made afterwards change the returned
        // text.
        return builder;
    }

    @Override
    public String toString() {
        return builder.toString();
    }

    public SpannableStringBuilder getBuilder() {
        return builder;
    }

    // The names the live chat list calls, for the appends above.
    public ColorTextBuilder appendText(String text) {
        return append(text);
    }

    public ColorTextBuilder appendText(String text, int color) {
        return append(text, color);
    }

    /** A nick: coloured, bold if asked, and clickable. */
    public ColorTextBuilder appendText(String text, int color, boolean bold) {
        return appendClickable(text, color, bold);
    }

    /** The closing words of a line, in colour. */
    public ColorTextBuilder appendEnd(String text, int color) {
        return append(text, color);
    }

    public ColorTextBuilder appendBold(String text, int color) {
        return appendClickable(text, color, true);
    }

    public ColorTextBuilder appendDrawable(Drawable drawable) {
        return append(drawable);
    }

    public ColorTextBuilder appendDrawable(Context context, int resId) {
        return append(context, resId);
    }

    public ColorTextBuilder appendImage(Drawable drawable, int width, int height) {
        return append(drawable, width, height);
    }

    /**
     * Alias for setIndex.
     */
    public void setPosition(int position) {
        setIndex(position);
    }

    /**
     * Alias for setMessageInfo.
     */
    public void setMessage(DsMessageInfo messageInfo) {
        setMessageInfo(messageInfo);
    }

    /** Clicks on a chat line's spans go to listener. */
    public void setClickListener(final ClickListener listener) {
        // The listener must be non-null, because the wrapper calls it with no check.
        setListener(new OnSpanClickListener() {
            @Override
            public void onMessageClick(DsMessageInfo messageInfo, View v, int index) {
                // Span clicks arrive as onMessageClick and are forwarded to onItemLongClick.
                listener.onItemLongClick(messageInfo, v, index);
            }

            @Override
            public void onChatClick(BaseChat chat, View v, int index) {
                listener.onItemClick(chat, v, index);
            }
        });
    }

    public interface ClickListener {
        void onItemClick(BaseChat chat, View view, int position);

        void onItemLongClick(DsMessageInfo message, View view, int position);
    }

    public interface OnSpanClickListener {
        void onMessageClick(DsMessageInfo messageInfo, View v, int index);
        void onChatClick(BaseChat chat, View v, int index);
    }
}
