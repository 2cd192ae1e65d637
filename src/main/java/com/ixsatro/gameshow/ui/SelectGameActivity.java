/*
 * Lets the user search games by keyword and, when signed in, shows recommended games in a grid.
 * initViews wires the search box, a pull-to-refresh result list and the grid, and then onCreate
 * asks for recommendations. A search starts from the keyboard's search action or from the cancelTv
 * button. Both set pageIndex to 0 and call searchGames, which reads the box, stores the trimmed
 * keyword and sends the request with SearchCallback2. pageIndex and totalCount are
 * package-private, so the listener and callback classes that receive this activity can reach them.
 */
package com.ixsatro.gameshow.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.UserManager;
import com.ixsatro.gameshow.adapter.HotWordAdapter2;
import com.ixsatro.gameshow.adapter.SelectGamesAdapter;
import com.ixsatro.gameshow.model.Game;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.tools.StatisticsUtils;
import com.ixsatro.gameshow.tools.ToastUtils;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.RefreshableListView;

public class SelectGameActivity extends BaseActivity implements TextView.OnEditorActionListener {
    ArrayList<Game> games;
    SelectGamesAdapter gameAdapter;
    RefreshableListView listView;
    private EditText searchEdit;
    private GridView hotWordsGrid;
    HotWordAdapter2 hotWordAdapter;
    /**
     * Zero-based page number sent with each search. Both search entry points set it back to 0.
     */
    int pageIndex = 0;
    /**
     * Starts at 0 and is only read in this class, by hasMore.
     */
    int totalCount = 0;
    private Button cancelButton;
    private UserManager accountManager;
    private int uid;
    private String keyword;
    LinearLayout listLayout;
    LinearLayout hotWordsLayout;
    TextView noResultText;
    private TextView hotSearchText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_game);
        accountManager = UserManager.getInstance(getApplicationContext());
        initViews();
        loadRecommendedGames();
    }

    @SuppressLint("NewApi")
    private void initViews() {
        listLayout = (LinearLayout) findViewById(R.id.refresh_layout);
        setBackListener();
        showTitle(getString(R.string.select_game_title));
        hotSearchText = (TextView) findViewById(R.id.hot_search_tv);
        hotSearchText.setText(getResources().getString(R.string.smart_search));
        cancelButton = (Button) findViewById(R.id.cancelTv);
        View searchLayout = findViewById(R.id.search_layout);
        searchLayout.setVisibility(View.VISIBLE);
        // The button is routed to this activity's onClick, where cancelTv is handled.
        cancelButton.setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.searchEt);
        searchEdit.setOnEditorActionListener(this);
        searchEdit.addTextChangedListener(new SearchTextWatcher2(this));

        listView = (RefreshableListView) findViewById(R.id.listview);
        listView.enableLoadMore();
        listView.setOnItemClickListener(new GameItemClickListener(this));
        gameAdapter = new SelectGamesAdapter(context);
        listView.setAdapter(gameAdapter);
        listView.setOnRefreshListener(new GameRefreshListener(this));

        hotWordsLayout = (LinearLayout) findViewById(R.id.hot_words_layout);
        noResultText = (TextView) findViewById(R.id.no_result_tv);
        hotWordsGrid = (GridView) findViewById(R.id.hot_words_grid);
        hotWordsGrid.setOnItemClickListener(new HotWordClickListener(this));
        hotWordAdapter = new HotWordAdapter2();
        hotWordsGrid.setAdapter(hotWordAdapter);
        resetBackListener();
    }

    /**
     * Assumes 10 items per page: more remain while totalCount is larger than the items up to and
     * including pageIndex. With totalCount 25, pageIndex 1 gives 25 > 20, which is true; pageIndex
     * 2 gives 25 > 30, which is false. A totalCount of 0 always gives false.
     */
    public boolean hasMore() {
        return totalCount > (pageIndex + 1) * 10;
    }

    final void completeRefresh() {
        listView.onRefreshComplete();
    }

    /*--------------方法--------------*/
    private void loadRecommendedGames() {
        // Recommendations are only requested for a signed-in user. With no current user nothing is
        // sent, and the uid field keeps its previous value.
        User cu = accountManager.getCurrentUser();
        if (cu != null) {
            uid = cu.getUid();
            apiClient.getRecommendGames(uid, uid, 4, 0, -1, new HotWordsCallback(this));
        }
    }

    private void showGames(ArrayList<Game> games) {
        // A null list becomes an empty one, so the grid adapter always receives a list and is
        // cleared rather than handed null.
        if (games == null) {
            games = new ArrayList<Game>();
        }
        hotWordAdapter.setItems(games);
    }

    /*--------------事件、监听--------------*/
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        // cancelTv starts a search instead of closing anything, and only when the trimmed text is
        // non-empty. An empty box is ignored without a toast.
        case R.id.cancelTv:
            String tag = searchEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(tag)) {
                StatisticsUtils.hideKeyboard(this);
                showWaitDialog();
                // A new search always starts from the first page.
                pageIndex = 0;
                searchGames();
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles a failed load without touching pageIndex. An empty list gets the error view; a list
     * that already has rows keeps them and shows a network toast.
     */
    final void loadNextPage() {
        if (listView.isListEmpty()) {
            listView.showErrorView();
        } else {
            ToastUtils.show(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is handled. The wait dialog appears only for a non-empty query,
        // but searchGames still runs, so an empty box reaches its prompt toast.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                showWaitDialog();
            }
            pageIndex = 0;
            searchGames();
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false;
    }

    final void searchGames() {
        // The trimmed text is kept in keyword, the value sent in this request.
        keyword = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            // Ends any pull refresh in progress, so the list's refresh state stops even though no
            // request is sent.
            completeRefresh();
            ToastUtils.show(getApplicationContext(), "请输入搜索关键字!", Toast.LENGTH_LONG);
        } else {
            User cu = accountManager.getCurrentUser();
            // A signed-out user searches with uid 0.
            int uid = cu == null ? 0 : cu.getUid();
            apiClient.searchGames(5, keyword, uid, pageIndex, 0, new SearchCallback2(this));
            StatisticsUtils.hideKeyboard(this);
        }
    }
}
