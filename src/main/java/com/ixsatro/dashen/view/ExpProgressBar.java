/*
 * Compound view that inflates exp_progressbar into itself and shows experience as a progress bar
 * plus a current/max text.
 */
package com.ixsatro.dashen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixsatro.gameshow.R;

public class ExpProgressBar extends LinearLayout {
    private View layout;
    private TextView expText;
    private ProgressBar progressBar;
    private ImageView levelImage;
    private TextView levelValueView;

    public ExpProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated without a parent and then added, so the inflated root becomes a single child of
        // this LinearLayout.
        layout = LayoutInflater.from(context).inflate(R.layout.exp_progressbar, null);
        progressBar = (ProgressBar) layout.findViewById(R.id.expProgressBar);
        expText = (TextView) layout.findViewById(R.id.expText);
        levelValueView = (TextView) layout.findViewById(R.id.levelValue);
        levelImage = (ImageView) layout.findViewById(R.id.levelImg);

        addView(layout);
    }

    private void setLevel(int level) {
    }

    public void setExpProgress(int exp, int expMax) {
        // Max is set before progress because ProgressBar clamps progress to the current max. With
        // an old max of 100, exp 150 would stick at 100 instead of showing 150 of 200.
        progressBar.setMax(expMax);
        progressBar.setProgress(exp);
        // The text reads exp/max, for example 150/200.
        expText.setText(exp + "/" + expMax);
    }

    public void setExpRange(int exp, int expMax) {
    }

}
