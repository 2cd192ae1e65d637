/*
 * A dialog that shows a user's avatar enlarged and closes on a tap on the image or outside it.
 * showAvatar picks the image source and shows the dialog in one call, so callers do not call show
 * themselves.
 */
package com.ixsatro.gameshow.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;

/**
 * Dialog放大显示高清头像
 */
public class ShowBigAvatarDialog extends Dialog implements View.OnClickListener {

    private ImageView avatarView;

    public ShowBigAvatarDialog(Context context) {
        super(context, R.style.ImageScale);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_show_hd_avatar);
        avatarView = (ImageView) findViewById(R.id.hd_avatar_iv);
        avatarView.setOnClickListener(this);
    }


    public void showAvatar(String url) {
        // A null URL shows the bundled default avatar instead of starting a load. An empty string
        // still goes to the image loader.
        if (url != null) {
            ImageLoaderHelper.getInstance(getContext()).display(url, avatarView);
        } else {
            avatarView.setImageResource(R.drawable.header_default_icon);
        }
        show();
    }

    public void closeDialog() {
        cancel();
    }

    @Override
    public void onClick(View v) {
        cancel();
    }
}
