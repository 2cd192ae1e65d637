/*
 * A dialog that shows a single avatar image and closes on a tap outside it or on the image itself.
 * showAvatar loads the URL through ImageUtils with the default header icon as placeholder, or sets
 * that icon directly when the URL is null, and then shows the dialog.
 */
package com.ixsatro.dashen.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.gameshow.R;

public class ShowBigAvatarDialog extends Dialog implements View.OnClickListener {

    private ImageView avatarView;

    public ShowBigAvatarDialog(Context context) {
        super(context,R.style.ImageScale);
        setCanceledOnTouchOutside(true);
        initView();
    }
    private void initView(){
        setContentView(R.layout.dialog_show_hd_avatar);
        avatarView = (ImageView) findViewById(R.id.hd_avatar_iv);
        avatarView.setOnClickListener(this);
    }

    public void showAvatar(String avatarUrl){
        if (avatarUrl != null) {
            ImageUtils.loadImage(getContext(), avatarUrl, avatarView, R.drawable.default_user_header_icon);
        } else {
            avatarView.setImageResource(R.drawable.default_user_header_icon);
        }
        show();
    }
    public void closeDialog(){
        // cancel rather than dismiss is used here and in onClick, so any cancel listener fires
        // before the dialog closes.
        cancel();
    }

    @Override
    public void onClick(View v) {
        cancel();
    }

}
