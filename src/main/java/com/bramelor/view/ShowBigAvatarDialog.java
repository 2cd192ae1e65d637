/*
 * Dialog that shows an avatar image at full size and closes on a tap on the image or outside it.
 */
package com.bramelor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bramelor.R;
import com.bramelor.utils.ImageLoader;

/**
 * 显示大头像的dialog，点击关闭
 */

public class ShowBigAvatarDialog extends Dialog implements View.OnClickListener {

    private ImageView avatar;

    public ShowBigAvatarDialog(Context context) {
        super(context, R.style.ImageScale);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_show_hd_avatar);
        avatar = findViewById(R.id.hd_avatar_iv);
        avatar.setOnClickListener(this);
    }

    public void showDialog(String url) {
        // A null url falls back to the default drawable instead of loading; in either case the
        // dialog is then shown.
        if (url != null) {
            ImageLoader.displayImageBigImage(getContext(), url, avatar, false);
        } else {
            avatar.setImageResource(R.drawable.kill_default_icon);
        }
        show();
    }

    public void hideDialog() {
        cancel();
    }

    @Override
    public void onClick(View v) {
        // Uses cancel rather than dismiss, so any cancel listener also fires.
        cancel();
    }

}
