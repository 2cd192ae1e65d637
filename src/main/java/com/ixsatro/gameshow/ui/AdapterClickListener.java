package com.ixsatro.gameshow.ui;

import android.view.View;

import com.ixsatro.common.model.Comment;
import com.ixsatro.common.utils.UiUtil;
import com.ixsatro.gameshow.R;

/**
 * A tap on a comment's text in GamesMoreActivity's list (CommentAdapter tags the comment under R.id.content):
 * selects that comment and offers to reply to it.
 */
class AdapterClickListener implements View.OnClickListener {
    private final GamesMoreActivity activity;

    AdapterClickListener(GamesMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Comment comment = (Comment) UiUtil.getTag(v, R.id.content);
        if (comment != null) {
            activity.selectedComment = comment;
            activity.commentLayout.setCacheComment(comment);
            activity.showReplyDialog();
        }
    }
}
