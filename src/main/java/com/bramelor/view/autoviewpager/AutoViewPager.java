/*
 * Shows a looping banner of images that advances every two seconds and opens a link when an image
 * is tapped. setChild builds one ImageView per item and sets the adapter, indicator dots and start
 * page. The pager has two extra edge pages, at 0 and size+1, so it can scroll past either end.
 * onPageSelected then jumps from those edge pages back to the matching real page without
 * animation. A single weakly referenced handler message drives the timer, and dragging, visibility
 * changes and detaching stop or restart it.
 */
package com.bramelor.view.autoviewpager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.util.Util;
import com.bramelor.R;
import com.bramelor.activity.ForumActivity;
import com.bramelor.utils.ImageLoader;
import com.bramelor.utils.StringUtils;
import com.ixsatro.common.model.KillUser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AutoViewPager extends FrameLayout implements ViewPager.OnPageChangeListener {
    /**
     * Holds one view per entry of imgs in the same order. A view's adapter tag therefore doubles
     * as an index into imgs.
     */
    List<ImageView> mViewList = new ArrayList<>();
    private ImageAdapter imageAdapter;
    private ViewPager viewPager;
    private IndicatorLayout indicator;

    /**
     * Pager position, where -1 means no list has been set yet. Page 0 and page size+1 are the edge
     * pages used for wrapping.
     */
    private int currentItem;
    private int lastItem;
    /**
     * This is the count after any duplication of a two-item list, not the count the caller passed.
     */
    private int size;
    private boolean isfirst;

    private List<KillUser> imgs = new ArrayList<>();

    private ImageHandler handler = new ImageHandler(new WeakReference<>(this));

    public AutoViewPager(Context context) {
        super(context);
        currentItem = -1;
        isfirst = true;
        init();
    }

    public AutoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        currentItem = -1;
        isfirst = true;
        init();
    }

    public AutoViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        currentItem = -1;
        isfirst = true;
        init();
    }

    /**
     * This inflates the layout into this FrameLayout itself, so the pager and indicator become
     * children of this view.
     */
    private void init() {
        View convertView = inflate(getContext(), R.layout.layout_auto_viewpager, this);
        viewPager = (ViewPager) convertView.findViewById(R.id.view_pager);
        indicator = (IndicatorLayout) convertView.findViewById(R.id.indicator_layout);
        isfirst = true;
    }

    public void setChild(List<KillUser> list) {
        // A null or empty list changes nothing and leaves the previous banner showing.
        if (null != list && list.size() != 0) {
            imgs.clear();
            imgs.addAll(list);
            // Doubling two items to four gives six pages that map to views 0,1,2,3,0,1.
            // Neighbouring pages then never share an ImageView, which instantiateItem would
            // otherwise pull out of its neighbour. The indicator still gets the caller's length of
            // 2.
            if(list.size() == 2){
                imgs.addAll(list);
            }
            this.size = imgs.size();

            mViewList.clear();
            for (KillUser user: imgs) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Images load only on the main thread and while the activity is alive. The context
                // must therefore be an Activity for this cast to succeed.
                if(Util.isOnMainThread()) {
                    if (!((Activity) getContext()).isFinishing()) {
                        ImageLoader.displayImage(getContext(), user.ad_image_url, imageView, R.drawable.kill_default_banner);
                    }
                }
                mViewList.add(imageView);
            }

            indicator.setLength(list.size());

            if(currentItem < 0){
                // Start page: page 1, the first page that is not a wrap copy.
                currentItem = 1;
            }

            imageAdapter = new ImageAdapter(mViewList);
            this.viewPager.setAdapter(imageAdapter);
            this.viewPager.setOnPageChangeListener(this);

            startAutoScroll();
            this.indicator.setCurrentItem(currentItem);
            this.viewPager.setCurrentItem(currentItem);
            lastItem = currentItem;
        }
    }

    /**
     * 开启轮播
     */
    public void startAutoScroll() {
        // Clearing first keeps at most one timer message pending. A banner with one image never
        // auto-scrolls.
        stopAutoScroll();
        if (size > 1) {
            handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE,ImageHandler.MSG_DELAY);
        }
    }

    /**
     * 停止轮播
     */
    public void stopAutoScroll() {
        handler.removeMessages(ImageHandler.MSG_UPDATE_IMAGE);
    }

    /**
     * 当View视图状态改变
     * @param changedView
     * @param visibility
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            startAutoScroll();
        } else {
            stopAutoScroll();
        }
    }

    /**
     * 当前View释放
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Touching pauses the timer, and settling restarts it.
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                // 开始下一次定时
                startAutoScroll();
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                // 开始滚动 停止定时
                stopAutoScroll();
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {}

    @Override
    public void onPageSelected(final int currentItem) {

        // Landing on an edge page moves the pager, after 250ms and without animation, to the real
        // page at the other end. For example, with size 3, selecting page 4 sets currentItem to 1.
        if (currentItem == 0) {
            this.currentItem = size;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(AutoViewPager.this.currentItem, false);
                }
            }, 250);
        } else if (currentItem == size + 1) {
            this.currentItem = 1;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(AutoViewPager.this.currentItem, false);
                }
            }, 250);
        } else {
            this.currentItem = currentItem;
        }
        // This uses the selected position, not the corrected one. With size 3, page 4 gives dot 1,
        // and the later jump to page 1 also gives dot 1.
        this.indicator.setCurrentItem(currentItem % size);
        startAutoScroll();
    }

    private static class ImageHandler extends Handler {
        /**
         * 请求更新显示的View。
         */
        protected static final int MSG_UPDATE_IMAGE  = 1;
        /**
         * 轮播间隔。
         */
        protected static final long MSG_DELAY = 2000;

        /**
         * 使用弱引用避免Handler泄露.
         */
        private WeakReference<AutoViewPager> weakReference;

        protected ImageHandler(WeakReference<AutoViewPager> wk) {
            weakReference = wk;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the view is garbage-collected, the message is dropped and no further timer is
            // posted.
            AutoViewPager autoViewPager = weakReference.get();
            if (autoViewPager == null) {
                //View已经回收，无需再处理UI了
                return;
            }
            switch (msg.what) {
                case MSG_UPDATE_IMAGE:
                    // The step wraps modulo size+2. With size 3, page 3 becomes 4, the smooth
                    // scroll reaches the edge page, and onPageSelected then jumps back to 1.
                    autoViewPager.currentItem ++;
                    autoViewPager.currentItem = autoViewPager.currentItem % (autoViewPager.size + 2);
                    autoViewPager.viewPager.setCurrentItem(autoViewPager.currentItem);
                    break;
                default:
                    break;
            }
        }
    }

    private interface OnItemClickListener{
        void onItemClick(View view, int position);
    }


    private OnItemClickListener listener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // position is the view's tag, which is an index into imgs. Items with an empty ad_url
            // do nothing when tapped.
            if(null == imgs || imgs.size() <= position)
                return;
            KillUser user = imgs.get(position);
            if(!StringUtils.isEmpty(user.ad_url)){
                ForumActivity.active(getContext(), user.ad_url, user.ad_name, user.ad_image_url, 0);
            }
        }
    };

    private class ImageAdapter extends PagerAdapter implements View.OnClickListener {

        private List<ImageView> viewlist;

        public ImageAdapter(List<ImageView> viewlist){
            this.viewlist = viewlist;
        }

        @Override
        public int getCount() {
            // One item gets a single page with no edge pages. Any larger list gets two extra pages
            // for wrapping.
            return viewlist != null?(viewlist.size() > 1?viewlist.size()+2:1):0;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages map to views by position modulo the list size. A view still attached elsewhere
            // is detached first, because destroyItem never removes views.
            position = position % viewlist.size();
            if (position < 0) {
                position = viewlist.size() + position;
            }

            ImageView view = viewlist.get(position);
            ViewParent parent = view.getParent();
            if (parent != null) {
                ViewGroup group = (ViewGroup) parent;
                group.removeView(view);
            }
            view.setOnClickListener(this);
            // The tag is the list index used by onClick, not the pager position.
            view.setTag(position);
            container.addView(view);
            return view;
        }

        @Override
        public void finishUpdate(ViewGroup container) {

        }

        @Override
        public void onClick(View view) {
            int position = (Integer) view.getTag();
            listener.onItemClick(view, position);
        }
    }
}
