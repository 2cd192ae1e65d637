/*
 * Search screen with three tabs (video, game, player) and a grid of hot keywords. A tab tap, the
 * keyboard search action or a hot-keyword tap sets type and pageIndex, then initData sends the
 * query through UserController. Results come back asynchronously to the wrappee callback, which
 * fills the list on page 0 and appends on later pages. The callback stores totalCount, which
 * hasMoreData uses for paging. The callback and the download-complete receiver are registered in
 * onCreate and removed in onDestroy. The cancel button and the search box belong to the host
 * activity's layout, not the fragment's.
 */
package com.ixsatro.gameshow.ui;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;
import com.ixsatro.common.adapter.VideoAdapter;
import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.http.rs.GameResultList;
import com.ixsatro.common.http.rs.HotSreachKeyResultList;
import com.ixsatro.common.http.rs.UserResultList;
import com.ixsatro.common.http.rs.VideoResultList;
import com.ixsatro.common.model.Game;
import com.ixsatro.common.model.HotSreachKey;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.utils.UiUtil;
import com.ixsatro.common.widget.NavigationBar;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.adapter.GameListAdapter;
import com.ixsatro.dashen.adapter.HotSearchKeyAdapter;
import com.ixsatro.dashen.adapter.UserListAdapter;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.widget.RefreshableListView;
import com.ixsatro.video.activity.VideoInforActivity;

import java.util.ArrayList;

public class SearchFragment extends BaseFragment implements TextView.OnEditorActionListener, AdapterView.OnItemClickListener {
    private final String mPageName = "SearchFragment";
    /**
     * 2搜索视频，3搜索游戏，4搜索玩家
     */
    private int type = 2;

    private RefreshableListView mListView;
    private VideoAdapter mVideoAdapter;
    private GameListAdapter mGameAdapter;
    private UserListAdapter mPlayerAdapter;
    private View view;
    private EditText searchEt;
    private HotSearchKeyAdapter searchHotKeyAdapter;
    private LinearLayout mFixedHeader;
    /**
     * Parallel to ids: index i labels the tab with id ids[i]. onClick maps ids[0], ids[1] and
     * ids[2] to types 2, 3 and 4.
     */
    private final int[] buttonTexts = new int[]{R.string.video_search, R.string.game_search, R.string.player_search};
    private final int[] ids = new int[]{R.id.navigation_bar_1, R.id.navigation_bar_2, R.id.navigation_bar_3};
    /**
     * Last tab tapped; onClick skips the type change and reload when the same tab is tapped again.
     */
    private View mCurrentClickView = null;
    private LinearLayout rootView = null;
    private TextView noResultTv;
    private Button cancelTv;
    private GridView gridView;
    private LinearLayout hot_words_layout;
    private LinearLayout refreshLayout;


    /**
     * Zero-based page number sent with each search; hasMoreData assumes pages of 10 items.
     */
    private int pageIndex = 0;
    /**
     * Overwritten by every successful search result, whichever of the three types it came from.
     */
    private int totalCount = 0;
    private String content;
    private UserController mController;

    public SearchFragment() {
        super();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // wrappee receives all search and hot-key results; the matching removeResultCallback is in
        // onDestroy.
        mController = UserController.getInstance(context);
        mController.addResultCallback(wrappee);

        //注册广播
        IntentFilter filter = new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered on the activity here and unregistered in onDestroy, keeping the two calls
        // paired across the fragment's life.
        getActivity().registerReceiver(mDownloadReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view kept from an earlier onCreateView that is still attached to an old parent is
        // detached and returned again. If there is no view, or it has no parent, a new one is
        // inflated and initView runs on it.
        if (view != null && view.getParent() != null) {
            ViewGroup vp = (ViewGroup) view.getParent();
            vp.removeView(view);
        } else {
            view = inflater.inflate(R.layout.fragment_search, null);
            initView(view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Ends any pending load state on the list before its view is torn down.
        if (mListView != null) {
            mListView.loadFinished();
        }
        super.onDestroyView();
    }

    private void initView(View view) {
        refreshLayout = (LinearLayout) view.findViewById(R.id.refresh_layout);
        rootView = (LinearLayout) view.findViewById(R.id.content);
        hot_words_layout = (LinearLayout) view.findViewById(R.id.hot_words_layout);
        loadHotKey();
        // Cleared so the content container holds only the tab bar header added below.
        rootView.removeAllViews();
        NavigationBar syncBar = new NavigationBar(getActivity(), buttonTexts, ids, false);
        syncBar.setExternalClickListener(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mFixedHeader = syncBar.getRadioGroupLayout();
        rootView.addView(mFixedHeader, params);

        noResultTv = (TextView) view.findViewById(R.id.no_result_tv);

        // The video and player adapters are reused for every search. The game adapter is replaced
        // on each non-empty first page of game results.
        mVideoAdapter = new VideoAdapter(context, httpClient);
        mGameAdapter = new GameListAdapter(context, httpClient);
        mPlayerAdapter = new UserListAdapter(context, httpClient);

        mListView = (RefreshableListView) view.findViewById(R.id.listview);
        mListView.setup();
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down restarts at page 0 with the current text in the search box.
                pageIndex = 0;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With totalCount 25 and pageIndex 1, 25 > 20 is true, so page 2 is requested. At
                // pageIndex 2, 25 > 30 is false, so loading stops and the no-more-data toast
                // appears.
                boolean hasMoreData = hasMoreData();
                if (hasMoreData) {
                    pageIndex++;
                    initData();
                } else {
                    loadFinished();
                    mListView.setHasMoreData(hasMoreData);
                    ToastUtil.showToastRes(context, R.string.no_more_data, Toast.LENGTH_SHORT);
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Item tags use their own numbering: 1 video, 2 user, 3 game. This differs from
				// the search type values 2, 3 and 4. Any other tag value ignores the tap.
				int type = UiUtil.getTagInt(view, R.id.fixed_tag_type);
				Object tagData = UiUtil.getTag(view, R.id.fixed_tag_data);
                if (1 == type) {
                    //click on video item
                	Video video = (Video) tagData;
                    VideoInforActivity.startById(context, video.getVid());
                }else if (2 == type){
                    //click on user item
                	User user = (User) tagData;
                	PlayerInfoActivity.startWithUserId(context, user.getUid());
                }else if (3 == type){
                	Game game = (Game) tagData;
                	GamesActivity.launchWithId(context, game.getId());
                }
			}
        
        });

         // Both views are looked up in the host activity, so its layout must contain cancelTv and
         // searchEt.
         cancelTv = (Button) getActivity().findViewById(R.id.cancelTv);
        cancelTv.setOnClickListener(mOnClickListener);
        searchEt = (EditText) getActivity().findViewById(R.id.searchEt);
        searchEt.setOnEditorActionListener(this);
        gridView = (GridView) view.findViewById(R.id.hot_words_grid);

        gridView.setOnItemClickListener(this);


        // Runs after every view above is assigned, since the tab handling in onClick reads
        // searchEt, refreshLayout and mListView.
        syncBar.clickButton(R.id.navigation_bar_1);
    }

    private void loadHotKey() {
        // Requests hot keywords for the current type; the answer arrives in onLoadHotSreachKey.
        mController.loadHotSreachKey(type);
    }

    private boolean hasMoreData() {
        return totalCount > (pageIndex + 1) * 10;
    }

    private void loadFinished() {
        mListView.loadFinished();
    }

    /**
     * On a later page, the pageIndex++ from the pull-up is undone so a retry asks for the same
     * page. On the first page, an empty list shows the list's network error state; otherwise a
     * toast appears and the old results stay visible.
     */
    private void networkErr() {
        if (pageIndex > 0) {
            pageIndex--;
            ToastUtil.showToastRes(context, R.string.not_active_network, Toast.LENGTH_SHORT);
        } else {
            if (mListView.isEmpty()) {
                mListView.networkErr();
            } else {
                ToastUtil.showToastRes(context, R.string.not_active_network, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onClick(View v) {

        if (mListView != null)
            mListView.setVisibility(View.GONE);

        if (hot_words_layout != null) {
            hot_words_layout.setVisibility(View.VISIBLE);
        }
        if (noResultTv != null)
            noResultTv.setVisibility(View.GONE);

        if (!(mCurrentClickView != null && mCurrentClickView == v)) {
            mCurrentClickView = v;
            int viewId = v.getId();
            if (ids[0] == viewId) {
                MobclickAgent.onEvent(context, "click_video_search");
                type = 2;
                searchEt.setHint("搜视频");

            } else if (ids[1] == viewId) {
                MobclickAgent.onEvent(context, "click_game_search");
                type = 3;
                searchEt.setHint("搜游戏");
            } else if (ids[2] == viewId) {
                MobclickAgent.onEvent(context, "click_player_search");
                type = 4;
                searchEt.setHint("搜玩家");
            }
            pageIndex = 0;

            refreshLayout.setVisibility(View.VISIBLE);

            String keyword = searchEt.getText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                loadHotKey();
            } else {

                if (hot_words_layout != null)
                    hot_words_layout.setVisibility(View.GONE);

                initData();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in onCreate.
        mController.removeResultCallback(wrappee);
        getActivity().unregisterReceiver(mDownloadReceiver);
    }
    /**
     * Cancel hides the keyboard and the list, clears the search box and reloads hot keys for the
     * current type, which stays unchanged.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DensityUtils.hideKeyboard(getActivity());
            if(mListView!=null)
            mListView.setVisibility(View.GONE);
            searchEt.setText("");
            loadHotKey();
        }
    };

    private UserController.ResultCallback wrappee = new UserController.ResultCallback() {
        @Override
        public void onLoadVideoBySreach(VideoResultList result) {
            // The load state is ended first on success and failure alike.
            loadFinished();
            if (result.isSuccess()) {
                totalCount = result.getTotalCount();
                ArrayList<Video> results = result.getList();
                // Page 0 replaces the list contents and later pages append to them. A result is
                // treated as page 0 by the current pageIndex, not by what was requested.
                if (pageIndex == 0) {
                    // An empty first page shows the no-result text and falls back to the hot
                    // keywords for the current type.
                    if (result.isEmpty()) {
                        mListView.setVisibility(View.GONE);
                        noResultTv.setText(R.string.search_no_video_result);
                        noResultTv.setVisibility(View.VISIBLE);
                        hot_words_layout.setVisibility(View.VISIBLE);
                        loadHotKey();
                    } else {
                        mListView.setVisibility(View.VISIBLE);
                        hot_words_layout.setVisibility(View.GONE);
                        mListView.setAdapter(mVideoAdapter);
                        mVideoAdapter.setVideos(results);
                    }
                } else {
                    mVideoAdapter.addVideos(results);
                }

            } else {
                if (result.isNetworkErr()) {
                    networkErr();
                } else {
                    ToastUtil.showToast(context, result.getMsg(context), Toast.LENGTH_SHORT);
                }
            }
        }

        @Override
        public void onLoadGameBySreach(GameResultList result) {
            loadFinished();
            if (result.isSuccess()) {
                totalCount = result.getTotalCount();
                ArrayList<Game> results = result.getList();
                if (pageIndex == 0) {
                    if (result.isEmpty()) {
                        mListView.setVisibility(View.GONE);
                        noResultTv.setText(R.string.search_no_game_result);
                        noResultTv.setVisibility(View.VISIBLE);
                        hot_words_layout.setVisibility(View.VISIBLE);
                        loadHotKey();
                    } else {
                        mListView.setVisibility(View.VISIBLE);
                        hot_words_layout.setVisibility(View.GONE);
                        // A new adapter is set here, so later addGames calls go to the adapter
                        // currently shown.
                        mGameAdapter = new GameListAdapter(context, httpClient);
                        mListView.setAdapter(mGameAdapter);
                        mGameAdapter.setGames(results);
                    }
                } else {
                    mGameAdapter.addGames(results);
                }

            } else {
                if (result.isNetworkErr()) {
                    networkErr();
                } else {
                    ToastUtil.showToast(context, result.getMsg(context), Toast.LENGTH_SHORT);
                }
            }
        }

        @Override
        public void onLoadUserBySreach(UserResultList result) {
            loadFinished();
            if (result.isSuccess()) {
                totalCount = result.getTotalCount();
                ArrayList<User> results = result.getList();
                if (pageIndex == 0) {
                    if (result.isEmpty()) {
                        mListView.setVisibility(View.GONE);
                        noResultTv.setText(R.string.search_no_user_result);
                        noResultTv.setVisibility(View.VISIBLE);
                        hot_words_layout.setVisibility(View.VISIBLE);
                        loadHotKey();
                    } else {
                        mListView.setVisibility(View.VISIBLE);
                        hot_words_layout.setVisibility(View.GONE);
                        mListView.setAdapter(mPlayerAdapter);
                        mPlayerAdapter.setUsers(results);
                    }
                } else {
                    mPlayerAdapter.addUsers(results);
                }

            } else {
                // Network failures go through networkErr so paging can roll back. Other failures
                // only show the server's message.
                if (result.isNetworkErr()) {
                    networkErr();
                } else {
                    ToastUtil.showToast(context, result.getMsg(context), Toast.LENGTH_SHORT);
                }
            }
        }

        @Override
        public void onLoadHotSreachKey(HotSreachKeyResultList result) {
            if (result.isSuccess()) {
                // refreshLayout was made visible by initData or a tab change, and is hidden only
                // by a successful hot-key load.
                refreshLayout.setVisibility(View.GONE);

                if (hot_words_layout != null) {

                    hot_words_layout.setVisibility(View.VISIBLE);
                }
                ArrayList<HotSreachKey> keyList = result.getList();
                // A new adapter is built for every hot-key result; the download receiver and
                // onItemClick use whichever is current.
                searchHotKeyAdapter = new HotSearchKeyAdapter();
                gridView.setAdapter(searchHotKeyAdapter);
                searchHotKeyAdapter.setKeywords(keyList);

            } else {

                ToastUtil.showToast(context, result.getMsg(context), Toast.LENGTH_SHORT);
            }
        }


    };


    /**
     * 接收广播
     */
    private BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The registered filter admits only this action. The check still guards against other
            // intents reaching the receiver.
            if (intent.getAction().equals(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                // hot keys may not be loaded yet
                if (searchHotKeyAdapter != null) {
                    searchHotKeyAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Only the keyboard's search action starts a search from page 0. Returning false leaves
        // the event to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            pageIndex = 0;
            initData();
        }
        return false;
    }

    private void initData() {
        // The trimmed text is kept in content. An empty query only shows a toast and sends no
        // request.
        content = searchEt.getText().toString().trim();

        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(context, "请输入搜索关键字!", Toast.LENGTH_LONG);

        } else {

            User user= mController.getUser();
            // With no logged-in user, uid 0 is sent.
            int uid=user==null?0:user.getUid();
            refreshLayout.setVisibility(View.VISIBLE);
            mController.sreach(type, content, uid, pageIndex);
            DensityUtils.hideKeyboard(getActivity());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The event records the type in effect before the keyword's own type replaces it below.
        MobclickAgent.onEvent(context, "click_search_type_" + type);
        // Grid items exist only after onLoadHotSreachKey has set both the grid adapter and
        // searchHotKeyAdapter, so the adapter is set here.
        HotSreachKey hotSreachKey = searchHotKeyAdapter.getKeyAt(position);

        content = hotSreachKey.getKeyword();
        // The keyword's type becomes the search type, but the selected tab and the hint are left
        // as they were.
        type = hotSreachKey.getType();

        searchEt.setText(content);

        pageIndex = 0;
        initData();
    }


}
