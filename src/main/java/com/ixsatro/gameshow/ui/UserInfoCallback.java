/*
 * One raw ResponseCallback serves three screens: the constructor used decides which single screen
 * field is non-null, and onSucceed tests them in the order playerPage, perfectInfor, smsCode,
 * casting the answer to the type that screen's request returns. onFailure picks the same non-null
 * screen to dismiss its wait dialog and show the no-network text.
 */
package com.ixsatro.gameshow.ui;

import android.widget.Toast;

import com.ixsatro.common.DsMessageApi;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.rs.DefaultUserResult;
import com.ixsatro.common.http.rs.UserResult;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ToastUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.http.ResponseCallback;

/**
 * A user answer for two screens: PerfectInforActivity's profile (DefaultUserResult) fills its form;
 * RegisteSMSCodeActivity's login after registering (UserResult) stores the user and opens the
 * profile completion; PlayerPageActivity's user (UserResult) fills its header, or says the user does not
 * exist. Raw, as the screens take it for their answer types.
 */
@SuppressWarnings("rawtypes")
class UserInfoCallback extends ResponseCallback {
    /**
     * Each constructor sets exactly one of the three screen fields; the other two stay null.
     */
    private final PerfectInforActivity perfectInfor;
    private final RegisteSMSCodeActivity smsCode;
    /**
     * Not final because two constructors leave it at its default null.
     */
    private PlayerPageActivity playerPage;

    UserInfoCallback(PerfectInforActivity activity) {
        this.perfectInfor = activity;
        this.smsCode = null;
    }

    UserInfoCallback(RegisteSMSCodeActivity activity) {
        this.perfectInfor = null;
        this.smsCode = activity;
    }

    UserInfoCallback(PlayerPageActivity activity) {
        this.perfectInfor = null;
        this.smsCode = null;
        this.playerPage = activity;
    }

    @Override
    public void onSucceed(Object answer) {
        // This branch dismisses no wait dialog; a refused answer stores null as otherUser, and
        // showUserInfo receives that null.
        if (playerPage != null) {
            UserResult result = (UserResult) answer;
            playerPage.otherUser = result.isSuccess() ? result.getUser() : null;
            playerPage.showUserInfo(playerPage.otherUser);
        } else if (perfectInfor != null) {
            perfectInfor.hideWaitDialog();
            DefaultUserResult result = (DefaultUserResult) answer;
            // Both the default user and its user_info must be present; either one missing falls to
            // the server's message.
            if (result.getDefaultUser() != null && result.getDefaultUser().getUser_info() != null) {
                // bindUser receives the whole default user, not only its user_info.
                perfectInfor.bindUser(result.getDefaultUser());
            } else {
                ToastUtils.show(perfectInfor.getApplicationContext(), result.getMsg(perfectInfor), Toast.LENGTH_SHORT);
            }
        } else {
            UserResult result = (UserResult) answer;
            if (result.isSuccess() && result.getUser() != null) {
                User user = result.getUser();
                // The phone and typed password are set on the answer's user before saving, so the
                // stored user holds the same credentials used for this login.
                user.setUsername(smsCode.phone);
                user.setUserpwd(smsCode.password);
                smsCode.app.saveUser(user);
                DsMessageApi.getInstance(smsCode).login(user);
                // The registration screen finishes after starting profile completion, so going
                // back from that screen does not return to code entry.
                PerfectInforActivity.startForReg(smsCode, PerfectInforActivity.REG_FLAG);
                smsCode.finish();
            } else {
                // Both a refusal and a success without a user show this fixed account text instead
                // of the server's message.
                ToastUtils.show(smsCode.getApplicationContext(), R.string.account_and_pw_not_exist, Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    public void onFailure(Throwable error) {
        // The chained choice picks the one non-null screen; for the PlayerPageActivity constructor
        // both earlier fields are null, so playerPage is used.
        BaseActivity activity = perfectInfor != null ? perfectInfor : smsCode != null ? smsCode : playerPage;
        activity.hideWaitDialog();
        ToastUtils.show(activity.getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
    }
}
