/*
 * Shows a paged two-column grid of game rooms with pull-down refresh and pull-up load-more. Both
 * pull gestures set pageIndex and then call loadData. The response callback reads that same field
 * to pick its path: page 0 replaces the adapter data and ends the refresh animation, while later
 * pages append data and end the load-more animation. A page shorter than pageSize turns further
 * loading off. A failed request rolls pageIndex back, and tapping a room goes through enterRoom.
 */
package com.bramelor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bramelor.R;
import com.bramelor.adapter.GamesRoomRecyclerAdapter;
import com.bramelor.common.BaseActivity;
import com.bramelor.common.http.ResultCallback;
import com.bramelor.common.http.rs.RoomResultList;
import com.bramelor.common.utils.ToastUtil;
import com.bramelor.model.RoomInfo;
import com.bramelor.pullrefresh.OnRefreshListener;
import com.bramelor.view.YRecyclerView;

import java.util.List;

/**
 * 狼人杀房间列表
 */
public class GameRoomsListActivity extends BaseActivity implements GamesRoomRecyclerAdapter.OnItemClickListener {

    private YRecyclerView mYRecyclerList;
    private GamesRoomRecyclerAdapter mAdapter;
    /**
     * Expected items per page; only a completely full page leaves load-more enabled.
     */
    private static final int pageSize = 12;

    /**
     * Zero-based page index, shared by the refresh listener and the loadData callback; the
     * callback reads it when the response arrives, not when the request was sent.
     */
    private int pageIndex;

    public static void actives(Context context) {
        Intent intent = new Intent(context, GameRoomsListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_list);

        initView();
    }

    private void initView() {
        setBarTitle("狼人杀直播");
        setLeftTitleOnClick();
        mYRecyclerList = (YRecyclerView) findViewById(R.id.yl_list);
        // Two columns, so each page of 12 rooms fills six rows.
        mYRecyclerList.setLayoutManager(new GridLayoutManager(mContext, 2));
        mYRecyclerList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                pageIndex = 0;
                loadData();
            }

            @Override
            public void onPullUpToRefresh() {
                pageIndex++;
                loadData();
            }
        });
        mAdapter = new GamesRoomRecyclerAdapter(mContext);
        mAdapter.setOnItemClickListener(this);
        mYRecyclerList.setAdapter(mAdapter);

        mYRecyclerList.openHeader();
    }

    private void loadData() {
        mRequest.getRoomList(pageIndex, new ResultCallback<RoomResultList>() {
            @Override
            public void onCallback(RoomResultList result) {
                // The matching animation is ended before the success check, so neither the header
                // nor the footer stays in its loading state after a failed request.
                if (pageIndex == 0) {
                    mYRecyclerList.refreshComplete();
                } else {
                    mYRecyclerList.loadMoreComplete();
                }
                if(result.isSuccess()) {
                    List<RoomInfo> list = result.getResult_data();
                    if (pageIndex == 0) {
                        // An empty first page shows the "no rooms" placeholder and leaves the
                        // adapter's old data untouched.
                        if (result.isEmpty()) {
                            mYRecyclerList.noData(mContext.getString(R.string.room_empty_come));
                        } else {
                            mAdapter.changeData(list);
                            // For example, a first page of 12 rooms keeps load-more on, while a
                            // first page of 7 turns it off because no further page can exist.
                            mYRecyclerList.setLoadingMoreEnabled(list.size() == pageSize);
                        }
                    } else {
                        if (result.isEmpty()) {
                            mYRecyclerList.setLoadingMoreEnabled(false);
                        } else {
                            // A partial page, say 5 of 12, is still appended but closes paging.
                            if (list.size() < pageSize) {
                                mYRecyclerList.setLoadingMoreEnabled(false);
                            }
                            mAdapter.addData(list);
                        }
                    }
                }else {
                    // Reverses the increment from onPullUpToRefresh so the next pull-up requests
                    // the same page again; page 0 is never decremented below zero.
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    // Network errors get the list's own error state plus a short toast; any other
                    // failure shows the server message for longer.
                    if(result.isNetworkErr()) {
                        if(mYRecyclerList!=null) {
                            mYRecyclerList.networkErr();
                        }
                        ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
                    }else {
                        ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                    }
                }
            }
        });
    }

    @Override
    public void onGameRoomClick(String no) {
        enterRoom(no, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dismisses any wait dialog still showing when this screen returns to the foreground.
        hideWaitDialog();
    }

    @Override
    protected void onDestroy() {
        // Releases Glide's in-memory image cache before the activity is torn down.
        Glide.get(mContext).clearMemory();
        super.onDestroy();
    }
}
