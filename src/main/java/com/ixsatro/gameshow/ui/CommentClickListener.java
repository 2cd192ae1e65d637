package com.ixsatro.gameshow.ui;

import android.view.View;
import android.widget.Toast;

import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.IntegralResult;
import com.ixsatro.common.model.Comment;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ToastUtils;
import com.ixsatro.common.view.CommentLayout;
import com.ixsatro.dashen.UserController;

/**
 * The send button of GamesMoreActivity's comment bar (CommentLayout calls it once the text is valid): sends the text
 * as a comment of the game (type 4, as the list's praises), or as a reply to the cached comment; on success the bar
 * is cleared and the comments load again from the first page. Without a signed-in user the login screen opens.
 */
class CommentClickListener implements View.OnClickListener {
    private final GamesMoreActivity activity;

    CommentClickListener(GamesMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.checkLogin()) {
            return;
        }
        User user = UserController.getInstance(activity.getApplicationContext()).getUser();
        Comment replied = activity.commentLayout.getCacheComment();
        long replyId = replied == null ? 0 : replied.getId();
        String content = activity.commentLayout.getText().toString().trim();
        activity.httpManager.addComment(4, user.getUid(), activity.gameId, content, replyId, new Callback<IntegralResult>() {
            @Override
            public void onCallback(IntegralResult result) {
                if (result.isSuccess()) {
                    activity.commentLayout.showInline(CommentLayout.MODE_COMMENT);
                    activity.resetPage();
                    activity.loadComments();
                }
                ToastUtils.show(activity.getApplicationContext(), result.getMsg(activity), Toast.LENGTH_SHORT);
            }
        });
    }
}
