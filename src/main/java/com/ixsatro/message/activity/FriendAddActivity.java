/*
 * Searches users by nickname page by page and lets the user pick one to send a friend request to.
 * initViews wires up the header, a search field and a search input. The search field swaps the
 * search page for the result page on first focus, and the input's keyboard Search action runs
 * search(). search() resets paging and calls loadUsers(), whose server callback merges each page
 * into the shared results list behind the adapter. pageIndex, keyword and hasMore carry paging
 * state between new searches, restarts and load-more calls. Tapping a row's add button hands that
 * user's uid to FriendSendActivity.
 */
package com.ixsatro.message.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.ResultList;
import com.ixsatro.common.http.rs.UserResultList;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;
import com.ixsatro.message.adapter.SearchAdapter;
import com.ixsatro.message.callback.ItemClickCallback;
import com.ixsatro.message.refresh.RefreshLayout;
import com.ixsatro.message.view.ClearEditText;
import com.ixsatro.message.widget.Header;

import java.util.ArrayList;
import java.util.List;

public class FriendAddActivity extends BaseActivity implements ItemClickCallback,
        RefreshLayout.OnRefreshListener, Header.HeaderClickListener {
    private LinearLayout searchPage, resultPage;
    private EditText searchEdit;
    private TextView cancelText;
    private ClearEditText searchInput;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FrameLayout noDataView;
    private SearchAdapter adapter;
    /**
     * Backing list shared with the adapter; cleared when page 0 arrives and extended in place by
     * later pages.
     */
    private List<User> results = new ArrayList<>();
    /**
     * Zero-based page sent to the server; reset to 0 by search() and initStatusBar(), raised by
     * one in onLoadMore().
     */
    private int pageIndex;
    private User currentUser;
    private String keyword;
    /**
     * True whenever the last response held at least one user, so paging only stops after an empty
     * page comes back.
     */
    private boolean hasMore;

    public static void start(Context context) {
        Intent intent = new Intent(context, FriendAddActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        initViews();

    }

    private void initViews() {
        Header header = ((Header) findViewById(R.id.header));
        header.setClick(this);
        searchEdit = (EditText) findViewById(R.id.searchEt);
        searchInput = (ClearEditText) findViewById(R.id.etSearchStr);
        searchPage = (LinearLayout) findViewById(R.id.ll_page1);
        resultPage = (LinearLayout) findViewById(R.id.ll_page2);
        cancelText = (TextView) findViewById(R.id.tvCancel);
        // Replaced by the listener set further down, since a View keeps a single click listener,
        // so Cancel ends up finishing the activity.
        cancelText.setOnClickListener(this);
        initRefresh();
        // Delayed 200 ms so the input is focused and the keyboard requested after the layout is
        // shown rather than during onCreate.
        searchInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchInput.requestFocus();
                showKeyboard();
            }
        }, 200);
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only the first focus while the search page is visible switches pages; later
                // focus changes do nothing.
                if (hasFocus && searchPage.getVisibility() == View.VISIBLE) {
                    searchPage.setVisibility(View.GONE);
                    resultPage.setVisibility(View.VISIBLE);
                    searchInput.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            searchInput.requestFocus();
                            showKeyboard();
                        }
                    }, 200);
                }
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Search key runs a query; returning false for other actions leaves them
                // to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    handled = true;
                }
                return handled;
            }
        });
        currentUser = GameShowApp.getInstance().getCurrentUser();
    }

    private void initRefresh() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshlayout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        noDataView = (FrameLayout) findViewById(R.id.fl_no_data);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    private void search() {
        // The loading dialog is shown before validation, so the empty-keyword branch has to hide
        // it again.
        showLoadingDialog();
        keyword = searchInput.getText().toString();
        // Whitespace-only input counts as empty: "  " trims to "" and only a toast asking for a
        // nickname is shown, with no request sent.
        if (keyword.trim().equals("")) {
            ToastUtil.showToast(this, "请输入昵称！", Toast.LENGTH_SHORT);
            hideWaitDialog();
        } else {
            // A new search restarts from page 0 so the callback clears results from the previous
            // keyword.
            pageIndex = 0;
            loadUsers();
        }
    }

    private void loadUsers() {
        // Reads the stored user on each request; uid falls back to 0 when none is stored.
        User currentUser = UserController.getInstance(this).loadUser();
        int uid = currentUser == null ? 0 : currentUser.getUid();
        // Keyword and page index come from fields, so both must be set before this call; the other
        // numeric arguments are fixed.
        httpManager.searchUsers(4, keyword, uid, pageIndex, 1, new Callback() {

            @Override
            public void onCallback(Object rs) {
                // Refresh and footer states, the dialog and the keyboard are reset on every
                // response, failed ones included.
                refreshLayout.resetView();
                refreshLayout.resetFooter();
                hideWaitDialog();
                hideKeyboard();
                if (rs instanceof UserResultList) {
                    UserResultList userResultList = (UserResultList) rs;
                    if (userResultList.isSuccess()) {
                        ArrayList<User> result = ((ResultList) userResultList.getResult_data()).getResult();
                        int count = result.size();
                        // Example: page 2 returns 10 users, so hasMore stays true and the next
                        // load-more asks for page 3; if page 3 returns 0 users, hasMore turns
                        // false and further load-more calls only reset the footer.
                        if (count != 0) {
                            hasMore = true;
                        } else {
                            hasMore = false;
                        }
                        // Page 0 replaces the list; an empty first page shows the no-data view and
                        // empties an existing adapter before returning.
                        if (pageIndex == 0) {
                            results.clear();
                            if (count == 0) {
                                noDataView.setVisibility(View.VISIBLE);
                                if (adapter != null) adapter.setData(results);
                                return;
                            }
                        }
                        if (result != null) {
                            results.addAll(result);
                        }
                        noDataView.setVisibility(View.INVISIBLE);
                        // The adapter is created once, on the first non-empty result, and
                        // afterwards handed the same list again.
                        if (adapter == null) {
                            adapter = new SearchAdapter(results, 1);
                            adapter.setItemClickCallback(FriendAddActivity.this);
                            recyclerView.setAdapter(adapter);
                        } else adapter.setData(results);
                    } else {
                        // A failed response shows the no-data view but leaves the current results
                        // in place.
                        noDataView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onRightClick(View v) {

    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    public void showKeyboard() {
        InputMethodManager m = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // showSoftInput opens the keyboard for searchInput and leaves it open when it is already
        // shown.
        m.showSoftInput(searchInput, 0);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    /**
     * Restarts at page 0 with the last keyword and sets hasMore so load-more works again.
     */
    @Override
    public void initStatusBar() {
        pageIndex = 0;
        hasMore = true;
        loadUsers();
    }

    @Override
    public void onLoadMore() {
        // Without more data the footer is just reset so the loading indicator stops.
        if (hasMore) {
            pageIndex++;
            loadUsers();
        } else {
            refreshLayout.resetFooter();
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // Only the add button inside a row opens the request screen, passing the uid as a string.
        if (v.getId() == R.id.btn_add) {
            User user = results.get(position);
            FriendSendActivity.start(context, user.getUid() + "");
        }
    }
}
