/*
 * A per-game video tab that shows four of the week's top videos above a paged, sortable list. The
 * root view is built once and reused, and onCreateView detaches it from its old parent each time.
 * Every onCreateView asks for the week's top videos. When that answer arrives, showTopVideos
 * starts the list's delayed refresh. From then on the pull-refresh listener resets or advances
 * page and calls requestVideos, whose responses go to the callback built in loadList. appBarOffset
 * tracks the app bar's vertical offset and is reported to the list through offsetCallback.
 */
package com.ixsatro.video.fragment;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.VideoResultList;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.offset.OffsetListener;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.SpacingItemDecoration;
import com.ixsatro.common.view.YRecyclerSimpleView;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;
import com.ixsatro.video.activity.Top10VideoActivity;
import com.ixsatro.video.adapter.VideoRecyclerAdapter;
import com.ixsatro.video.view.HomeVideoView;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.PullRefreshListener;

public class HomeVideoFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    private long gameId;
    private int uid;

    private VideoRecyclerAdapter adapter;
    private YRecyclerSimpleView recyclerView;
    private RadioGroup navigation;

    private boolean hasLoaded = false;

    private View rootView;
    private TextView topTenTip;

    /**
     * 请求类型
     * 1. 点击最多
     * 2. 最新
     * 3. 最热
     */
    private int sortType = 2;
    private int page;

    private Callback<VideoResultList> callback;


    public static HomeVideoFragment newInstance(long id) {
        HomeVideoFragment fragment = new HomeVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("gameId", id);

        fragment.setArguments(bundle);
        return fragment;
    }

    private int totalCount;

    private LinearLayout headLayout;
    private HomeVideoView homeVideo1;
    private HomeVideoView homeVideo2;
    private HomeVideoView homeVideo3;
    private HomeVideoView homeVideo4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // The id is read on every onCreateView, before the reuse check. Both the top-video request
        // and the list requests send it.
        gameId = bundle.getLong("gameId");
        // 复用已创建的根视图，先从旧的父容器中移除
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.video_type_fragment, container, false);
            initViews(rootView);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // Runs on each onCreateView, including when the cached root view is reused, so the header
        // is fetched again and the list refresh is started again.
        loadWeekVideos();
        return rootView;
    }

    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(context);
    }

    protected void initViews(View view) {
        recyclerView = (YRecyclerSimpleView) view.findViewById(R.id.yv_list);
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.addItemDecoration(new SpacingItemDecoration(DensityUtils.dipToPx(getActivity(), 10f), true));
        headLayout = (LinearLayout) view.findViewById(R.id.ll_head);
        topTenTip = (TextView) view.findViewById(R.id.tv_video_tip_text);
        // The fragment itself handles this click. onClick opens the top-ten screen for this game.
        topTenTip.setOnClickListener(this);

        homeVideo1 = (HomeVideoView) view.findViewById(R.id.home_video1);
        homeVideo2 = (HomeVideoView) view.findViewById(R.id.home_video2);
        homeVideo3 = (HomeVideoView) view.findViewById(R.id.home_video3);
        homeVideo4 = (HomeVideoView) view.findViewById(R.id.home_video4);
        // Each header view gets this fragment.
        homeVideo1.setFragment(this);
        homeVideo2.setFragment(this);
        homeVideo3.setFragment(this);
        homeVideo4.setFragment(this);

        // The list reads the app bar offset through offsetCallback, which returns the value stored
        // by the listener below.
        recyclerView.setOffsetListener(offsetCallback);

        AppBarLayout appbar = (AppBarLayout)view.findViewById(R.id.appbar);
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The offset is stored so that later getOffset calls from the list see the latest
                // app bar position.
                appBarOffset = verticalOffset;
            }
        });

        // The client is assigned here, before the refresh listener and callback below can issue
        // any request.
        httpClient = ApiClient.getInstance(context);


        recyclerView.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onRefresh() {
                resetPage();
                requestVideos();
            }

            @Override
            public void onLoadMore() {
                nextPage();
                requestVideos();
            }
        });

        navigation = (RadioGroup) view.findViewById(R.id.rg_navigation);
        navigation.setOnCheckedChangeListener(this);

        adapter = new VideoRecyclerAdapter(context, this);
        recyclerView.setAdapter(adapter);

        // loadList only builds the list callback. The first list request comes from the refresh
        // that showTopVideos starts once the top videos have answered.
        loadList();

    }

    @Override
    public void onClick(View v) {
        // Only the top-ten tip is handled here. Clicks on other views do nothing.
        if (topTenTip == v) {
            Top10VideoActivity.start(context, gameId);
        }
    }

    /**
     * getOffset reads appBarOffset at call time, so it always returns the value most recently set
     * by the AppBarLayout listener.
     */
    private OffsetListener offsetCallback = new OffsetListener() {
        @Override
        public int getOffset() {
            return appBarOffset;
        }
    };
    private int appBarOffset;

    private void requestVideos() {

        UserController controller = UserController.getInstance(context);
        User user = controller.loadUser();
        // A signed-out user is sent as uid 0.
        uid = user == null ? 0 : user.getUid();

        httpClient.getGameList(1, gameId, uid, page, sortType, callback);
    }

    private void loadWeekVideos() {
        httpClient.getTopVideos(gameId, "week", new Callback<VideoResultList>() {
            @Override
            public void onCallback(VideoResultList result) {
                onResult(result);
            }

            public void onResult(VideoResultList result) {
                // A failed response is passed on as a null list, which hides the header.
                ArrayList<Video> list = result.isSuccess() ? result.getList() : null;
                showTopVideos(list);
            }
        });
    }

    private void showTopVideos(ArrayList<Video> list) {
        hasLoaded = true;
        // The list refresh starts whether the top-video request succeeded or failed, so the list
        // loads in both cases. It is triggered before the header is filled.
        recyclerView.refreshDelayed();

        // The header needs at least four videos. With three or fewer, or with a null list, the
        // whole header is hidden. Videos beyond the fourth are ignored.
        if (list != null && list.size() >= 4) {
            headLayout.setVisibility(View.VISIBLE);
            homeVideo1.setVideo(list.get(0));
            homeVideo2.setVideo(list.get(1));
            homeVideo3.setVideo(list.get(2));
            homeVideo4.setVideo(list.get(3));
        } else {
            headLayout.setVisibility(View.GONE);
        }
    }


    private void loadList() {
        callback = new Callback<VideoResultList>() {
            @Override
            public void onCallback(VideoResultList result) {
                onResult(result);
            }

            public void onResult(VideoResultList result) {
                // Ends the refresh indicator first, so it stops whatever the outcome.
                recyclerView.completeRefresh();
                // A failed load-more rolls the page back so the next attempt asks for the same
                // page. For example, a failed page 3 returns to 2.
                if (!result.isSuccess() && page > 0) {
                    page--;
                }

                if (result.isSuccess()) {
                    ArrayList<Video> list = result.getList();
                    totalCount = result.getTotalCount();

                    // An empty first page shows the list's tip with a null text argument. An empty
                    // later page only turns load-more off.
                    if (result.isEmpty()) {
                        if (page == 0) {
                            recyclerView.showTip((String)null);
                        } else {
                            recyclerView.setLoadingMoreEnabled(false);
                        }
                    } else {
                        if (page == 0) {
                            adapter.resetVideos(list);
                        } else {
                            adapter.addVideos(list);
                        }
                        // Load-more stays on only after a full page of 10. For example, 6 items
                        // ends paging.
                        recyclerView.setLoadingMoreEnabled(list.size() == 10);
                    }
                } else if (result.isNetworkErr()) {
                    // A network failure shows the list's network-error view. Other failures show
                    // the server message in a toast.
                    recyclerView.showNetworkError();
                } else {
                    ToastUtil.showToast(context, result.getMsg(context), Toast.LENGTH_LONG);
                }
            }
        };
    }


    /**
     * Uses the same rules as the loadList callback: page 0 replaces the adapter's videos, later
     * pages append, and only a full page of 10 keeps load-more on.
     */
    public void showResult(VideoResultList result) {
        ArrayList<Video> list = result.getList();
        if (result.isEmpty()) {
            if (page == 0) {
                recyclerView.showTip((String)null);
            } else {
                recyclerView.setLoadingMoreEnabled(false);
            }
        } else {
            if (page == 0) {
                adapter.resetVideos(list);
            } else {
                adapter.addVideos(list);
            }
            recyclerView.setLoadingMoreEnabled(list.size() == 10);
        }
    }

    private void resetPage() {
        page = 0;
    }

    private void nextPage() {
        page++;
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the button to sortType as in the field's comment. Any other id keeps the previous
        // sortType but still reloads.
        if (checkedId == R.id.rb_hot) {
            sortType = 3;
        } else if (checkedId == R.id.rb_newest) {
            sortType = 2;
        } else if (checkedId == R.id.rb_clickest) {
            sortType = 1;
        }

        // The page is reset, the current refresh state ends, and a new delayed refresh starts, so
        // the new sort loads from page 0 and replaces the list.
        resetPage();
        recyclerView.onRefreshEnd();

        recyclerView.refreshDelayed();
    }
}
