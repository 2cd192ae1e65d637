/*
 * Lets the user rate and comment on an order's user, or open a chat with them. Both start methods
 * put the order id and the user into the intent, filling the user's uid from its id when it is 0.
 * onCreate reads them back, binds the views and shows the user's avatar, nick and sex icon. The
 * commit button sends the star count and text, and on success returns RESULT_OK and closes.
 */
package com.ixsatro.playtogether.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.gameshow.R;
import com.ixsatro.message.activity.ChatActivity;

public class PlayOrderCommentActivity extends BaseActivity {

    private ImageView userHeader;
    private TextView userNick;
    private Button contactButton;
    private RatingBar ratingBar;
    private EditText commentEdit;
    private Button commitButton;

    private String orderId;
    private User dashenUser;

    public static void start(Context context, String orderId, User user) {
        Intent intent = new Intent(context, PlayOrderCommentActivity.class);
        intent.putExtra("orderId", orderId);
        // The passed User is changed in place: a uid of 0 is replaced with its id as an int before
        // the user goes into the intent, so the chat button later gets a uid.
        if (user.getUid() == 0) {
            user.setUid(FormatUtil.objectToInt(user.getId()));
        }
        intent.putExtra("dashen_user", user);
        context.startActivity(intent);
    }

    public static void startForResult(Fragment fragment, String orderId, User user) {
        Intent intent = new Intent(fragment.getContext(), PlayOrderCommentActivity.class);
        intent.putExtra("orderId", orderId);
        if (user.getUid() == 0) {
            user.setUid(FormatUtil.objectToInt(user.getId()));
        }
        intent.putExtra("dashen_user", user);
        // The fixed request code 1 goes through the fragment, so the result arrives in that
        // fragment's onActivityResult, with RESULT_OK after a comment is posted.
        fragment.startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_comment);
        orderId = getIntent().getStringExtra("orderId");
        // Read back as a serializable extra; showUser skips all view setup when it is null.
        dashenUser = (User) getIntent().getSerializableExtra("dashen_user");
        initStatusBar();
        showUser(dashenUser);
    }

    private void initStatusBar() {
        setTitleText("评论大神");
        bindBackButton();
        userHeader = (ImageView) findViewById(R.id.iv_play_order_user_header);
        userNick = (TextView) findViewById(R.id.tv_play_order_user_nick);
        contactButton = (Button) findViewById(R.id.btn_contact);
        ratingBar = (RatingBar) findViewById(R.id.rb_play_order_star);
        commentEdit = (EditText) findViewById(R.id.edt_play_order_comment);
        commitButton = (Button) findViewById(R.id.btn_commit);
        contactButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }

    private void showUser(User user) {
        if (user != null) {
            ImageUtils.loadCircleImage(context, user.getHead_image_url(), userHeader, R.drawable.default_user_header_icon);
            userNick.setText(user.getNick());
            // The sex icon is a level-list drawable whose level is the user's sex value. Bounds
            // are set by hand because setCompoundDrawables draws with the bounds the drawable
            // already has.
            LevelListDrawable drawable = (LevelListDrawable) getDrawableById(R.drawable.sex_img);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            drawable.setLevel(user.getSex());
            userNick.setCompoundDrawables(null, null, drawable, null);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == contactButton) {
            ChatActivity.startChat(context, dashenUser);
        } else if (v == commitButton) {
            final String content = commentEdit.getText().toString();
            // The rating is cast to int, so fractional stars are dropped; for example, 3.5 stars
            // is sent as 3.
            int point = (int) ratingBar.getRating();
            httpManager.commitOrderComment(orderId, point, content, new Callback() {
                @Override
                public void onCallback(Object data) {
                    handleResult((SimpleResult) data);
                }

                // On failure the screen stays open with the entered text, so the user can press
                // commit again.
                public void handleResult(SimpleResult result) {
                    if (result.isSuccess()) {
                        ToastUtil.showToast(context, "评论成功", Toast.LENGTH_LONG);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtil.showShortToast(context, result.getMsg(context, "提交评论失败"));
                    }
                }
            });
        }
    }
}
