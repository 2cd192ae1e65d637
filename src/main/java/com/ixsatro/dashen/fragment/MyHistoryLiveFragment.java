/*
 * Lists the current user's live-viewing history from local storage, newest exit first, and opens a
 * live video screen when a row is tapped. The root view is inflated once and reused across view
 * re-creation. Each onResume re-queries the rows for the current user id and either fills the
 * adapter or shows the empty view. requestClearHistory shows a confirm dialog whose confirm action
 * deletes the stored history and detaches the adapter.
 */
package com.ixsatro.dashen.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.MyHistoryLive;
import com.ixsatro.common.model.User;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.activity.LiveVideoActivity;
import com.ixsatro.video.adapter.MyHistoryLiveAdapter;

import java.util.List;

/**
 * 我的，历史直播
 */
public class MyHistoryLiveFragment extends BaseFragment {

    private ListView listView;
    private MyHistoryLiveAdapter historyAdapter;
    private List<MyHistoryLive> historyList;
    private RelativeLayout emptyView;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept for the fragment's lifetime; when it is reused, it is removed
        // from its old parent first, because a view can only have one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_history_live, container, false);
            initViews();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.listview);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.tv_empty);
        historyAdapter = new MyHistoryLiveAdapter(getContext());
        listView.setAdapter(historyAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped history row is converted to a LiveInfo before opening the player; a
                // null entry opens nothing.
                LiveInfo liveInfo = toLiveInfo(historyAdapter.getLive(position));
                if (liveInfo != null) {
                    LiveVideoActivity.start(context, liveInfo);
                }
            }
        });
    }

    /**
     * Copies just enough of a history row to open the stream: the anchor id fills both the house
     * id and the anchor id, and the nick fills both nick and name. Null input gives null.
     */
    private LiveInfo toLiveInfo(MyHistoryLive myHistoryLive) {
        LiveInfo liveInfo = null;
        if (myHistoryLive != null) {
            liveInfo = new LiveInfo();
            liveInfo.setAnchor_house_id(myHistoryLive.getAnchor_id());
            liveInfo.setAnchor_id(myHistoryLive.getAnchor_id());
            liveInfo.setHead_image_url(myHistoryLive.getHead_image_url());
            liveInfo.setNick(myHistoryLive.getNick());
            liveInfo.setName(myHistoryLive.getNick());
        }
        return liveInfo;
    }

    private void loadHistory() {
        User user = UserController.getInstance(getContext()).loadUser();
        int userId;
        if (user != null) {
            userId = user.getUid();
        } else {
            // Without a logged-in user, -100 is used as the id, so only rows stored with that id
            // match.
            userId = -100;
        }
        // Rows are filtered by USERID and sorted by EXITTIME descending, so the most recently left
        // stream comes first.
        historyList = MyHistoryLive.find(MyHistoryLive.class, "USERID = ? ORDER BY EXITTIME DESC", String.valueOf(userId));
        if (historyList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            // The confirm action below sets the adapter to null, so it is reattached once history
            // exists again.
            if (listView.getAdapter() == null) {
                listView.setAdapter(historyAdapter);
            }
            historyAdapter.setLiveList(historyList);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadHistory();
    }

    public void requestClearHistory() {
        showClearConfirmDialog();
    }

    private void showClearConfirmDialog() {
        new YSXDialogFragment.Builder(context)
                .setCancelable(true).setTitle("提示")
                .setMessage("确定清空直播观看历史么？")
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // deleteAll is called with no user filter, so it removes the stored
                        // history rows of every user id, not just the current one.
                        MyHistoryLive.deleteAll(MyHistoryLive.class);
                        listView.setAdapter(null);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }).build().createDialog(context, null, false).show();
    }


}
