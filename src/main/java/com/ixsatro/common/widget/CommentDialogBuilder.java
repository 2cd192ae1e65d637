package com.ixsatro.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ixsatro.gameshow.R;

/**
 * Puts a comment input view in a dialog at the bottom of the screen, full width, with the soft
 * keyboard shown and the window resized above it.
 */
public class CommentDialogBuilder {

    public Dialog createDialog(Context context, View contentView) {
        return createDialog(context, contentView, R.style.reply_comment_dialog);
    }

    public Dialog createDialog(Context context, View contentView, int theme) {
        Dialog dialog = new Dialog(context, theme);
        // The same input view is reused for each new dialog, so it leaves its previous one first.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }
}
