/*
 * Inflates a two-view bar and sets the front view's width to a share of the back view's measured
 * width. setProgress parses two numeric strings and computes the share from them. Because it reads
 * getMeasuredWidth, it must be called after the view has been measured; before that, the width is
 * 0 and the bar stays empty.
 */
package com.ixsatro.dollgame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixsatro.gameshow.R;

public class ProgressView extends RelativeLayout {


    private Context context;

    private View backView;
    private View frontView;
    /**
     * Holds the back width read during the last setProgress call; it is not refreshed on later
     * layout passes.
     */
    private int backViewWidth;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.view_progress, this);
        backView = findViewById(R.id.back_view);
        frontView = findViewById(R.id.front_view);
    }

    /**
     * The front width is the share (con2 - con1) / con2 of the back view's width. For example,
     * "30" and "100" on a 200 px back give 70 * 200 / 100 = 140 px. If con1 or con2 fails to parse, the 1
     * and 100 defaults give 1% with no subtraction.
     */
    public void setProgress(String con1, String con2) {
        float remaining = 1;
        float total = 100;
        try {
            float parsed1 = Float.parseFloat(con1);
            float parsed2 = Float.parseFloat(con2);
            total = parsed2;
            remaining = parsed2 - parsed1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Before the first measure pass this is 0, which makes the computed width 0 whatever the
        // inputs are.
        backViewWidth = backView.getMeasuredWidth();

        Log.d("LRM", "backView.backViewWidth()=" + backViewWidth);
        // If con2 parses to 0, the float division gives Infinity or NaN, which the int cast turns
        // into Integer.MAX_VALUE or 0. If con1 is larger than con2, the width comes out negative.
        int width = (int) (remaining * backViewWidth / total);

        Log.d("LRM", "width=" + width);

        // The cast relies on frontView's parent in view_progress being a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) frontView.getLayoutParams();
        layoutParams.width = width;
        frontView.setLayoutParams(layoutParams);
    }

}
