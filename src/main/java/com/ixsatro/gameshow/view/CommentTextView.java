/*
 * Renders a comment as an optional colored nickname followed by the message, and turns each
 * @mention into a MentionSpan. Tapping a mention looks up the nick through the ApiClient given to
 * setRequest. One SpannableStringBuilder is reused for every render: setColoredComment resets it
 * to the nickname and appends the message, while setCommentText resets it and shows the message
 * alone. Caller click listeners are only recorded in clickListener; the installed handler stays
 * the CommentClickListener from init, and each mention tap raises interceptTouch.
 */
package com.ixsatro.gameshow.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ixsatro.gameshow.UserManager;
import com.ixsatro.gameshow.http.ApiClient;
import com.ixsatro.gameshow.model.User;

import java.util.ArrayList;

public class CommentTextView extends TextView implements MentionSpan.MentionTarget {


    /**
     * Reused by every render; renderComment appends to it unless clean is true.
     */
    private SpannableStringBuilder builder;

    private ApiClient request;

    public CommentTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CommentTextView(Context context) {
        super(context);
        init();
    }

    public CommentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setMovementMethod(LinkMovementMethod.getInstance());
        builder = new SpannableStringBuilder();
        super.setOnClickListener(new CommentClickListener(this));
    }

    public void setRequest(ApiClient request) {
        this.request = request;
    }

    View.OnClickListener clickListener;

    final void setInterceptTouchEvent(boolean interceptTouchEvent) {
        this.interceptTouch = interceptTouchEvent;
    }

    final boolean isInterceptTouch() {
        return interceptTouch;
    }

    /**
     * Does not install l; it only records it, so the CommentClickListener from init stays the
     * view's handler.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        clickListener = l;
    }

    private boolean interceptTouch;

    public void setColoredComment(CharSequence nickName, CharSequence data) {
        if (TextUtils.isEmpty(nickName))
            nickName = "";
        builder.clear();
        builder.append(nickName);
        // 设置color
        ForegroundColorSpan span = new ForegroundColorSpan(
                Color.rgb(0xff, 0x52, 0x15));
        builder.setSpan(span, 0, nickName.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        renderComment(data, false);
    }

    public void renderComment(CharSequence message, boolean clean) {
        if (clean) {
            builder.clear();
        }
        // With an empty message the buffer is shown as is. setColoredComment then shows only the
        // nickname, and setCommentText shows nothing.
        if (TextUtils.isEmpty(message)) {
            super.setText(builder);
        } else {
            ArrayList<Integer> startList = new ArrayList<Integer>();
            ArrayList<Integer> endList = new ArrayList<Integer>();
            builder.append(message);
            int length = builder.length();
            for (int i = 0; i < length; i++) {
                String start = String.valueOf(builder.charAt(i));
                if (start.equals("@")) {
                    if (endList.size() == startList.size() - 1){
                        endList.add(i);
                    }
                    if (i < length - 1 && String.valueOf(builder.charAt(i + 1)).matches("^[\\w\u4e00-\u9fa5]+$")) {
                        startList.add(i);
                    }
                } else if (!start.matches("^[\\w\u4e00-\u9fa5]+$")
                        && endList.size() == startList.size() - 1) {
                    endList.add(i);
                }
            }
            if (endList.size() == startList.size() - 1) {
                // Closes a mention still open at the end, so "hi @Tom" gets a span over "@Tom" and
                // both lists pair up for the span loop.
                endList.add(length);
            }
            for (int i = 0; i < startList.size(); i++) {
                int start = startList.get(i);
                int end = endList.get(i);
                MentionSpan span = new MentionSpan(builder.subSequence(
                        start, end), this);
                builder.setSpan(span, start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            super.setText(builder);
        }
    }

    public void setCommentText(CharSequence message) {
        renderComment(message, true);
    }

    /**
     * Drops the first character, which is the '@' when target is the span text built in
     * renderComment. It queries only for a non-empty nick. setRequest must have run first, and a
     * missing stored user is sent as uid 0.
     */
    @Override
    public void onMentionClick(String target) {
        setInterceptTouchEvent(true);
        String nickName = target.substring(1);
        if (!TextUtils.isEmpty(nickName)) {
            User user = UserManager.getInstance(getContext().getApplicationContext()).getUser();
            int uid = (user == null ? 0 : user.getUid());
            request.queryUserByNick(nickName, uid,
                    new MentionCallback(this));
        }
    }
}
