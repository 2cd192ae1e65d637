/*
 * An ImageView used as a follow-state button whose image level and visibility track an integer
 * state. It registers itself as its own click handler and keeps the caller's listener. In states 1
 * and 4 a tap opens a dialog asking whether to unfollow, whose confirm runs the caller's listener;
 * states 2 and 3 call the listener directly, and other states ignore taps. getNextState maps 1 to
 * 3, 3 to 1, 2 to 4, 4 to 2 and anything else to 5.
 */
package com.ixsatro.dashen.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ixsatro.common.widget.YSXDialogFragment;

public class WithFousButton extends ImageView implements View.OnClickListener {
    /**
     * Starts at 5, a state that setState hides and onClick ignores.
     */
    private int state = 5;

    private int pullState;

    private boolean showWithFousBtn;

    private View.OnClickListener clickListener;

    private Dialog dialog;

    public WithFousButton(Context context) {
        super(context);
    }

    public WithFousButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WithFousButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(this);
        this.clickListener = l;
    }

    @Override
    public void onClick(View v) {
        if (state == 1 || state == 4) {
            dialog = new YSXDialogFragment.Builder(getContext()).setCancelable(true).setTitle("提示").setMessage("确定要取消关注么？")
                    .setConfirmListener(clickListener).build().createDialog(getContext(), WithFousButton.this, false);
            dialog.show();
        } else if (state <= 4 && state >= 1) {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }
    }

    public int getCurrentState() {
        return state;
    }

    public int getNextState() {
        int next;
        if (state == 1) {
            next = 3;
        } else if (state == 3) {
            next = 1;
        } else if (state == 2) {
            next = 4;
        } else if (state == 4) {
            next = 2;
        } else {
            next = 5;
        }
        return next;
    }

    public void setState(int state) {
        this.state = state;
        // The state is also passed as the image level, so a level-list drawable can show a
        // different picture for each state.
        setImageLevel(this.state);
        if (this.state == 0 || this.state == 5) {
            setVisibility(GONE);
        } else {
            // A hidden button is shown again only when pullState is GONE or showWithFousBtn is
            // true. pullState starts at 0, which equals View.VISIBLE, so until one of the two
            // setters below changes this, a hidden button stays hidden.
            if (getVisibility() == View.GONE && pullState == View.GONE) {
                setVisibility(View.VISIBLE);
            } else if (getVisibility() == View.GONE && showWithFousBtn) {
                setVisibility(View.VISIBLE);
            }
        }
    }

    public void setShowWithFousBtn(boolean isShow) {
        this.showWithFousBtn = isShow;
    }

    public void setPullImageViewState(int state) {
        this.pullState = state;
    }
}
