package com.ixsatro.gameshow.ui;

import android.content.Context;

import com.ixsatro.common.view.HideKeyboardLayout;

/**
 * GamesMoreActivity's list holder: a touch on the list hides the keyboard and turns an unsent reply back into a
 * comment of the game.
 */
class KeyboardHideLayout extends HideKeyboardLayout {
    private final GamesMoreActivity activity;

    KeyboardHideLayout(Context context, GamesMoreActivity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void hideKeyboard() {
        super.hideKeyboard();
        activity.commentLayout.resetMode();
    }
}
