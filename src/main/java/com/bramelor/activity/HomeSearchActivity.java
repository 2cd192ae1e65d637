/*
 * Search screen that shows a three-column grid of recommended users, loaded once on create, until
 * the user submits a non-empty query with the keyboard search action or the button. At that point
 * the recommendation area is hidden and paged anchor search results fill a refreshable list. The
 * query text and page index are kept in fields so initData can build each request. Page 0 installs
 * a fresh adapter, and any other page appends to the current one. The keyboard opens shortly after
 * layout and closes when a search response succeeds.
 */
package com.bramelor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bramelor.R;
import com.bramelor.adapter.HomeSearchAdapter;
import com.bramelor.adapter.SearchRecommendAdapter;
import com.bramelor.common.BaseActivity;
import com.bramelor.common.http.ResultCallback;
import com.bramelor.common.http.rs.AdResultList;
import com.bramelor.common.http.rs.AnchorResultList;
import com.bramelor.common.utils.AndroidUtils;
import com.bramelor.common.utils.ToastUtil;
import com.bramelor.interfaces.MyOnItemClickListener;
import com.bramelor.model.AnchorToJsonInfo;
import com.bramelor.pullrefresh.RefreshableListView;
import com.bramelor.refresh.RefreshLayout;
import com.ixsatro.common.model.KillUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered both for clicks on search result rows and, through MyOnItemClickListener, for clicks
 * in the recommendation grid.
 */
public class HomeSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener, MyOnItemClickListener {

    private RefreshableListView mListView;
    private HomeSearchAdapter mAdapter;
    /**
     * Zero-based page number sent with each search request; search() resets it to 0 so a new query
     * replaces results instead of appending to them.
     */
    private int pageIndex = 0;
    /**
     * Page size sent with each search request; hasMoreData treats a page holding exactly this many
     * results as a sign that more may exist.
     */
    private int offset = 20;
    private List<KillUser> list;
    /**
     * Last submitted query; initData reads this field rather than the edit text, so later pages
     * keep the same query even if the text has since changed.
     */
    private String searchttext = "";
    private Button btn_searchTv;
    private EditText searchEt;
    private ArrayList<KillUser> recommends;
    private View recommendLL;

    public HomeSearchActivity() {
    }

    /**
     * Starts this screen from any Context without extras.
     */
    public static void actives(Context mContext) {
        Intent intent = new Intent(mContext, HomeSearchActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search);
        initView();

    }

    private void initView() {
        findViewById(R.id.tv_right_title).setVisibility(View.GONE);
        searchEt = (EditText) findViewById(R.id.searchEt);
        btn_searchTv = (Button) findViewById(R.id.btn_searchTv);
        mListView = (RefreshableListView) findViewById(R.id.listview);
        mListView.setup();
        mListView.getRefreshableView().setDivider(new ColorDrawable(getResources().getColor(R.color.item_color)));
        // Divider height is 1 dp converted to pixels for the screen density.
        mListView.getRefreshableView().setDividerHeight(AndroidUtils.dip2px(mContext, (float) 1));
        mAdapter = new HomeSearchAdapter();
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(mAdapter);


        // Focus and the keyboard are requested 200 ms later rather than at once, after the view
        // has had time to be attached and laid out.
        searchEt.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchEt.requestFocus();
                openInput();
            }
        }, 200);

        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Only the keyboard's search action triggers a query; returning true consumes that
                // event, and any other action is left to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    flag = true;
                }
                return flag;
            }
        });
        btn_searchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        recommendLL = findViewById(R.id.ll_recommend);
        RefreshLayout kuPullToRefreshLayout = (RefreshLayout) findViewById(R.id.refreshlayout);
        // Both pull-to-refresh and load-more are turned off here, so the recommendation grid never
        // reloads.
        kuPullToRefreshLayout.setRefreshEnable(false);
        kuPullToRefreshLayout.setLoadingEnable(false);


        // Requests up to six recommended users for this ad slot key, starting at 0. On failure the
        // grid is left without an adapter. The result is kept in recommends so grid clicks can be
        // mapped back by position.
        mRequest.loadAdList("search_recommend_user", 0, 6, new ResultCallback<AdResultList>() {

            @Override
            public void onCallback(AdResultList rs) {
                if (rs.isSuccess()) {
                    recommends = (ArrayList<KillUser>) rs.getResult_data();
                    SearchRecommendAdapter sAdapter = new SearchRecommendAdapter(recommends);
                    sAdapter.setOnItemClickListener(HomeSearchActivity.this);
                    recyclerView.setAdapter(sAdapter);
                }
            }
        });
    }

    /**
     * toggleSoftInput switches the keyboard state rather than forcing it open, so calling this
     * while the keyboard is already showing hides it.
     */
    public void openInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void closeInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEt.getWindowToken(), 0); //强制隐藏键盘
    }

    /**
     * An empty query does nothing and the recommendations stay visible; the text is not trimmed,
     * so spaces alone still trigger a search.
     */
    private void search() {

        searchttext = searchEt.getText().toString();
        if(!searchttext.equals("")){
            recommendLL.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            pageIndex = 0;
            initData();
        }

    }

    /**
     * Requests one page for the current query and page index. loadFinished runs first on every
     * response, so the list's loading state ends whether the request succeeds or fails.
     */
    private void initData() {
        mRequest.loadAnchorSearchList(searchttext, pageIndex, offset, new ResultCallback<AnchorResultList>() {
            @Override
            public void onCallback(AnchorResultList rs) {
                loadFinished();
                if (rs.isSuccess()) {
                    closeInput();
                    list = ((AnchorToJsonInfo) rs.getResult_data()).getResult();
                    // Page 0 builds a new adapter so results from an earlier query are dropped;
                    // any other page is appended to the existing adapter.
                    if (pageIndex == 0) {

                        if (list != null && list.size() == 0) {
                            mListView.noData();
                        } else {
                            mAdapter = new HomeSearchAdapter();
                            mAdapter.changeData(list);
                            mListView.setAdapter(mAdapter);
                        }

                    } else {
                        mAdapter.addData(list);
                    }
                } else {
                    // On failure the server's message is shown and the current list is left as it
                    // was.
                    ToastUtil.showToast(mContext, rs.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }

    private void loadFinished() {
        mListView.loadFinished();
    }


    /**
     * True only when the last page came back exactly full. With offset 20, a page of 20 results
     * returns true and a page of 15 returns false.
     */
    private boolean hasMoreData() {
        if (list == null || list.size() != offset) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    @Override
    public void OnItemClick(View view, int position) {
        // Position indexes into the recommendation list loaded in initView.
        KillUser user = recommends.get(position);
    }
}
