/*
 * Pull-to-refresh container: it inflates refresh_layout into itself, which supplies the
 * PullToRefreshView header and the LoadMoreView footer, and treats its second child as the
 * scrolling content. onInterceptTouchEvent uses canScroll to take over a vertical drag once the
 * content is at its top or bottom. onTouchEvent then moves the content by hand: a downward pull
 * shifts it by half the finger distance and drives the header's progress, and releasing at full
 * header height starts a refresh that calls initStatusBar 500 ms later. An upward pull switches
 * straight to loading and calls onLoadMore after 500 ms. Both states persist until resetView or
 * resetFooter is called, and while any pull or load flag is set, onLayout does nothing so the
 * manual offsets are kept.
 */
package com.ixsatro.message.refresh;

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

import com.ds.luyoutools.util.CommonUtil;
import com.ixsatro.gameshow.R;

public class RefreshLayout extends FrameLayout {

    private int startOffset;

    /**
     * Static, so every instance's init rewrites this one shared value with 10dp converted to
     * pixels for its own context.
     */
    private static int pullThreshold = 10;

    private View contentView;
    private PullToRefreshView headerView;
    private LoadMoreView footerView;

    /**
     * downY is the gesture's anchor, offset is the distance from it (halved in onTouchEvent), and
     * moveY is the latest pointer y.
     */
    private int downY, offset, moveY;

    /**
     * Measured once in init; they set the clamp for the header drag and the shift used to reveal
     * either view.
     */
    private int headerHeight, footerHeight;

    /**
     * headerPulling and footerPulling mark a drag in progress; headerRefreshing, footerLoading and
     * autoRefreshing mark work in progress that only resetView or resetFooter clears; the two
     * Enable flags gate new pulls.
     */
    private boolean headerPulling, footerPulling, headerRefreshing, footerLoading, refreshEnable, loadingEnable,autoRefreshing;

    private OnRefreshListener listener;

    /**
     * Set by onSizeChanged; every manual content layout below uses them, so the content keeps this
     * container's full size while shifted.
     */
    private int width, height;

    public RefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        pullThreshold = CommonUtil.dp2px(getContext(), 10.0F);
        View view = View.inflate(getContext(), R.layout.refresh_layout,this);
        refreshEnable = true;
        loadingEnable = true;
        headerView = (PullToRefreshView)view.findViewById(R.id.refreshView);
        footerView = (LoadMoreView)view.findViewById(R.id.loadView);
        // A measure spec of 0 means UNSPECIFIED with size 0, so the header reports its natural
        // height before any real layout pass.
        headerView.measure(0, 0);
        headerHeight = headerView.getMeasuredHeight();
        headerView.setVisibility(View.INVISIBLE);
        footerView.setVisibility(View.INVISIBLE);
        // The footer is measured the same way; being INVISIBLE does not stop measure from giving
        // its height.
        footerView.measure(0, 0);
        footerHeight = footerView.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // While any of these flags is set, the whole layout pass is skipped, so a layout request
        // during a drag or load cannot move the content back to its resting frame.
        if (!headerPulling && !headerRefreshing  && !footerLoading && !footerPulling) {
            if (getChildCount() > 1) {
                // The content is whichever child sits at index 1; with one child or fewer,
                // contentView keeps its old value, possibly null.
                contentView = getChildAt(1);
            }
            super.onLayout(changed, l, t, r, b);

            // autoRefresh does not set headerRefreshing, so layout still runs; this moves the
            // content down by the header height after the normal pass.
            if(autoRefreshing && contentView != null) {
                contentView.layout(0, headerHeight, width, height + headerHeight);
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
        // Kept before the super call so later manual layouts have the current size.
        width = w;
        height = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a refresh or load is running, no new pull is started and events go to the default
        // handling.
        if (!headerRefreshing && !footerLoading) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The anchor taken here is the distance reference for the next MOVE.
                    downY = (int) ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveY = (int) ev.getY();
                    offset = moveY - downY;
                    // A pull down counts only after more than pullThreshold pixels, and only when
                    // the content cannot scroll further toward its top.
                    if (offset > pullThreshold && !canScroll(contentView, -1)) {
                        if (!refreshEnable) {
                            // Refresh disabled: the drag is left to the children.
                            return false;
                        }
                        if (!headerPulling) {
                            // Intercepts only on the first qualifying move; the anchor is reset to
                            // the current y so the header starts from zero offset in onTouchEvent.
                            headerPulling = true;
                            downY = (int) ev.getY();
                            return true;
                        }
                    } else if (offset < -pullThreshold && !canScroll(contentView, 1)) {
                        if (loadingEnable) {
                            footerPulling = true;
                            downY = (int) ev.getY();
                            return true;
                        }
                        return false;
                    }
                    break;
                default:
                    break;
            }
        }
        // Reached for DOWN, for small moves, and for further moves once headerPulling is already
        // set.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Set to false only when a move matches neither pull direction.
        boolean needIntercept = true;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveY = (int) ev.getY();
                // The content moves half as far as the finger; a 200px drag yields offset 100.
                offset = (moveY - downY) / 2;
                if (contentView != null) {
                    if (headerPulling && offset > 0) {
                        // Clamped to the header height; with headerHeight 150, a 400px drag gives
                        // 200, then 150, which is progress 150 * 100 / 150 = 100.
                        if (offset > headerHeight) {
                            offset = headerHeight;
                        }
                        // The runnable reads the offset field when it runs, so it uses the latest
                        // value, not the one computed on this move.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                headerView.setVisibility(View.VISIBLE);
                                headerView.setProgress(offset * 100 / headerHeight);
                                // Shifts the content down by offset while keeping its width and
                                // height, exposing the header above it.
                                contentView.layout(0, offset, width, height + offset);
                            }
                        });
                    } else if (footerPulling && offset < 0) {
                        // The footer does not wait for release: the first upward move ends the
                        // pull and starts loading.
                        footerPulling = false;
                        footerLoading = true;
                        footerView.setVisibility(View.VISIBLE);
                        if (contentView != null) {
                            // Raises the content by the footer height so the footer shows at the
                            // bottom.
                            contentView.layout(0, -footerHeight, width, height - footerHeight);
                        }
                        // After 500 ms the listener loads more; with no listener the footer is
                        // reset at once.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onLoadMore();
                                } else {
                                    resetFooter();
                                }
                            }
                        },500);
                        return false;
                    } else {
                        needIntercept = false;
                    }
                    // Only returns here when contentView is set; otherwise the MOVE falls to the
                    // final return true.
                    return needIntercept;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // offset is clamped to headerHeight, so this holds only when the last move reached
                // the full header height and the gesture ended with UP, not CANCEL.
                if (ev.getAction() == MotionEvent.ACTION_UP && headerPulling && offset >= headerHeight) {
                    headerPulling = false;
                    headerRefreshing = true;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            headerView.setRefreshing(true);
                        }
                    });
                    // With no listener, resetView ends the refresh after 500 ms; with one, the
                    // refreshing state lasts until resetView is called.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.initStatusBar();
                            } else {
                                resetView();
                            }
                        }
                    }, 500);
                    if (contentView != null) {
                        // Keeps the content below the header for the whole refresh; onLayout will
                        // not undo this while headerRefreshing is set.
                        contentView.layout(0, headerHeight, width, height + headerHeight);
                    }
                } else if (!footerLoading) {
                    headerView.setProgress(0);
                    footerPulling = false;
                    headerPulling = false;
                    offset = 0;
                    if (contentView != null) {
                        contentView.layout(0, 0, width, height);
                    }
                }
                break;
            default:
                break;
        }
        // Every event reaching this point is consumed.
        return true;
    }

    /**
     * Read only when onInterceptTouchEvent decides whether to start a pull; a pull already started
     * is not stopped.
     */
    public void setRefreshEnable(boolean enable) {
        refreshEnable = enable;
    }

    public void setLoadingEnable(boolean enable) {
        loadingEnable = enable;
    }

    /**
     * Does nothing unless a manual or auto refresh is active, so extra calls have no effect.
     */
    public void resetView() {
        if (headerRefreshing || autoRefreshing) {
            if (contentView != null) {
                contentView.layout(0, 0, width, height);
            }
            headerPulling = false;
            headerRefreshing = false;
            autoRefreshing = false;
            headerView.setVisibility(View.INVISIBLE);
            // stopAnimation and setProgress(0) are posted; setRefreshing(false) runs now, so the
            // queued progress update sees refreshing false and restores the pull hint.
            headerView.stopAnimation();
            headerView.setRefreshing(false);
            headerView.setProgress(0);
        }
    }

    /**
     * footerLoading is set only on a path where contentView was non-null, so the layout call below
     * has a view.
     */
    public void resetFooter() {
        if (footerLoading) {
            footerPulling = false;
            contentView.layout(0, 0, width, height);
            footerLoading = false;
            footerView.setVisibility(View.INVISIBLE);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * initStatusBar is called when a header refresh starts, manual or automatic; onLoadMore when a
     * footer load starts. Each must end with resetView or resetFooter.
     */
    public interface OnRefreshListener {
        void initStatusBar();

        void onLoadMore();
    }

    /**
     * Rounds to the nearest pixel; at density 2.0, 10dp gives 20 + 0.5, truncated to 20.
     */
    public int dp2px(int dp) {
        return (int) (getContext().getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    /**
     * Inverse of dp2px with rounding; 31px at density 2.0 gives 15.5 + 0.5 = 16dp.
     */
    public int px2dp(float pxValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }


    /**
     * 判断是否能滚动
     *  direction:
     *  -1 检查是否还能向顶部滚动
     *  1 检查是否还能向底部滚动
     * @return boolean
     */
    public boolean canScroll(View v, int direction) {
        // A null or INVISIBLE view counts as unable to scroll, which lets the matching pull start.
        if (v == null || v.getVisibility() == View.INVISIBLE) {
            return false;
        }
        // A list can scroll up if its first visible row is not row 0, or row 0's top is above the
        // top padding; an empty list cannot.
        if (v instanceof AbsListView) {
            if (direction == -1) {
                return ((AbsListView) v).getChildCount() > 0
                        && (((AbsListView) v).getFirstVisiblePosition() > 0 || ((AbsListView) v)
                        .getChildAt(0).getTop() < ((AbsListView) v).getPaddingTop());
            } else if (direction == 1) {
                // At the last row, it can still scroll down only if that row's bottom is below the
                // height minus the bottom padding; for example, height 800, padding 20 and a
                // bottom at 790 gives 790 > 780, so true.
                if (((AbsListView) v).getChildCount() > 0) {
                    if (((AbsListView) v).getLastVisiblePosition() >= ((AbsListView) v)
                            .getCount() - 1) {
                        View lastItem = ((AbsListView) v).getChildAt(((AbsListView) v).getChildCount() - 1);
                        int top = lastItem.getBottom();
                        return top > ((AbsListView) v).getHeight() - ((AbsListView) v).getPaddingBottom();
                    } else {
                        return true;
                    }
                } else {
                    return false;
                }
            }
        } else if (v instanceof RecyclerView) {
            RecyclerView recyclerView=(RecyclerView)v;
            // Assumes a LinearLayoutManager; any other layout manager fails this cast.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
            if (linearLayoutManager.getItemCount() < 0) {
                return true;
            } else {
                int count = linearLayoutManager.getItemCount();
                // An empty RecyclerView cannot scroll either way.
                if (count == 0) {
                    return false;
                }
                if (direction == 1) {
                    int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    RecyclerView.ViewHolder lastHolder = recyclerView.findViewHolderForAdapterPosition(lastItemPosition);
                    // If the last visible position has no bound holder, the view's own scroll
                    // check decides.
                    if (lastHolder == null) {
                        return ViewCompat.canScrollVertically(recyclerView, 1);
                    }
                    View lastView = lastHolder.itemView;
                    // Only the final adapter item is measured against the bottom edge; an earlier
                    // last-visible item means more content below.
                    if (lastItemPosition >= recyclerView.getAdapter().getItemCount() -1) {
                        int top = lastView.getBottom();
                        return top > recyclerView.getHeight() - recyclerView.getPaddingBottom();
                    } else {
                        return true;
                    }
                } else if (direction == -1) {
                    int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    RecyclerView.ViewHolder firstHolder = recyclerView.findViewHolderForAdapterPosition(firstPosition);
                    if (firstHolder == null) {
                        return ViewCompat.canScrollVertically(recyclerView, -1);
                    }
                    View firstView = firstHolder.itemView;
                    // At position 0, the list can scroll up only while the first item's top is
                    // above the top padding.
                    if (firstPosition == 0) {
                        int top = firstView.getTop();
                        int padding = recyclerView.getPaddingTop();
                        return top < padding;
                    } else {
                        return true;
                    }
                }
            }

        } else if (v instanceof ViewGroup) {
            // A plain ViewGroup can scroll if any descendant can; if none can, the group itself is
            // checked below.
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                if (canScroll(vg.getChildAt(i), direction)) {
                    return true;
                }
            }
        }

        // Fallback for any view: the platform's vertical scroll check, plus a check on the view's
        // own scroll offset.
        if (direction == 1) {
            return ViewCompat.canScrollVertically(v, 1) || v.getScrollY() < -(v.getBottom() - v.getTop());
        } else if (direction == -1) {
            return ViewCompat.canScrollVertically(v, -1) || v.getScrollY() > 0;
        }
        return false;
    }

    /**
     * Starts a refresh without a touch; it sets autoRefreshing, not headerRefreshing, so onLayout
     * still runs and moves the content down on the next layout pass.
     */
    public void autoRefresh() {
        autoRefreshing = true;
        headerView.setVisibility(View.VISIBLE);
        post(new Runnable() {
            @Override
            public void run() {
                headerView.setRefreshing(true);
            }
        });
        // Waits 1000 ms, twice the delay of a manual refresh, before notifying; with no listener,
        // resetView ends it.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.initStatusBar();
                } else {
                    resetView();
                }
            }
        }, 1000);

    }
}
