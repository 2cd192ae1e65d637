/*
 * Takes the task list answer for MyTaskListActivity: the wait dialog is dismissed first in every
 * case, then the answer's data goes to the adapter's changeData or the failure message to a toast.
 */
package com.ixsatro.gameshow.ui;

import android.widget.Toast;

import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.TaskResult;
import com.ixsatro.common.utils.ToastUtil;

/**
 * The task list's answer for MyTaskListActivity: fills the list, or shows the server's message.
 */
class TaskResultCallback implements Callback<TaskResult> {
    private final MyTaskListActivity activity;

    TaskResultCallback(MyTaskListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback(TaskResult result) {
        activity.hideWaitDialog();
        if (result.isSuccess()) {
            activity.adapter.changeData(result.getResult_data());
        } else {
            ToastUtil.showToast(activity.getApplicationContext(), result.getMsg(activity), Toast.LENGTH_SHORT);
        }
    }
}
