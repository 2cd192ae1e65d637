/*
 * Shows a level label, a level icon and an experience bar with an "exp/max" caption, all inflated
 * from one layout and added as this layout's child. setLevel fills all three and hands the bar and
 * caption to setExp. setExp can also be called alone when only experience changes.
 */
package com.ixsatro.gameshow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;

public class ExpProgressBar extends LinearLayout {

    private TextView expText;

    private ProgressBar progressBar;

    private View contentView;

    private TextView levelText;

    private ImageView levelImage;

    public ExpProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the layout root's XML layout params are not applied; addView
        // gives it this layout's default params instead.
        contentView = inflater.inflate(R.layout.exp_progressbar, null);
        progressBar = (ProgressBar) contentView
                .findViewById(R.id.expProgressBar);
        expText = (TextView) contentView.findViewById(R.id.expText);
        levelText = (TextView) contentView.findViewById(R.id.levelValue);
        levelImage = (ImageView) contentView.findViewById(R.id.levelImg);
        addView(contentView);
    }

    public void setExp(int exp, int maxExp) {
        // Max is set before progress because ProgressBar clamps progress to the current max. With
        // an old max of 100, setting 150 first would clamp it to 100 before the max became 200.
        // The caption shows raw numbers, e.g. "150/200".
        progressBar.setMax(maxExp);
        progressBar.setProgress(exp);
        expText.setText(exp + "/" + maxExp);
    }

    public void setLevel(int exp, int maxExp, String level, String imageUrl) {
        levelText.setText(level);
        setExp(exp, maxExp);
        ImageLoaderHelper.getInstance().displayImage(imageUrl,
                levelImage);
    }

    public void onExpChanged(int toLevel, int toExp) {
    }

    private void updateLevelIndex(int levelScore) {
    }
}
