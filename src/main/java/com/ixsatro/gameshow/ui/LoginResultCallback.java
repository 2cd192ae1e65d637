package com.ixsatro.gameshow.ui;

import android.os.Bundle;

import com.lannotra.sdk.IThirdParty;
import com.lannotra.sdk.WM;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ShareUtils;
import com.ixsatro.dashen.UserController;

/**
 * The app's side of SGameActivity's game SDK: the game site signs in with the app's user (the login screen opens
 * when nobody is signed in; its outcome reaches the site through SGameActivity.onLoginResult), reads the profile and
 * shares through the app's share panel.
 */
class LoginResultCallback implements IThirdParty {
    private final SGameActivity activity;

    LoginResultCallback(SGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isLoginSupported() {
        return true;
    }

    @Override
    public void login() {
        if (activity.checkLogin()) {
            WM.getInstance().notifyLoginResult(WM.LoginResult.SUCCESS, "");
        }
    }

    @Override
    public Bundle getProfile() {
        User user = UserController.getInstance(activity.getApplicationContext()).getUser();
        if (user == null) {
            return null;
        }
        Bundle profile = new Bundle();
        profile.putString("uid", String.valueOf(user.getUid()));
        profile.putString("name", user.getNick());
        profile.putString("avator", user.getHead_image_url());
        return profile;
    }

    @Override
    public boolean share(Bundle shareInfo) {
        ShareUtils.shareActivity(activity, shareInfo.getString("image"), shareInfo.getString("url"), shareInfo.getString("title"));
        return true;
    }
}
