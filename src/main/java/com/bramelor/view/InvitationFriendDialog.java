/*
 * Offers three ways to invite others to a room: opening InvitationFriendActivity, or sharing the
 * room id through Weixin or QQ via ShareUtils. show(String) supplies the room id that each option
 * reads, and every option dismisses the dialog after it runs.
 */
package com.bramelor.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.bramelor.R;
import com.bramelor.activity.InvitationFriendActivity;
import com.bramelor.common.utils.ShareUtils;

public class InvitationFriendDialog extends Dialog implements View.OnClickListener {
    private TextView mInvitationFriend;
    private TextView mivInvitationWeixin;
    /**
     * Kept as the Activity passed in and handed to both the activity launch and the share helpers.
     */
    private Activity mContext;
    private String mRoomid;
    private TextView mivInvitationQq;

    public InvitationFriendDialog(Activity context) {
        super(context, R.style.dialog);
        mContext = context;
        setCanceledOnTouchOutside(true);
        initUI();
    }

    public void initUI() {
        setContentView(R.layout.invitation_friend_dialog);
        mInvitationFriend = (TextView) findViewById(R.id.iv_invitation_friend);
        mivInvitationWeixin = (TextView) findViewById(R.id.iv_invitation_weixin);
        mivInvitationQq = (TextView) findViewById(R.id.iv_invitation_qq);
        mInvitationFriend.setOnClickListener(this);
        mivInvitationWeixin.setOnClickListener(this);
        mivInvitationQq.setOnClickListener(this);
    }

    /**
     * The id is stored before showing, so it is always in place when a button is clicked.
     */
    public void show(String roomid) {
        mRoomid = roomid;
        super.show();
    }
    @Override
    public void onClick(View v) {
       if (v == mInvitationFriend) {
            String roomid = mRoomid;
            InvitationFriendActivity.actives(mContext, roomid);
            this.dismiss();
        }else if (v == mivInvitationWeixin){
           // Any exception from the share call is discarded, and the dialog still closes.
           try {
               ShareUtils.shareByWeixin(mContext,mRoomid);
           } catch (Exception e) {
           }
           this.dismiss();

        }else if (v == mivInvitationQq){
           try {
               ShareUtils.shareByQQ(mContext,mRoomid);
           } catch (Exception e) {
           }

           this.dismiss();
        }
    }
}
