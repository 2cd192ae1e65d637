package com.ixsatro.gameshow.ui;

import android.view.View;

import com.ixsatro.common.http.rs.UserResult;
import com.ixsatro.common.http.rs.VideoResultList;
import com.ixsatro.common.model.User;
import com.ixsatro.gameshow.http.Request;
import com.ixsatro.gameshow.http.ResultCallback;

/**
 * WobbleActivity's handling of a shake, run a second after it (split off from the screen): the phone vibrates
 * and sounds, and a random girl (mode 0) or a random video (mode 1) is asked for. An answer for the mode still
 * shown fills the result view with the match sound; listening for shakes starts again either way.
 */
class ShakeDelayRunnable implements Runnable {

    private final WobbleActivity activity;

    ShakeDelayRunnable(WobbleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        activity.pendingType = activity.mode;
        if (activity.vibrator != null) {
            activity.vibrator.vibrate(300);
        }
        if (activity.soundPlayer != null) {
            activity.soundPlayer.play(2);
        }
        User me = activity.helper.getUser();
        int uid = me == null ? 0 : me.getUid();
        Request request = Request.getInstance(activity);
        if (activity.pendingType == 0) {
            request.findGirls(uid, new ResultCallback<UserResult>() {
                @Override
                public void onCallback(UserResult result) {
                    if (showResult(0, result != null && result.getUser() != null)) {
                        activity.gridResultView.setData(result.getUser());
                    }
                }
            });
        } else {
            request.getRandomVideos(uid, new ResultCallback<VideoResultList>() {
                @Override
                public void onCallback(VideoResultList result) {
                    if (showResult(1, result != null && result.getList() != null && !result.getList().isEmpty())) {
                        activity.video = result.getList().get(0);
                        activity.videoResultView.setVideo(activity.video, activity.httpManager);
                    }
                }
            });
        }
    }

    /** True when a found result of this type is still wanted; then the result area shows in place of the button. */
    private boolean showResult(int type, boolean found) {
        if (activity.isFinishing()) {
            return false;
        }
        activity.shakeListener.start();
        if (!found || type != activity.mode) {
            return false;
        }
        if (activity.soundPlayer != null) {
            activity.soundPlayer.play(1);
        }
        activity.shakeButton.setVisibility(View.GONE);
        activity.contentLayout.setVisibility(View.VISIBLE);
        return true;
    }
}
