/*
 * Shows the viewing history stored on the device, read with MyHistoryVideo.find for the current
 * user id, newest first. The list is rebuilt in onCreate and again in every onResume, so on first
 * start the query runs twice. The header's right button opens a confirmation dialog whose confirm
 * action goes to ClearHistoryConfirmListener.
 */
package com.ixsatro.gameshow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.UserManager;
import com.ixsatro.gameshow.adapter.MyHistoryVideoAdtapter;
import com.ixsatro.gameshow.model.MyHistoryVideo;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.widget.YSXDialogFragment;

import java.util.List;

public class MyHistoryVideoActivity extends BaseActivity {

    ListView listView;

    List<MyHistoryVideo> histories;
    RelativeLayout emptyView;
    private UserManager userManager;
    private TextView clearButton;
    private MyHistoryVideoAdtapter adapter;

    /**
     * Built with the activity object, before onCreate attaches it to the clear button.
     */
    private View.OnClickListener clearClickListener = new ClearHistoryClickListener(this);

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyHistoryVideoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_history);
        userManager = UserManager.getInstance(getApplicationContext());
        initViews();
    }

    private void initViews() {
        showTitle("观看历史");
        setBackListener();

        listView = (ListView) findViewById(R.id.listview);
        clearButton = (TextView) findViewById(R.id.tv_header_right);
        emptyView = (RelativeLayout) findViewById(R.id.tv_empty);
        clearButton.setText("清空历史");
        clearButton.setOnClickListener(clearClickListener);
        adapter = new MyHistoryVideoAdtapter(MyHistoryVideoActivity.this);
        listView.setAdapter(adapter);
        refreshList();
    }

    private List<MyHistoryVideo> queryHistory() {
        User user = userManager.getUser();
        // -100 stands for a visitor who is not logged in
        int userId = (user != null) ? user.getUid() : -100;
        // The user id is bound as a string argument, and LOOKTIME DESC puts the latest entry
        // first.
        return MyHistoryVideo.find(MyHistoryVideo.class, "USERID = ? ORDER BY LOOKTIME DESC", String.valueOf(userId));
    }

    private void showClearDialog(View triggerView) {
        // Tapping outside dismisses the dialog; only the confirm action reaches
        // ClearHistoryConfirmListener.
        new YSXDialogFragment.Builder(context)
                .setCancelOnTouchOutside(true)
                .setTitle("提示")
                .setContent("确定清空观看历史么？")
                .setConfirmListener(new ClearHistoryConfirmListener(this))
                .build()
                .createDialog(context, triggerView, false).show();
    }

    private void refreshList() {
        histories = queryHistory();

        // An empty result shows the empty view and also empties the adapter's list.
        if (histories.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            adapter.setVideos(histories);
        } else {
            emptyView.setVisibility(View.GONE);
            adapter.setVideos(histories);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the screen, so entries written elsewhere show up and cleared
        // ones disappear.
        refreshList();
    }

}
