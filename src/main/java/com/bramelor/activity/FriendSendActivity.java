/*
 * Sends a friend request over XMPP to the uid passed through the intent, with a message field
 * prefilled from the logged-in user's nick. Either the iv_edit button or the header's right action
 * sends the current text, shows hintFl and finishes the screen 500 ms later. The visibility of
 * hintFl keeps a second tap from sending again.
 */
package com.bramelor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bramelor.R;
import com.bramelor.XmppHandler;
import com.bramelor.common.BaseActivity;
import com.bramelor.common.Controller;
import com.bramelor.view.Header;
import com.ixsatro.common.model.KillUser;

public class FriendSendActivity extends BaseActivity implements Header.HeadClickLister{
    private String uid;
    private EditText msgEt;
    private View hintFl;

    public static void actives(Context context, String uid) {
        Intent intent = new Intent(context, FriendSendActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_send);
        // Read from the "uid" extra that actives sets; FriendAddActivity passes it as a string.
        uid = getIntent().getStringExtra("uid");
        initView();
        initData();
    }

    private void initData() {
        KillUser user = Controller.getInstance().getUser();
        msgEt.setText("我是" + user.getNick() + ",很高兴认识你");
        // Places the cursor after the prefilled text so that typing adds to it.
        int length = msgEt.getText().toString().length();
       msgEt.setSelection(length);
    }

    private void initView() {
        Header header = (Header) findViewById(R.id.header);
        header.setClick(this);
        msgEt = (EditText) findViewById(R.id.et_msg);
        hintFl = findViewById(R.id.fl_hint);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.iv_edit){
            // Once hintFl is visible the request has already gone out, so further taps during the
            // 500 ms before finish do nothing.
            if (hintFl.getVisibility() != View.VISIBLE) {
                String string = msgEt.getText().toString();
                XmppHandler.getInstance().addFriend(uid, string);
                hintFl.setVisibility(View.VISIBLE);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },500);
            }
        }

    }

    @Override
    public void onRightClick(View v) {
        // Same send path as the iv_edit button, guarded by the same hintFl check.
        if (hintFl.getVisibility() != View.VISIBLE) {
            String string = msgEt.getText().toString();
            XmppHandler.getInstance().addFriend(uid, string);
            hintFl.setVisibility(View.VISIBLE);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            },500);
        }
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }
}
