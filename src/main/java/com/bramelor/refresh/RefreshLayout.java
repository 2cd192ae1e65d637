/*
 * Wraps a scrollable content view with a pull-down refresh header and a push-up load footer,
 * moving the content by hand with View.layout instead of scrolling it. onInterceptTouchEvent takes
 * over a drag only when canChildScrollUp says the content is already at its top or bottom.
 * onTouchEvent then offsets the content, feeds progress to the header, and starts a refresh on
 * release or a load on the first upward move. A listener is called after a delay and ends the
 * operation via endRefresh or endLoading; until then onLayout skips layout so the manual offsets
 * stay put.
 */
package com.bramelor.refresh;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.bramelor.R;
import com.bramelor.utils.UnitFormatter;

/**
 * 下拉刷新上拉加载
 */
public class RefreshLayout extends FrameLayout {

    //头布局
    private PullToRefreshView refreshView;

    //底布局
    private LoadMoreView loadView;

    //scrollview或者gridview之类的内容布局
    private View mChild;

    //竖直方向拖动距离
    private int dy;

    //宽
    private int width;

    //高
    private int height;

    //当前手指在屏幕y轴坐标
    private int moveY;

    //刷新头的高度
    private int refreshHeight;

    //加载底部的高度
    private int loadHeight;

    /**
     * Both start true in init and change only through the enable setters; they are checked when a
     * drag is about to be intercepted.
     */
    private boolean canRefresh;
    private boolean canLoad;
    /**
     * Set by openRefresh. While true, a normal layout pass places the content refreshHeight pixels
     * down; endRefresh clears it.
     */
    private boolean isOpenRefresh;


    //是否开始拖动
    private boolean isRefrehDraged;
    /**
     * Set when an upward drag is intercepted; the first upward move in onTouchEvent turns it into
     * isLoading.
     */
    private boolean isLoadingDraged;

    //是否正在刷新
    private boolean isRefreshing;
    //是否正在加载
    private boolean isLoading;


    //监听接口
    private RefreshListener mrefreshListener;


    //按下时的y轴坐标
    private int downY;

    private int dp;

    //根据屏幕密度换算出来的点击范围大小,防止屏幕有轻微滑动或者颤动导致加载或者刷新
    private static final int CLICK_DIS = UnitFormatter.dp2px(10);


    public RefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    private void init() {
        View view = View.inflate(getContext(), R.layout.refresh_layout, this);
        //是否可刷新
        canRefresh = true;

        //是否可加载
        canLoad = true;

        refreshView = (PullToRefreshView) view.findViewById(R.id.refreshView);
        loadView = (LoadMoreView) view.findViewById(R.id.loadView);
        // measure(0, 0) passes UNSPECIFIED specs, so the header and footer report their natural
        // heights before any layout. These heights are captured once and set the drag limit and
        // the footer offset.
        refreshView.measure(0, 0);
        refreshHeight = refreshView.getMeasuredHeight();
        // INVISIBLE rather than GONE keeps both views taking part in layout while hidden.
        refreshView.setVisibility(INVISIBLE);
        loadView.setVisibility(INVISIBLE);
        loadView.measure(0, 0);
        loadHeight = loadView.getMeasuredHeight();
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // During a drag or an operation the content's position was set by a manual layout call, so
        // the pass is skipped rather than resetting the content to the top.
        if (isRefrehDraged || isRefreshing || isLoading || isLoadingDraged) {
            return;
        }
        // Only the child at index 1 is treated as the content; with fewer children mChild keeps
        // its previous value, which may be null.
        if (getChildCount() > 1) {
            mChild = getChildAt(1);
        }
        super.onLayout(changed, l, t, r, b);
        // Runs after FrameLayout's own pass so it overrides it, using the width and height cached
        // in onSizeChanged.
        if (isOpenRefresh) {
            if (mChild != null) {
                mChild.layout(0, refreshHeight, width, height + refreshHeight);
            }
        }
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RefreshLayout(Context context) {
        super(context);
        init();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // All manual layout calls in this class size the content from these cached values.
        width = w;
        height = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing or loading, interception is left to FrameLayout's default, so the
        // content is not dragged again.
        if (!isRefreshing && !isLoading) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = (int) ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    //当前y的坐标距屏幕顶端距离
                    moveY = (int) ev.getY();
                    // dy is raw finger travel since the down point. If CLICK_DIS is 20 px (10 dp
                    // at density 2), a 21 px downward move with the content at its top starts a
                    // refresh drag.
                    dy = moveY - downY;

                    // Direction -1 asks whether the content can still scroll toward its top; only
                    // when it cannot does a downward drag belong to the header.
                    if (dy > CLICK_DIS && !canChildScrollUp(mChild, -1)) {
                        if (!canRefresh) {
                            return false;
                        }
                        if (!isRefrehDraged) {
                            isRefrehDraged = true;
                            // downY restarts at the interception point, so onTouchEvent measures
                            // the header drag from zero instead of jumping by the first CLICK_DIS
                            // pixels. Only the first such move returns true.
                            downY = (int) ev.getY();
                            return true;
                        }
                    } else if (dy < -CLICK_DIS && !canChildScrollUp(mChild, 1)) {
                        if (!canLoad) {
                            return false;
                        }
                        isLoadingDraged = true;
                        downY = (int) ev.getY();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are consumed by default; the move branch returns false when the move is not a
        // downward refresh drag.
        boolean touch = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //下拉距离达到刷新头高度时开始刷新
                if (event.getAction() == MotionEvent.ACTION_UP && isRefrehDraged && dy >= refreshHeight) {
                    isRefrehDraged = false;
                    isRefreshing = true;
                    // The header switches to its loading state on a later loop turn; its flag then
                    // keeps later progress updates from changing the hint.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            refreshView.onRefresh(true);
                        }
                    });
                    // After 500 ms the listener is told to refresh. Without a listener the refresh
                    // ends at once, so the layout does not stay blocked.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mrefreshListener != null) {
                                mrefreshListener.onRefresh();
                            } else {
                                endRefresh();
                            }
                        }
                    }, 500);

                    // Holds the content below the full header while refreshing, since onLayout now
                    // skips repositioning it.
                    if (mChild != null) {
                        mChild.layout(0, refreshHeight, width, height + refreshHeight);
                    }
                } else if (!isLoading) {
                    refreshView.setProgress(0);
                    isLoadingDraged = false;
                    isRefrehDraged = false;
                    dy = 0;
                    if (mChild != null) {
                        mChild.layout(0, 0, width, height);

                    }

                }
                break;
            case MotionEvent.ACTION_MOVE:
                //当前y的坐标距屏幕顶端距离
                moveY = (int) event.getY();
                // Halving gives drag resistance: 100 px of finger travel moves the content 50 px.
                dy = (moveY - downY) / 2;
                if (mChild != null) {
                    if (isRefrehDraged && dy > 0) {
                        //下拉距离不超过刷新头高度
                        if (dy > refreshHeight) {
                            dy = refreshHeight;
                        }
                        // The posted task reads the dy field when it runs, so it uses the latest
                        // value rather than the one at posting time.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                refreshView.setVisibility(RefreshLayout.VISIBLE);

                                //当已下拉距离/下拉总距离取值百分数*100设置为刷新头进度
                                refreshView.setProgress(dy * 100 / refreshHeight);

                                mChild.layout(0, dy, width, height + dy);
                            }
                        });
                    } else {
                        // The first upward move after interception starts loading at once, with no
                        // further threshold. Clearing isLoadingDraged makes this fire only once.
                        if (isLoadingDraged && dy < 0) {
                            isLoadingDraged = false;
                            isLoading = true;
                            loadView.setVisibility(RefreshLayout.VISIBLE);
                            if (mChild != null) {
                                // Raising the content by loadHeight exposes that many pixels at
                                // the bottom for the footer.
                                mChild.layout(0, -loadHeight, width, height - loadHeight);
                            }

                            // Uses the same 500 ms hand-off as refresh, with endLoading as the
                            // fallback when no listener is set.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mrefreshListener != null) {
                                        mrefreshListener.onloading();
                                    } else {
                                        endLoading();
                                    }
                                }
                            }, 500);
                        }
                        touch = false;
                    }
                }
                break;
            default:
                break;
        }
        return touch;
    }

    /**
     * 设置是否允许刷新
     *
     * @param isRefresh 是否允许刷新
     */
    public void setRefreshEnable(boolean isRefresh) {
        // Read only when a new drag is about to be intercepted; a refresh already running is not
        // affected.
        canRefresh = isRefresh;
    }

    /**
     * 设置是否允许荷载
     *
     * @param isLoading 是否允许荷载
     */
    public void setLoadingEnable(boolean isLoading) {
        canLoad = isLoading;
    }

    /**
     * 结束刷新
     */
    public void endRefresh() {
        // Covers both a drag-started refresh and one started by openRefresh, and does nothing if
        // neither is active.
        if (isRefreshing || isOpenRefresh) {
            //手动关闭刷新
            if (mChild != null) {
                mChild.layout(0, 0, width, height);
            }
            isRefrehDraged = false;
            isRefreshing = false;
            isOpenRefresh = false;
            refreshView.setVisibility(INVISIBLE);
            // onRefresh(false) stops the spin now and clears the header's flag, so the following
            // setProgress(0) restores the pull hint. onFinish posts one more clear.
            refreshView.onFinish();
            refreshView.onRefresh(false);
            //进度归零
            refreshView.setProgress(0);
        }
    }

    /**
     * 结束加载
     */
    public void endLoading() {
        // mChild is non-null here whenever loading began from a touch, because that path runs only
        // with a content view.
        if (isLoading) {
            isLoadingDraged = false;
            mChild.layout(0, 0, width, height);
            isLoading = false;
            loadView.setVisibility(INVISIBLE);
        }
    }

    /**
     * 设置监听
     *
     * @param listener refresh监听
     */
    public void setOnRefreshListener(RefreshListener listener) {
        mrefreshListener = listener;
    }

    /**
     * dp转换为像素
     *
     * @param pxVal dp值
     * @return 转换后的像素值
     */
    public int dp2px(final int pxVal) {
        // Rounds to nearest by adding 0.5 before truncating: 10 dp at density 2.75 gives 27.5 +
        // 0.5, so 28 px.
        final float scale = this.getContext().getResources().getDisplayMetrics().density;
        return (int) (pxVal * scale + 0.5f);
    }


    /**
     * 像素 转换为 dp
     *
     * @param dpVal 像素值
     * @return 转换后的dp值
     */
    public int px2dp(float dpVal) {
        // Same rounding in reverse: 28 px at density 2.75 is about 10.18, and adding 0.5 then
        // truncating gives 10.
        final float scale = this.getContext().getResources().getDisplayMetrics().density;
        return (int) (dpVal / scale + 0.5f);
    }


    /**
     * Reports whether the target can scroll further in a direction: -1 toward its top, 1 toward
     * its bottom. Null or INVISIBLE targets count as not scrollable, and direction values other
     * than -1 and 1 yield false.
     */
    public boolean canChildScrollUp(View mTarget, int direction) {
        if (mTarget == null || mTarget.getVisibility() == INVISIBLE) {
            return false;
        }

        if (mTarget instanceof AbsListView) {
            final AbsListView absListView = (AbsListView) mTarget;
            // An empty list gives false. Otherwise it can scroll up if an item exists above the
            // first visible one or the first child sits above the top padding edge.
            if (direction == -1) {
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView
                        .getChildAt(0).getTop() < absListView.getPaddingTop());
            } else if (direction == 1) {
                final int count = absListView.getChildCount();
                int lastChildBottom = 0;
                if (count > 0) {
                    // Items beyond the last visible one mean more content below; otherwise the
                    // last child's bottom is compared with the bottom padding edge.
                    if (absListView.getLastVisiblePosition() < absListView.getCount() - 1) {
                        return true;
                    }
                    lastChildBottom = absListView.getChildAt(count - 1).getBottom();
                } else {
                    return false;
                }
                return lastChildBottom > absListView.getHeight() - absListView.getPaddingBottom();
            }
        } else if (mTarget instanceof RecyclerView) {
            final RecyclerView recyclerView = (RecyclerView) mTarget;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // The layout manager must be a LinearLayoutManager, as the cast throws otherwise.
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            if (manager.getChildCount() < 0) {
                return true;
            }
            if (manager.getChildCount() == 0) {
                return false;
            }
            if (direction == 1) {
                int lastVisiblePosition = manager.findLastVisibleItemPosition();
                View lastView = recyclerView.findViewHolderForAdapterPosition(lastVisiblePosition).itemView;
                //判断是否最后一个可见view为最后一个view
                if (lastVisiblePosition >= recyclerView.getAdapter().getItemCount() - 1) {
                    //可见最后view的底部与容器高度(含上下留白)比较
                    final int bottom = lastView.getBottom();
                    //判断可见最后view的底部是否超出容器,true可以上拉
                    return bottom > recyclerView.getHeight() - recyclerView.getPaddingBottom();
                } else {
                    return true;
                }
            } else if (direction == -1) {
                int firstVisiblePosition = manager.findFirstVisibleItemPosition();
                View firstView = recyclerView.findViewHolderForAdapterPosition(firstVisiblePosition).itemView;
                //判断是否第一个view为0
                if (firstVisiblePosition == 0) {
                    //判断是否top拉到最上面,不拉顶部y为0
                    final int top = firstView.getTop();
                    //判断顶部坐标是否在容器顶部,true的话可以下拉
                    return top < recyclerView.getPaddingTop();
                } else {
                    return true;
                }
            }

        } else if (mTarget instanceof ViewGroup) {
            // A generic container counts as scrollable if any descendant is, checked depth-first
            // in child order; otherwise the view's own scroll state decides below.
            final ViewGroup viewGroup = (ViewGroup) mTarget;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (canChildScrollUp(child, direction)) {
                    return true;
                }
            }
        }

        if (direction == 1) {
            return ViewCompat.canScrollVertically(mTarget, direction) || mTarget.getScrollY() < -mTarget.getBottom() + mTarget.getTop();
        } else if (direction == -1) {
            // A positive scrollY also counts as room to scroll back toward the top.
            return ViewCompat.canScrollVertically(mTarget, direction) || mTarget.getScrollY() > 0;
        }
        return false;
    }

    /**
     * Starts a refresh without a drag: it shows the header, starts its spin and calls the listener
     * after 1000 ms. The content offset is applied on the next layout pass through isOpenRefresh.
     */
    public void openRefresh() {
        isOpenRefresh = true;
        refreshView.setVisibility(VISIBLE);
        post(new Runnable() {
            @Override
            public void run() {
                refreshView.onRefresh(true);
            }
        });
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mrefreshListener != null) {
                    mrefreshListener.onRefresh();
                } else {
                    endRefresh();
                }
            }
        }, 1000);

    }

    /**
     * Each callback must end its operation with endRefresh or endLoading. Until then, a
     * drag-started refresh or a load keeps new drags from being intercepted and makes onLayout
     * skip its work.
     */
    public interface RefreshListener {
        void onRefresh();

        void onloading();
    }
}
