package com.ixsatro.gameshow.ui;

import android.view.View;

import com.ixsatro.common.view.CommentLayout;

/**
 * The reply entry of GamesMoreActivity's comment sheet: opens the comment bar as a reply to the selected comment.
 */
class ReplyClickListener implements View.OnClickListener {
    private final GamesMoreActivity activity;

    ReplyClickListener(GamesMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // showInline clears the cached comment, so the reply target is cached again afterwards.
        activity.commentLayout.showInline(CommentLayout.MODE_REPLY);
        activity.commentLayout.setCacheComment(activity.selectedComment);
        activity.commentLayout.focusInput();
    }
}
