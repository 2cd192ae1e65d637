// Stand-in for the load-more fork of Ultra-Pull-To-Refresh (in.srain.cube.views.ptr with footer, PtrHandler2 and
// onUIRefreshComplete(frame, isHeader); the served ultra-ptr 1.0.11 has none of these): only the members this app uses.
// The content follows the finger (divided by the resistance) without animation: pulled down past the refresh
// offset it refreshes, pulled up past the footer it loads more; refreshComplete() puts it back.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Every change of position goes through setPos. setPos lays the children out at once and calls
 * each UI handler on the spot, so a refresh or load-more starts within the touch or autoRefresh
 * call. refreshComplete moves the content back and resets the header within its own call. In the
 * library, a scroller moves the content over time, and the reset comes only after the scroll back
 * ends.
 */
public class PtrFrameLayout extends ViewGroup {

	public static final byte PTR_STATUS_INIT = 1;
	public static final byte PTR_STATUS_PREPARE = 2;
	public static final byte PTR_STATUS_LOADING = 3;
	public static final byte PTR_STATUS_COMPLETE = 4;

	/** Which pulls are on. */
	public enum Mode {
		NONE, REFRESH, LOAD_MORE, BOTH
	}

	private View mHeaderView;
	private View mFooterView;
	private View mContent;
	private PtrHandler mPtrHandler;
	private final List<PtrUIHandler> mUIHandlers = new ArrayList<PtrUIHandler>();
	private final PtrIndicator mIndicator = new PtrIndicator();
	private byte mStatus = PTR_STATUS_INIT;
	private boolean mLoadingMore;
	private Mode mMode = Mode.BOTH;

	private float mResistance = 1.7f;
	private float mRatioOfHeaderHeightToRefresh = 1.2f;
	/**
	 * Both close durations are stored by their setters but never read here. In the library they
	 * time the scroll back to the top.
	 */
	private int mDurationToClose = 200;
	private int mDurationToCloseHeader = 1000;
	private boolean mKeepHeaderWhenRefresh = true;
	private boolean mPullToRefresh = false;
	private boolean mDisableWhenHorizontalMove = false;

	private int mHeaderHeight;
	private int mFooterHeight;
	private float mDownX, mDownY, mLastY;
	private boolean mDragging;
	private boolean mHorizontal;

	public PtrFrameLayout(Context context) {
		super(context);
	}

	/**
	 * The attribute set goes only to ViewGroup, so ptr_* layout attributes such as the resistance,
	 * the refresh ratio or keep-header are not read. The library reads them in its constructor.
	 */
	public PtrFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findContent();
	}

	private void findContent() {
		if (mContent != null && mContent.getParent() == this) {
			return;
		}
		mContent = null;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != mHeaderView && child != mFooterView) {
				mContent = child;
				return;
			}
		}
	}

	public View getContentView() {
		findContent();
		return mContent;
	}

	public View getHeaderView() {
		return mHeaderView;
	}

	public void setHeaderView(View header) {
		mHeaderView = replace(mHeaderView, header);
	}

	public void setFooterView(View footer) {
		mFooterView = replace(mFooterView, footer);
	}

	private View replace(View old, View view) {
		if (old != null && old != view) {
			removeView(old);
		}
		if (view.getParent() != this) {
			if (view.getLayoutParams() == null) {
				view.setLayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			addView(view);
		}
		return view;
	}

	public void addPtrUIHandler(PtrUIHandler handler) {
		if (handler != null && !mUIHandlers.contains(handler)) {
			mUIHandlers.add(handler);
		}
	}

	public void setPtrHandler(PtrHandler handler) {
		mPtrHandler = handler;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public Mode getMode() {
		return mMode;
	}

	public void setResistance(float resistance) {
		mResistance = resistance;
	}

	public void setRatioOfHeaderHeightToRefresh(float ratio) {
		mRatioOfHeaderHeightToRefresh = ratio;
	}

	public void setDurationToClose(int duration) {
		mDurationToClose = duration;
	}

	public void setDurationToCloseHeader(int duration) {
		mDurationToCloseHeader = duration;
	}

	public void setKeepHeaderWhenRefresh(boolean keep) {
		mKeepHeaderWhenRefresh = keep;
	}

	/** True: refresh as soon as the pull reaches the refresh offset; false: on release. */
	public void setPullToRefresh(boolean pullToRefresh) {
		mPullToRefresh = pullToRefresh;
	}

	public boolean isPullToRefresh() {
		return mPullToRefresh;
	}

	public void disableWhenHorizontalMove(boolean disable) {
		mDisableWhenHorizontalMove = disable;
	}

	public int getOffsetToRefresh() {
		return (int) (mHeaderHeight * mRatioOfHeaderHeightToRefresh);
	}

	private int getOffsetToLoadMore() {
		return (int) (mFooterHeight * mRatioOfHeaderHeightToRefresh);
	}

	public boolean isRefreshing() {
		return mStatus == PTR_STATUS_LOADING;
	}

	/** Starts a refresh as if the user had pulled. */
	public void autoRefresh() {
		if (mStatus != PTR_STATUS_INIT || mHeaderView == null) {
			return;
		}
		mStatus = PTR_STATUS_PREPARE;
		for (PtrUIHandler h : handlers()) {
			h.onUIRefreshPrepare(this);
		}
		startLoading(false);
	}

	/** Ends the refresh or load-more that is running and puts the content back. */
	public void refreshComplete() {
		if (mStatus != PTR_STATUS_LOADING) {
			return;
		}
		mStatus = PTR_STATUS_COMPLETE;
		for (PtrUIHandler h : handlers()) {
			h.onUIRefreshComplete(this, !mLoadingMore);
		}
		setPos(0, false);
	}

	private List<PtrUIHandler> handlers() {
		return new ArrayList<PtrUIHandler>(mUIHandlers);
	}

	private boolean canRefresh() {
		if (mHeaderView == null || mMode == Mode.NONE || mMode == Mode.LOAD_MORE) {
			return false;
		}
		return mPtrHandler == null || mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView);
	}

	private boolean canLoadMore() {
		if (mFooterView == null || mMode == Mode.NONE || mMode == Mode.REFRESH || !(mPtrHandler instanceof PtrHandler2)) {
			return false;
		}
		return ((PtrHandler2) mPtrHandler).checkCanDoLoadMore(this, mContent, mFooterView);
	}

	private void setPos(int pos, boolean underTouch) {
		if (mStatus == PTR_STATUS_INIT && pos != 0) {
			mStatus = PTR_STATUS_PREPARE;
			for (PtrUIHandler h : handlers()) {
				h.onUIRefreshPrepare(this);
			}
		}
		mIndicator.setCurrentPos(pos);
		requestLayout();
		for (PtrUIHandler h : handlers()) {
			h.onUIPositionChange(this, underTouch, mStatus, mIndicator);
		}
		if (pos == 0 && mStatus != PTR_STATUS_LOADING && mStatus != PTR_STATUS_INIT) {
			mStatus = PTR_STATUS_INIT;
			for (PtrUIHandler h : handlers()) {
				h.onUIReset(this);
			}
		} else if (underTouch && mPullToRefresh && mStatus == PTR_STATUS_PREPARE && pos > 0
				&& pos >= getOffsetToRefresh()) {
			startLoading(false);
		}
	}

	private void startLoading(boolean loadMore) {
		mStatus = PTR_STATUS_LOADING;
		mLoadingMore = loadMore;
		if (loadMore) {
			setPos(-mFooterHeight, false);
		} else {
			setPos(mKeepHeaderWhenRefresh ? mHeaderHeight : 0, false);
		}
		for (PtrUIHandler h : handlers()) {
			h.onUIRefreshBegin(this);
		}
		if (loadMore) {
			((PtrHandler2) mPtrHandler).onLoadMoreBegin(this);
		} else if (mPtrHandler != null) {
			mPtrHandler.onRefreshBegin(this);
		}
	}

	private void onRelease() {
		int pos = mIndicator.getCurrentPosY();
		if (mStatus == PTR_STATUS_PREPARE && pos > 0 && pos >= getOffsetToRefresh()) {
			startLoading(false);
		} else if (mStatus == PTR_STATUS_PREPARE && pos < 0 && -pos >= getOffsetToLoadMore()) {
			startLoading(true);
		} else if (mStatus == PTR_STATUS_LOADING) {
			setPos(mLoadingMore ? -mFooterHeight : (mKeepHeaderWhenRefresh ? mHeaderHeight : 0), false);
		} else {
			setPos(0, false);
		}
	}

	/** Hands the event to the children as a plain ViewGroup would, with no pull handling. */
	public boolean dispatchTouchEventSupper(MotionEvent e) {
		return super.dispatchTouchEvent(e);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		findContent();
		if (!isEnabled() || mContent == null || (mHeaderView == null && mFooterView == null)) {
			return super.dispatchTouchEvent(e);
		}
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = e.getX();
				mDownY = e.getY();
				mLastY = mDownY;
				mDragging = false;
				mHorizontal = false;
				super.dispatchTouchEvent(e);
				return true;
			case MotionEvent.ACTION_MOVE:
				float dy = e.getY() - mLastY;
				mLastY = e.getY();
				if (mDisableWhenHorizontalMove && !mDragging && !mHorizontal
						&& Math.abs(e.getX() - mDownX) > Math.abs(e.getY() - mDownY)) {
					mHorizontal = true;
				}
				if (mHorizontal || mStatus == PTR_STATUS_LOADING) {
					return super.dispatchTouchEvent(e);
				}
				int pos = mIndicator.getCurrentPosY();
				boolean down = dy > 0;
				if (pos > 0 || (pos == 0 && down && canRefresh())) {
					drag(Math.max(0, pos + (int) (dy / mResistance)), e);
					return true;
				}
				if (pos < 0 || (pos == 0 && !down && dy != 0 && canLoadMore())) {
					drag(Math.min(0, pos + (int) (dy / mResistance)), e);
					return true;
				}
				return super.dispatchTouchEvent(e);
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIndicator.getCurrentPosY() != 0 || mDragging) {
					onRelease();
					if (mDragging) {
						mDragging = false;
						return true;
					}
				}
				return super.dispatchTouchEvent(e);
			default:
				return super.dispatchTouchEvent(e);
		}
	}

	private void drag(int pos, MotionEvent e) {
		if (!mDragging) {
			mDragging = true;
			MotionEvent cancel = MotionEvent.obtain(e);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
		}
		setPos(pos, true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		findContent();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			}
		}
		mHeaderHeight = mHeaderView == null ? 0 : mHeaderView.getMeasuredHeight();
		mFooterHeight = mFooterView == null ? 0 : mFooterView.getMeasuredHeight();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int offset = mIndicator.getCurrentPosY();
		int left = getPaddingLeft();
		int top = getPaddingTop();
		if (mHeaderView != null) {
			place(mHeaderView, left, top + offset - mHeaderHeight);
		}
		if (mContent != null) {
			place(mContent, left, top + offset);
		}
		if (mFooterView != null) {
			place(mFooterView, left, getMeasuredHeight() - getPaddingBottom() + offset);
		}
	}

	private static void place(View child, int left, int top) {
		MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
		int x = left + lp.leftMargin;
		int y = top + lp.topMargin;
		child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}
}
