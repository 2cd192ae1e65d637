package com.ixsatro.gameshow.ui;

import android.content.Intent;
import android.view.View;

import com.ixsatro.auth.activity.EditMyInfoAcitivity;

/**
 * The edit link of one's own profile: opens the profile editor, the profile reloads on return.
 */
class ModifyClickListener implements View.OnClickListener {
    private final MyUserInfoActivity activity;

    ModifyClickListener(MyUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(new Intent(activity, EditMyInfoAcitivity.class), MyUserInfoActivity.REQUEST_EDIT);
    }
}
