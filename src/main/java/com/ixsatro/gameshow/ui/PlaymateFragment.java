/*
 * Shows a pull-to-refresh video list whose content depends on login state. A logged-in user gets
 * playmate videos (mode 2); otherwise the list shows hot videos (mode 1), and the title in the
 * host activity's header changes to match. Each onCreateView schedules an automatic refresh after
 * 200 ms. The refresh listener goes through loadPlaymates, which records the uid it loaded for.
 * onResume compares that uid with the current user and refreshes when the login state has changed.
 * A failed load-more rolls the page back.
 */
package com.ixsatro.gameshow.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.gameshow.BaseFragment;
import com.ixsatro.gameshow.ContextHelper;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.adapter.HotVideoAdapter;
import com.ixsatro.gameshow.adapter.PlaymateAdapter;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.model.Video;
import com.ixsatro.gameshow.tools.ToastUtils;
import com.ixsatro.gameshow.view.VideoItemView;

import net.lanvofen.pullrefresh.RefreshableListView;

public class PlaymateFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    int page = 0;
    int total = 0;

    int userId;
    PlaymateAdapter adapter;
    HotVideoAdapter videoAdapter;

    RefreshableListView listView;
    private ContextHelper userManager;
    private TextView titleView;
    private View rootView;
    /**
     * 1 for hot videos and 2 for playmate videos; set by updateTitle and by the two request
     * methods.
     */
    int mode;

    public VideoItemView.OnVideoActionListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the context from BaseFragment, so it runs after super.onCreate.
        userManager = ContextHelper.getInstance(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        initData();
        // The cached root is reused only while it is still attached to a parent; otherwise a new
        // root is inflated and new adapters are built.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        } else {
            rootView = inflater.inflate(R.layout.fragment_playmate, null);
            adapter = new PlaymateAdapter(
                    context, service, false);
            adapter.setShowUserInfo(true);
            adapter.setShowActions(true);
            // The listener must be set through setListener before the view is created, because the
            // adapter copies it only here.
            adapter.setOnVideoActionListener(listener);
            videoAdapter = new HotVideoAdapter(
                    context, service);
            initListView(inflater);

        }
        updateTitle();
        // Runs on every view creation, including when the root is reused, so returning to this
        // screen always reloads.
        listView.autoRefresh(true, 200);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        User luser = userManager.getUser();
        // Refreshes when a uid had been loaded and the user is now logged out, or when the current
        // user differs from the last loaded uid. The second case also covers a first login,
        // because userId is still 0 then.
        if ((userId > 0 && (luser == null || luser.getUid() <= 0))) {
            refreshList();
        } else if (luser != null && userId != luser.getUid()) {
            refreshList();
        }
    }

    public void setListener(VideoItemView.OnVideoActionListener listener) {
        this.listener = listener;
    }

    private void updateTitle() {
        User user = userManager.getUser();
        if (user != null) {
            mode = 2;
            titleView.setText("玩伴");
        } else {
            mode = 1;
            titleView.setText("热门视频");
        }
    }

    public void refreshList() {
        if (listView != null) {
            listView.startRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        if (listView != null)
            listView.onRefreshComplete();
        super.onDestroyView();
    }

    private void initListView(LayoutInflater inflater) {
        // The title view is looked up in the host activity, not in rootView, so it exists only
        // while the fragment is attached.
        titleView = (TextView) getActivity().findViewById(
                R.id.tv_header_mid_title);
        listView = (RefreshableListView) rootView.findViewById(R.id.listview);
        listView.setupListView();
        listView.setOnItemClickListener(this);
        listView.setupLoadMore();

        listView.setOnRefreshListener(new PlaymateRefreshListener(this));
    }

    final void loadPlaymates() {
        User user = userManager.getUser();
        if (user != null) {
            // Recorded so that onResume can detect a change of user.
            userId = user.getUid();
            titleView.setText("玩伴");
            requestPlaymates(userId, userId, page);
        } else {
            titleView.setText("热门视频");
            requestHotVideos(page, 0, false);
        }

    }

    final boolean hasMorePages() {
        // Assumes 10 items per page. Example: a total of 25 gives more pages at page 1 (25 > 20)
        // but not at page 2 (25 > 30 is false).
        return total > (page + 1) * 10;
    }

    final void stopRefresh() {
        listView.onRefreshComplete();
    }

    final void onLoadFailed() {
        if (context != null && !isDetached()) {
            // A page above 0 means a load-more failed, so the page is stepped back so that the
            // next attempt repeats it. A failed first page shows the failure view only when the
            // list is empty.
            if (page > 0) {
                --page;
                ToastUtils.showRes(context, R.string.not_active_network, Toast.LENGTH_SHORT);
            } else {
                if (listView.hasNoData())
                    listView.showLoadFailed();
                else {
                    ToastUtils.showRes(context, R.string.not_active_network, Toast.LENGTH_SHORT);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int pos, long itemId) {
        // Rows carry their Video as the view tag. A positive rid opens the forward screen;
        // otherwise the video's own id opens the details screen.
        Video video = (Video) view.getTag();
        if (video != null) {
            if (video.getRid() > 0) {
                ForwordInfoActivity
                        .start(context, video);
            } else {
                VideoInforActivity.start(context, video.getVid());
            }
        } else {
            // Rows without a tag fall back to the item id as a video id, and ids of 0 or below are
            // ignored.
            int videoId = (int) itemId;
            if (videoId > 0) {
                VideoInforActivity.start(context, videoId);
            }
        }

    }

    public void requestPlaymates(int userId, int targetId, int page) {
        mode = 2;

        // The request is built from the fields userId and page.
        service.getPlaymateVideos(this.userId, this.page, new PlaymateVideosCallback(this));
    }

    public void requestHotVideos(final int page, int classid, boolean fromcache) {
        mode = 1;
        // Sends the field page and a class id of 0; classid and fromcache are handed to the
        // callback.
        service.getHotVideos(this.page, 0,
                new HotVideosCallback(this, classid, fromcache));
    }

}
