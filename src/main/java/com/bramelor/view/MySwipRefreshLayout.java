/*
 * SwipeRefreshLayout subclass with the two standard constructors; its onTouchEvent only delegates
 * to the parent, so touch handling is unchanged.
 */
package com.bramelor.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MySwipRefreshLayout extends SwipeRefreshLayout{

    public MySwipRefreshLayout(Context context) {
        super(context);
    }

    public MySwipRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

}
