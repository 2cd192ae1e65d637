/*
 * Renders a comment the same way as CommentTextView: a colored nickname, then the message with
 * @mentions turned into MentionSpans. It differs in using another nickname color, leaving click
 * listeners unwrapped, and answering mention taps through MentionCallback2. One reused
 * SpannableStringBuilder holds the text. setColoredComment resets it to the nickname and appends
 * the message; setCommentText resets it and shows the message alone.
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
import android.widget.TextView;

import com.ixsatro.gameshow.UserManager;
import com.ixsatro.gameshow.http.ApiClient;
import com.ixsatro.gameshow.model.User;

import java.util.ArrayList;

public class CommentTextView2 extends TextView implements MentionSpan.MentionTarget {


    private SpannableStringBuilder builder;

    private ApiClient request;

    public CommentTextView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CommentTextView2(Context context) {
        super(context);
        init();
    }

    public CommentTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setMovementMethod(LinkMovementMethod.getInstance());
        builder = new SpannableStringBuilder();
    }

    public void setRequest(ApiClient request) {
        this.request = request;
    }

    /**
     * A null or empty nickname becomes "", so the color span covers nothing and the message starts
     * at offset 0.
     */
    public void setColoredComment(CharSequence nickName, CharSequence data) {
        if (TextUtils.isEmpty(nickName))
            nickName = "";
        builder.clear();
        builder.append(nickName);
        // 设置color
        ForegroundColorSpan span = new ForegroundColorSpan(Color.rgb(0x30, 0xc0, 0xa7));
        builder.setSpan(span, 0, nickName.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        renderComment(data, false);
    }

    public void renderComment(CharSequence message, boolean clean) {
        if (clean) {
            builder.clear();
        }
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
            // Closes a mention that reaches the end at the text length, so the two lists pair
            // one-to-one below.
            if (endList.size() == startList.size() - 1) {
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
     * Raised on every mention tap and never lowered in this class; isInterceptTouch reads it.
     */
    boolean interceptFlag;

    public boolean isInterceptTouch(){
        return interceptFlag;
    }

    /**
     * The query is sent even when the nick after the first character is empty. setRequest must
     * have run first, and a missing stored user gives uid 0.
     */
    @Override
    public void onMentionClick(String target) {
        interceptFlag = true;
        String nickName = target.substring(1);
        User user = UserManager.getInstance(getContext().getApplicationContext()).getUser();
        int uid = (user == null ? 0 : user.getUid());
        request.queryUserByNick(nickName, uid,
                new MentionCallback2(this));
    }
}
