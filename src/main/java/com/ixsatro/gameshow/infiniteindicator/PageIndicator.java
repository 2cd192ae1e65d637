package com.ixsatro.gameshow.infiniteindicator;

import android.support.v4.view.ViewPager;

/**
 * Page indicator interface with a refresh method for when the pages change.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener{
    /**
     * Bind the indicator to a ViewPager.
     * 
     * @param view
     */
    public void setViewPager(ViewPager view);

    /**
     * Bind the indicator to a ViewPager.
     * 
     * @param view
     * @param initialPosition
     */
    public void setViewPagerAndPage(ViewPager view, int initialPosition);

    /**
     * Set the current page of both the ViewPager and indicator.
     * 
     * @param item
     */
    public void setCurrentItem(int item);

    /**
     * Set a page change listener which will receive forwarded events.
     * 
     * @param listener
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Refresh the indicators.
     */
    public void refresh();

    /**
     * Animation styles for an indicator. Implementations also receive ViewPager page events
     * directly, since this interface extends ViewPager.OnPageChangeListener.
     */
    public enum IndicatorAnimation {
	DEFAULT, ANIM_LINE, ANIM_CIRCLE
    }

}
