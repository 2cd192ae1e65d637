/*
 * Lets the user pick a game and returns the choice to the calling screen as a RESULT_OK intent
 * with the game's category name under "name" and its id under "id". On creation it loads the
 * logged-in user's games into a grid. A keyword search, started from the keyboard's search action
 * or the cancelTv button, then fills a pull-to-refresh list one page at a time. The fields page
 * and totalCount are shared by search(), its callback and hasMoreData() to drive paging. The
 * cached games field lets the grid be refilled when the search box is emptied or a search finds
 * nothing.
 */
package com.ixsatro.tools.rec.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.GameResultList;
import com.ixsatro.common.model.Game;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.utils.SdkUtil;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;
import com.ixsatro.tools.rec.adapter.GameTipsAdapter;
import com.ixsatro.tools.rec.adapter.SelectGamesAdapter;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.PullRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

public class SelectGameActivity extends BaseActivity implements TextView.OnEditorActionListener {

    private RefreshableListView listView;
    private UserController userSession;
    private Button cancelButton;
    private TextView hotSearchText;
    private SelectGamesAdapter gamesAdapter;
    /**
     * Zero-based page index of the current search; reset to 0 for a fresh search or
     * pull-to-refresh and incremented for load-more.
     */
    private int page = 0;
    private EditText searchEdit;
    private String keyword;

    /**
     * The user's own games from loadGames(), kept so the grid can be refilled after a search is
     * cleared or comes back empty.
     */
    private ArrayList<Game> games;
    private GridView hotWordsGrid;
    private GameTipsAdapter hotWordsAdapter;
    private LinearLayout hotWordsLayout;
    /**
     * Total number of matches reported by the last successful search, compared against page in
     * hasMoreData().
     */
    private int totalCount = 0;
    private TextView noResultText;
    private int uid;
    private LinearLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_game);
        userSession = UserController.getInstance(getApplicationContext());
        // initViews() has to run before loadGames(), because the load callback writes into
        // refreshLayout and hotWordsAdapter.
        initViews();
        loadGames();
    }

    @SuppressLint("NewApi")
    private void initViews() {
        refreshLayout = (LinearLayout) findViewById(R.id.refresh_layout);

        bindBackButton();
        setTitleText(getString(R.string.select_game_title));
        hotSearchText = (TextView) findViewById(R.id.hot_search_tv);
        hotSearchText.setText(getResources().getString(R.string.smart_search));
        cancelButton = (Button) findViewById(R.id.cancelTv);
        findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.searchEt);
        searchEdit.setOnEditorActionListener(this);

        // 输入框清空时，恢复显示热门游戏
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                    int arg3) {
                // The watcher uses listView and hotWordsLayout, which are assigned later in
                // initViews(), so it relies on no text change arriving before those assignments.
                // When the box becomes empty, the search list is hidden and the grid is refilled
                // from the cached games.
                if (s.length() == 0) {
                    if (listView != null) {
                        listView.setVisibility(View.GONE);
                    }
                    hotWordsLayout.setVisibility(View.VISIBLE);
                    showGames(games);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2,
                    int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        listView = (RefreshableListView) findViewById(R.id.listview);
        listView.setup();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                    int position, long id) {
                // The position goes straight to the adapter, so the selected game is whatever
                // gamesAdapter holds at that index; its name and id are returned and the screen
                // closes.
                Game game = gamesAdapter.getGame(position);
                LogUtils.log(game.toString());
                Intent intent = new Intent();
                intent.putExtra("name", game.getCat_name());
                intent.putExtra("id", game.getId());
                setResult(RESULT_OK, intent);
                finish();
            }

        });
        gamesAdapter = new SelectGamesAdapter(context);
        listView.setAdapter(gamesAdapter);
        listView.setOnRefreshListener(new PullRefreshListener() {

            @Override
            public void onRefresh() {
                page = 0;
                search();
            }

            @Override
            public void onLoadMore() {
                // Load-more advances page only when hasMoreData() reports another page; otherwise
                // page stays put, the spinner stops and a no-more-data toast is shown.
                if (hasMoreData()) {
                    page++;
                    search();
                } else {
                    stopRefresh();
                    ToastUtil.showToastRes(getApplicationContext(),R.string.no_more_data,Toast.LENGTH_SHORT);
                }
            }
        });

        hotWordsLayout = (LinearLayout) findViewById(R.id.hot_words_layout);
        noResultText = (TextView) findViewById(R.id.no_result_tv);
        hotWordsGrid = (GridView) findViewById(R.id.hot_words_grid);
        hotWordsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                // Same result contract as the search list: the chosen grid game's name and id go
                // back under "name" and "id".
                Intent intent = new Intent();
                intent.putExtra("name",
                        hotWordsAdapter.getGame(arg2).getCat_name());
                intent.putExtra("id",
                        hotWordsAdapter.getGame(arg2).getId());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        hotWordsAdapter = new GameTipsAdapter();
        hotWordsGrid.setAdapter(hotWordsAdapter);
        initDefaultBack();
    }

    // 每页10条
    public boolean hasMoreData() {
        // Assumes ten results per page. With totalCount 25, page 0 checks 25 > 10 and page 1
        // checks 25 > 20, both true; page 2 checks 25 > 30 and returns false, so three pages are
        // loaded in all.
        if (totalCount > ((page + 1) * 10)) {
            return true;
        } else {
            return false;
        }
    }

    private void stopRefresh() {
        listView.onRefreshComplete();
    }

    private void loadGames() {
        User user = userSession.loadUser();
        // Without a logged-in user no request is sent, so the grid stays empty.
        if(user != null){
            uid = user.getUid();
        }else {
            return;
        }
        httpManager.getUserGames(uid,uid,4,0,-1, new Callback() {

            @Override
            public void onCallback(Object paramObject) {
                handleResult((GameResultList) paramObject);
            }

            public void handleResult(GameResultList gl) {
                // The loading view is hidden whatever the outcome of the request.
                refreshLayout.setVisibility(View.GONE);
                if (gl.isSuccess()) {
                    games = gl.getList();
                    if (games != null) {
                        showGames(games);
                    }
                } else {
                    if (gl.isNetworkErr()) {
                        showNetworkError();
                    } else {
                        ToastUtil.showToast(getApplicationContext(),
                                gl.getMsg(SelectGameActivity.this),
                                Toast.LENGTH_LONG);
                    }
                }
            }
        });
    }

    private void showGames(ArrayList<Game> games) {
        ArrayList<Game> hotWords = new ArrayList<Game>();
        // A null list is replaced by an empty one, so the adapter always gets a non-null list and
        // the grid is cleared.
        if (games != null) {
            hotWords = games;
        }
        hotWordsAdapter.setGames(hotWords);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.cancelTv:
            // The button beside the search box starts a first-page search only for a non-blank
            // query; blank input is ignored here and never reaches search()'s toast.
            if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                SdkUtil.hideKeyboard(this);
                showLoadingDialog();
                page = 0;
                search();
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void showNetworkError() {
        // The list's inline error view is preferred, with a toast as the fallback when the list
        // cannot show one.
        if (listView.canShowErrorView()) {
            listView.showErrorView();
        } else {
            ToastUtil.showToastRes(getApplicationContext(),R.string.not_active_network,Toast.LENGTH_SHORT);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // The loading dialog appears only for a non-blank query, but search() is still called,
            // so a blank query produces the enter-a-keyword toast.
            if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                showLoadingDialog();
            }
            page = 0;
            search();
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false;
    }

    private void search() {
        keyword = searchEdit.getText().toString().trim();
        // An empty keyword stops any running refresh animation and returns before a request is
        // made.
        if (TextUtils.isEmpty(keyword)) {
            stopRefresh();
            ToastUtil.showToast(getApplicationContext(), "请输入搜索关键字!",
                    Toast.LENGTH_LONG);
            return;
        }
        // A user id of 0 is sent when nobody is logged in.
        int userId = 0;
        User user = userSession.loadUser();
        if (user != null) {
            userId = user.getUid();
        }
        httpManager.searchGames(5, keyword, userId, page,
                0, new Callback() {

                    @Override
                    public void onCallback(Object paramObject) {
                        handleResult((GameResultList) paramObject);
                    }

                    public void handleResult(GameResultList gl) {
                        // Only first-page searches open the loading dialog, so only they close it;
                        // load-more relies on stopRefresh() below.
                        if (page == 0) {
                            hideWaitDialog();
                        }
                        stopRefresh();
                        if (gl.isSuccess()) {
                            ArrayList<Game> games = gl.getList();
                            // totalCount is updated before setHasMoreData so the list's more-data
                            // state matches the page just received.
                            totalCount = gl.getTotalCount();
                            listView.setHasMoreData(hasMoreData());
                            if (games != null && games.size() > 0) {
                                listView.setVisibility(View.VISIBLE);
                                hotWordsLayout.setVisibility(View.GONE);
                                // Page 0 replaces the list contents, while later pages are
                                // appended.
                                if (page == 0) {
                                    gamesAdapter.setGames(games);
                                } else {
                                    gamesAdapter.addGames(games);
                                }
                            } else {
                                // With no matches, the no-result text and the grid of the user's
                                // own games are shown. SelectGameActivity.this.games refers to the
                                // field, because the local games here hides it.
                                listView.setVisibility(View.GONE);
                                noResultText
                                        .setText(R.string.search_no_game_result);
                                noResultText.setVisibility(View.VISIBLE);
                                hotWordsLayout.setVisibility(View.VISIBLE);
                                showGames(SelectGameActivity.this.games);
                            }
                        } else {
                            if (gl.isNetworkErr()) {
                                showNetworkError();
                            } else {
                                ToastUtil.showToast(
                                        getApplicationContext(),
                                        gl.getMsg(context),
                                        Toast.LENGTH_SHORT);
                            }
                        }
                    }
                });
        // The keyboard is hidden as soon as the request is sent, without waiting for the reply; an
        // empty keyword returns earlier and leaves it open.
        SdkUtil.hideKeyboard(this);
    }

}
