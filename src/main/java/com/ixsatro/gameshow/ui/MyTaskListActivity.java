package com.ixsatro.gameshow.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.UserManager;
import com.ixsatro.gameshow.adapter.TaskListAdapter;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.TaskResult;
import com.ixsatro.gameshow.model.User;

/**
 * 我的任务
 */
public class MyTaskListActivity extends BaseActivity {

    private TextView rightHeaderText;

    private ListView listView;

    TaskListAdapter adapter;

    private ResultCallback<TaskResult> taskCallback = new TaskResultCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        // Views and the task request are set up only when a login already exists; otherwise
        // onLoginResult sets them up after a successful login or closes the screen.
        if (ensureLoggedIn()) {
            initViews();
            loadTasks();
        }
    }

    private void initViews() {
        showTitle("我的任务");
        setBackListener();

        rightHeaderText = (TextView) findViewById(R.id.tv_header_right);
        rightHeaderText.setVisibility(View.VISIBLE);
        rightHeaderText.setTextColor(Color.parseColor("#ff5215"));
        rightHeaderText.setText("秀豆、经验说明?");
        rightHeaderText.setOnClickListener(new RightHeaderClickListener(this));
        listView = (ListView) findViewById(R.id.listview);
        adapter = new TaskListAdapter(context, apiClient);
        listView.setAdapter(adapter);
    }

    private void loadTasks() {
        UserManager um = UserManager.getInstance(getApplicationContext());
        User u = um.getUser();
        // A missing user or a uid of zero or below sends no request and shows no wait dialog.
        if (u != null && u.getUid() > 0) {
            showWaitDialog();
            apiClient.getTaskList(u.getUid(), taskCallback);
        }
    }

    @Override
    public void onLoginResult(boolean result) {
        // On a failed login the screen closes, since the task list needs a user.
        if (result) {
            initViews();
            loadTasks();
        } else {
            finish();
        }
    }
}
