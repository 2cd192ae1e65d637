/*
 * A LinearLayout whose two constructors both end in initView, which adds no children or settings,
 * so it behaves as a plain LinearLayout.
 */
package com.ixsatro.gameshow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LiveItemView extends LinearLayout {

    public LiveItemView(Context context) {
        this(context, null);
    }

    public LiveItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {

    }
}
