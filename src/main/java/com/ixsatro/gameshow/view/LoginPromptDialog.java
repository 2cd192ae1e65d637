package com.ixsatro.gameshow.view;

import android.app.Dialog;
import android.content.Context;

/**
 * A prompt dialog whose confirmation its listener handles (missing old class, written from its
 * caller, ui.AnchorPageActivity, which only asks whether it shows and dismisses it).
 */
public class LoginPromptDialog extends Dialog {

    public interface LoginPromptListener {
        void onFollowConfirm();
    }

    public LoginPromptDialog(Context context) {
        super(context);
    }
}
