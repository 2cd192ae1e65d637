/*
 * A pull-to-refresh layout with a custom header and the library's classic footer, built in every
 * constructor by initViews. Once setViewPager has been called, dispatchTouchEvent sorts each
 * gesture into horizontal or vertical. Horizontal events go to dispatchTouchEventSupper, and the
 * rest go to the pull-to-refresh handling in super.dispatchTouchEvent. Without a ViewPager, every
 * event takes the normal path. The last-update-time setters forward a key or object to whichever
 * of the header and footer exist.
 */
package com.ixsatro.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import net.lanvofen.pullrefresh.PtrClassicDashenHeader;

import in.srain.cube.views.ptr.PtrClassicDefaultFooter;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 下拉刷新布局，横向滑动时交给 ViewPager 处理
 */
public class PtrHTFrameLayout extends PtrFrameLayout {

    private PtrClassicDefaultFooter mPtrClassicFooter;
    private PtrClassicDashenHeader mPtrClassicHeader;
    private ViewPager mViewPager;
    /**
     * Chooses the dispatch path for the current event and is reset on DOWN, UP and CANCEL.
     */
    private boolean mIsHorizontalMove;
    private int mTouchSlop;
    private float startX, startY;

    //是否先处理手势滑动事件
    private boolean isDeal = false;

    public PtrHTFrameLayout(Context context) {
        super(context);
        initViews();
    }

    public PtrHTFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PtrHTFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    //界面对应的viewPager
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        if (mViewPager == null) {
            // A null argument throws here, after the field has already been assigned.
            throw new IllegalArgumentException("viewPager can not be null");
        } else {
            //获取触摸滑动阈值
            ViewConfiguration cfg = ViewConfiguration.get(getContext());
            // Uses the density-scaled paging slop, so a move must pass this many pixels on one
            // axis before it is classified.
            mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(cfg);
        }
    }

    /**
     * 是否需要对viewPager进行处理
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With no ViewPager set, no direction filtering happens.
        if (mViewPager == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsHorizontalMove = false;
                isDeal = false;
                break;
            case MotionEvent.ACTION_DOWN:
                //初始化数据
                startY = ev.getY();
                startX = ev.getX();
                mIsHorizontalMove = false;
                isDeal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // While the direction is still undecided, each move is first marked horizontal.
                // Moves that are still inside the slop, or exactly diagonal, therefore take the
                // horizontal path.
                if (!isDeal) {
                    mIsHorizontalMove = true;
                    float endY = ev.getY();
                    float endX = ev.getX();
                    float distanceX = Math.abs((endX - startX));
                    float distanceY = Math.abs((endY - startY));
                    // Worked example with a slop of 16: dx=20 and dy=5 gives horizontal; dx=5 and
                    // dy=20 gives vertical; dx=10 and dy=8 leaves the gesture undecided.
                    if (distanceX != distanceY) {
                        //若手势在X轴的滑动超过阈值且大于Y轴，视为左右滑动，否则Y轴超过阈值时视为上下滑动
                        if (distanceX > mTouchSlop && distanceX > distanceY) {
                            mIsHorizontalMove = true;
                            isDeal = true;
                        } else if (distanceY > mTouchSlop) {
                            mIsHorizontalMove = false;
                            isDeal = true;
                        }
                    }
                }
                break;
        }
        // Every event, including DOWN, UP and CANCEL, is routed by the flag as it stands after the
        // switch above.
        return mIsHorizontalMove ? dispatchTouchEventSupper(ev) : super.dispatchTouchEvent(ev);
    }

    /**
     * The header and footer must be attached before the last-update-time setters run, because
     * those setters do nothing while the fields are null.
     */
    private void initViews() {
        // header
        mPtrClassicHeader = new PtrClassicDashenHeader(getContext());
        setHeaderView(mPtrClassicHeader);
        addPtrUIHandler(mPtrClassicHeader);

        // footer
        mPtrClassicFooter = new PtrClassicDefaultFooter(getContext());
        setFooterView(mPtrClassicFooter);
        addPtrUIHandler(mPtrClassicFooter);

    }


    /**
     * Specify the last update time by this key string
     *
     * @param key
     */
    public void setLastUpdateTimeKey(String key) {
        // Header and footer share one key, so both show the same last-update time.
        setLastUpdateTimeHeaderKey(key);
        setLastUpdateTimeFooterKey(key);
    }

    public PtrClassicDashenHeader getHeader() {
        return mPtrClassicHeader;
    }

    /**
     * Specify the last update time header by this key string
     *
     * @param key
     */
    public void setLastUpdateTimeHeaderKey(String key) {
        if (mPtrClassicHeader != null) {
            mPtrClassicHeader.setLastUpdateTimeKey(key);
        }
    }

    /**
     * Specify the last update time footer by this key string
     *
     * @param key
     */
    public void setLastUpdateTimeFooterKey(String key) {
        if (mPtrClassicFooter != null) {
            mPtrClassicFooter.setLastUpdateTimeKey(key);
        }
    }

    /**
     * Using an object to specify the last update time.
     *
     * @param object
     */
    public void setLastUpdateTimeRelateObject(Object object) {
        setLastUpdateTimeHeaderRelateObject(object);
        setLastUpdateTimeFooterRelateObject(object);
    }

    /**
     * Using an object to specify the last update time header.
     *
     * @param object
     */
    public void setLastUpdateTimeHeaderRelateObject(Object object) {
        if (mPtrClassicHeader != null) {
            mPtrClassicHeader.setLastUpdateTimeRelateObject(object);
        }
    }

    /**
     * Using an object to specify the last update time footer.
     *
     * @param object
     */
    public void setLastUpdateTimeFooterRelateObject(Object object) {
        if (mPtrClassicFooter != null) {
            mPtrClassicFooter.setLastUpdateTimeRelateObject(object);
        }
    }
}
