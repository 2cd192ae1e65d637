/*
 * Friend-invite screen that pages the current user's friends into a pull-to-refresh list and lets
 * the user tick up to NUM of them. On confirm it sends an invite for the room id from the launch
 * Intent to each selected id, then closes. The adapter reports every tick through choose(), which
 * keeps the selected ids in users, updates the counters and tells the adapter how many picks
 * remain. Paging relies on pageIndex, pageSize and the server's friend total. initView must run
 * before initData, because initData and choose use the views it binds.
 */
package com.bramelor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bramelor.R;
import com.bramelor.adapter.InvitationFriendAdapter;
import com.bramelor.common.BaseActivity;
import com.bramelor.common.Controller;
import com.bramelor.common.http.ResultCallback;
import com.bramelor.common.http.rs.UserResultList;
import com.bramelor.common.utils.AndroidUtils;
import com.bramelor.common.utils.ToastUtil;
import com.bramelor.zaldato.common.utils.LogUtils;
import com.bramelor.pullrefresh.OnRefreshListener;
import com.bramelor.pullrefresh.RefreshableListView;
import com.bramelor.xmpp.extend.node.XmppUser;
import com.ixsatro.common.model.KillUser;
import com.ixsatro.common.model.KillUserGameInfo;

import java.util.ArrayList;
import java.util.List;

public class InvitationFriendActivity extends BaseActivity implements InvitationFriendAdapter.SelectCallBack {

    /**
     * Room id read from the "roomid" extra set by actives and sent with every invite.
     */
    private  String mRoomid;
    private RefreshableListView mListView;
    private TextView mTvSelectNum, mTvRemaining, mTvConfirm;
    private InvitationFriendAdapter mAdapter;
    /**
     * pageIndex starts at 0; totalCount holds the friend count from the last non-empty response
     * and drives hasMoreData.
     */
    private int pageIndex,totalCount, pageSize=12;

    private static int NUM = 5; //最多可邀请好友的数量
    /**
     * Selected friend ids, kept in selection order.
     */
    private ArrayList<Integer> users;

    public static void actives(Context mContext, String roomid) {
        Intent intent = new Intent(mContext, InvitationFriendActivity.class);
        intent.putExtra("roomid",roomid);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_friend);
        initView();
        initData();
    }

    private void initView() {
        setBarTitle("邀请");
        setLeftTitleOnClick();
        mRoomid = getIntent().getStringExtra("roomid");
        mListView = (RefreshableListView) findViewById(R.id.listview);
        mTvSelectNum = (TextView) findViewById(R.id.tv_select_num);
        mTvRemaining = (TextView) findViewById(R.id.tv_remaining);
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);
        // The activity itself handles the click, and onClick tells the confirm button apart by
        // comparing views.
        mTvConfirm.setOnClickListener(this);
        // Confirm stays disabled until choose() records at least one selection.
        mTvConfirm.setEnabled(false);
        mTvRemaining.setText("（最多可选择"+NUM+"人）");

    }

    private void initData() {
        users = new ArrayList<>();
        mAdapter = new InvitationFriendAdapter(this);
        mAdapter.setSelectCallBack(this);
        mListView.setup();
        // Pull-down reloads from page 0. Pull-up loads the next page only when hasMoreData is
        // true; otherwise it ends the loading state and shows a no-more-data toast.
        mListView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                pageIndex=0;
                getFriends();
            }

            @Override
            public void onPullUpToRefresh() {
                if(hasMoreData()) {
                    pageIndex++;
                    getFriends();
                }else {
                    loadFinished();
                    ToastUtil.showToast(getApplicationContext(), R.string.no_more_data, Toast.LENGTH_SHORT);
                }
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.openHeader();
        mListView.setListViewDivider(R.color.white, AndroidUtils.dip2px(mContext, 1));
        // The adapter starts with the full quota of NUM picks remaining.
        mAdapter.setRemianCount(NUM);
    }


    private void getFriends() {
        mRequest.getUserFriends(pageIndex,pageSize, new ResultCallback<UserResultList>() {
            @Override
            public void onCallback(UserResultList rst) {
                // The loading state ends for every response, whether it succeeds or fails.
                loadFinished();
                if(rst.isSuccess()) {
                    if (rst.isEmpty()) {
                        mListView.setHasMoreData(false);
                        mListView.noData();
                    } else {
                        List<KillUser> list = (List<KillUser>) rst.getResult_data();
                        // Friend total from this response, which the next line passes through
                        // hasMoreData.
                        totalCount = rst.getFriend_count();
                        mListView.setHasMoreData(hasMoreData());

                        // Page 0 replaces the adapter's data, and later pages are appended.
                        if(pageIndex == 0) {
                            if(rst.isEmpty()) {
                                mListView.noData();
                            } else {
                                mAdapter.changeData(list);
                            }
                        } else {
                            mAdapter.addData(list);
                        }
                        LogUtils.d("xx","heigth="+AndroidUtils.getTotalHeightofListView(mListView.getRefreshableView()));
                    }
                }else {
                    ToastUtil.showToast(getApplicationContext(), rst.getMsg(mContext), Toast.LENGTH_LONG);

                }
            }
        });
    }

    /**
     * True while the total exceeds what pages 0 to pageIndex can hold. With 30 friends and
     * pageSize 12: after page 0, 30 > 12 is true; after page 1, 30 > 24 is true; after page 2, 30
     * > 36 is false.
     */
    private boolean hasMoreData() {
        return totalCount>(pageIndex+1)*pageSize;
    }
    private void loadFinished() {
        mListView.loadFinished();
    }


    @Override
    public void choose(int userId, boolean isSelected) {

        if(isSelected) {
            users.add(userId);
        } else {
            int index = users.indexOf(userId);
            if(index>-1) {
                users.remove(index);
            }
        }

        int selectnum = users.size();
        mTvSelectNum.setText(""+selectnum);
        mTvConfirm.setEnabled(selectnum>0);
        int remain = NUM-selectnum;
        mAdapter.setRemianCount(remain);
        mTvRemaining.setText("（最多可选择"+remain+"人）");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v==mTvConfirm) {

            // Each invite carries the logged-in user and that user's level name, both taken from
            // the shared Controller.
            KillUser mKillUser = Controller.getInstance().getUser();
            KillUserGameInfo mKillUserGameInfo = Controller.getInstance().getUserGameInfo();
            XmppUser loginUser = new XmppUser(mKillUser, mKillUserGameInfo.getLevel_name());

            // One invite is sent per selected id, with the id passed as a string. The toast and
            // finish() follow straight away, without waiting on any send result.
            for(int i =0;i<users.size();i++) {
                sendInvite(users.get(i)+"",mRoomid,loginUser);
            }
            ToastUtil.showToast(mContext.getApplicationContext(), "邀请已发出！", Toast.LENGTH_SHORT);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the adapter's callback so it stops calling back into this activity once it is
        // destroyed.
        mAdapter.setSelectCallBack(null);
        super.onDestroy();
    }
}
