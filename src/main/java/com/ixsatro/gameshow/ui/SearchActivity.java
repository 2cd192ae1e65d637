/*
 * Searches one of four categories (live rooms, videos, games, players), chosen by a tab bar. Each
 * tab click arrives in onClick, which sets searchType, loads that type's saved history from its
 * own SharedPreferences file, and then either searches the typed keyword or loads hot words for
 * the type. search() sends keyword, user id, page and sortType to apiClient, with results going to
 * searchListener; the sort radio group changes sortType. Several listeners and callbacks are
 * separate classes constructed with this activity, and the package-visible fields and methods
 * here, including page and totalCount, are what those classes can reach.
 */
package com.ixsatro.gameshow.ui;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.UserManager;
import com.ixsatro.gameshow.adapter.GameListAdapter;
import com.ixsatro.gameshow.adapter.HotWordsAdapter;
import com.ixsatro.gameshow.adapter.SearchLiveUserAdapter;
import com.ixsatro.gameshow.adapter.SuperiorPlayerAdapter;
import com.ixsatro.gameshow.adapter.VideoListAdapter;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.model.HotSreachKey;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.tools.DensityUtils;
import com.ixsatro.gameshow.tools.StatisticsUtils;
import com.ixsatro.gameshow.tools.ToastUtils;
import com.ixsatro.gameshow.view.TabBarView;

import java.util.ArrayList;
import java.util.List;

import net.lanvofen.pullrefresh.RefreshableListView;

public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Extra read in onCreate with a default of 0, which selects the first tab.
     */
    private static final String EXTRA_INDEX = "index";

    RadioGroup searchTypeGroup;
    RadioButton newUploadRadio;
    RadioButton morePlayerRadio;
    RadioButton hotSortRadio;
    // 当没有搜索结果时显示的界面
    TextView noResultText;
    private TextView hotSearchText;
    private GridView hotWordsGrid;
    EditText searchEditText;
    LinearLayout refreshLayout;
    ImageView clearImage;
    private Button cancelButton;
    private String keyword;
    LinearLayout hotWordsLayout;
    // 热门搜索词网格
    private GridView searchTipsGrid;
    /**
     * Starts at 2, the same value as TYPE_VIDEO, until a tab click sets it.
     */
    int searchType = 2;
    private UserManager userManager;
    HotWordsAdapter hotWordsAdapter;

    private int tabIndex = -1;// 当前Tab索引
    /**
     * Parallel to tabViewIds. onClick also indexes it with searchType - 1, so video (2), game (3)
     * and user (4) use entries 1, 2 and 3.
     */
    private final int[] tabTitleIds = {R.string.living_search, R.string.video_search, R.string.game_search,
        R.string.player_search
    };
    private final int[] tabViewIds = {R.id.navigation_bar_1, R.id.navigation_bar_2, R.id.navigation_bar_3,
        R.id.navigation_bar_4
    };
    /**
     * Compared by reference with the clicked view.
     */
    private View currentTab = null;// 用于标记当前选中的Tab，防止重复点击
    private LinearLayout contentLayout = null;
    private LinearLayout tabLayout;
    RefreshableListView listView;
    SearchLiveUserAdapter liveUserAdapter;
    SuperiorPlayerAdapter userAdapter;
    GameListAdapter gameAdapter;
    VideoListAdapter videoAdapter;
    /**
     * Zero-based page index; hasMorePages assumes ten results per page.
     */
    int page = 0;
    int totalCount = 0;
    private GridView historyGridView;
    private TextView clearHistoryText;
    HistoryAdapter historyAdapter;
    /**
     * One preference file per search type. Each stores a comma-terminated keyword list under
     * HISTORY_KEY, such as "a,b,".
     */
    private static final String HISTORY_LIVING_PREF = "history_living";
    private static final String HISTORY_VIDEO_PREF = "history_video";
    private static final String HISTORY_GAME_PREF = "history_game";
    private static final String HISTORY_USER_PREF = "history_user";
    private static final String HISTORY_KEY = "history";

    private AdapterView.OnItemClickListener historyItemClickListener = new HistoryItemClickListener(this);

    protected List<HotSreachKey> searchKeys = new ArrayList<HotSreachKey>();

    /**
     * Per-type hot keyword caches; loadData uses a list only when it has entries and otherwise
     * requests keys from the server.
     */
    ArrayList<HotSreachKey> livingKeys = new ArrayList<HotSreachKey>();

    ArrayList<HotSreachKey> videoKeys = new ArrayList<HotSreachKey>();

    ArrayList<HotSreachKey> gameKeys = new ArrayList<HotSreachKey>();

    ArrayList<HotSreachKey> userKeys = new ArrayList<HotSreachKey>();

    /**
     * Type codes sent to apiClient and used to choose history files. Live uses 7, outside the
     * tabTitleIds range, so onClick never uses it as an index.
     */
    protected int TYPE_LIVING = 7;

    protected int TYPE_VIDEO = 2;

    protected int TYPE_GAME = 3;

    protected int TYPE_USER = 4;

    private ResultCallback searchListener = new SearchResultCallback(this);

    private TextView.OnEditorActionListener editorActionListener = new SearchEditorActionListener(this);

    /**
     * Static entry point that lets other classes in this package record a keyword in the current
     * type's history through the private saveHistory.
     */
    static void access$4600(SearchActivity activity, String s) {
        activity.saveHistory(s);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    public static void start(Context context, int index) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(EXTRA_INDEX, index);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        userManager = UserManager.getInstance(getApplicationContext());
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        IntentFilter complete = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadReceiver, complete);
        // Read before initViews because initViews calls selectNavigationTab, which reads tabIndex.
        tabIndex = getIntent().getIntExtra(EXTRA_INDEX, 0);
        initViews();
    }

    private void initViews() {
        searchTypeGroup = (RadioGroup) findViewById(R.id.rg_search);
        newUploadRadio = (RadioButton) findViewById(R.id.rb_new_upload);
        hotSortRadio = (RadioButton) findViewById(R.id.rb_hot_sort);
        morePlayerRadio = (RadioButton) findViewById(R.id.rb_more_player);
        clearImage = (ImageView) findViewById(R.id.iv_clear);
        clearImage.setOnClickListener(new ClearSearchTextListener(this));
        searchTypeGroup.setOnCheckedChangeListener(this);
        searchEditText = (EditText) findViewById(R.id.searchEt);
        searchEditText.setOnEditorActionListener(editorActionListener);
        searchEditText.addTextChangedListener(new SearchTextWatcher(this));
        cancelButton = (Button) findViewById(R.id.cancelTv);
        cancelButton.setOnClickListener(new CancelSearchListener(this));
        refreshLayout = (LinearLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setVisibility(View.GONE);
        contentLayout = (LinearLayout) findViewById(R.id.content);
        hotWordsLayout = (LinearLayout) findViewById(R.id.hot_words_layout);
        // Cleared first so the container holds only the tab strip added below.
        contentLayout.removeAllViews();
        TabBarView tabBar = new TabBarView(this, tabTitleIds, tabViewIds, true);
        // Tab clicks are delivered to this activity's onClick.
        tabBar.setOnTabClickListener(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tabLayout = tabBar.getTabLayout();
        tabLayout.setPadding(0, DensityUtils.dip2px(getApplicationContext(), 1.0F), 0, 0);
        contentLayout.addView(tabLayout, params);
        noResultText = (TextView) findViewById(R.id.no_result_tv);
        hotSearchText = (TextView) findViewById(R.id.hot_search_tv);
        hotWordsGrid = (GridView) findViewById(R.id.hot_words_grid);
        videoAdapter = new VideoListAdapter(context, apiClient);
        gameAdapter = new GameListAdapter(context, apiClient);
        userAdapter = new SuperiorPlayerAdapter(context, apiClient);
        liveUserAdapter = new SearchLiveUserAdapter(context);
        listView = (RefreshableListView) findViewById(R.id.listview);
        listView.getRefreshableView().setDivider(null);
        listView.b();
        listView.setOnRefreshListener(new SearchRefreshListener(this));
        listView.setOnItemClickListener(new SearchResultItemClickListener(this));
        // Same view ID as hotWordsGrid, so both fields refer to one grid; its item clicks go to
        // onItemClick.
        searchTipsGrid = (GridView) findViewById(R.id.hot_words_grid);
        // 历史记录
        historyGridView = (GridView) findViewById(R.id.history_hot_words_grid);
        historyGridView.setOnItemClickListener(historyItemClickListener);
        clearHistoryText = (TextView) findViewById(R.id.tv_clear);
        clearHistoryText.setOnClickListener(clearHistoryListener);

        searchTipsGrid.setOnItemClickListener(this);
        // Runs before hotWordsAdapter is created and attached below.
        selectNavigationTab(tabBar);
        hotWordsAdapter = new HotWordsAdapter();
        searchTipsGrid.setAdapter(hotWordsAdapter);
    }

    private void selectNavigationTab(TabBarView tabBar) {
        // 选中相应的tab
        if (this.tabIndex == 0) {
            tabBar.selectTab(R.id.navigation_bar_1);
        } else if (this.tabIndex == 1) {
            tabBar.selectTab(R.id.navigation_bar_2);
        } else if (this.tabIndex == 2) {
            tabBar.selectTab(R.id.navigation_bar_3);
        } else if (this.tabIndex == 3) {
            tabBar.selectTab(R.id.navigation_bar_4);
        }
    }

    /**
     * Does nothing for live search. For other types it shows the current type's cached hot words
     * if that list has entries; otherwise it shows the loading layout and requests keys for
     * searchType, with the reply going to HotSearchKeysCallback.
     */
    final void loadData() {
        if (searchType != TYPE_LIVING) {
            if (searchType == TYPE_LIVING && livingKeys.size() > 0) {
                hotWordsAdapter.setKeys(livingKeys);
            } else if (searchType == TYPE_VIDEO && videoKeys.size() > 0) {
                hotWordsAdapter.setKeys(videoKeys);
            } else if (searchType == TYPE_GAME && gameKeys.size() > 0) {
                hotWordsAdapter.setKeys(gameKeys);
            } else if (searchType == TYPE_USER && userKeys.size() > 0) {
                hotWordsAdapter.setKeys(userKeys);
            } else {
                refreshLayout.setVisibility(View.VISIBLE);
                apiClient.getHotSearchKeys(searchType, new HotSearchKeysCallback(this));
            }
        }
    }

    /**
     * Builds a new history adapter for the current type, newest first and at most nine entries.
     * For example, stored "a,b,c," splits to a, b, c and displays c, b, a. A missing or empty
     * value gives an empty grid.
     */
    private void loadHistory() {
        SharedPreferences sp = null;
        if (searchType == TYPE_VIDEO) {
            sp = getSharedPreferences(HISTORY_VIDEO_PREF, Context.MODE_PRIVATE);
        } else if (searchType == TYPE_GAME) {
            sp = getSharedPreferences(HISTORY_GAME_PREF, Context.MODE_PRIVATE);
        } else if (searchType == TYPE_USER) {
            sp = getSharedPreferences(HISTORY_USER_PREF, Context.MODE_PRIVATE);
        } else if (searchType == TYPE_LIVING) {
            sp = getSharedPreferences(HISTORY_LIVING_PREF, Context.MODE_PRIVATE);
        }
        String history_keys = sp.getString(HISTORY_KEY, "");
        List<String> temps = new ArrayList<String>();
        if (!TextUtils.isEmpty(history_keys)) {
            String[] temp = history_keys.split(",");
            for (int i = temp.length - 1; i >= 0; i--) {
                temps.add(temp[i]);
            }
            // Only the displayed list is capped; the stored string keeps every entry.
            if (temp.length > 9) {
                temps = temps.subList(0, 9);
            }
        }

        String[] keywordss = temps.toArray(new String[temps.size()]);
        historyAdapter = new HistoryAdapter(keywordss);
        historyGridView.setAdapter(historyAdapter);
    }

    /**
     * With totalCount 25: page 0 gives 25 > 10, so more pages remain; page 2 gives 25 > 30, so
     * none remain.
     */
    final boolean hasMorePages() {
        return totalCount > (page + 1) * 10;
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtils.record(this);
    }

    final void refreshList() {
        listView.p();
    }

    /**
     * 切换搜索类型Tab
     */
    @Override
    public void onClick(View view) {
        // 隐藏结果列表和无结果提示
        if (null != listView) {
            // Results and the no-result text are hidden even when the click is then ignored as a
            // repeat below.
            listView.setVisibility(View.GONE);
        }
        if (null != noResultText) {
            noResultText.setVisibility(View.GONE);
        }
        if (currentTab != null) { // 如果现在Menu被按下
            if (currentTab == view) { // 阻止重复按下
                return;
            }
        }
        // The click is accepted, so it becomes the reference for the next repeat check.
        currentTab = view; // 更新当前状态
        int id = view.getId();
        if (id == tabViewIds[0]) {// 直播
            // Only the video branch leaves the sort radio group's visibility unchanged.
            searchTypeGroup.setVisibility(View.GONE);
            searchType = TYPE_LIVING;
            loadHistory();

        } else if (id == tabViewIds[1]) {// 视频
            searchType = TYPE_VIDEO;
            loadHistory();

        } else if (id == tabViewIds[2]) {// 游戏
            searchTypeGroup.setVisibility(View.GONE);
            searchType = TYPE_GAME;
            loadHistory();
        } else if (id == tabViewIds[3]) {// 玩家
            searchTypeGroup.setVisibility(View.GONE);
            searchType = TYPE_USER;
            loadHistory();

        }
        if (hotWordsLayout != null && searchType != TYPE_LIVING) {
            hotWordsLayout.setVisibility(View.VISIBLE);
        }
        // 直播搜索时隐藏热门搜索
        if (searchType == TYPE_LIVING) {
            hotSearchText.setVisibility(View.GONE);
            hotWordsGrid.setVisibility(View.GONE);
            searchEditText.setHint(getString(R.string.tv_search) + getString(R.string.tv_room_number) + "/主播昵称");
        } else {
            hotSearchText.setVisibility(View.VISIBLE);
            hotWordsGrid.setVisibility(View.VISIBLE);
            // For example, game (3) gives tabTitleIds[2], the game_search label.
            searchEditText.setHint(getString(R.string.tv_search) + getString(tabTitleIds[searchType - 1]));
        }
        // Switching tab restarts paging from the first page.
        page = 0;
        String keyword = searchEditText.getText().toString().trim();
        // If the box already holds text, the new tab searches it at once and hides the hot words;
        // an empty box loads hot words for non-live tabs.
        if (!TextUtils.isEmpty(keyword)) {
            if (hotWordsLayout != null) {
                hotWordsLayout.setVisibility(View.GONE);
            }
            search();
        } else {
            if (searchType != TYPE_LIVING) {// 内容为空且不是直播时加载热门搜索
                loadData();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(downloadReceiver);
    }

    private void saveHistory(String keyword) {
        SharedPreferences sp = null;
        if (searchType == TYPE_VIDEO) {
            sp = getSharedPreferences(HISTORY_VIDEO_PREF, Context.MODE_PRIVATE);
        } else if (searchType == TYPE_GAME) {
            sp = getSharedPreferences(HISTORY_GAME_PREF, Context.MODE_PRIVATE);
        } else if (searchType == TYPE_USER) {
            sp = getSharedPreferences(HISTORY_USER_PREF, Context.MODE_PRIVATE);
        } else if (searchType == TYPE_LIVING) {
            sp = getSharedPreferences(HISTORY_LIVING_PREF, Context.MODE_PRIVATE);
        }

        String history_keys = sp.getString(HISTORY_KEY, "");
        // The leading comma lets even the first entry match ",keyword,", so a repeated keyword is
        // removed and then appended at the end. For example, "a,b,c," with b becomes ",a,b,c,",
        // then ",a,c,", then "a,c,", and finally "a,c,b," after the append.
        history_keys = ("," + history_keys).replace("," + keyword + ",", ",").substring(1);
        StringBuilder history_keys_builder = new StringBuilder(history_keys);
        history_keys_builder.append(keyword + ",");
        // The full list is written with commit, which saves synchronously.
        sp.edit().putString(HISTORY_KEY, history_keys_builder.toString()).commit();
        List<String> temps = new ArrayList<String>();
        // split drops the trailing empty string, so "a,c,b," gives three entries. They are
        // reversed so the newest comes first.
        String t[] = history_keys_builder.toString().split(",");
        if (t != null) {
            for (int i = t.length - 1; i >= 0; i--) {
                temps.add(t[i]);
            }
        }
        if (t.length > 9) {
            temps = temps.subList(0, 9);
        }

        Log.d("SearchActivity", "temps.size()=" + temps.toString());
        String[] kws = temps.toArray(new String[temps.size()]);
        Log.d("SearchActivity", "mAdapter" + historyAdapter.toString());
        // Updates the existing adapter, so loadHistory must have created historyAdapter before any
        // keyword is saved.
        historyAdapter.setKeywords(kws);
    }

    private View.OnClickListener clearHistoryListener = new ClearHistoryListener(this);

    View.OnClickListener resultClickListener = new SearchViewClickListener(this);

    /* 执行搜索事件 */
    final void search() {
        // The trimmed text is also kept in the keyword field.
        keyword = searchEditText.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.show(getApplicationContext(), "请输入搜索关键字!", 1);
            refreshLayout.setVisibility(View.GONE);
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            User user = userManager.getLoginUser();
            int uid;
            if (user == null) {
                // Guests search with uid 0.
                uid = 0;
            } else {
                uid = user.getUid();
            }
            // The value 2 is the video type. With the newest-upload sort, that radio is re-checked
            // and highlighted to match sortType before the request.
            if (searchType == 2 && sortType == 1) {
                newUploadRadio.setBackgroundColor(getResources().getColor(R.color.home_bg_color));
                newUploadRadio.setChecked(true);
                hotSortRadio.setBackgroundColor(0);
                morePlayerRadio.setBackgroundColor(0);
            }
            // page and sortType are sent as they are; for non-video types sortType keeps whatever
            // value it last had.
            apiClient.search(searchType, keyword, uid, page, sortType, searchListener);
            StatisticsUtils.record(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HotSreachKey key = hotWordsAdapter.getKey(position);
        keyword = key.getKeyword();
        // The clicked key's own type replaces searchType before saving, so the keyword is saved to
        // that type's history file.
        searchType = key.getType();
        saveHistory(keyword.toString().trim());
        searchEditText.setText(keyword);
        search();
    }

    private void initSearchBox() {
        // Puts the search icon to the left of the text, with 8 pixels of padding, and sets the
        // generic search hint.
        Drawable drawable = context.getResources().getDrawable(R.drawable.search_icon);
        searchEditText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        searchEditText.setCompoundDrawablePadding(8);
        searchEditText.setHint(context.getResources().getString(R.string.search));
    }

    private BroadcastReceiver downloadReceiver = new DownloadCompleteReceiver(this);

    final void onLoadMoreFailed() {
        // A failed later page steps page back, so the next load-more asks for the same page again.
        // For a failed first page, the outcome depends on the list's own state.
        if (page > 0) {
            page--;
            ToastUtils.showResource(getApplicationContext(), R.string.not_active_network, 0);
        } else {
            if (listView.d()) {
                listView.e();
            } else {
                ToastUtils.showResource(getApplicationContext(), R.string.not_active_network, 0);
            }
        }
    }

    /**
     * Backs the history grid with a plain string array that setKeywords replaces whole.
     */
    class HistoryAdapter extends BaseAdapter {

        private String[] keywords = null;

        @Override
        public Object getItem(int i) {
            return getKeyword(i);
        }

        public HistoryAdapter(String[] keywords) {
            this.keywords = keywords;
        }

        public void setKeywords(String[] keywords) {
            this.keywords = keywords;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null or empty array gives zero rows.
            return (null != keywords && keywords.length > 0) ? keywords.length : 0;
        }

        public String getKeyword(int position) {
            return keywords[position];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Inflates a fresh item view on each call instead of reusing convertView.
            convertView = LayoutInflater.from(context).inflate(R.layout.search_tips_item, null);
            TextView tipsText = (TextView) convertView.findViewById(R.id.tips_text);
            tipsText.setText(getKeyword(i).toString());
            return convertView;
        }

    }

    /**
     * 1 is newest upload, 3 is hot sort and 2 is most played. The default of 1 matches the check
     * in search().
     */
    private int sortType = 1;

    // 排序类型
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked button gets home_bg_color, and the other two are cleared with colour 0,
        // which is fully transparent.
        switch (checkedId) {
        case R.id.rb_new_upload:// 最新上传
            sortType = 1;
            newUploadRadio.setBackgroundColor(getResources().getColor(R.color.home_bg_color));
            hotSortRadio.setBackgroundColor(0);
            morePlayerRadio.setBackgroundColor(0);
            break;
        case R.id.rb_hot_sort:// 热度排序
            sortType = 3;
            hotSortRadio.setBackgroundColor(getResources().getColor(R.color.home_bg_color));
            newUploadRadio.setBackgroundColor(0);
            morePlayerRadio.setBackgroundColor(0);
            break;
        case R.id.rb_more_player:// 最多人玩
            sortType = 2;
            morePlayerRadio.setBackgroundColor(getResources().getColor(R.color.home_bg_color));
            newUploadRadio.setBackgroundColor(0);
            hotSortRadio.setBackgroundColor(0);
            break;
        default:
            break;
        }
        listView.t();
    }

}
