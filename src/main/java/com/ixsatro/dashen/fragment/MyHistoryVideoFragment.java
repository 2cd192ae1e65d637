/*
 * Shows the signed-in user's locally stored watch history, newest first, and lets the user wipe
 * it. The view is inflated once and reused: later onCreateView calls detach the kept rootView from
 * its old parent before returning it. Each onResume re-runs the local query and either shows the
 * empty view or hands the rows to the adapter. Clearing goes through a confirm dialog that deletes
 * every stored row.
 */
package com.ixsatro.dashen.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.model.MyHistoryVideo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;
import com.ixsatro.video.adapter.MyHistoryVideoAdtapter;

import java.util.List;

public class MyHistoryVideoFragment extends BaseFragment{
	private View rootView;
	private UserController userManager;
	private ListView listView;
	private MyHistoryVideoAdtapter adapter;
	private RelativeLayout emptyView;
	private List<MyHistoryVideo> historyList;
	
	@Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                            @Nullable Bundle savedInstanceState) {
		if(rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_my_history_video, container, false);
			initViews();
		}else {
			// A view can have only one parent, so the cached rootView must be removed from the old
			// container before it is returned again.
			ViewGroup parent = (ViewGroup)rootView.getParent();
			if(parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}
	
	private void initViews() {
		userManager = UserController.getInstance(getContext());
		listView = (ListView) rootView.findViewById(R.id.listview);
		emptyView = (RelativeLayout) rootView.findViewById(R.id.tv_empty);
		adapter = new MyHistoryVideoAdtapter(getContext());
		listView.setAdapter(adapter);
	}
	//获取历史观看数据
	private List<MyHistoryVideo> queryHistory(){
		User user = userManager.getUser();
		// With no user, -100 is used as the id, so the query matches only rows stored under that
		// value.
		int userId = user != null ?user.getUid() : -100;
		List<MyHistoryVideo> lists = MyHistoryVideo
				.find(MyHistoryVideo.class, "USERID = ? ORDER BY LOOKTIME DESC", String.valueOf(userId));
		return lists;
	}
	
	private void refreshHistory(){
		historyList = queryHistory();
		if(historyList.size() == 0){
			emptyView.setVisibility(View.VISIBLE);
		}else{
			emptyView.setVisibility(View.GONE);
			// The clear action sets the adapter to null, so it is put back here before new rows
			// arrive.
			if (listView.getAdapter() == null) {
				listView.setAdapter(adapter);
			}
			adapter.setVideoList(historyList);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshHistory();
	}
	
	public void clearHistory(){
		showClearDialog();
	}
	
	private void showClearDialog(){
		new YSXDialogFragment.Builder(context).setCancelable(true).setTitle("提示")
		.setMessage("确定清空视频观看历史么？").setOnConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyHistoryVideo.deleteAll(MyHistoryVideo.class);
				listView.setAdapter(null);
				emptyView.setVisibility(View.VISIBLE);
			}
		}).build().createDialog(context, null, false).show();
	}
	
}
