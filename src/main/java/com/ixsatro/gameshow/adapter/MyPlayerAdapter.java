/*
 * Lists users, each with a follow button, for a fixed-header list adapter base. Data is replaced
 * by changeData or appended by addData. getView binds each User into a reused UserItemView and
 * wires its follow button to withFocus. withFocus sends a follow or unfollow request based on the
 * user's current state, and updates the User and the button only after the request succeeds.
 */
package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixsatro.gameshow.http.Request;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.SimpleResult;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.tools.ToastUtil;
import com.ixsatro.gameshow.tools.Util;
import com.ixsatro.gameshow.view.UserItemView;
import com.ixsatro.gameshow.widget.WithFousButton;

import java.util.ArrayList;

public class MyPlayerAdapter extends FixedHeaderListViewBaseAdapter {
    private Request mRequest;
    private ArrayList<User> mList;
    /**
     * When set, rows get position-based top-tip marks, but only while the list has more than five
     * rows.
     */
    private boolean mTip;
    private boolean mIsSuperiorPlayer;

    private boolean mHideDivier;

    public MyPlayerAdapter(Context context, Request request) {
        super(context);
        mRequest = request;
    }

    public void setTopTip(boolean tip) {
        mTip = tip;
    }

    public void isSuperiorPlayerSign(boolean isSuperiorPlayer) {
        this.mIsSuperiorPlayer = isSuperiorPlayer;
    }

    public void setHideDivier(boolean hideDivier) {
        this.mHideDivier = hideDivier;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public User getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getUid();
    }

    public void changeData(ArrayList<User> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<User> list) {
        // A null or empty page is ignored and does not notify the list.
        if (list != null && list.size() != 0) {
            if (mList == null) {
                // The caller's list is adopted directly, so later appends go into that object.
                mList = list;
            } else {
                mList.addAll(list);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new UserItemView(mContext);
        }
        UserItemView userItemView = (UserItemView) convertView;
        final User user = getItem(position);
        // Every setter runs on each bind because the same UserItemView is reused for other users.
        userItemView.setUserSignTvMoreLine();
        userItemView.setUserLevel(user.getUser_level());
        userItemView.setNameColor(user.getName_color());
        userItemView.setStyle(user.getStyle());
        userItemView.bindValue(user.getUid(), String.valueOf(user.getAnchor_id()), user.getHead_image_url(),
                Util.urlDecode(user.getNick()), user.getSex(), Util.urlDecode(user.getSignature()),
                user.getF_count(), user.getV_count());

        userItemView.setFocusState(user.getFocus_user_state());
        userItemView.setNewUser(user.getNew_focus() > 0);
        // Example: with mTip set and 8 rows, row 0 gets setTopTip(0) and row 6 gets setTopTip(6).
        // With 5 rows, or with mTip unset, every row gets setTopTip(3).
        if (mTip && getCount() > 5) {
            userItemView.setTopTip(position);
        } else {
            userItemView.setTopTip(3);
        }
        if (mHideDivier) {
            userItemView.setListDivierVisibility(View.GONE);
        }
        userItemView.setWithFousClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                withFocus(user, (WithFousButton) v);
            }
        });
        return convertView;
    }

    private void withFocus(final User user, final WithFousButton withFousBt) {
        // If checkUserLogin returns null, no request is sent and nothing changes.
        User loginUser = checkUserLogin();
        if (loginUser == null) {
            return;
        }
        // The target state is read from the button before the request is sent, and it is applied
        // only when the callback reports success.
        final int nextState = withFousBt.getNextState();
        int currentState = user.getFocus_user_state();
        ResultCallback<SimpleResult> simpleCallback = new ResultCallback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult result) {
                if (result.isSuccess()) {
                    user.setFocus_user_state(nextState);
                    withFousBt.changeState(nextState);
                } else {
                    // On failure the User and the button keep their old state, and only the server
                    // message is shown.
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        };
        int mUserId = user.getUid();
        // States 1 and 4 count as already followed and send an unfollow; any other state sends a
        // follow. For example, state 4 calls cancelFocusUser.
        if (currentState == 1 || currentState == 4) {
            mRequest.cancelFocusUser(loginUser.getUid(), mUserId, simpleCallback);
        } else {
            mRequest.withFocusUser(loginUser.getUid(), mUserId, simpleCallback);
        }
    }
}
