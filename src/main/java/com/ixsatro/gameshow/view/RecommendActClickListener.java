/*
 * Opens the forum screen at the recommended activity's URL. It reads view.recommendAct at tap
 * time, so it follows whatever the view holds then.
 */
package com.ixsatro.gameshow.view;

import android.view.View;

import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.dashen.activity.ForumActivity;

/**
 * Tap on the recommended activity's banner: opens the activity's page.
 */
class RecommendActClickListener implements View.OnClickListener {
	private final RecommendActView view;

	RecommendActClickListener(RecommendActView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// When nothing is set yet, the tap is only logged.
		if (view.recommendAct == null) {
			LogUtils.log("onClick recommendAct == null");
		} else {
			ForumActivity.startForum(view.getContext(), view.recommendAct.getUrl(), "", "");
		}
	}
}
