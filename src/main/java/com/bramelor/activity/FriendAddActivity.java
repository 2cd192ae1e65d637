/*
 * Searches users by nickname and lets the logged-in user pick one to befriend. The screen opens
 * with the search field focused and the keyboard raised; focusing searchEt while ll_page1 shows
 * switches to ll_page2 and moves focus to etSearchStr. The keyboard's search action calls search,
 * which checks the text and fetches page 0 through initData. Pull-to-refresh reloads page 0 and
 * load-more fetches the next pageIndex, all sharing searchttext, pageIndex and users. The results
 * adapter is created on the first non-empty response, and its add button opens FriendSendActivity
 * with the chosen uid.
 */
package com.bramelor.activity;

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

import com.bramelor.R;
import com.bramelor.adapter.FriendSearchAdapter;
import com.bramelor.common.BaseActivity;
import com.bramelor.common.GameShowApp;
import com.bramelor.common.http.ResultCallback;
import com.bramelor.common.http.rs.AnchorResultList;
import com.bramelor.common.utils.ToastUtil;
import com.bramelor.interfaces.MyOnItemClickListener;
import com.bramelor.model.AnchorToJsonInfo;
import com.bramelor.refresh.RefreshLayout;
import com.bramelor.view.ClearEditText;
import com.bramelor.view.Header;
import com.ixsatro.common.model.KillUser;

import java.util.ArrayList;
import java.util.List;

public class FriendAddActivity extends BaseActivity implements MyOnItemClickListener, RefreshLayout.RefreshListener, Header.HeadClickLister {
    private EditText searchEt;
    private LinearLayout ll_page1;
    private LinearLayout ll_page2;
    private ClearEditText etSearchStr;
    private TextView tvCancel;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private List<KillUser> users = new ArrayList<>();
    private FriendSearchAdapter adapter;
    private KillUser loginUser;
    /**
     * Last submitted search text. It stays null until the first search, and onRefresh uses that to
     * skip reloading.
     */
    private String searchttext;
    /**
     * Page number sent to mRequest.search. search and onRefresh reset it to 0, and onloading
     * increments it.
     */
    private int pageIndex;
    /**
     * True whenever the last page returned any rows, so load-more keeps requesting until a page
     * comes back empty.
     */
    private boolean hasMore;
    private FrameLayout noDataFl;

    public static void actives(Context context) {
        Intent intent = new Intent(context, FriendAddActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        initView();
    }

    private void initView() {
        Header header = findViewById(R.id.header);
        header.setClick(this);
        searchEt = findViewById(R.id.searchEt);
        etSearchStr = findViewById(R.id.etSearchStr);
        ll_page1 = findViewById(R.id.ll_page1);
        ll_page2 = findViewById(R.id.ll_page2);
        tvCancel = findViewById(R.id.tvCancel);
        // This listener is replaced below, because a View keeps only one click listener; the later
        // one finishes the activity.
        tvCancel.setOnClickListener(this);
        initRefreshList();

        // Focus and the keyboard request are posted with a 200 ms delay instead of being made
        // directly during onCreate.
        etSearchStr.postDelayed(new Runnable() {
            @Override
            public void run() {
                etSearchStr.requestFocus();
                openInput();
            }
        }, 200);

        searchEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The switch happens only once: after ll_page1 is gone, later focus changes on
                // searchEt do nothing.
                if (hasFocus && ll_page1.getVisibility() == View.VISIBLE) {
                    ll_page1.setVisibility(View.GONE);
                    ll_page2.setVisibility(View.VISIBLE);
                    etSearchStr.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            etSearchStr.requestFocus();
                            openInput();
                        }
                    }, 200);

                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        etSearchStr.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        loginUser = GameShowApp.getInstance().getKillUser();

    }

    private void initRefreshList() {
        refreshLayout = findViewById(R.id.refreshlayout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = findViewById(R.id.recyclerview);
        noDataFl = findViewById(R.id.fl_no_data);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    private void search() {
        // The wait dialog is shown before the text is checked, so the blank-input branch must hide
        // it again.
        showWaitDialog();
        searchttext = etSearchStr.getText().toString();
        // Empty or whitespace-only input is rejected with a toast and no request. Otherwise the
        // untrimmed text is stored and sent.
        if (searchttext.trim().equals("")) {
            ToastUtil.showToast(this, "请输入昵称！", Toast.LENGTH_SHORT);
            hideWaitDialog();
        } else {
            pageIndex = 0;
            initData();
        }
    }

    private void initData() {
        // The last argument is always 0 here. The callback ends both the refresh and loading
        // states and hides the dialog and the keyboard before it looks at the result.
        mRequest.search(searchttext, loginUser.getUid(), pageIndex, 0, new ResultCallback<AnchorResultList>() {
            @Override
            public void onCallback(AnchorResultList request) {
                refreshLayout.endRefresh();
                refreshLayout.endLoading();
                hideWaitDialog();
                closeInput();
                if (request.isSuccess()) {
                    AnchorToJsonInfo result_data = request.getResult_data();
                    ArrayList<KillUser> result = result_data.getResult();
                    int size = result.size();
                    // hasMore depends only on whether this page was empty; for example, a page of
                    // 1 row still allows one more load.
                    if (size != 0) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }

                    // Page 0 replaces the results. An empty page 0 empties the adapter, shows the
                    // no-data view and returns.
                    if (pageIndex == 0) {

                        users.clear();
                        if (size == 0) {
                            if (adapter != null) {
                                adapter.refreshData(users);
                            }
                            noDataFl.setVisibility(View.VISIBLE);
                            return;
                        }
                    }

                    // Pages after 0 append to users, so the list grows across load-more calls.
                    if (result != null)
                        users.addAll(result);
                    noDataFl.setVisibility(View.INVISIBLE);
                    // The adapter is created on the first non-empty response, which is why the
                    // empty branch above checks it for null.
                    if (adapter == null) {
                        adapter = new FriendSearchAdapter(users, 1);
                        adapter.setOnItemClickListener(FriendAddActivity.this);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.refreshData(users);
                    }
                } else {
                    // A failed request shows the no-data view but leaves users and the adapter as
                    // they were.
                    noDataFl.setVisibility(View.VISIBLE);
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

    /**
     * Shows the keyboard for etSearchStr; calling it while the keyboard is open leaves it open.
     */
    public void openInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etSearchStr, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Hides the keyboard attached to etSearchStr's window. It is called after every search
     * response.
     */
    public void closeInput() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                etSearchStr.getWindowToken(), 0);
    }


    @Override
    public void onRefresh() {
        // Before any search has been submitted there is nothing to reload, so the refresh spinner
        // is stopped at once.
        if (searchttext == null) {
            refreshLayout.endRefresh();
            return;
        }
        pageIndex = 0;
        hasMore = true;
        initData();
    }

    @Override
    public void onloading() {
        if (hasMore) {
            pageIndex++;
            initData();
        } else {
            refreshLayout.endLoading();
        }
    }

    @Override
    public void OnItemClick(View v, int position) {

        // Only taps on the row's add button react. The handler reads users at the position and
        // passes the uid as a string.
        switch (v.getId()) {
            case R.id.btn_friend_search_add:
                KillUser user = users.get(position);
                FriendSendActivity.actives(mContext, "" + user.getUid());
                break;
            default:
                break;
        }
    }
}
