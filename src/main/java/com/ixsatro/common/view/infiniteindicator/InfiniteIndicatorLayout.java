/*
 * Shows a list of sliders as the pages of a ViewPager made in code, with a row of dots laid over
 * it in the same FrameLayout. Adding sliders, clearing them or switching infinite mode all go
 * through dataChanged, which refreshes the adapter, recentres the pager and rebuilds the dots;
 * after that, a page change only recolours the dots. In infinite mode the adapter repeats the
 * sliders many times, and each page is mapped back to its slider by the modulo of its position.
 * Auto scroll is a Runnable on a main-looper Handler that posts itself again as long as the
 * autoScroll flag is on.
 */
package com.ixsatro.common.view.infiniteindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner pager: pages (sliders) in a ViewPager with a row of dots showing the current one,
 * turning to the next page every interval while auto scroll is on. Infinite mode wraps from the
 * last page to the first and back.
 */
public class InfiniteIndicatorLayout extends FrameLayout {

    public enum IndicatorPosition {
        Center_Bottom, Right_Bottom, Left_Bottom, Center_Top, Right_Top, Left_Top
    }

    /** How many times the pages are repeated each way in infinite mode. */
    private static final int INFINITE_REPEAT = 500;

    private final List<BaseSlider> sliders = new ArrayList<BaseSlider>();
    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private final SliderAdapter adapter = new SliderAdapter();
    /**
     * Bound to the main looper, so scrollTask moves the pager on the UI thread whichever thread
     * calls startAutoScroll.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean infinite = true;
    private long interval = 3000;
    private boolean autoScroll;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // At the last page the pager jumps back to page 0. In infinite mode that end is
            // sliders.size() * 1000 pages away, for example 3000 with three sliders.
            if (autoScroll && adapter.getCount() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(next < adapter.getCount() ? next : 0, true);
            }
            // Posting again here keeps at most one task pending, and a changed interval applies
            // from the next post.
            if (autoScroll) {
                handler.postDelayed(this, interval);
            }
        }
    };

    public InfiniteIndicatorLayout(Context context) {
        this(context, null);
    }

    public InfiniteIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(adapter);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        addView(indicator, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public List<BaseSlider> getSliders() {
        return sliders;
    }

    /** The index of the shown slider among the sliders (-1 with none). */
    public int getCurrentSlider() {
        // Example: three sliders in infinite mode with the pager on item 1501 give 1501 % 3 = 1.
        return sliders.isEmpty() ? -1 : viewPager.getCurrentItem() % sliders.size();
    }

    public void addSlider(BaseSlider slider) {
        sliders.add(slider);
        dataChanged();
    }

    public void removeAllSliders() {
        sliders.clear();
        dataChanged();
    }

    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
        dataChanged();
    }

    /** Milliseconds between two pages while auto scroll is on. */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void startAutoScroll() {
        // Removing first means that calling start twice still leaves a single pending task.
        handler.removeCallbacks(scrollTask);
        autoScroll = true;
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    /** Stops turning pages, for when the host goes away. */
    public void stop() {
        stopAutoScroll();
    }

    public void setIndicatorPosition(IndicatorPosition position) {
        int gravity;
        switch (position) {
            case Right_Bottom:
                gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            case Left_Bottom:
                gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case Center_Top:
                gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                break;
            case Right_Top:
                gravity = Gravity.RIGHT | Gravity.TOP;
                break;
            case Left_Top:
                gravity = Gravity.LEFT | Gravity.TOP;
                break;
            default:
                gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                break;
        }
        // This works because the constructor gave the indicator FrameLayout params; only their
        // gravity is changed.
        LayoutParams params = (LayoutParams) indicator.getLayoutParams();
        params.gravity = gravity;
        indicator.setLayoutParams(params);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the pending task is dropped and autoScroll keeps its value, so the pages stay still
        // until startAutoScroll is called again.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    private boolean wraps() {
        // A single slider never wraps, even in infinite mode, so it gets exactly one page.
        return infinite && sliders.size() > 1;
    }

    private void dataChanged() {
        adapter.notifyDataSetChanged();
        // In infinite mode the pager starts in the middle of the repeated pages, on slider 0.
        if (wraps()) {
            // Example: three sliders put the pager on item 1500, and 1500 % 3 = 0.
            viewPager.setCurrentItem(sliders.size() * INFINITE_REPEAT, false);
        }
        indicator.removeAllViews();
        // Each dot is 6dp square, with half that as its side margins and the full size above and
        // below. The size() > 1 test in the loop leaves a single slider with no dots.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < sliders.size() && sliders.size() > 1; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, size, size / 2, size);
            indicator.addView(dot, params);
        }
        updateIndicator();
    }

    private void updateIndicator() {
        int current = getCurrentSlider();
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // Each dot gets a new oval: opaque white for the current slider and translucent white
            // for the rest. With no sliders, current is -1 and no dot matches.
            dot.setColor(i == current ? Color.WHITE : 0x80FFFFFF);
            indicator.getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    private class SliderAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return wraps() ? sliders.size() * INFINITE_REPEAT * 2 : sliders.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The slider makes a new view for every page that is instantiated, so in infinite mode
            // one slider can back several live pages at once.
            View view = sliders.get(position % sliders.size()).getView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so no view of
            // a removed slider is kept.
            return POSITION_NONE;
        }
    }
}
