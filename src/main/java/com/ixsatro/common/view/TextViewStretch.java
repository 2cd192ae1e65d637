/*
 * A label that can be folded to one line and expanded to its full text through a tap control.
 * setText formats the text through FormatUtil and registers a one-shot global layout listener;
 * after the next layout pass onGlobalLayout checks whether the last line was ellipsized to show
 * the control, or else hides it and applies the gravity chosen by setTextGravity. Taps on the
 * control flip the state field between shrunk and expanded by changing the line limit, then
 * forward to the listener given to setOnClickListener.
 */
package com.ixsatro.common.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.common.utils.FormatUtil;

public class TextViewStretch extends FrameLayout implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Has the same value as STATE_SHRUNK, so either name matches the folded state.
     */
    private static final int STATE_COLLAPSED = 1;

    private static final int STATE_SHRUNK = 1;

    private static final int STATE_EXPANDED = 2;

    /**
     * Each instance keeps its own state, so toggling one view does not change what the others see.
     */
    private int state = STATE_SHRUNK;

    private TextView textView;
    private FrameLayout expandLayout;
    private ImageView pullImage, packImage;
    private View.OnClickListener clickListener;
    private boolean alignLeft = false;

    public TextViewStretch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public TextViewStretch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewStretch(Context context) {
        this(context, null);
    }

    /**
     * The listener is stored here, not registered on the view; onClick passes each tap on the
     * toggle on to it.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }

    private void initView() {
        // With attachToRoot true the layout is added to this view and the call returns this view,
        // so the lookups below search its subtree.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.textview_expand, this,true);
        textView = (TextView) contentView.findViewById(R.id.signTv);
        expandLayout = (FrameLayout) contentView.findViewById(R.id.show_more);
        pullImage = (ImageView) contentView.findViewById(R.id.pull_img);
        packImage = (ImageView) contentView.findViewById(R.id.pack_img);
        expandLayout.setOnClickListener(this);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    /**
     * The alignment is applied only in onGlobalLayout when the text fits, so it has to be set
     * before setText to take effect.
     */
    public void setTextGravity(boolean flag) {
        alignLeft = flag;
    }

    /**
     * This is set to 1 once a layout pass finds the last line ellipsized and is reset on each
     * setText.
     */
    private int ellipsized = 0;

    // Toggles between a single line and the full text
    @Override
    public void onClick(View v) {
        if (state == STATE_EXPANDED) {
            textView.setMaxLines(1);
            textView.requestLayout();
            packImage.setVisibility(View.GONE);
            pullImage.setVisibility(View.VISIBLE);
            state = STATE_SHRUNK;
        } else if (state == STATE_SHRUNK) {
            // Integer.MAX_VALUE lifts the line limit so the full text is laid out.
            textView.setMaxLines(Integer.MAX_VALUE);
            textView.requestLayout();
            packImage.setVisibility(View.VISIBLE);
            pullImage.setVisibility(View.GONE);
            state = STATE_EXPANDED;
        }
        if (clickListener != null) {
            // This wrapper is passed as the clicked view, not the inner control layout.
            clickListener.onClick(this);
        }
    }

    public void setText(String text) {
        textView.setText(FormatUtil.getSignLabel(getContext(), text));
        ellipsized = 0;
        // ellipsized is cleared first so a fresh layout pass can hide the control again when the
        // new text fits.
        textView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    // Hides the expand control when the text fits without ellipsis
    @Override
    public void onGlobalLayout() {
        Layout l = textView.getLayout();
        if (l != null) {
            // The line count check avoids asking for line -1 when the layout has no lines.
            int lines = l.getLineCount();
            if (lines > 0) {
                if (l.getEllipsisCount(lines - 1) > 0) {
                    LogUtils.i("tag", "Text is ellipsized");
                    expandLayout.setVisibility(View.VISIBLE);
                    packImage.setVisibility(View.GONE);
                    pullImage.setVisibility(View.VISIBLE);
                    ellipsized = 1;
                } else {
                    LogUtils.i("tag", "Text is not ellipsized");
                    if (ellipsized != 1) {
                        if (alignLeft) {
                            textView.setGravity(Gravity.LEFT);
                        } else {
                            textView.setGravity(Gravity.CENTER);
                        }
                        expandLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
        // The listener is removed on every call, even when no layout existed yet, so each setText
        // gets one check; if getLayout was null the control keeps its previous visibility.
        textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

}
