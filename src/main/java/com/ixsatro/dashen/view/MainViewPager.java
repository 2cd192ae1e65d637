/*
 * A ViewPager whose paging by touch can be switched off with setNoScroll. While the flag is set,
 * both touch hooks return false, so swipes never turn the page.
 */
package com.ixsatro.dashen.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MainViewPager extends ViewPager {
	private boolean noScroll = false;

	public MainViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainViewPager(Context context) {
		super(context);
	}

	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	/**
	 * Returning false from both this method and onInterceptTouchEvent means the pager neither
	 * steals nor consumes the gesture, so its children still get the touch events.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		if (noScroll)
			return false;
		else
			return super.onTouchEvent(arg0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		if (noScroll)
			return false;
		else
			return super.onInterceptTouchEvent(arg0);

	}

}
