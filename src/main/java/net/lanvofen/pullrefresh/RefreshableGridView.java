/*
 * A RefreshableView whose grid is either the content view itself or the android.R.id.list child.
 * It has an optional empty-text view and a footer text view used as the load-more indicator.
 * Load-more starts from the grid's scroll listener when an idle stop shows the last item. When the
 * content is a ScrollView, it also starts from a touch move that reaches the bottom. Both paths
 * call startLoadingMore and the listener's onLoadMore. The footer is shown while loading and
 * hidden on finish. After setHasMoreData(false), it is shown only when it lies near the grid's
 * bottom edge.
 */
package net.lanvofen.pullrefresh;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.gameshow.R;

public class RefreshableGridView extends RefreshableView implements
		AbsListView.OnScrollListener {
	private GridView gridView;
	private TextView footerView;
	private TextView emptyView;
	private int lastVisiblePosition = -1;

	public RefreshableGridView(final Context context, AttributeSet attrs,
			int defStyle) {
		// initViews reads contentView right after super returns, so it sees whatever the
		// superclass constructor assigned.
		super(context, attrs, defStyle);
		initViews();
	}

	public RefreshableGridView(Context context, AttributeSet attrs) {
		// The shorter constructors chain here, so initViews runs once per instance.
		this(context, attrs, 0);
	}

	public RefreshableGridView(Context context) {
		this(context, null);
	}

	@Override
	protected int getContentId() {
		return R.id.gv_content;
	}

	@Override
	protected int getLayout() {
		return R.layout.common_refreshable_gridview;
	}

	public void initViews() {
		// A GridView content is used directly. Otherwise the grid is looked up by
		// android.R.id.list, and a ScrollView content also gets touch-driven load-more.
		if (contentView instanceof GridView) {
			gridView = (GridView) contentView;
		} else {
			if (contentView instanceof ScrollView) {
				final ScrollView scrollView = (ScrollView) contentView;
				scrollView.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_MOVE:
							if (hasMoreData && !loadingMore) {
								int scrollY = v.getScrollY();
								int height = v.getHeight();
								int scrollViewMeasuredHeight = scrollView
										.getChildAt(0).getMeasuredHeight();

								// Loads more once the visible bottom plus the footer's height
								// reaches the scroll child's height. Example: scrollY 900, height
								// 800 and footer 60 give 1760, which reaches a child of 1750. This
								// needs footerView to be in the layout.
								if ((scrollY + height + footerView
										.getMeasuredHeight()) >= scrollViewMeasuredHeight) {
									startLoadingMore();
									if (refreshListener != null) {
										refreshListener.onLoadMore();
									}
								}
							}
							break;

						default:
							break;
						}
						// Returning false lets the ScrollView still handle the touch and scroll.
						return false;

					}
				});
			}
			gridView = (GridView) findViewById(android.R.id.list);
		}
		gridView.setBackgroundDrawable(null);
		gridView.setSelector(R.color.transparent);
		// A zero cache colour hint is transparent, so scrolling does not paint an opaque
		// background behind the items.
		gridView.setCacheColorHint(0);
		emptyView = (TextView) findViewById(android.R.id.empty);
		if (emptyView != null) {
			emptyView.setText("呼~还是空空滴~");
			gridView.setEmptyView(emptyView);
		}
		// android.R.id.custom is the footer; it starts hidden.
		footerView = (TextView) findViewById(android.R.id.custom);
		if (footerView != null) {
			footerView.setVisibility(View.GONE);
			footerView.setText("加载更多");
		}

		// Routes the grid's scroll events to this class's onScroll and onScrollStateChanged.
		gridView.setOnScrollListener(this);
	}

	public void scrollToTop() {
		if (contentView != null && contentView instanceof ScrollView) {
			((ScrollView) contentView).smoothScrollTo(0, 0);
		}
	}

	public GridView getRefreshableView() {
		return gridView;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// An idle stop with the last item visible starts load-more while hasMoreData and
		// not loadingMore.
		if (lastVisiblePosition > 0 && lastVisiblePosition >= view.getCount()) {
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && hasMoreData && !loadingMore) {
				startLoadingMore();
				if (refreshListener != null) {
					refreshListener.onLoadMore();
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// End index of the visible range, compared with the item count when scrolling stops.
		lastVisiblePosition = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void startLoadingMore() {
		// After the base class's own handling, shows the footer with the loading text.
		super.startLoadingMore();
		if (footerView != null) {
			footerView.setText("正在加载");
			if (footerView.getVisibility() != View.VISIBLE) {
				footerView.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setAdapter(BaseAdapter adapter) {
		// A new adapter puts the footer back to its hidden load-more state.
		gridView.setAdapter(adapter);
		if (footerView != null) {
			footerView.setVisibility(View.GONE);
			footerView.setText("加载更多");
		}
	}

	public ListAdapter getAdapter() {
		return gridView.getAdapter();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		gridView.setOnItemClickListener(listener);
	}

	@Override
	public boolean isContentEmpty() {
		// Empty when there is no adapter or the grid has no items.
		return gridView.getAdapter() == null || gridView.getCount() == 0;
	}

	@Override
	public void finishLoadingMore() {
		super.finishLoadingMore();
		if (footerView != null) {
			footerView.setText("加载更多");
			footerView.setVisibility(View.GONE);
		}
	}

	public void hideFooterWhenIdle(int scrollState) {
		// Hides the footer at an idle stop once no more data is expected.
		if (footerView != null && !hasMoreData
				&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			footerView.setVisibility(View.GONE);
		}
	}

	@Override
	public void setHasMoreData(boolean hasMoreData) {
		super.setHasMoreData(hasMoreData);
		if (footerView != null) {
			if (hasMoreData) {
				footerView.setText("加载更多");
			} else {
				footerView.setText("没有更多数据");
				// 判断footerView位置，设置能否显示
				Rect footViewRect = new Rect();
				// Compares on-screen rectangles: the no-more-data footer is hidden when its bottom
				// is more than 10 px above the grid's bottom or its top more than 5 px below it.
				// Example: with grid bottom 1000 and footer 940 to 990, 990 + 10 is not below
				// 1000, so it shows.
				footerView.getGlobalVisibleRect(footViewRect);
				Rect gridRect = new Rect();
				gridView.getGlobalVisibleRect(gridRect);
				if (footViewRect.bottom + 10 < gridRect.bottom
						|| footViewRect.top > gridRect.bottom + 5) {
					footerView.setVisibility(View.GONE);
				} else {
					footerView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	public void setNoData(String tip) {
		// A null or empty tip restores the default empty text; emptyView must exist here.
		emptyView.setText(TextUtils.isEmpty(tip) ? "呼~还是空空滴~" : tip);
	}

	public void showNetworkError() {
		if (emptyView != null) {
			emptyView.setText("网络异常");
		}
		// Besides the empty text, shows a short toast through the application context.
		ToastUtil.showToastRes(getContext().getApplicationContext(),
				R.string.not_active_network, Toast.LENGTH_SHORT);

	}
}
