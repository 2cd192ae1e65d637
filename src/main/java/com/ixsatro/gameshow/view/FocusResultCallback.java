package com.ixsatro.gameshow.view;

import android.widget.Toast;

import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.utils.ToastUtils;
import com.ixsatro.gameshow.http.ResultCallback;

/**
 * Answer to a follow or unfollow request of a WobbleGrilResultView (split off from it): on success
 * the shown user and the follow button move to the next follow state; otherwise the server's message shows.
 */
class FocusResultCallback extends ResultCallback<SimpleResult> {

    private final WobbleGrilResultView view;

    FocusResultCallback(WobbleGrilResultView view) {
        this.view = view;
    }

    @Override
    public void onSuccess(SimpleResult result) {
        if (result.isSuccess()) {
            int state = view.focusButton.getNextState();
            view.user.setFocus_user_state(state);
            view.focusButton.setState(state);
        } else {
            ToastUtils.show(view.context.getApplicationContext(), result.getMsg(view.context), Toast.LENGTH_SHORT);
        }
    }
}
