package com.ixsatro.gameshow.ui;

import android.widget.Toast;

import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.utils.ToastUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.http.ResultCallback;

/**
 * Answer to removing one collect of MyCollectVideoActivity (split off from it): on success the entry of that
 * item id leaves the list, the screen's handler shows the list again and a toast confirms; otherwise the
 * server's message shows.
 */
class CollectDeleteCallback extends ResultCallback<SimpleResult> {

    private final MyCollectVideoActivity activity;
    private final int itemId;

    CollectDeleteCallback(MyCollectVideoActivity activity, int itemId) {
        this.activity = activity;
        this.itemId = itemId;
    }

    @Override
    public void onSuccess(SimpleResult result) {
        if (!result.isSuccess()) {
            ToastUtils.show(activity.getApplicationContext(), result.getMsg(activity), Toast.LENGTH_SHORT);
            return;
        }
        if (activity.videos != null) {
            for (int i = 0; i < activity.videos.size(); i++) {
                if (activity.videos.get(i).getTop_id() == itemId) {
                    activity.videos.remove(i);
                    break;
                }
            }
            activity.handler.sendEmptyMessage(CollectVideoHandler.MSG_COLLECT_REMOVED);
        }
        ToastUtils.show(activity.getApplicationContext(), R.string.str_cancel_collect_success, Toast.LENGTH_SHORT);
    }
}
