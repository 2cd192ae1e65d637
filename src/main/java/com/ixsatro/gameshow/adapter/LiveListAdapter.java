/*
 * Feeds a list of LiveInfo items into LiveVideoView cells, padded so even positions get a wider
 * left edge and odd positions a wider right edge. changeData replaces the list and addData appends
 * to it. A tap opens LiveVideoActivity. After setCameraLive(true), a logged-in user goes to
 * LivingShowActivity instead, and a missing user or uid 0 is passed to LoginCallBack so the caller
 * can start a login.
 */
package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixsatro.gameshow.Controller;
import com.ixsatro.gameshow.http.Request;
import com.ixsatro.gameshow.model.LiveInfo;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.tools.AndroidUtils;
import com.ixsatro.gameshow.ui.LiveVideoActivity;
import com.ixsatro.gameshow.ui.LivingShowActivity;
import com.ixsatro.gameshow.view.LiveVideoView;

import java.util.ArrayList;

public class LiveListAdapter extends BaseAdapter {

    /**
     * Gets the LiveInfo whose tap needs a login; called only in camera-live mode and only when a
     * callback is set.
     */
    public interface LoginCallBack {
        public void toLogin(LiveInfo liveInfo);
    }

    private ArrayList<LiveInfo> mlist;
    private Request mRequest;
    private Context mContext;
    private boolean mIsShow;
    private boolean mCameraLive;
    private LoginCallBack mLoginCallBack;
    private int count;


    public void setCallBack(LoginCallBack callBack) {
        this.mLoginCallBack = callBack;
    }

    public void isShowHeaderView(boolean isShow) {
        this.mIsShow = isShow;
    }

    public LiveListAdapter(Context mContext, Request request) {
        this(mContext, request, true);
    }

    public LiveListAdapter(Context context, Request request, boolean isShowAttentionBtn) {
        mContext = context;
        this.mRequest = request;
    }

    /**
     * Null or empty input is ignored. The first non-empty list becomes the backing list itself,
     * and later lists are appended to it.
     */
    public void addData(ArrayList data) {
        if (data == null || data.size() == 0) {
            return;
        }
        if (this.mlist == null) {
            this.mlist = data;
        } else {
            this.mlist.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mlist == null ? count : mlist.size();
    }

    @Override
    public LiveInfo getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A null or empty list leaves the current items in place, so this call cannot clear the
     * adapter.
     */
    public void changeData(ArrayList<LiveInfo> list) {
        if (list != null && !list.isEmpty()) {
            this.mlist = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewgroup) {
        if (convertView == null) {
            convertView = new LiveVideoView(mContext);
        }
        // Base of 5dp: position 0 gets 10dp on the left and 5dp elsewhere, and position 1 gets
        // 10dp on the right instead.
        int padding = AndroidUtils.dip2px(mContext, 5);
        if (position % 2 == 0) {
            convertView.setPadding(padding * 2, padding, padding, padding);
        } else {
            convertView.setPadding(padding, padding, padding * 2, padding);
        }
        final LiveInfo liveInfo = getItem(position);
        LiveVideoView mLiveVideoLayout = (LiveVideoView) convertView;
        mLiveVideoLayout.bindValue(liveInfo);

        // The listener is replaced on each bind so it captures this position's LiveInfo;
        // mCameraLive and the user are checked when tapped, not when bound.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCameraLive) {
                    User user = Controller.getInstance(mContext).getUser();
                    if (user == null || user.getUid() == 0) {
                        if (mLoginCallBack != null) {
                            mLoginCallBack.toLogin(liveInfo);
                        }
                    } else {
                        LivingShowActivity.active(mContext, liveInfo);
                    }
                } else {
                    LiveVideoActivity.active(mContext, liveInfo);
                }
            }
        });
        return convertView;
    }

    public void setCameraLive(boolean b) {
        this.mCameraLive = b;
    }
}
