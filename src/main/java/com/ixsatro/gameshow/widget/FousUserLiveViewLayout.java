/*
 * Shows the user's followed live channels as a horizontal strip under a title row. The view
 * inflates its layout in initView and stays hidden until setData receives a non-empty result.
 * showLiveList then rebuilds the strip with one item per LiveInfo, each tagged with its LiveInfo,
 * and decides whether the title row opens the full list. One onClick handles every click: the
 * title or arrow opens the full list, and an item opens a screen chosen by its live state.
 * setCenterView replaces the strip's contents with a single centred view.
 */
package com.ixsatro.gameshow.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.common.http.rs.LiveResultList;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.dashen.activity.MyFousLiveUserActivity;
import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.ixsatro.dashen.view.FousUserLiveItemViewLayout;
import com.ixsatro.dashen.view.HotCommentaryViewLayout;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.live.activity.LiveVideoActivity;

import java.util.ArrayList;

public class FousUserLiveViewLayout extends LinearLayout implements View.OnClickListener {
	private Context context;
	private FousUserLiveItemViewLayout lastItem;
	private LinearLayout listContainer;
	private HorizontalScrollView scrollView;
	/**
	 * Placeholder count used only by setupItemViews.
	 */
	private static final int ITEM_COUNT = 4;
	private TextView titleArrow, titleText, headerLabel;

	@SuppressLint("NewApi")
	public FousUserLiveViewLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	/**
	 * Delegates to the two-argument constructor with null attributes, so initView runs once.
	 */
	public FousUserLiveViewLayout(Context context) {
		this(context, null);
	}

	public FousUserLiveViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public View getHorizontalScrollView() {
		return scrollView;
	}

	private void initView() {
		// Inflates into this view, so the findViewById calls below search the inflated children;
		// listContainer starts as the layout's R.id.ll container.
		LayoutInflater.from(context).inflate(R.layout.fous_live_layout, this);
		scrollView = ((HorizontalScrollView) findViewById(R.id.hot_commentray_container));
		listContainer = (LinearLayout) findViewById(R.id.ll);
		titleText = (TextView) findViewById(R.id.video_title_text);
		titleArrow = (TextView) findViewById(R.id.video_title_arrow);
		// The arrow shows only blank text, and showLiveList makes it visible only when the total
		// count is above 8.
		titleArrow.setText("     ");
		titleText.setCompoundDrawablesWithIntrinsicBounds(
				getResources().getDrawable(R.drawable.my_like_icon), null,
				null, null);
		titleText.setText(R.string.str_my_like);
		titleText.setTextColor(getResources().getColor(R.color.user_nick_text_color));

		// Starts hidden; only showLiveList makes the view visible again.
		this.setVisibility(GONE);
	}

	/**
	 * Builds a new container holding four placeholder items with ids 2000 to 2003 and index tags 0
	 * to 3. It then makes that container the scroll view's only child and rebinds listContainer to
	 * it.
	 */
	private void setupItemViews() {
		listContainer = new LinearLayout(context);
		for (int i = 0; i < ITEM_COUNT; i++) {
			HotCommentaryViewLayout item = new HotCommentaryViewLayout(context);
			item.setId(2000 + i);
			item.setTag(R.id.home_hot_commentary_index, i);
			item.setScaleType(ImageView.ScaleType.CENTER_CROP);
			listContainer.addView(item);
		}
		scrollView.removeAllViews();
		scrollView.addView(listContainer);
	}

	/**
	 * Builds a centred label in the c8c8c8 colour with wrap-content params and a minimum height of
	 * 80 dp converted to pixels.
	 */
	private TextView createTextView(String text) {
		LinearLayout.LayoutParams layoutParams = getParams();
		TextView nameView = new TextView(context);
		nameView.setTextColor(context.getResources().getColor(R.color.c8c8c8));
		nameView.setText(text);
		nameView.setGravity(Gravity.CENTER);
		nameView.setLayoutParams(layoutParams);
		nameView.setMinHeight(DensityUtils.dip2px(context, 80.0F));
		return nameView;
	}

	private LinearLayout.LayoutParams getParams() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		return params;
	}

	/**
	 * A null or empty result hides the whole view; anything else rebuilds the strip from the list
	 * and the total count.
	 */
	public void setData(LiveResultList liveResult) {
		if ((liveResult == null) || (liveResult.isEmpty())) {
			this.setVisibility(GONE);
		} else {
			showLiveList(liveResult.getList(), liveResult.getTotalCount());
		}
	}

	/**
	 * A null list inside a non-empty result gives size 0, which leaves the view visible with an
	 * empty strip.
	 */
	private void showLiveList(ArrayList<LiveInfo> liveList, int totalCount) {
		this.setVisibility(VISIBLE);
		int size = 0;
		if (liveList != null) {
			size = liveList.size();
		}
		// Clears the previous items so repeated calls do not stack entries.
		listContainer.removeAllViews();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.LEFT;
		// Restores left-aligned, full-height params, which undoes the centred params that
		// setCenterView sets.
		listContainer.setLayoutParams(params);
		// Walk backwards and insert at the front so the list keeps its order
		for (int i = size - 1; i >= 0; i--) {
			LiveInfo liveInfo = liveList.get(i);
			// After the loop, lastItem refers to the item for list index 0, because that item is
			// created last.
			lastItem = new FousUserLiveItemViewLayout(context);
			lastItem.setTag(liveInfo);
			lastItem.setLiveInfo(liveInfo);
			lastItem.setAnchorIcon(liveInfo.getAnchor());
			lastItem.setLiveState(liveInfo.getIs_live());
			lastItem.setOnClickListener(this);
			listContainer.addView(lastItem, 0);
		}

		// The full-list link depends on the server total, not the list size. For example,
		// totalCount 9 shows the arrow and makes the title and arrow clickable, while 8 hides the
		// arrow and clears the title's listener.
		if (totalCount > 8) {
			titleArrow.setVisibility(VISIBLE);
			titleText.setOnClickListener(this);
			titleArrow.setOnClickListener(this);
		} else {
			titleArrow.setVisibility(GONE);
			titleText.setOnClickListener(null);
		}
	}

	/**
	 * Swaps every item for the given view and centres the container in its FrameLayout parent.
	 */
	public void setCenterView(TextView centerView) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		listContainer.setLayoutParams(params);
		listContainer.removeAllViews();
		listContainer.addView(centerView);
	}

	/**
	 * Item tags are the LiveInfo objects set in showLiveList. A live item whose type is "1" opens
	 * the live video screen, and a live item of any other type does nothing. A non-live item opens
	 * the anchor's player page with the uid converted through StringUtils.toInt.
	 */
	@Override
	public void onClick(View v) {
		if (v == titleText || v == titleArrow) {
			MyFousLiveUserActivity.launch(context);
		} else {
			LiveInfo liveInfo = (LiveInfo) v.getTag();
			if (liveInfo.getIs_live() == 1) {
				if ("1".equals(liveInfo.getType())) {
					LiveVideoActivity.start(context, liveInfo);
				}
			} else {
				PlayerPageActivity.startForAnchor(context, liveInfo.getAnchor_id(), StringUtils.toInt(liveInfo.getUid()));
			}
		}
	}
}
