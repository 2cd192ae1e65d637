/*
 * Shows the current user's watch history, read with MyHistoryVideo.find by user id and ordered by
 * LOOKTIME, newest first. refreshList reloads the list in onCreate and again on every onResume,
 * toggling the empty view to match the result. The header button, after a confirm dialog, deletes
 * each loaded record, detaches the adapter and shows the empty view.
 */
package com.ixsatro.dashen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.model.MyHistoryVideo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;
import com.ixsatro.video.adapter.MyHistoryVideoAdtapter;

import java.util.List;

public class MyHistoryVideoActivity extends BaseActivity {

	private List<MyHistoryVideo> history;

	private ListView listView;

	private MyHistoryVideoAdtapter historyAdapter;

	private TextView clearButton;

	private RelativeLayout emptyView;

	private UserController userManager;

	public static void launch(Context context) {
		Intent intent = new Intent(context, MyHistoryVideoActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_history);
		userManager = UserController.getInstance(getApplicationContext());
		initStatusBar();
	}

	private void initStatusBar() {
		setTitleText("观看历史");
		bindBackButton();

		listView = (ListView) findViewById(R.id.listview);
		clearButton = (TextView) findViewById(R.id.tv_header_right);
		emptyView = (RelativeLayout) findViewById(R.id.tv_empty);

		clearButton.setText("清空历史");
		clearButton.setOnClickListener(clearClickListener);

		historyAdapter = new MyHistoryVideoAdtapter(this);
		listView.setAdapter(historyAdapter);
		refreshList();
	}

	@Override
	public void onResume() {
		super.onResume();
        // Reloads each time the screen comes back to the front, so entries written elsewhere
        // appear.
        refreshList();
       }

	private List<MyHistoryVideo> queryHistory() {
		User u = userManager.loadUser();
		// Without a stored user, the query uses -100 as the id.
		int userId = u != null ? u.getUid() : -100;
		return MyHistoryVideo.find(MyHistoryVideo.class,
				"USERID = ? ORDER BY LOOKTIME DESC", String.valueOf(userId));	
	}

	private View.OnClickListener clearClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// history is assigned by refreshList during setup, so this reads the last query
			// result. An empty result skips the dialog.
			if (history.size() != 0) {
				showClearDialog(v);
			}
		}
	};

	private void showClearDialog(View root) {
		YSXDialogFragment.Builder builder = new YSXDialogFragment.Builder(context);
		builder.setCancelable(true)
				.setTitle("提示").setContent("确定清空观看历史么？")
				.setConfirmListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						for (int i = 0; i < history.size(); i++) {
							// Deletes the records held in memory from the last query. The field
							// itself is not re-queried here; the next refreshList reloads it.
							MyHistoryVideo.delete(history.get(i));
						}
						listView.setAdapter(null);
						emptyView.setVisibility(View.VISIBLE);
					}
				})
				.build().createDialog(context,root,false).show();
	}

	private void refreshList() {
		history = queryHistory();
		// An empty result shows the empty view and also empties the adapter's list.
		if (history.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			historyAdapter.setVideoList(history);
		} else {
			emptyView.setVisibility(View.GONE);
			// Reattaches the adapter if clearing had set it to null.
			if (listView.getAdapter() == null) {
				listView.setAdapter(historyAdapter);
			}
			historyAdapter.setVideoList(history);
		}
	}
}
