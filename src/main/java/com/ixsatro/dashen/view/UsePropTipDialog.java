/*
 * A cancelable tip dialog whose message depends on a numeric type given at construction. Types 1,
 * 2 and 4 each set a fixed instruction about using a prop in the live room, and any other type
 * leaves the layout's default text. Its one button dismisses it.
 */
package com.ixsatro.dashen.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ixsatro.gameshow.R;

public class UsePropTipDialog extends Dialog implements View.OnClickListener {


    private Activity activity;
    private TextView tipTextView;
    private View sureButton;
    private int type;

    public UsePropTipDialog(Activity activity, int type) {
        super(activity, R.style.dialog);
        this.activity = activity;
        // type is assigned before initView because the switch in initView reads it.
        this.type = type;
        initView();
    }

    private void initView() {
        setCancelable(true);
        setContentView(R.layout.backpack_useprop_dialog);
        tipTextView = (TextView) findViewById(R.id.tip_tv);
        sureButton = findViewById(R.id.sure);
        sureButton.setOnClickListener(this);
        switch (type) {
            case 1:
                tipTextView.setText("请在直播间内点击发言，可使用彩虹笔发送彩色弹幕");
                break;
            case 2:
                tipTextView.setText("请在直播间点击送礼》道具内使用彩名卡");
                break;
            case 4:
                tipTextView.setText("请在直播间点击送礼》道具内使用入场提示卡");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == sureButton) {
            this.dismiss();
            return;
        }
    }
}
