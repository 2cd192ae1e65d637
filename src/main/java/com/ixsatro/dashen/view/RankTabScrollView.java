/*
 * A horizontal strip of same-width images that snaps so that one item sits in the middle of the
 * screen. setItem builds a row of ImageViews, sizes every item from the first image's bitmap
 * width, and pads the first and last items so each can be centred. On finger up, onTouchEvent
 * compares the drag distance with a fifth of the view width and calls moveToItem for the neighbour
 * or for the current item. moveToItem notifies the listener and posts a smooth scroll to the
 * item's left edge minus the centring padding, updating mCurItemPosition when that scroll runs.
 */
package com.ixsatro.dashen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixsatro.common.utils.LogUtils;

public class RankTabScrollView extends HorizontalScrollView {

    private static final String TAG = RankTabScrollView.class.getSimpleName();

    /**
     * Display width in pixels, read once at construction; all centring math uses it instead of the
     * view's own width.
     */
    private int mScreenWidth;
    /**
     * Set from the first decoded bitmap by the first setItem call and then reused for every item.
     */
    private int mItemWidth = 0;
    private int mContentWidth = 0;
    private static final int itemMargin = 10;
    /**
     * Leading padding that centres item 0, equal to (mScreenWidth - mItemWidth) / 2; the last item
     * reuses it as trailing padding.
     */
    private int mMarginParentLeft = 0;
    /**
     * Index of the centred item, changed only inside the runnable posted by moveToItem.
     */
    private int mCurItemPosition = 0;
    private int mItemCount;
    private OnItemChangeListener mItemChangeListener;
    private int mDownX = 0;

    private Context mContext;

    public RankTabScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // 得到屏幕宽度
        mScreenWidth = dm.widthPixels;
        LogUtils.debug(TAG, "mScreenWidth = " + mScreenWidth);
    }

    /**
     * Call this at most once, because HorizontalScrollView accepts a single direct child and each
     * call adds a new container.
     */
    public void setItem(int[] imageIds) {
        LinearLayout itemsContainer = new LinearLayout(mContext);
        itemsContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        itemsContainer.setOrientation(LinearLayout.HORIZONTAL);
        mItemCount = imageIds.length;
        for (int i = 0; i < mItemCount; i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setImageResource(imageIds[i]);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            params.leftMargin = itemMargin;
            params.rightMargin = itemMargin;
            // The new ImageView has not been laid out, so its getWidth and getHeight are still 0
            // here; the bitmap's pixel width is what sets mItemWidth.
            if (mItemWidth <= 0) {
                int imageviewWidth = imageView.getWidth();
                int imageviewHeight = imageView.getHeight();
                Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),imageIds[i]);
                mItemWidth = bitmap.getWidth();
                int height = bitmap.getHeight();
                LogUtils.debug(TAG, "setItem mItemWidth = " + mItemWidth + " height = " + height);

                LogUtils.debug(TAG, "setItem imageviewWidth = " + imageviewWidth + " imageviewHeight = " + imageviewHeight);
            }

            // Example: with a 1080 screen and 200-wide items, the padding is (1080 - 200) / 2 =
            // 440, so item 0 spans 440 to 640 and its centre falls at 540, the screen centre.
            if (i == 0) {
                mMarginParentLeft = (mScreenWidth - mItemWidth) / 2;
                LogUtils.debug(TAG, "setItem mMarginParentLeft = " + mMarginParentLeft);
                params.leftMargin = mMarginParentLeft;
                params.rightMargin = itemMargin;
            }

            // The last item gets the same trailing padding so it can also reach the centre. With a
            // single item both branches apply and the item keeps the leading padding set above.
            if (i == imageIds.length - 1) {
                mMarginParentLeft = (mScreenWidth - mItemWidth) / 2;
                LogUtils.debug(TAG, "setItem mMarginParentLeft = " + mMarginParentLeft);
                if (i != 0) {
                    params.leftMargin = itemMargin;
                }
                params.rightMargin = mMarginParentLeft;
            }
            itemsContainer.addView(imageView, params);
        }
        addView(itemsContainer);
        // Both paddings plus one item add up to one screen width, and each further item adds its
        // width and two margins. For example, 3 items of 200 on a 1080 screen give 1080 + 2 * 220
        // = 1520.
        mContentWidth = mScreenWidth + (mItemCount - 1) * (mItemWidth + itemMargin * 2);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only the X position at finger-down is stored, and the swipe on release is
                // measured against it.
                mDownX = (int) ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                int scrollX = getScrollX();
                LogUtils.verbose(TAG, "onTouchEvent MotionEvent.ACTION_MOVE  getScrollX(); = " + getScrollX());
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                LogUtils.info(TAG, "onTouchEvent MotionEvent.ACTION_UP  getScrollX(); = " + getScrollX() + " ev.getX() = " + ev.getX());
                LogUtils.info(TAG, "onTouchEvent MotionEvent.ACTION_UP  mDownX = " + mDownX + " ev.getX() = " + ev.getX() + " mCurItemPosition = " + mCurItemPosition);
                // 滑动距离超过控件宽度的五分之一时切换到相邻项，否则回到当前项
                float move = Math.abs(ev.getX() - mDownX);
                // getWidth() / 5 is integer division, so a 1080-wide view needs a drag of more
                // than 216 pixels. A positive delta (dragging right) moves to the previous item,
                // and a negative one moves to the next.
                if (move > getWidth() / 5) {
                    if ((ev.getX() - mDownX) > 0)
                        moveToItem(mCurItemPosition - 1);
                    else
                        moveToItem(mCurItemPosition + 1);
                } else {
                    moveToItem(mCurItemPosition);
                }
                // Returning true consumes up and cancel here, so the superclass's handling of
                // those events does not run after the snap is scheduled.
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Positions outside 0 to mItemCount - 1, such as -1 from swiping right on the first item, get
     * neither a callback nor a scroll.
     */
    public void moveToItem(final int position) {
        LogUtils.verbose(TAG, "moveToItem  position= " + position);
        // The listener fires for any in-range position other than the current one.
        if (position != mCurItemPosition && position >= 0 && position < mItemCount && mItemChangeListener != null) {
            mItemChangeListener.onItemChange(position);
        }
        if (position >= 0 && position < mItemCount) {
            // The scroll is posted to run later, and mCurItemPosition changes only then, so a
            // second call made before it runs still compares against the old position.
            post(new Runnable() {
                @Override
                public void run() {
                    // Example: with padding 440 and 200-wide items, position 2 has its left edge
                    // at 440 + 2 * 220 = 880, so the scroll target is 880 - 440 = 440, which is
                    // position * (mItemWidth + 2 * itemMargin).
                    int x = getItemViewLeftX(position) - mMarginParentLeft;
                    LogUtils.verbose(TAG, "moveToItem  x = " + x);
                    mCurItemPosition = position;
                    smoothScrollTo(x, 0);
                }
            });
        }
    }


    /**
     * Clamps the scroll offset to the content range, then returns the first item whose span,
     * widened by itemMargin on each side, contains the screen centre. If no item matches it
     * returns the last index, or 0 when there are no items.
     */
    private int getItemPosition() {
        int i = 0;
        int scrollX = getScrollX();
        if (scrollX < 0)
            scrollX = 0;
        else if (scrollX > mContentWidth - mScreenWidth)
            scrollX = mContentWidth - mScreenWidth;

        int centerX = scrollX + mScreenWidth / 2;
        for (int j = 0; j < mItemCount; j++) {
            int itemViewLeftX = getItemViewLeftX(j);
            if (centerX >= itemViewLeftX - itemMargin && centerX <= itemViewLeftX + mItemWidth + itemMargin) {
                LogUtils.debug(TAG, "getItemPosition i = " + j);
                return j;
            }
            i = j;
        }
        return i;
    }

    private int getItemViewLeftX(int position) {
        // An item's left edge in content coordinates is the leading padding plus, for each item
        // before it, one item width and two margins.
        int childViewLeftX = mMarginParentLeft + 2 * itemMargin * position + mItemWidth * position;
        LogUtils.debug(TAG, "getItemViewLeftX position = " + position + " childViewLeftX = " + childViewLeftX);
        return childViewLeftX;
    }

    public void setOnItemChangeListener(OnItemChangeListener changeListener) {
        mItemChangeListener = changeListener;

    }

    public interface OnItemChangeListener {
        public void onItemChange(int position);
    }
}
