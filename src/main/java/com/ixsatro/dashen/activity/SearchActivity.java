/*
 * Runs a tabbed search screen for four kinds of content, selected by a type code: 7, 2, 3 and 4. A
 * tab click in onClick sets searchType, reloads that tab's saved history and either shows hot
 * keywords or re-runs the current text. search() sends the keyword, page and sort order through
 * httpManager, and one shared searchCallback routes each typed result list to its handler. A
 * handler fills or appends to the single shared list view only while searchType still matches. The
 * fields searchType, pageIndex, totalCount and sortOrder are shared by every path, and loadHistory
 * must run before saveHistory because saveHistory writes into the adapter that loadHistory
 * creates.
 */
package com.ixsatro.dashen.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.GameResultList;
import com.ixsatro.common.http.rs.HotSreachKeyResultList;
import com.ixsatro.common.http.rs.LiveSearchResultList;
import com.ixsatro.common.http.rs.UserResultList;
import com.ixsatro.common.http.rs.VideoResultList;
import com.ixsatro.common.model.Game;
import com.ixsatro.common.model.HotSreachKey;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.utils.UiUtil;
import com.ixsatro.common.utils.SdkUtil;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.common.widget.NavigationBar;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.adapter.GameListAdapter;
import com.ixsatro.dashen.adapter.HotSearchKeyAdapter;
import com.ixsatro.dashen.adapter.SearchLiveUserAdapter;
import com.ixsatro.dashen.adapter.UserListAdapter;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.activity.LiveVideoActivity;
import com.ixsatro.video.activity.VideoInforActivity;
import com.ixsatro.video.adapter.CallbackVideoListAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lanvofen.pullrefresh.PullRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

/**
 * Serves as its own listener in three roles: onItemClick handles taps on the hot keyword grid,
 * onCheckedChanged handles the sort radio group, and onClick receives navigation bar tab clicks
 * through setExternalClickListener.
 */
public class SearchActivity extends BaseActivity implements OnItemClickListener, OnCheckedChangeListener {
    /**
     * Intent extra holding the tab to open at start; selectTab only acts on the values 0 to 3.
     */
    private static final String INDEX_EXTRA = "index";
    /**
     * Each tab has its own preferences file, chosen by searchType, that stores under KEY_HISTORY
     * one comma-joined string with the newest word last.
     */
    private static final String PREF_LIVING = "history_living";
    private static final String PREF_VIDEO = "history_video";
    private static final String PREF_GAME = "history_game";
    private static final String PREF_USER = "history_user";
    private static final String KEY_HISTORY = "history";
    private UserController userManager;
    private EditText searchEditText;
    private TextView cancelView;

    /**
     * Type codes: 7 for the first tab, 2, 3 and 4 for the others. The same code picks the
     * preferences file, is sent to the server and is checked by each result handler.
     */
    private int searchType = 2;
    /**
     * Stays -1 until onCreate reads the extra, which falls back to 0.
     */
    private int initialTab = -1;
    /**
     * The order matters because onClick reads tabTitleIds[searchType - 1] for types 2 to 4, so
     * those titles must sit at indexes 1 to 3.
     */
    private final int[] tabTitleIds = new int[]{R.string.living_search, R.string.video_search,
            R.string.game_search, R.string.player_search};
    private final int[] tabViewIds = new int[]{R.id.navigation_bar_1, R.id.navigation_bar_2, R.id.navigation_bar_3,
            R.id.navigation_bar_4};
    /**
     * Remembers the last clicked tab so that clicking the same tab again is ignored.
     */
    private View lastTabView = null;

    private LinearLayout loadingLayout;
    private LinearLayout contentLayout = null;

    private LinearLayout hotWordsLayout;
    private RefreshableListView resultListView;
    private HotSearchKeyAdapter hotWordsAdapter;
    private SearchLiveUserAdapter liveUserAdapter;
    private CallbackVideoListAdapter videoAdapter;
    private GameListAdapter gameAdapter;
    private UserListAdapter userAdapter;
    private String keyword;
    /**
     * Zero-based page number. hasMoreData assumes pages of 10 items, and onNetworkError rolls it
     * back when a later page fails.
     */
    private int pageIndex = 0;
    private int totalCount = 0;
    /**
     * Sort code sent with every search: 1 for rb_new_upload, 3 for rb_hot_sort and 2 for
     * rb_more_player.
     */
    private int sortOrder = 1;
    private LinearLayout tabBarView;

    private ImageView clearIcon;
    private GridView historyGrid;
    private GridView keywordGrid;
    private TextView noResultText;
    private TextView hotSearchText;
    private GridView hotWordsGrid;
    private TextView clearHistoryView;
    /**
     * Rebuilt by every loadHistory call, so it is null until the first tab has been selected.
     */
    private SearchTipsAdapter historyAdapter;

    private RadioGroup searchTypeGroup;
    private RadioButton newUploadRadio;
    private RadioButton morePlayerRadio;
    private RadioButton hotSortRadio;

    /**
     * A history tap saves the word again, which moves it to the front, and searches it from page 0.
     */
    private OnItemClickListener historyItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter holds the reversed, newest-first list, so position 0 is the most recent
            // word.
            String word = historyAdapter.getWord(position);
            searchEditText.setText(word);
            // Saving again removes the earlier copy and appends the word, so it returns to the
            // front of the history.
            saveHistory(word.toString().trim());
            pageIndex = 0;
            search();
        }
    };

    /**
     * Latest hot keyword list from the server, cut to at most 9 entries.
     */
    protected List<HotSreachKey> hotKeys = new ArrayList<>();

    /**
     * Per-type caches filled from hot keyword responses. loadHotKeys reads one of them before it
     * goes to the network.
     */
    ArrayList<HotSreachKey> liveHotKeys = new ArrayList<>();
    ArrayList<HotSreachKey> videoHotKeys = new ArrayList<>();
    ArrayList<HotSreachKey> gameHotKeys = new ArrayList<>();
    ArrayList<HotSreachKey> userHotKeys = new ArrayList<>();
    /**
     * These codes must match the values onClick gives searchType, since loadHotKeys compares
     * searchType against them.
     */
    protected int livingType = 7;
    protected int videoType = 2;
    protected int gameType = 3;
    protected int userType = 4;
    /**
     * One callback serves all four search types. onCallback dispatches on the runtime class of the
     * result, and any other class is ignored.
     */
    private Callback searchCallback = new Callback() {

        @Override
        public void onCallback(Object result) {
            if (result instanceof LiveSearchResultList) {
                onLiveResult((LiveSearchResultList) result);
            } else if (result instanceof VideoResultList) {
                onVideoResult((VideoResultList) result);
            } else if (result instanceof GameResultList) {
                onGameResult((GameResultList) result);
            } else if (result instanceof UserResultList) {
                onUserResult((UserResultList) result);
            }
        }

        // Each handler follows the same pattern: end the refresh animation, and on success apply
        // the data only if searchType is still this result's type. A response for a tab the user
        // has since left is dropped, but loadingLayout is then left as it was.
        public void onLiveResult(LiveSearchResultList result) {
            stopRefresh();
            if (result.isSuccess()) {
                if (searchType == 7) {
                    // totalCount must be stored before hasMoreData is called. For example, with a
                    // total of 25 and pageIndex 0, 25 > 10 allows another pull; at pageIndex 2, 25
                    // > 30 does not.
                    totalCount = result.getTotalCount();
                    resultListView.setHasMoreData(hasMoreData());

                    ArrayList<LiveInfo> liveInfos = result.getList();
                    if (pageIndex == 0) {
                        // An empty first page switches to the no-result text plus the hot keyword
                        // area.
                        if (result.isEmpty()) {
                            searchTypeGroup.setVisibility(View.GONE);
                            resultListView.setVisibility(View.GONE);
                            noResultText.setText(R.string.search_no_live_result);
                            noResultText.setVisibility(View.VISIBLE);
                            hotWordsLayout.setVisibility(View.VISIBLE);
                            // For this type loadHotKeys fetches nothing, because its whole body is
                            // guarded by searchType != livingType.
                            loadHotKeys();
                        } else {
                            searchTypeGroup.setVisibility(View.GONE);
                            resultListView.setVisibility(View.VISIBLE);
                            noResultText.setVisibility(View.GONE);
                            hotWordsLayout.setVisibility(View.GONE);
                            // All tabs share one list view, so the right adapter is attached again
                            // on every first page.
                            resultListView.setAdapter(liveUserAdapter);
                            liveUserAdapter.setLiveInfos(liveInfos);
                        }
                    } else {
                        // Pages after the first are appended to the adapter that the first page
                        // filled.
                        liveUserAdapter.addLiveInfos(liveInfos);
                    }
                    loadingLayout.setVisibility(View.GONE);
                }

            } else {
                // Failures hide the loading view whatever the current tab is.
                loadingLayout.setVisibility(View.GONE);
                if (result.isNetworkErr()) {
                    // onNetworkError undoes the page increment, so the next pull-up asks for the
                    // same page again.
                    onNetworkError();
                } else {
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(context), Toast.LENGTH_SHORT);
                }
            }
        }

        public void onVideoResult(VideoResultList result) {
            stopRefresh();
            if (result.isSuccess()) {
                if (searchType == 2) {
                    totalCount = result.getTotalCount();
                    resultListView.setHasMoreData(hasMoreData());
                    ArrayList<Video> videos = result.getList();
                    if (pageIndex == 0) {
                        if (result.isEmpty()) {
                            searchTypeGroup.setVisibility(View.GONE);
                            resultListView.setVisibility(View.GONE);
                            noResultText.setText(R.string.search_no_video_result);
                            noResultText.setVisibility(View.VISIBLE);
                            hotWordsLayout.setVisibility(View.VISIBLE);
                            loadHotKeys();
                        } else {
                            // Only video results show the sort radio group; the other handlers
                            // hide it or leave it alone.
                            searchTypeGroup.setVisibility(View.VISIBLE);
                            resultListView.setVisibility(View.VISIBLE);
                            noResultText.setVisibility(View.GONE);
                            hotWordsLayout.setVisibility(View.GONE);
                            resultListView.setAdapter(videoAdapter);
                            videoAdapter.setVideos(videos);
                        }
                    } else {
                        videoAdapter.appendVideos(videos);
                    }
                    loadingLayout.setVisibility(View.GONE);
                }

            } else {
                loadingLayout.setVisibility(View.GONE);
                if (result.isNetworkErr()) {
                    onNetworkError();
                } else {
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(context), Toast.LENGTH_SHORT);
                }
            }
        }

        public void onGameResult(GameResultList result) {
            stopRefresh();
            if (result.isSuccess()) {
                if (searchType == 3) {
                    totalCount = result.getTotalCount();
                    resultListView.setHasMoreData(hasMoreData());
                    ArrayList<Game> games = result.getList();
                    if (pageIndex == 0) {
                        if (result.isEmpty()) {
                            resultListView.setVisibility(View.GONE);
                            noResultText.setText(R.string.search_no_game_result);
                            noResultText.setVisibility(View.VISIBLE);
                            hotWordsLayout.setVisibility(View.VISIBLE);
                            loadHotKeys();
                        } else {
                            resultListView.setVisibility(View.VISIBLE);
                            noResultText.setVisibility(View.GONE);
                            hotWordsLayout.setVisibility(View.GONE);
                            // Unlike the other types, the game adapter is replaced on every first
                            // page, and later pages append to that new instance.
                            gameAdapter = new GameListAdapter(context, httpManager);
                            resultListView.setAdapter(gameAdapter);
                            gameAdapter.setGames(games);
                        }
                    } else {
                        gameAdapter.addGames(games);
                    }
                    loadingLayout.setVisibility(View.GONE);
                }

            } else {
                loadingLayout.setVisibility(View.GONE);
                if (result.isNetworkErr()) {
                    onNetworkError();
                } else {
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(context), Toast.LENGTH_SHORT);
                }
            }
        }

        public void onUserResult(UserResultList result) {
            stopRefresh();
            if (result.isSuccess()) {
                if (searchType == 4) {
                    totalCount = result.getTotalCount();
                    resultListView.setHasMoreData(hasMoreData());
                    ArrayList<User> users = result.getList();
                    if (pageIndex == 0) {
                        // An empty first page for this type leaves searchTypeGroup as the tab
                        // switch left it, which onClick has already hidden.
                        if (result.isEmpty()) {
                            resultListView.setVisibility(View.GONE);
                            noResultText.setText(R.string.search_no_user_result);
                            noResultText.setVisibility(View.VISIBLE);
                            hotWordsLayout.setVisibility(View.VISIBLE);
                            loadHotKeys();
                        } else {
                            resultListView.setVisibility(View.VISIBLE);
                            noResultText.setVisibility(View.GONE);
                            hotWordsLayout.setVisibility(View.GONE);
                            resultListView.setAdapter(userAdapter);
                            userAdapter.setUsers(users);
                        }
                    } else {
                        userAdapter.addUsers(users);
                    }
                    loadingLayout.setVisibility(View.GONE);
                }

            } else {
                loadingLayout.setVisibility(View.GONE);
                if (result.isNetworkErr()) {
                    onNetworkError();
                } else {
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(context), Toast.LENGTH_SHORT);
                }
            }
        }
    };

    private OnEditorActionListener editorActionListener = new OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
            // Only the keyboard's search action triggers a search. Returning false leaves the
            // event unconsumed for default handling.
            if (arg1 == EditorInfo.IME_ACTION_SEARCH) {
                String keyWord = arg0.getText().toString().trim();
                // Puts the trimmed text back, so the box and the request both use the trimmed
                // keyword.
                searchEditText.setText(keyWord);
                // An empty keyword is not saved, but search() still runs and shows its
                // empty-keyword toast.
                if (!TextUtils.isEmpty(keyWord)) {
                    saveHistory(arg0.getText().toString().trim());
                }
                pageIndex = 0;
                search();
            }
            return false;
        }
    };
    private View.OnClickListener clearHistoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The confirmation dialog appears unless a history adapter exists and holds no words.
            if (historyAdapter == null || historyAdapter.getCount() != 0) {
                new YSXDialogFragment.Builder(context)
                        .setCancelable(true).setTitle("提示")
                        .setContent("确定要清空搜索历史么？")
                        .setConfirmListener(clearConfirmListener).build()
                        .createDialog(context, view, false).show();
            }
        }
    };

    private View.OnClickListener clearConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clears only the current tab's history file, chosen by searchType as in loadHistory.
            SharedPreferences pref;
            if (searchType == 2) {
                pref = getSharedPreferences(PREF_VIDEO, MODE_PRIVATE);
            } else if (searchType == 3) {
                pref = getSharedPreferences(PREF_GAME, MODE_PRIVATE);
            } else if (searchType == 4) {
                pref = getSharedPreferences(PREF_USER, MODE_PRIVATE);
            } else if (searchType == 7) {
                pref = getSharedPreferences(PREF_LIVING, MODE_PRIVATE);
            } else {
                pref = null;
            }

            pref.edit().remove(KEY_HISTORY).commit();
            // A null array makes getCount return 0, so the grid empties without a new adapter.
            historyAdapter.setWords(null);
        }
    };

    /**
     * Passes no extra, so onCreate falls back to tab index 0.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    /**
     * initialTab should be 0 to 3; any other value leaves every tab unclicked in selectTab.
     */
    public static void launchAtTab(Context context, int initialTab) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(INDEX_EXTRA, initialTab);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);
        userManager = UserController.getInstance(getApplicationContext());
        // The receiver registered here is unregistered in onDestroy; the two calls must stay
        // paired.
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadReceiver, intentFilter);

        Intent intent = getIntent();
        // The index must be read before initStatusBar, because selectTab at the end of that method
        // uses it.
        initialTab = intent.getIntExtra(INDEX_EXTRA, 0);
        initStatusBar();
    }

    /**
     * Binds every view, wires all listeners, adds the navigation bar, creates the result adapters
     * and finally clicks the starting tab. Views used by onClick, such as historyGrid,
     * hotSearchText and hotWordsGrid, must be bound before selectTab runs.
     */
    private void initStatusBar() {
        searchTypeGroup = (RadioGroup) findViewById(R.id.rg_search);
        newUploadRadio = (RadioButton) findViewById(R.id.rb_new_upload);
        hotSortRadio = (RadioButton) findViewById(R.id.rb_hot_sort);
        morePlayerRadio = (RadioButton) findViewById(R.id.rb_more_player);
        clearIcon = (ImageView) findViewById(R.id.iv_clear);
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEditText.setText("");
            }
        });
        // Sort radio changes go to onCheckedChanged, which restarts the list refresh.
        searchTypeGroup.setOnCheckedChangeListener(this);

        searchEditText = (EditText) findViewById(R.id.searchEt);
        searchEditText.setOnEditorActionListener(editorActionListener);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clear icon is shown only while the box holds text, including text that is
                // all spaces.
                if (charSequence.length() > 0) {
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    clearIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        cancelView = (TextView) findViewById(R.id.cancelTv);
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadingLayout = (LinearLayout) findViewById(R.id.refresh_layout);
        loadingLayout.setVisibility(View.GONE);

        contentLayout = (LinearLayout) this.findViewById(R.id.content);
        hotWordsLayout = (LinearLayout) findViewById(R.id.hot_words_layout);
        // Whatever the layout put in the content container is removed, so the navigation bar is
        // its only child.
        contentLayout.removeAllViews();

        NavigationBar navigationBar = new NavigationBar(this, tabTitleIds, tabViewIds, true);
        // Tab clicks are routed to this activity's onClick.
        navigationBar.setExternalClickListener(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        tabBarView = navigationBar.getLinearBarLayout();
        // Adds a 1dp top padding, converted to pixels for this screen's density.
        tabBarView.setPadding(0, DensityUtils.dip2px(getApplicationContext(), 1), 0, 0);
        contentLayout.addView(tabBarView, params);

        noResultText = (TextView) findViewById(R.id.no_result_tv);

        hotSearchText = (TextView) findViewById(R.id.hot_search_tv);
        hotWordsGrid = (GridView) findViewById(R.id.hot_words_grid);

        // These adapters are created once and reused across searches; only gameAdapter is replaced
        // later.
        videoAdapter = new CallbackVideoListAdapter(context, httpManager);
        gameAdapter = new GameListAdapter(context, httpManager);
        userAdapter = new UserListAdapter(context, httpManager);
        liveUserAdapter = new SearchLiveUserAdapter(context);

        resultListView = (RefreshableListView) findViewById(R.id.listview);
        resultListView.getRefreshableView().setDivider(null);
        resultListView.initRefreshView();
        resultListView.setOnRefreshListener(new PullRefreshListener() {

            @Override
            public void onPullDownToRefresh() {
                // Pulling down always restarts from the first page with the current text and type.
                pageIndex = 0;
                search();
            }

            @Override
            public void onPullUpToRefresh() {
                // Pulling up moves to the next page only while hasMoreData allows it; otherwise it
                // stops the animation and shows a no-more-data toast.
                if (hasMoreData()) {
                    ++pageIndex;
                    search();
                } else {
                    stopRefresh();
                    ToastUtil.showToastRes(getApplicationContext(), R.string.no_more_data, Toast.LENGTH_SHORT);
                }
            }
        });

        resultListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Rows carry a type tag and a data object. The tag codes 5, 1, 2 and 3 are
                // separate from the searchType codes, and a row with any other tag does nothing.
                int tag_type = UiUtil.getTagInt(view, R.id.fixed_tag_type);
                Object tag_data = UiUtil.getTag(view, R.id.fixed_tag_data);
                if (5 == tag_type) {
                    LiveInfo liveInfo = (LiveInfo) tag_data;
                    LiveVideoActivity.start(context, liveInfo);
                } else if (1 == tag_type) {
                    Video video = (Video) tag_data;
                    VideoInforActivity.startById(context, video.getVid());
                } else if (2 == tag_type) {
                    User user = (User) tag_data;
                    PlayerPageActivity.startForAnchor(context, user.getAnchor_id(), user.getUid());
                } else if (3 == tag_type) {
                    Game game = (Game) tag_data;
                    GamesRecyclerActivity.start(context, game.getId(), game.getWb_game_id());
                }

            }
        });




        // keywordGrid and hotWordsGrid look up the same view id, so they refer to one grid.
        keywordGrid = (GridView) findViewById(R.id.hot_words_grid);
        historyGrid = (GridView) findViewById(R.id.history_hot_words_grid);
        // History taps and hot keyword taps use separate listeners: historyItemClickListener and
        // this activity's onItemClick.
        historyGrid.setOnItemClickListener(historyItemClickListener);
        clearHistoryView = (TextView) findViewById(R.id.tv_clear);
        clearHistoryView.setOnClickListener(clearHistoryClickListener);
        keywordGrid.setOnItemClickListener(this);
        // The tab click runs onClick, which sets searchType and calls loadHistory, creating
        // historyAdapter.
        selectTab(navigationBar);

        // The hot keyword adapter is attached only after the starting tab has been clicked.
        hotWordsAdapter = new HotSearchKeyAdapter();
        keywordGrid.setAdapter(hotWordsAdapter);
    }

    /**
     * Maps indexes 0 to 3 onto the four navigation ids. For any other value no click happens,
     * searchType keeps its default of 2 and historyAdapter stays null.
     */
    private void selectTab(NavigationBar navigationBar) {
        if (initialTab == 0) {
            navigationBar.clickButton(R.id.navigation_bar_1);
        } else if (initialTab == 1) {
            navigationBar.clickButton(R.id.navigation_bar_2);
        } else if (initialTab == 2) {
            navigationBar.clickButton(R.id.navigation_bar_3);
        } else if (initialTab == 3) {
            navigationBar.clickButton(R.id.navigation_bar_4);
        }
    }

    /**
     * 热门搜索词
     */
    private void loadHotKeys() {
        // For types other than the first tab, a non-empty cache for the current type is shown
        // directly; otherwise the list is fetched from the server.
        if (searchType != livingType) {
            if (searchType == livingType && liveHotKeys.size() > 0) {
                hotWordsAdapter.setKeywords(liveHotKeys);
            } else if (searchType == videoType && videoHotKeys.size() > 0) {
                hotWordsAdapter.setKeywords(videoHotKeys);
            } else if (searchType == gameType && gameHotKeys.size() > 0) {
                hotWordsAdapter.setKeywords(gameHotKeys);
            } else if (searchType == userType && userHotKeys.size() > 0) {
                hotWordsAdapter.setKeywords(userHotKeys);
            } else {
                // The loading view covers the fetch and is hidden again on both success and
                // failure.
                loadingLayout.setVisibility(View.VISIBLE);
                httpManager.getHotSearchKeys(searchType, new Callback() {
                    @Override
                    public void onCallback(Object result) {
                        onHotKeysResult((HotSreachKeyResultList) result);
                    }

                    public void onHotKeysResult(HotSreachKeyResultList result) {
                        if (result.isSuccess()) {
                            loadingLayout.setVisibility(View.GONE);
                            // The hot keyword area is shown only for types other than 7.
                            if (hotWordsLayout != null && searchType != 7) {
                                hotWordsLayout.setVisibility(View.VISIBLE);
                            }
                            hotKeys = result.getList();

                            // Keeps the first 9 keys; for example, 12 keys from the server become
                            // indexes 0 to 8.
                            if (hotKeys.size() > 9) {
                                hotKeys = hotKeys.subList(0, 9);
                            }

                            if (hotKeys != null && hotKeys.size() > 0) {
                                // The cache is chosen by the type of the first returned key, not
                                // by searchType.
                                int type = hotKeys.get(0).getType();
                                if (type == 2) {
                                    videoHotKeys.clear();
                                    videoHotKeys.addAll(hotKeys);
                                } else if (type == 3) {
                                    gameHotKeys.clear();
                                    gameHotKeys.addAll(hotKeys);
                                } else if (type == 4) {
                                    userHotKeys.clear();
                                    userHotKeys.addAll(hotKeys);
                                } else if (type == 7) {
                                    liveHotKeys.clear();
                                    liveHotKeys.addAll(hotKeys);
                                }
                            }

                            // The adapter shows the cut-down list whether or not a cache was
                            // filled.
                            hotWordsAdapter.setKeywords(hotKeys);
                        } else {
                            loadingLayout.setVisibility(View.GONE);
                            ToastUtil.showToast(getApplicationContext(), result.getMsg(context), Toast.LENGTH_SHORT);
                        }
                    }
                });
            }

        }

    }

    /**
     * Reads the current tab's comma-joined history, reverses it so the newest word comes first and
     * keeps at most 9 entries.
     */
    private void loadHistory() {
        SharedPreferences pref = null;
        if (searchType == 2) {
            pref = getSharedPreferences(PREF_VIDEO, MODE_PRIVATE);
        } else if (searchType == 3) {
            pref = getSharedPreferences(PREF_GAME, MODE_PRIVATE);
        } else if (searchType == 4) {
            pref = getSharedPreferences(PREF_USER, MODE_PRIVATE);
        } else if (searchType == 7) {
            pref = getSharedPreferences(PREF_LIVING, MODE_PRIVATE);
        }
        // A missing key gives an empty string, which results in an adapter with no words.
        String history = pref.getString(KEY_HISTORY, "");
        List<String> temp = new ArrayList<>();
        if (!TextUtils.isEmpty(history)) {
            // For example, "a,b,c," splits into a, b and c because Java drops trailing empty
            // strings, and the loop then shows c, b, a.
            String[] historys = history.split(",");
            //倒序显示9条历史记录
            for (int i = historys.length - 1; i >= 0; i--) {
                temp.add(historys[i]);
            }
            if (historys.length > 9) {
                temp = temp.subList(0, 9);
            }
        }

        String[] words = temp.toArray(new String[temp.size()]);
        // A fresh adapter is made on each tab switch, and saveHistory later updates this instance.
        historyAdapter = new SearchTipsAdapter(words);
        historyGrid.setAdapter(historyAdapter);
    }

    /**
     * Assumes 10 items per page. For example, with totalCount 20, page 0 gives 20 > 10, true, and
     * page 1 gives 20 > 20, false.
     */
    private boolean hasMoreData() {
        return totalCount > (pageIndex + 1) * 10;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the soft keyboard whenever the screen returns to the foreground.
        SdkUtil.hideKeyboard(this);
    }

    private void stopRefresh() {
        resultListView.onRefreshComplete();
    }

    private void onNetworkError() {
        // A failed later page decrements pageIndex so that it is retried, while the rows already
        // loaded stay in place.
        if (pageIndex > 0) {
            pageIndex--;
            ToastUtil.showToastRes(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        } else {
            // 当前获取的是第一页数据
            if (resultListView.canShowErrorView()) {
                resultListView.showErrorView();
            } else {
                ToastUtil.showToastRes(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * 选择不同类（如视频，主播。。。）
     */
    @Override
    public void onClick(View v) {
        // A repeated click on the current tab returns before any state changes, so its history and
        // results are not reloaded.
        if (lastTabView == null || lastTabView != v) {
            lastTabView = v;
        } else {
            return;
        }

        // The list and no-result text are hidden first; the new tab's search or hot keywords
        // decide what appears next.
        if (resultListView != null) {
            resultListView.setVisibility(View.GONE);
        }

        if (noResultText != null) {
            noResultText.setVisibility(View.GONE);
        }

        int viewId = v.getId();

        // The four navigation ids map to type codes 7, 2, 3 and 4, and each branch reloads that
        // type's history.
        if (viewId == tabViewIds[0]) {
            searchTypeGroup.setVisibility(View.GONE);
            searchType = 7;
            loadHistory();

        } else if (viewId == tabViewIds[1]) {
            // The video branch leaves the sort group's visibility alone; onVideoResult shows it
            // when results arrive.
            searchType = 2;
            loadHistory();
        } else if (viewId == tabViewIds[2]) {
            searchTypeGroup.setVisibility(View.GONE);
            searchType = 3;
            loadHistory();
        } else if (viewId == tabViewIds[3]) {
            searchTypeGroup.setVisibility(View.GONE);
            searchType = 4;
            loadHistory();
        }

        // Type 7 never shows the hot keyword area on a tab switch; the other types show it here.
        if (hotWordsLayout != null && searchType != 7) {
            hotWordsLayout.setVisibility(View.VISIBLE);
        }

        // The first tab hides the hot keyword title and grid and builds its hint from two string
        // resources plus a literal suffix.
        if (searchType == 7) {
            hotSearchText.setVisibility(View.GONE);
            hotWordsGrid.setVisibility(View.GONE);
            String search = getString(R.string.tv_search);
            String livingRoom = getString(R.string.tv_room_number);
            String tips = "/主播昵称";
            searchEditText.setHint(search + livingRoom + tips);
        } else {
            hotSearchText.setVisibility(View.VISIBLE);
            hotWordsGrid.setVisibility(View.VISIBLE);
            String search = getString(R.string.tv_search);
            // For example, searchType 3 reads tabTitleIds[2], which is R.string.game_search.
            String temp = getString(tabTitleIds[searchType - 1]);
            searchEditText.setHint(search + temp);
        }
        // Each tab switch restarts paging from the first page.
        pageIndex = 0;

        // An empty box shows hot keywords, except for type 7. Text that is already typed is
        // searched again under the new type.
        if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
            if (searchType != 7) {
                loadHotKeys();
            }
        } else {
            if (hotWordsLayout != null) {
                hotWordsLayout.setVisibility(View.GONE);
            }
            search();
        }
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // When any download completes, the hot keyword grid is redrawn with its current data.
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                hotWordsAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(downloadReceiver);
    }

    /**
     * 存储查询历史
     */
    private void saveHistory(String value) {
        // Writes the word into the current tab's history file, moved to the end if it was already
        // there, and refreshes the history grid with the newest 9 words.
        SharedPreferences pref = null;
        if (searchType == 2) {
            pref = getSharedPreferences(PREF_VIDEO, MODE_PRIVATE);
        } else if (searchType == 3) {
            pref = getSharedPreferences(PREF_GAME, MODE_PRIVATE);
        } else if (searchType == 4) {
            pref = getSharedPreferences(PREF_USER, MODE_PRIVATE);
        } else if (searchType == 7) {
            pref = getSharedPreferences(PREF_LIVING, MODE_PRIVATE);
        }
        String history = pref.getString(KEY_HISTORY, "");
        // The leading comma lets the first entry match too. For example, with history "a,b,c," and
        // value "b", ",a,b,c," becomes ",a,c,", then "a,c," after substring(1), and "a,c,b," after
        // the append.
        StringBuilder sb = new StringBuilder(("," + history).replace("," + value + ",", ",").substring(1));// 如果有重复的先删除
        sb.append(value + ",");
        // commit writes synchronously, so the stored string is updated before the list below is
        // built from it.
        pref.edit().putString(KEY_HISTORY, sb.toString()).commit();// 新的纪录拼接在末尾，倒序后显示在首位
        // Only the displayed list is capped at 9; the stored string keeps every distinct word. A
        // word containing a comma splits into separate entries here.
        String[] historys = sb.toString().split(",");
        List<String> temp = new ArrayList<>();
        if (historys != null) {
            //倒序显示9条历史记录
            for (int i = historys.length - 1; i >= 0; i--) {
                temp.add(historys[i]);
            }
        }
        if (historys.length > 9) {
            temp = temp.subList(0, 9);
        }

        Log.d("SearchActivity", "temps.size()=" + temp.toString());
        String[] words = temp.toArray(new String[temp.size()]);
        // historyAdapter must already exist, so loadHistory has to have run for some tab before
        // any save.
        Log.d("SearchActivity", "mAdapter" + historyAdapter.toString());
        // 实时更新,无需重新初始化
        historyAdapter.setWords(words);
    }

    /**
     * Reads and trims the box. An empty keyword only shows a toast; otherwise the request is sent
     * with the current type, page and sort order.
     */
    private void search() {
        keyword = searchEditText.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.showToast(getApplicationContext(), "请输入搜索关键字!", Toast.LENGTH_LONG);
            loadingLayout.setVisibility(View.GONE);
        } else {
            loadingLayout.setVisibility(View.VISIBLE);
            User loginUser = userManager.loadUser();
            // A user who is not logged in is sent as uid 0.
            int uid = loginUser == null ? 0 : loginUser.getUid();
            // For video with the default sort, the first radio is checked and highlighted again so
            // the buttons match sortOrder.
            if (searchType == 2 && sortOrder == 1) {
                newUploadRadio.setBackgroundColor(getResources().getColor(R.color.home_bg_color));
                newUploadRadio.setChecked(true);
                hotSortRadio.setBackgroundColor(Color.TRANSPARENT);
                morePlayerRadio.setBackgroundColor(Color.TRANSPARENT);
            }
            httpManager.searchByKeyword(searchType, keyword, uid, pageIndex, sortOrder, searchCallback);
            SdkUtil.hideKeyboard(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A hot keyword tap sets searchType to the keyword's own type, without moving the
        // navigation bar selection, and saves it under that type's history.
        HotSreachKey hotSearchKey = hotWordsAdapter.getKeyAt(position);
        keyword = hotSearchKey.getKeyword();
        searchType = hotSearchKey.getType();
        saveHistory(keyword.toString().trim());
        searchEditText.setText(keyword);
        pageIndex = 0;
        search();
    }

    private void setupSearchBox() {
        Resources res = context.getResources();
        Drawable largeDrawable = res.getDrawable(R.drawable.search_icon);
        searchEditText.setCompoundDrawablesWithIntrinsicBounds(largeDrawable, null, null, null);
        // Puts the search icon at the start of the box with an 8-pixel gap and a generic hint.
        searchEditText.setCompoundDrawablePadding(8);
        searchEditText.setHint(context.getResources().getString(R.string.search));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each option sets its sort code and highlights only its own button; an unknown id changes
        // nothing.
        switch (checkedId) {
            case R.id.rb_new_upload:
                sortOrder = 1;
                newUploadRadio.setBackgroundColor(getResources().getColor(R.color.home_bg_color));
                hotSortRadio.setBackgroundColor(Color.TRANSPARENT);
                morePlayerRadio.setBackgroundColor(Color.TRANSPARENT);
                break;
            case R.id.rb_hot_sort:
                sortOrder = 3;
                hotSortRadio.setBackgroundColor(getResources().getColor(R.color.home_bg_color));
                newUploadRadio.setBackgroundColor(Color.TRANSPARENT);
                morePlayerRadio.setBackgroundColor(Color.TRANSPARENT);
                break;
            case R.id.rb_more_player:
                sortOrder = 2;
                morePlayerRadio.setBackgroundColor(getResources().getColor(R.color.home_bg_color));
                newUploadRadio.setBackgroundColor(Color.TRANSPARENT);
                hotSortRadio.setBackgroundColor(Color.TRANSPARENT);
                break;

            default:
                break;
        }
        // After any change, the list is asked to start a refresh.
        resultListView.startRefresh();
    }

    /**
     * Grid adapter for the history words; it holds a plain array that setWords replaces.
     */
    private class SearchTipsAdapter extends BaseAdapter {
        private String[] words;

        public SearchTipsAdapter(String[] words) {
            this.words = words;
        }

        public void setWords(String[] words) {
            this.words = words;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null or empty array counts as zero rows.
            return words != null && words.length > 0 ? words.length : 0;
        }

        public String getWord(int position) {
            // The position must be below the array length; a tap on a cleared list never reaches
            // here because getCount is 0.
            return words[position];
        }

        @Override
        public Object getItem(int i) {
            return getWord(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated every time; the recycled view passed in is not reused.
            view = LayoutInflater.from(context).inflate(R.layout.search_tips_item, null);
            TextView nameTv = (TextView) view.findViewById(R.id.tips_text);
            String word = getWord(i).toString();
            nameTv.setText(word);
            return view;
        }
    }
}
