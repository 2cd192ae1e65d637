/*
 * Lets the user edit a greeting for the uid passed in the launch intent and closes shortly after
 * sending it. onCreate reads the uid, then runs initViews() and initStatusBar(), which prefills
 * the message from the stored user's nick. The send path runs from the iv_edit view or the
 * header's right action. It passes the text with the uid to DsMessageApi.setNickname, shows a hint
 * view and finishes after 500 ms.
 */
package com.ixsatro.message.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ixsatro.common.DsMessageApi;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.model.User;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;
import com.ixsatro.message.widget.Header;

public class FriendSendActivity extends BaseActivity implements Header.HeaderClickListener{

    private EditText msgEdit;
    private String toUid;
    private View hintView;

    /**
     * The uid travels as a string extra under the key "uid", which onCreate reads back.
     */
    public static void start(Context context, String uid) {
        Intent intent = new Intent(context, FriendSendActivity.class);
        intent.putExtra("uid", uid);
                context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_send);
        toUid = getIntent().getStringExtra("uid");
        // initViews() must run first, since initStatusBar() writes into msgEdit.
        initViews();
        initStatusBar();
    }

    private void initStatusBar() {
        User currentUser = UserController.getInstance(this).loadUser();
        msgEdit.setText("我是" + currentUser.getNick() + ",很高兴认识你");
        int length = msgEdit.getText().toString().length();
        msgEdit.setSelection(length);
    }

    private void initViews() {
        Header header = ((Header) findViewById(R.id.header));
        header.setClick(this);
        msgEdit = (EditText) findViewById(R.id.et_msg);
        hintView = findViewById(R.id.fl_hint);
    }
    @Override
    public void onClick(final View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_edit:
                // A visible hint marks a send already under way, so repeat taps are ignored.
                if (hintView.getVisibility() == View.VISIBLE)
                    return;
                String nickname = msgEdit.getText().toString();
                DsMessageApi.getInstance(getApplication()).setNickname(toUid, nickname);
                hintView.setVisibility(View.VISIBLE);
                // Finishing is delayed 500 ms so the hint stays on screen briefly.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 500);
                break;
        }
    }

    @Override
    public void onRightClick(final View v) {
        // Same send steps as the iv_edit click, guarded by the same visible-hint check.
        if (hintView.getVisibility() == View.VISIBLE)
            return;
        String nickname = msgEdit.getText().toString();
        DsMessageApi.getInstance(getApplication()).setNickname(toUid, nickname);
        hintView.setVisibility(View.VISIBLE);
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }
}
