/*
 * Contract for indicators that receive ViewPager page changes and can attach a pager, select an
 * item, refresh, and take another listener.
 */
package com.ixsatro.gameshow.widget;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

	public void bindViewPager(ViewPager view, int initialPosition);

	public void setViewPager(ViewPager view);

	public void setCurrentItem(int item);

	public void notifyDataSetChanged();
	
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
