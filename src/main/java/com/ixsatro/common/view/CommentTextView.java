/*
 * Text view that shows a comment, optionally after a colored prefix, and makes each @name mention
 * in it a clickable span. Tapping a mention looks the user up by nickname through the ApiClient
 * passed to setRequest and opens that user's player page, or shows the server message on failure.
 * While the lookup runs, ordinary clicks on the view are held back from the listener given to
 * setOnClickListener.
 */
package com.ixsatro.common.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.UserResult;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.activity.PlayerPageActivity;

import java.util.ArrayList;

public class CommentTextView extends TextView implements ClickableTextSpan.LinkClickListener {

    private OnClickListener clickListener;
    private SpannableStringBuilder content;
    private ApiClient request;
    private boolean interceptTouch;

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
        content = new SpannableStringBuilder();
        // Registers a wrapper as TextView's real click listener, so a click is forwarded only
        // while no mention lookup is pending.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isInterceptingTouch() && clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    public void setRequest(ApiClient request) {
        this.request = request;
    }

    private void setInterceptTouchEvent(boolean intercept) {
        this.interceptTouch = intercept;
    }

    private boolean isInterceptingTouch() {
        return interceptTouch;
    }

    @Override
    public void setOnClickListener(OnClickListener click) {
        clickListener = click;
    }

    public void setColoredComment(CharSequence prefix, CharSequence comment) {
        if (TextUtils.isEmpty(prefix)) {
            prefix = "";
        }
        int length = prefix.length();
        content.clear();
        content.append(prefix);
        // INCLUSIVE_EXCLUSIVE keeps the color from spreading onto the text appended after the
        // prefix.
        content.setSpan(new ForegroundColorSpan(Color.rgb(255, 82, 21)), 0, length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        setMentionText(comment, false);
    }

    public void setMentionText(CharSequence mentionComment, boolean clear) {
        if (clear) {
            content.clear();
        }
        // With no comment, only what the buffer already holds is shown: the prefix, or nothing
        // after a clearing call.
        if (TextUtils.isEmpty(mentionComment)) {
            super.setText(content);
        } else {
            ArrayList<Integer> startIndexs = new ArrayList<Integer>();
            ArrayList<Integer> endIndexs = new ArrayList<Integer>();
            content.append(mentionComment);
            int len = content.length();
            // Scans the whole buffer, prefix included; a mention is open while startIndexs holds
            // one more entry than endIndexs. Example: "hi @bob, @ann" opens at 3, closes at the
            // comma (7), opens at 9 and closes at the end (13), giving spans @bob and @ann.
            for (int i = 0; i < len; i++) {
                String chStr = String.valueOf(content.charAt(i));
                if (chStr.equals("@")) {
                    // A further '@' ends the open mention before possibly starting a new one.
                    if (endIndexs.size() == startIndexs.size() - 1) {
                        endIndexs.add(i);
                    }
                    // Each character is tested alone against word characters and the listed CJK
                    // range, so an '@' not followed by such a character starts nothing.
                    if (i < len - 1
                            && String.valueOf(content.charAt(i + 1)).matches("^[\\w\u4e00-\u9fa5]+$")) {
                        startIndexs.add(i);
                    }
                } else if (!chStr.matches("^[\\w\u4e00-\u9fa5]+$")) {
                    if (endIndexs.size() == startIndexs.size() - 1) {
                        endIndexs.add(i);
                    }
                }
            }
            // A mention still open at the end of the text runs to its last character.
            if (endIndexs.size() == startIndexs.size() - 1) {
                endIndexs.add(len);
            }
            for (int i = 0; i < startIndexs.size(); i++) {
                int start = startIndexs.get(i);
                int end = endIndexs.get(i);
                content.setSpan(new ClickableTextSpan(content.subSequence(start, end), this),
                        start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            super.setText(content);
        }
    }

    public void setCommentText(CharSequence comment) {
        setMentionText(comment, true);
    }

    @Override
    public void onLinkClick(String nick) {
        // Set before the request so the wrapper in init ignores clicks until the callback clears
        // the flag.
        setInterceptTouchEvent(true);
        // Drops the first character; each span built here begins with '@'.
        String name = nick.substring(1);
        if (!TextUtils.isEmpty(name)) {
            User user = UserController.getInstance(
                    getContext().getApplicationContext()).loadUser();
            int uid = user == null ? 0 : user.getUid();
            request.getUserByNick(name, uid, new Callback<UserResult>() {
                @Override
                public void onCallback(UserResult userResult) {
                    // A result code of 1 is taken as success; any other code shows the server
                    // message instead.
                    if (userResult.getResult_code() == 1) {
                        User user = userResult.getResult_data();
                        int anchor_id = user.getAnchor_id();
                        int uid = user.getUid();
                        PlayerPageActivity.startForAnchor(getContext(), anchor_id, uid);
                    } else {
                        ToastUtil.showToast(getContext().getApplicationContext(),
                                userResult.getMsg(getContext()), Toast.LENGTH_SHORT);
                    }
                    setInterceptTouchEvent(false);
                }
            });
        }
    }

}
