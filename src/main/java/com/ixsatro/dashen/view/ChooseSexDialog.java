/*
 * A dialog anchored at the bottom of the screen with two options, man and woman, coded as 1 and 0.
 * The constructor stores the current value and builds the view, which marks the matching option
 * selected. It then places the window at the bottom with 0.8 alpha, a 15-pixel offset and 98% of
 * the display width. Tapping an option reports its code to the listener and closes the dialog.
 */
package com.ixsatro.dashen.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixsatro.gameshow.R;

public class ChooseSexDialog extends Dialog implements View.OnClickListener {

    private TextView manTextView;
    private TextView womanTextView;
    private Context context;
    private int sex;
    private OnSexSelectedListener listener;

    public interface OnSexSelectedListener {
        public void onSexChosen(int mark);
    }

    public void setOnSexSelectedListener(OnSexSelectedListener l) {
        this.listener = l;
    }

    public ChooseSexDialog(Context context, int sex) {
        super(context, R.style.MyDialogStyleBottom);
        this.context = context;
        this.sex = sex;
        setCanceledOnTouchOutside(true);
        initView();
        // Window attributes are adjusted after initView has set the content. For example, on a
        // 1080-pixel-wide display the width becomes (int)(1058.4) = 1058.
        Window window = getWindow();
        WindowManager wm = window.getWindowManager();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.alpha = 0.8f;
        wl.y = 15;
        wl.width = (int) (wm.getDefaultDisplay().getWidth() * 0.98);
        window.setAttributes(wl);
    }

    private void initView() {
        setContentView(R.layout.choosesex_dialog);
        manTextView = (TextView) findViewById(R.id.tv_man);
        womanTextView = (TextView) findViewById(R.id.tv_woman);
        manTextView.setOnClickListener(this);
        womanTextView.setOnClickListener(this);
        setSex(sex);
    }

    /**
     * Any value other than 1 or 0 leaves both options unselected.
     */
    public void setSex(int sex) {
        this.sex = sex;
        manTextView.setSelected(this.sex == 1 ? true : false);
        womanTextView.setSelected(this.sex == 0 ? true : false);
    }

    @Override
    public void onClick(View v) {
        // The listener has to be set before an option is tapped, because it is called here without
        // a null check.
        if (v == manTextView) {
            listener.onSexChosen(1);
            ChooseSexDialog.this.dismiss();
        } else if (v == womanTextView) {
            listener.onSexChosen(0);
            ChooseSexDialog.this.dismiss();
        }
    }

}
