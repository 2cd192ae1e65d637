/*
 * Shows the logged-in user's followed streamers, or recommended live streams when there are none
 * or nobody is logged in. onResume reloads the user: with a user it refreshes the follow list,
 * which loads paged results through getFocusList and splits them between a header grid of
 * streamers currently live and a list of offline ones. Without a user, or when page 0 comes back
 * empty, updateEmptyState hides the follow list and shows the recommend list. Its header shows
 * either a login prompt or a no-follow message, and the list reloads through recommendCallback.
 * pageIndex and recommendPage are shared with the async callbacks, which read them when results
 * arrive.
 */
package com.ixsatro.dashen.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.LiveResultList;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.YRecyclerSimpleView;
import com.ixsatro.common.widget.GridViewHeight;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.adapter.LiveFousLiveAdapter;
import com.ixsatro.dashen.adapter.LiveFousUserAdapter;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.adapter.GamesLivingRecyclerAdapter;
import net.lanvofen.pullrefresh.PullRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MyFousLiveUserFragment extends BaseFragment {


    private GamesLivingRecyclerAdapter recommendAdapter;
    private YRecyclerSimpleView recommendList;
    private LayoutInflater inflater;
    private View rootView;
    private YRecyclerSimpleView followList;

    /**
     * Updated from each successful follow result.
     */
    protected int totalCount;

    /**
     * pageIndex pages the follow list and recommendPage the recommend list; both start at 0 and
     * are reset to 0 on refresh.
     */
    private int pageIndex, recommendPage;

    private int pageSize = 10;

    private LiveFousLiveAdapter liveAdapter;

    private GridViewHeight gridView;
    private LiveFousUserAdapter userAdapter;

    private User currentUser;
    private View noLoginLayout;
    private View noFollowLayout;
    private int currentUid = 0;
    private TextView goToLoginText;
    private Callback<LiveResultList> recommendCallback;
    private int recommendPageSize = 12;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_fous_live_user_gridview, null);
        initFollowList();
        return rootView;
    }

    private void initFollowList() {
        followList = (YRecyclerSimpleView) rootView.findViewById(R.id.yv_list);
        followList.setLayoutManager(new LinearLayoutManager(context));
        followList.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                loadFollowList();
            }

            @Override
            public void onLoadMore() {
                // The index is advanced before the request; the failure branches in
                // handleFollowResult step it back so a later load more asks for the same page
                // again.
                pageIndex++;
                loadFollowList();
            }
        });
        // This grid holds followed streamers who are live and sits as the first header of the user
        // list. The "未开播" hint header is added after it, so offline entries appear below that
        // label.
        gridView = new GridViewHeight(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        gridView.setLayoutParams(params);
        gridView.setNumColumns(2);
        gridView.setVerticalSpacing(DensityUtils.dpToPx(context, 5.0F));
        gridView.setHorizontalSpacing(DensityUtils.dpToPx(context, 5.0F));
        int padding = DensityUtils.dpToPx(context, 5.0F);
        gridView.setPadding(padding, 0, padding, 0);
        liveAdapter = new LiveFousLiveAdapter(context);
        gridView.setAdapter(liveAdapter);
        userAdapter = new LiveFousUserAdapter(context);
        userAdapter.addHeaderView(gridView);
        userAdapter.addHeaderView(createOfflineHint());
        followList.setAdapter(userAdapter);

        // The recommend list is built here as well, so updateEmptyState can switch to it at any
        // time.
        initRecommendList();
    }

    private void loadFollowList() {
        // Nothing is requested without a user; currentUser is set in refreshUser, called from
        // onResume.
        if (currentUser != null) {
            currentUid = currentUser.getUid();
            ApiClient.getInstance(context).getFocusList(pageIndex, currentUid, pageSize, new Callback<LiveResultList>() {
                @Override
                public void onCallback(LiveResultList arg) {
                    handleFollowResult(arg);
                }

                public void handleFollowResult(LiveResultList focusResult) {
                    // The refresh indicator is finished before anything else, whatever the result.
                    followList.completeRefresh();
                    if (focusResult.isSuccess()) {
                        totalCount = focusResult.getTotalCount();
                        ArrayList<LiveInfo> lives = focusResult.getList();
                        if (focusResult.isEmpty()) {
                            // An empty first page means the user follows nobody, while an empty
                            // later page only means there is nothing more to load.
                            if (pageIndex == 0) {
                                updateEmptyState(true);
                            } else {
                                followList.setLoadingMoreEnabled(false);
                            }
                        } else {
                            if (pageIndex == 0) {
                                bindFollowList(lives,true);
                            } else {
                                bindFollowList(lives,false);
                            }
                            // Load more stays on only after a full page: with pageSize 10, a page
                            // of 7 entries turns it off.
                            followList.setLoadingMoreEnabled(lives.size() != pageSize ? false : true);
                        }
                    } else if (focusResult.isNetworkErr()) {
                        if (pageIndex > 0) pageIndex--;
                        if (recommendList != null) {
                            // A network error swaps back from recommendations to the follow list
                            // so its error view is visible.
                            recommendList.setVisibility(View.GONE);
                        }
                        followList.setVisibility(View.VISIBLE);
                        followList.showNetworkError();
                    } else {
                        if (pageIndex > 0) pageIndex--;
                        ToastUtil.showToast(context, focusResult.getMsg(context), Toast.LENGTH_LONG);
                    }
                }
            });
        }
    }

    /**
     * Splits one page of followed entries by status and either replaces (first) or appends to both
     * adapters; an empty page falls back to the no-follow state.
     */
    private void bindFollowList(ArrayList<LiveInfo> lives,boolean first) {
        if(lives!=null&&lives.size()!=0){
            if(followList!=null){
                followList.setVisibility(View.VISIBLE);
            }
            if(recommendList!=null){
                recommendList.setVisibility(View.GONE);
            }
            ArrayList<LiveInfo> liveList = new ArrayList<LiveInfo>();
            ArrayList<LiveInfo> userList = new ArrayList<LiveInfo>();
            for (LiveInfo live : lives) {
                // An entry goes to the live grid only when is_live plus is_push equals 2, e.g. 1
                // and 1; every other entry goes to the offline user list.
                if (live.getIs_live() + live.getIs_push() == 2) {
                    liveList.add(live);
                } else {
                    userList.add(live);
                }
            }
            if (first) {
                liveAdapter.setLiveInfos(liveList);
                userAdapter.setLiveInfos(userList);
            } else {
                liveAdapter.addLiveInfos(liveList);
                userAdapter.addLiveInfos(userList);
            }
        }else{
            updateEmptyState(true);
        }

    }

    /**
     * Builds the "未开播" label with 10dp margins and a drawable on its left, added as the second
     * header of the user list.
     */
    private TextView createOfflineHint() {
        TextView offLiveHint = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DensityUtils.dpToPx(context, 10.0F);
        params.rightMargin = DensityUtils.dpToPx(context, 10.0F);
        params.topMargin = DensityUtils.dpToPx(context, 10.0F);
        params.bottomMargin = DensityUtils.dpToPx(context, 10.0F);
        offLiveHint.setLayoutParams(params);
        offLiveHint.setCompoundDrawablesWithIntrinsicBounds(R.drawable.open_live, 0, 0, 0);
        offLiveHint.setCompoundDrawablePadding(DensityUtils.dpToPx(context, 8.0F));
        offLiveHint.setText("未开播");
        offLiveHint.setTextColor(context.getResources().getColor(R.color.color_333333));
        offLiveHint.setTextSize(15.0f);
        return offLiveHint;
    }


    private void initRecommendCallback() {
        recommendCallback = new Callback<LiveResultList>() {
            @Override
            public void onCallback(LiveResultList arg) {
                handleRecommendResult(arg);
            }


            public void handleRecommendResult(LiveResultList result) {
                // Page 0 finishes the first-load state; any other page finishes a refresh.
                if (recommendPage == 0) {
                    recommendList.completeFirstLoad();
                } else {
                    recommendList.completeRefresh();
                }

                if (result.isSuccess()) {
                    List<LiveInfo> lifInfoList = result.getList();
                    if (recommendPage == 0) {
                        if (result.isEmpty()) {
                            recommendList.showTip((String) null);
                        } else {
                            // On the first page, lists of more than four entries lose their first
                            // four: 12 results show entries 4 to 11, eight items; four or fewer
                            // are shown whole.
                            if (lifInfoList.size() <= 4) {
                                recommendAdapter.setLives(lifInfoList);
                            } else {
                                List<LiveInfo> newRecommendList = lifInfoList.subList(4, lifInfoList.size());
                                recommendAdapter.setLives(newRecommendList);
                            }
                        }
                    } else {
                        // Later pages are appended; within this class recommendPage is only ever
                        // set to 0 by refresh or decremented in the failure branch below.
                        recommendAdapter.appendLives(lifInfoList);
                    }
                    recommendList.onRefreshStart();

                } else if (result.isNetworkErr()) {

                    if (recommendList != null) {
                        recommendList.showNetworkError();
                    }
                    ToastUtil.showToastRes(context, R.string.not_active_network, Toast.LENGTH_SHORT);
                } else {
                    if (recommendPage == 0) recommendPage--;
                    ToastUtil.showToast(context, result.getMsg(context), Toast.LENGTH_LONG);
                }
            }
        };
    }

    private void loadRecommendList() {
        // Requests recommendPage with recommendPageSize, 12 entries, through the shared
        // recommendCallback, which must already exist; initRecommendList creates it.
        ApiClient.getInstance(context).getLiveList(recommendPage, 3, recommendPageSize, recommendCallback);
    }

    private void initRecommendList() {
        recommendList = (YRecyclerSimpleView) rootView.findViewById(R.id.mRecommendRecycler);
        // Recommendations are fixed to one page: load more is off and onLoadMore below does
        // nothing.
        recommendList.setLoadingMoreEnabled(false);
        View headerView = inflater.inflate(R.layout.fragment_fous_header_layout, null);
        noLoginLayout = headerView.findViewById(R.id.no_login_layout);
        noFollowLayout = headerView.findViewById(R.id.no_foucs_layout);
        goToLoginText = (TextView) headerView.findViewById(R.id.go_to_login_tv);
        goToLoginText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The fragment itself handles the click, in onClick below.
        goToLoginText.setOnClickListener(this);
        recommendList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recommendList.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onRefresh() {
                recommendPage = 0;
                loadRecommendList();
            }

            @Override
            public void onLoadMore() {
            }
        });
        recommendAdapter = new GamesLivingRecyclerAdapter(getActivity());
        // The adapter is given the same two-column grid manager the recycler uses, set just above.
        recommendAdapter.setLayoutManager(recommendList.getRecyclerView().getLayoutManager());
        recommendAdapter.addHeaderView(headerView);
        recommendList.setAdapter(recommendAdapter);
        initRecommendCallback();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (goToLoginText == v) {
            // Opens login for result with request code 245; when the fragment resumes, refreshUser
            // reloads the user and picks up the new login.
            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 245);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        refreshUser();
    }

    private void refreshUser() {
        // Reloaded on every resume, so a login or logout in another screen changes which list is
        // shown.
        currentUser = UserController.getInstance(context).loadUser();
        if (currentUser != null) {
            if (followList != null) {
                followList.refreshDelayed();
            }
        } else {
            updateEmptyState(false);

        }
    }

    /**
     * Hides the follow list and shows and refreshes the recommend list. true shows the no-follow
     * message in its header, and false shows the not-logged-in prompt instead.
     */
    private void updateEmptyState(boolean showNoFollow) {
        if (followList != null) {
            followList.setVisibility(View.GONE);
        }
        if (noFollowLayout != null) {
            noFollowLayout.setVisibility(showNoFollow ? View.VISIBLE : View.GONE);
        }
        if (noLoginLayout != null) {
            noLoginLayout.setVisibility(showNoFollow ? View.GONE : View.VISIBLE);
        }
        if (recommendList != null) {
            recommendList.setVisibility(View.VISIBLE);
            recommendList.refreshDelayed();
        }
    }
}
