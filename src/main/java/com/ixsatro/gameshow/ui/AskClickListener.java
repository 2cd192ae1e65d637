package com.ixsatro.gameshow.ui;

import android.view.View;

import com.ixsatro.dashen.activity.ForumActivity;

/**
 * The question mark by one's game coins: opens the explanation page, as the current profile editor does.
 */
class AskClickListener implements View.OnClickListener {
    private final MyUserInfoActivity activity;

    AskClickListener(MyUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ForumActivity.startForum(activity, "http://wap.service.example/explain", "说明");
    }
}
