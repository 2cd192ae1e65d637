/*
 * A dialog that lets the user pick a game, either from a grid of recommended games loaded when it
 * is built or from paged keyword search results, and reports the pick through
 * OnGameSelectListener. The constructor sets the layout, gets the API client and user controller,
 * wires the views, and then requests recommendations for the logged-in user. With no user, nothing
 * is requested. A search starts from the keyboard search action or the cancelTv button, and pull
 * refresh or load-more on the list runs it again with pageIndex reset or advanced. pageIndex and
 * totalCount are shared between the list callbacks and the search response handler, which chooses
 * whether to replace or append results.
 */
package com.ixsatro.tools.streaming.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.GameResultList;
import com.ixsatro.common.model.Game;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.widget.WaitDialog;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;
import com.ixsatro.tools.rec.adapter.GameTipsAdapter;
import com.ixsatro.tools.rec.adapter.SelectGamesAdapter;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.PullRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

public class SelectGameDialog extends Dialog implements
        OnClickListener, OnEditorActionListener {

    private static final String TAG = SelectGameDialog.class.getSimpleName();
    private Button cancelBtn;
    private TextView hotSearchTv;
    private EditText searchEt;
    private RefreshableListView listView;
    private TextView noResultTv;
    private GridView hotWordsGrid;
    private SelectGamesAdapter gamesAdapter;
    private GameTipsAdapter hotWordsAdapter;
    private LinearLayout refreshLayout, hotWordsLayout;

    /**
     * Recommended games from the first request, kept so the grid can be refilled when the search
     * text is cleared or a search finds nothing.
     */
    private ArrayList<Game> gameList;

    private Context context;

    private WaitDialog waitDialog;

    public ApiClient httpApi;

    private UserController userCenter;

    /**
     * pageIndex is the zero-based page of the current search, and totalCount is the total reported
     * by the last successful search response.
     */
    private int pageIndex = 0, totalCount = 0;

    private int uid;

    /**
     * Trimmed search text, read again each time a search is sent.
     */
    private String keyword;

    public SelectGameDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        setContentView(R.layout.select_game);

        httpApi = ApiClient.getInstance(this.context
                .getApplicationContext());
        userCenter = UserController.getInstance(this.context
                .getApplicationContext());

        initViews();
        // Recommendations are requested only after initViews, because the response handler uses
        // refreshLayout and hotWordsAdapter.
        loadRecommendGames();
    }

    @SuppressLint("NewApi")
    private void initViews() {
        refreshLayout = (LinearLayout) findViewById(R.id.refresh_layout);

        // 搜索
        findViewById(R.id.head_fame_layout).setVisibility(View.GONE);

        hotSearchTv = (TextView) findViewById(R.id.hot_search_tv);
        hotSearchTv.setText(context.getResources().getString(
                R.string.smart_search));

        cancelBtn = (Button) findViewById(R.id.cancelTv);
        // The header frame is hidden and the search layout shown, so the dialog opens in search
        // mode.
        findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
        cancelBtn.setOnClickListener(this);

        searchEt = (EditText) findViewById(R.id.searchEt);
        searchEt.setOnEditorActionListener(this);
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Only an emptied field reacts here, and typing text does not start a search; it
                // hides the results list and brings back the recommended grid.
                if (s.length() == 0) {
                    if (listView != null)
                        listView.setVisibility(View.GONE);
                    hotWordsLayout.setVisibility(View.VISIBLE);
                    // Refills the grid from the saved recommendations; showGames turns a null list
                    // into an empty one.
                    showGames(gameList);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        listView = (RefreshableListView) findViewById(R.id.listview);
        listView.setup();
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Game game = gamesAdapter.getGame(position);
                LogUtils.i(game.toString());
                LogUtils.d(TAG, "mListView name = " + game.getCat_name());
                LogUtils.d(TAG, "mListView id = " + game.getId());
                // Without a listener set, a tap only logs the game.
                if (listener != null) {
                    listener.onGameSelected(game.getId(), game.getCat_name());
                }
            }
        });
        gamesAdapter = new SelectGamesAdapter(context);
        listView.setAdapter(gamesAdapter);
        listView.setOnRefreshListener(new PullRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull refresh restarts at page 0, so the response replaces the list instead of
                // appending.
                pageIndex = 0;
                searchGames();
            }

            @Override
            public void onLoadMore() {
                // Load-more advances pageIndex only while hasMoreData holds; otherwise it stops
                // the refresh indicator and shows a toast.
                if (hasMoreData()) {
                    pageIndex++;
                    searchGames();
                } else {
                    stopRefresh();
                    ToastUtil.showToastRes(context.getApplicationContext(),
                            R.string.no_more_data, Toast.LENGTH_SHORT);
                }
            }
        });

        hotWordsLayout = (LinearLayout) findViewById(R.id.hot_words_layout);
        noResultTv = (TextView) findViewById(R.id.no_result_tv);

        hotWordsGrid = (GridView) findViewById(R.id.hot_words_grid);
        hotWordsGrid.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.d(TAG, "onItemClick name = " + hotWordsAdapter.getGame(position).getCat_name());
                LogUtils.d(TAG, "onItemClick id = " + hotWordsAdapter.getGame(position).getId());
                if (listener != null) {
                    listener.onGameSelected(hotWordsAdapter.getGame(position).getId(),
                            hotWordsAdapter.getGame(position).getCat_name());
                }
            }
        });
        // The adapter is created after the grid's click listener is set; the listener reads it
        // only when an item is tapped.
        hotWordsAdapter = new GameTipsAdapter();
        hotWordsGrid.setAdapter(hotWordsAdapter);
    }

    /**
     * Assumes 10 items per page: with totalCount 25, page 0 gives 25 > 10 (true), page 1 gives 25
     * > 20 (true), and page 2 gives 25 > 30 (false). Before any successful search, totalCount is
     * 0, so this returns false.
     */
    public boolean hasMoreData() {
        return totalCount > (pageIndex + 1) * 10;
    }

    private void stopRefresh() {
        listView.stopRefreshing();
    }

    private void loadRecommendGames() {
        User user = userCenter.loadUser();
        if (user != null) {
            uid = user.getUid();
            httpApi.getUserList(uid, uid, 4, 0, -1,
                    new Callback() {
                        @Override
                        public void onCallback(Object o) {
                            handleResult((GameResultList) o);
                        }

                        public void handleResult(GameResultList result) {
                            // The refresh layout is hidden on every response, whether it succeeded
                            // or not.
                            refreshLayout.setVisibility(View.GONE);
                            if (result.isSuccess()) {
                                gameList = result.getList();
                                // A null list leaves the grid as it was.
                                if (gameList != null) {
                                    showGames(gameList);
                                }
                            } else if (result.isNetworkErr()) {
                                showNetworkError();
                            } else {
                                ToastUtil.showToast(context.getApplicationContext(),
                                        result.getMsg(context),
                                        Toast.LENGTH_LONG);
                            }
                        }
                    });
        }
    }

    /**
     * Fills only the recommended grid; a null list becomes an empty one, so the adapter is cleared
     * instead of given null.
     */
    private void showGames(ArrayList<Game> gameList) {
        ArrayList<Game> tempList = gameList;
        if (tempList == null) {
            tempList = new ArrayList<>();
        }
        hotWordsAdapter.setGames(tempList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelTv:
                // This button runs a search for the trimmed text from page 0, and does nothing
                // when the text is blank.
                if (!TextUtils.isEmpty(searchEt.getText().toString().trim())) {
                    showWaitDialog();
                    pageIndex = 0;
                    searchGames();
                }
                break;
            default:
                break;
        }
    }

    private void showNetworkError() {
        // Falls back to a toast when the list cannot show its own network error view.
        if (listView.canShowNetworkError())
            listView.showNetworkError();
        else
            ToastUtil.showToastRes(context.getApplicationContext(),
                    R.string.not_active_network,
                    Toast.LENGTH_SHORT);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            showWaitDialog();
            pageIndex = 0;
            searchGames();
        }
        // Returning false leaves the action unconsumed, so the default editor handling also runs.
        return false;
    }

    private void searchGames() {
        keyword = searchEt.getText().toString().trim();
        // An empty or all-blank keyword sends no request, hides the wait dialog, stops the list's
        // refresh and shows a toast.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.showToast(context.getApplicationContext(),
                    "请输入搜索关键字!", Toast.LENGTH_LONG);
            hideWaitDialog();
            stopRefresh();
            return;
        }

        User user = userCenter.loadUser();
        // Without a logged-in user, the search is sent with uid 0.
        int uid = user == null ? 0 : user.getUid();
        final int requestPage = pageIndex;
        httpApi.search(5, keyword, uid, pageIndex, 0,
                new Callback() {
                    @Override
                    public void onCallback(Object o) {
                        handleResult((GameResultList) o);
                    }

                    // The page is captured when the request is sent, and a response for a page
                    // other than the current pageIndex is ignored.
                    // Page 0 replaces the list and any later page appends to it.
                    public void handleResult(GameResultList result) {
                        // For example, a load-more response for page 2 that arrives after a pull
                        // refresh reset pageIndex to 0 is dropped.
                        if (requestPage != pageIndex) {
                            return;
                        }
                        if (pageIndex == 0) {
                            // Page-0 searches from the keyboard or button show the wait dialog;
                            // hideWaitDialog does nothing when none is showing, as after a pull
                            // refresh.
                            hideWaitDialog();
                        }
                        stopRefresh();
                        if (result.isSuccess()) {
                            ArrayList<Game> gameList = result.getList();
                            totalCount = result.getTotalCount();
                            // Tells the list whether load-more may continue, based on the new
                            // totalCount.
                            listView.setHasMoreData(hasMoreData());
                            if (gameList != null && gameList.size() > 0) {
                                listView.setVisibility(View.VISIBLE);
                                hotWordsLayout.setVisibility(View.GONE);
                                if (pageIndex == 0)
                                    gamesAdapter.setGames(gameList);
                                else
                                    gamesAdapter.addGames(gameList);
                            } else {
                                // 搜索不到游戏
                                listView.setVisibility(View.GONE);
                                // When nothing is found, the list is hidden and the recommended
                                // grid is shown again, filled from the field gameList rather than
                                // from this empty result.
                                noResultTv.setText(R.string.search_no_game_result);
                                noResultTv.setVisibility(View.VISIBLE);
                                hotWordsLayout.setVisibility(View.VISIBLE);
                                showGames(SelectGameDialog.this.gameList);
                            }
                        } else if (result.isNetworkErr()) {
                            // A failed page is rolled back, so the next load-more asks for the
                            // same page again; page 0 stays 0.
                            if (pageIndex > 0)
                                pageIndex--;
                            showNetworkError();
                        } else {
                            if (pageIndex > 0)
                                pageIndex--;
                            ToastUtil.showToast(context.getApplicationContext(),
                                    result.getMsg(context), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * show wait dialog
     */
    private void showWaitDialog() {
        LogUtils.i(TAG, "showWaitDialog");
        // The wait dialog is created lazily and reused until it is hidden.
        if (waitDialog == null) {
            waitDialog = new WaitDialog(context);
        }
        if (!waitDialog.isShowing())
            waitDialog.show();
    }

    /**
     * hide wait dialog
     */
    private void hideWaitDialog() {
        LogUtils.i(TAG, "hideWaitDialog");
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
            // Cleared after dismissal, so the next show creates a new one.
            waitDialog = null;
        }
    }

    public void setOnGameSelectListener(OnGameSelectListener listener) {
        this.listener = listener;
    }

    public interface OnGameSelectListener {
        /**
         * Receives the game's id and its cat_name as the name.
         */
        void onGameSelected(long id, String gameName);
    }

    /**
     * Null until setOnGameSelectListener is called; both click handlers check it first.
     */
    private OnGameSelectListener listener;
}
