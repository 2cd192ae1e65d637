package com.ixsatro.auth.activity;

import com.ixsatro.common.model.User;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.dashen.UserController;

/**
 * The user logged in to the running app, as UserController stores it; null when no one is logged in.
 */
public class UserSession {

    public static User getUser() {
        return UserController.getInstance(GameShowApp.getInstance()).loadUser();
    }
}
