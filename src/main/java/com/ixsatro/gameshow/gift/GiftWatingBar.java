package com.ixsatro.gameshow.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The old gift cell's waiting bar (missing from the tree; written from its caller, ProductAdapter):
 * a horizontal bar whose maximum is the gift's interval time.
 */
public class GiftWatingBar extends ProgressBar {

    public GiftWatingBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
