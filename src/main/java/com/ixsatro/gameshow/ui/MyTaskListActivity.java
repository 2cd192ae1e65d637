/*
 * Shows the signed-in user's task list. Setup runs only once login is confirmed, either at once in
 * onCreate or later through onLoginResult. initViews builds the header link and the list adapter,
 * and then loadTasks requests the tasks for the user's uid through TaskResultCallback. Both paths
 * call initViews before loadTasks, so the adapter exists before any request is sent.
 */
package com.ixsatro.gameshow.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.TaskResult;
import com.ixsatro.common.model.User;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.adapter.TaskAdapter;
import com.ixsatro.gameshow.http.Request;

/**
 * 我的任务
 */
public class MyTaskListActivity extends BaseActivity {

    private TextView rightHeaderText;

    private ListView listView;

    TaskAdapter adapter;

    /**
     * Created by the field initialiser, so one callback instance serves every task request this
     * activity makes.
     */
    private Callback<TaskResult> taskCallback = new TaskResultCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        // If login is not confirmed yet, nothing is built here; onLoginResult either finishes the
        // setup or closes the screen.
        if (checkLogin()) {
            initViews();
            loadTasks();
        }
    }

    private void initViews() {
        setTitleText("我的任务");
        bindBackButton();

        rightHeaderText = (TextView) findViewById(R.id.tv_header_right);
        rightHeaderText.setVisibility(View.VISIBLE);
        rightHeaderText.setTextColor(Color.parseColor("#ff5215"));
        rightHeaderText.setText("秀豆、经验说明?");
        rightHeaderText.setOnClickListener(new RightHeaderClickListener(this));
        listView = (ListView) findViewById(R.id.listview);
        adapter = new TaskAdapter(context, Request.getInstance(context));
        listView.setAdapter(adapter);
    }

    private void loadTasks() {
        UserController um = UserController.getInstance(getApplicationContext());
        User u = um.getUser();
        // With no user, or a uid of zero or less, no request is sent and no loading dialog
        // appears, so the list stays empty.
        if (u != null && u.getUid() > 0) {
            showLoadingDialog();
            Request.getInstance(context).getTaskList(u.getUid(), taskCallback);
        }
    }

    @Override
    public void onLoginResult(boolean result) {
        if (result) {
            initViews();
            loadTasks();
        } else {
            finish();
        }
    }
}
