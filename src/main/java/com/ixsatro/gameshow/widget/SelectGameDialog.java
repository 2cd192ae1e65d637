/*
 * A dialog for finding a game by keyword. On construction it inflates its layout, wires views to
 * listener and callback classes that are each built with this dialog, and requests recommended
 * games for the signed-in user. A search starts from the IME search action or the button with id
 * cancelTv, shows a wait dialog and sends the trimmed keyword with pageIndex through ApiClient, so
 * callers reset pageIndex to 0 for a new query. pageIndex and totalCount drive hasMore, and the
 * package-level methods finishRefresh, loadMore and hideWaitDialog are reachable from those helper
 * classes.
 */
package com.ixsatro.gameshow.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.UserManager;
import com.ixsatro.gameshow.adapter.HotWordAdapter2;
import com.ixsatro.gameshow.adapter.SelectGamesAdapter;
import com.ixsatro.gameshow.http.ApiClient;
import com.ixsatro.gameshow.model.Game;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.tools.ToastUtils;
import com.ixsatro.gameshow.view.WaitDialog;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.RefreshableListView;

public class SelectGameDialog extends Dialog implements View.OnClickListener, TextView.OnEditorActionListener {
    final static String TAG = SelectGameDialog.class.getSimpleName();

    private Button cancelButton;
    private EditText searchEdit;
    RefreshableListView listView;
    LinearLayout refreshLayout,hotWordsLayout;
    GameSelectListener gameSelectListener;
    TextView noResultText;
    private TextView hotSearchText;

    HotWordAdapter2 hotWordsAdapter;
    SelectGamesAdapter gamesAdapter;
    int pageIndex = 0;
    int totalCount = 0;
    Context context;
    private String keyword;
    ArrayList<Game> games;
    private int uid;
    private WaitDialog waitDialog;
    private GridView hotWordsGrid;


    private UserManager userCenter;
    public ApiClient httpClient;

    public SelectGameDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        // setContentView has to run before initViews, whose findViewById calls search this
        // content.
        setContentView(R.layout.select_game);
        httpClient = ApiClient.getInstance(this.context.getApplicationContext());
        userCenter = UserManager.getInstance(this.context.getApplicationContext());
        initViews();
        loadRecommendGames();
    }

    @SuppressLint("NewApi")
    private void initViews() {
        refreshLayout = (LinearLayout) findViewById(R.id.refresh_layout);
        findViewById(R.id.head_fame_layout).setVisibility(View.GONE);
        hotSearchText = (TextView) findViewById(R.id.hot_search_tv);
        hotSearchText.setText(context.getResources().getString(R.string.smart_search));
        cancelButton = (Button) findViewById(R.id.cancelTv);
        findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.searchEt);
        searchEdit.setOnEditorActionListener(this);
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        listView = (RefreshableListView) findViewById(R.id.listview);
        listView.setup();
        listView.setOnItemClickListener(new SearchItemClickListener(this));
        gamesAdapter = new SelectGamesAdapter(context);
        listView.setAdapter(gamesAdapter);
        listView.setOnRefreshListener(new RefreshListener(this));
        hotWordsLayout = (LinearLayout) findViewById(R.id.hot_words_layout);
        noResultText = (TextView) findViewById(R.id.no_result_tv);
        hotWordsGrid = (GridView) findViewById(R.id.hot_words_grid);
        hotWordsGrid.setOnItemClickListener(new HotWordClickListener(this));
        hotWordsAdapter = new HotWordAdapter2();
        hotWordsGrid.setAdapter(hotWordsAdapter);
    }

    // Pages hold 10 results each
    public boolean hasMore() {

        // pageIndex is zero-based: with totalCount 25, page 1 covers items 11 to 20 and 25 > 20
        // means more remain, while page 2 gives 25 > 30, false.
        return totalCount > (pageIndex + 1) * 10;

    }

    final void finishRefresh() {
        listView.onRefreshComplete();
    }

    private void loadRecommendGames() {
        User curUser = userCenter.getUser();
        // Without a signed-in user no request is sent and uid keeps its previous value.
        if (curUser != null) {
            uid = curUser.getUid();
            httpClient.getGames(uid, uid, 4, 0, -1, new GamesLoadCallback(this));
        }
    }

    private void showGames(ArrayList<Game> data) {

        // A null result becomes an empty list so the hot-words adapter always gets a list to show.
        if (data == null) {
            data = new ArrayList<Game>();
        }

        hotWordsAdapter.setData(data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelTv:
                // Whitespace-only input is ignored here without a message, while the IME path lets
                // search show its toast.
                if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                    showWaitDialog();
                    // Resetting to the first page makes this a fresh query rather than a
                    // continuation.
                    pageIndex = 0;
                    search();
                }
                break;
            default:
                break;
        }
    }

    final void loadMore() {
        // Loading starts only when the list reports a network; otherwise a toast is shown and
        // nothing is requested.
        if (listView.isNetworkAvailable()) {
            listView.startLoad();
        } else {
            ToastUtils.showToast(context.getApplicationContext(), R.string.not_active_network, 0);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            showWaitDialog();
            pageIndex = 0;
            search();
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false;
    }

    final void search() {
        keyword = searchEdit.getText().toString().trim();
        // An empty keyword also closes the wait dialog the caller opened, since no request
        // follows.
        if (TextUtils.isEmpty(keyword)) {
        	
            ToastUtils.showToast(context.getApplicationContext(), "请输入搜索关键字!", 1);
            hideWaitDialog();
            return;
        }
        User user = userCenter.getUser();
        // A missing user is sent as uid 0 instead of skipping the search.
        int uid = 0;
        if (user != null) {
            uid = user.getUid();
        }

        httpClient.searchGames(5, keyword,uid, pageIndex, 0, new SearchCallback(this));
    }

    private void showWaitDialog() {
        LogUtils.d(TAG, "showWaitDialog");
        // Created lazily and reused while it exists; hideWaitDialog discards it so the next call
        // builds a new one.
        if (waitDialog == null) {
            waitDialog = new WaitDialog(context);
        }
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    final void hideWaitDialog() {
        LogUtils.d(TAG, "hideWaitDialog");
        // The reference is dropped only when the dialog was showing; a created but hidden one is
        // kept for reuse.
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
            waitDialog = null;
        }

    }

    public interface GameSelectListener {
        void onGameSelected(long gameId, String gameTitle);
    }

    public void setGameSelectListener(GameSelectListener gameSelectListener) {
        this.gameSelectListener = gameSelectListener;
    }
}
