/*
 * Shows a horizontal strip of image tabs, with padding so that the first and last tabs can sit in
 * the screen center. setItem builds the strip once and fixes the item width, edge margin and
 * content width that all position math relies on. On release, onTouchEvent turns a long enough
 * swipe into a move of one item. moveToItem checks the target, notifies the OnItemChangeListener
 * of a change and posts an operateBar task for that position.
 */
package com.ixsatro.gameshow.view;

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

import com.ZaldaTo.common.utils.LogUtils;

public class RankTabScrollView extends HorizontalScrollView {

	static final String TAG = RankTabScrollView.class.getSimpleName();

	private int itemCount;
	private static final int ITEM_SPACING = 10;
	/**
	 * The width of the first image's bitmap, used as the width of every item in the position math.
	 */
	private int itemWidth = 0;
	private int contentWidth = 0;
	/**
	 * Margin before the first item and after the last, equal to (screenWidth - itemWidth) / 2, so
	 * an edge item can be centered.
	 */
	int parentLeftMargin = 0;

	private int screenWidth;
	private OnItemChangeListener onItemChangeListener;

	int currentItem = 0;
	private int downX = 0;
	private Context context;

	public RankTabScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;

		LogUtils.d(TAG, "mScreenWidth = " + screenWidth);
	}

	/**
	 * HorizontalScrollView accepts a single child, so this may be called only once per view. Each
	 * image gets 10px on both sides, except the outer edges, which get parentLeftMargin.
	 */
	public void setItem(int[] menuItems) {
		LinearLayout mParentLayout;
		mParentLayout = new LinearLayout(context);
		mParentLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mParentLayout.setOrientation(LinearLayout.HORIZONTAL);

		itemCount = menuItems.length;

		for (int i = 0; i < itemCount; i++) {
			ImageView childView = new ImageView(context);

			childView.setImageResource(menuItems[i]);
			childView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = ITEM_SPACING;
			layoutParams.rightMargin = ITEM_SPACING;
			// The width is decoded from the first resource only. Later items reuse it and are not
			// measured.
			if (itemWidth <= 0) {
				int imageviewWidth = childView.getWidth();
				int imageviewHeight = childView.getHeight();

				Bitmap bitmap = BitmapFactory.decodeResource(
						context.getResources(), menuItems[i]);
				itemWidth = bitmap.getWidth();
				int height = bitmap.getHeight();

				LogUtils.d(TAG, "setItem mItemWidth = " + itemWidth
						+ " height = " + height);
				LogUtils.d(TAG, "setItem imageviewWidth = " + imageviewWidth
						+ " imageviewHeight = " + imageviewHeight);
			}
			if (i == 0) {
				parentLeftMargin = (screenWidth - itemWidth) / 2;
				LogUtils.d(TAG, "setItem mMarginParentLeft = "
						+ parentLeftMargin);
				layoutParams.leftMargin = parentLeftMargin;
				layoutParams.rightMargin = ITEM_SPACING;
			}
			if (i == menuItems.length - 1) {
				parentLeftMargin = (screenWidth - itemWidth) / 2;
				LogUtils.d(TAG, "setItem mMarginParentLeft = "
						+ parentLeftMargin);
				if (i != 0) {
					layoutParams.leftMargin = ITEM_SPACING;
				}
				layoutParams.rightMargin = parentLeftMargin;
			}
			mParentLayout.addView(childView, layoutParams);
		}
		addView(mParentLayout);

		// Example: screen 1080, item 200 and 3 items give 1080 + 2 * 220 = 1520. That matches 440
		// + 200 + 10 + 10 + 200 + 10 + 10 + 200 + 440.
		contentWidth = screenWidth + (itemCount - 1)
				* (itemWidth + 2 * ITEM_SPACING);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			getScrollX();
			LogUtils.i(TAG,
					"onTouchEvent MotionEvent.ACTION_MOVE  getScrollX(); = "
							+ getScrollX());
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			LogUtils.e(
					TAG,
					"onTouchEvent MotionEvent.ACTION_UP  getScrollX(); = "
							+ getScrollX() + " ev.getX() = " + ev.getX());
			LogUtils.e(TAG, "onTouchEvent MotionEvent.ACTION_UP  mDownX = "
					+ downX + " ev.getX() = " + ev.getX()
					+ " mCurItemPosition = " + currentItem);

			int tempPosition = currentItem;
			// A swipe counts only when it is longer than a fifth of the view width. Example: width
			// 1000 and a drag of +250 give distance 1, so the target is currentItem - 1, the item
			// to the left.
			int distance = Math.abs(ev.getX() - downX) > (getWidth() / 5) ? (ev
					.getX() - downX) > 0 ? 1 : -1 : 0;
			tempPosition = currentItem - distance;
			moveToItem(tempPosition);
			return true;
		}

		return super.onTouchEvent(ev);
	}

	public void moveToItem(int position) {
		LogUtils.i(TAG, "moveToItem  position= " + position);
		// Targets outside 0 to itemCount - 1 are ignored. The listener fires only when the target
		// differs from currentItem.
		if (position < 0 || position >= itemCount) {
			return;
		}
		if (position != currentItem && onItemChangeListener != null) {
			onItemChangeListener.onItemSelected(position);
		}
		post(new operateBar(this, position));
	}

	private int getItemPosition() {
		int scrollX = getScrollX();
		if (scrollX < 0) {
			scrollX = 0;
		} else if (scrollX > contentWidth - screenWidth) {
			scrollX = contentWidth - screenWidth;
		}
		int i = 0;
		// falls back to the last item when no item contains the center
		int lastPosition = 0;
		// Clamps the scroll to the content range, then tests the viewport's center point against
		// each item's span widened by ITEM_SPACING on both sides.
		scrollX += screenWidth / 2;
		for (i = 0; i < itemCount; i++) {
			int childViewLeftX = getItemViewLeftX(i);
			if (scrollX >= childViewLeftX - ITEM_SPACING
					&& scrollX <= childViewLeftX + itemWidth + ITEM_SPACING) {
				LogUtils.d(TAG, "getItemPosition i = " + i);
				return i;
			}
			lastPosition = i;
		}
		return lastPosition;
	}

	final int getItemViewLeftX(int position) {
		// Example: margin 440 and width 200 put item 2 at 440 + 2 * 2 * 10 + 2 * 200 = 880.
		int childViewLeftX = parentLeftMargin + position * 2 * ITEM_SPACING
				+ position * itemWidth;
		LogUtils.d(TAG, "getItemViewLeftX position = " + position
				+ " childViewLeftX = " + childViewLeftX);

		return childViewLeftX;
	}

	public void setOnItemChangeListener(OnItemChangeListener onItemChangeListener) {
		this.onItemChangeListener = onItemChangeListener;
	}

	public interface OnItemChangeListener {
		void onItemSelected(int position);
	}

}
