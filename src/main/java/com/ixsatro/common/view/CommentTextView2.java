/*
 * Variant of the mention-aware comment view with a different prefix color and no click-listener
 * wrapper. It builds the same @name spans, looks the tapped name up through the ApiClient set with
 * setRequest, and opens that user's player page. Instead of filtering clicks itself, it exposes an
 * intercepting flag that callers can read through isIntercepting.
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

public class CommentTextView2 extends TextView implements ClickableTextSpan.LinkClickListener {

    /**
     * Shared buffer for the prefix and the comment; each setMentionText call without clear appends
     * to it.
     */
    private SpannableStringBuilder content;
    private ApiClient request;
    private boolean intercepting;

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
        content = new SpannableStringBuilder();
    }

    public void setRequest(ApiClient request) {
        this.request = request;
    }

    public void setColoredComment(CharSequence prefix, CharSequence comment) {
        if (TextUtils.isEmpty(prefix)) {
            prefix = "";
        }
        int length = prefix.length();
        content.clear();
        content.append(prefix);
        // The prefix color span ends exclusively, so the appended comment keeps the default color.
        content.setSpan(new ForegroundColorSpan(Color.rgb(48, 192, 167)), 0, length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        setMentionText(comment, false);
    }

    public void setMentionText(CharSequence mentionComment, boolean clear) {
        if (clear) {
            content.clear();
        }
        if (TextUtils.isEmpty(mentionComment)) {
            // With no comment the buffer is shown as is: the prefix, or nothing after a clearing
            // call.
            super.setText(content);
        } else {
            ArrayList<Integer> startIndexs = new ArrayList<Integer>();
            ArrayList<Integer> endIndexs = new ArrayList<Integer>();
            content.append(mentionComment);
            int len = content.length();
            // A mention opens at an '@' followed by a word or CJK character and closes at the next
            // '@' or other non-matching character; a mention is open while startIndexs is one
            // longer than endIndexs. Example: "@li hi" opens at 0 and closes at the space (3),
            // giving the span @li.
            for (int i = 0; i < len; i++) {
                String chStr = String.valueOf(content.charAt(i));
                if (chStr.equals("@")) {
                    if (endIndexs.size() == startIndexs.size() - 1) {
                        endIndexs.add(i);
                    }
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
            // A mention left open runs to the end of the buffer, so starts and ends pair up one to
            // one in the loop below.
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

    /**
     * True from a mention tap until a successful lookup clears it.
     */
    public boolean isIntercepting() {
        return intercepting;
    }

    @Override
    public void onLinkClick(String nick) {
        intercepting = true;
        // Falls back to uid 0 when no user is loaded.
        User user = UserController.getInstance(getContext().getApplicationContext()).loadUser();
        int uid = user == null ? 0 : user.getUid();
        // substring(1) drops the leading '@' that each span built here starts with.
        request.getUserByNick(nick.substring(1), uid, new Callback<UserResult>() {
            @Override
            public void onCallback(UserResult userResult) {
                // Result code 1 is treated as success; otherwise the server message is shown as a
                // toast.
                if (userResult.getResult_code() == 1) {
                    User user = userResult.getResult_data();
                    int anchor_id = user.getAnchor_id();
                    int uid = user.getUid();
                    PlayerPageActivity.startForAnchor(getContext(), anchor_id, uid);
                    intercepting = false;
                } else {
                    ToastUtil.showToast(getContext().getApplicationContext(),
                            userResult.getMsg(getContext()), Toast.LENGTH_SHORT);
                }
            }
        });
    }

}
