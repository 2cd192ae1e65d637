/*
 * Shows hot game categories as a horizontal strip of tiles. initView creates four placeholder
 * tiles with ids 1000 to 1003. setData adds tiles when the list is longer, then binds tile i,
 * found by id 1000 + i, to game i: icon, name, hot or new flag and click listener. A click opens
 * the games screen for the Game stored as the tile's tag; tiles never bound have no plain tag and
 * no listener.
 */
package com.ixsatro.gameshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.gameshow.R;
import com.ixsatro.common.model.Game;
import com.ixsatro.dashen.activity.GamesRecyclerActivity;
import com.ixsatro.dashen.view.HotGameViewLayout;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;

import java.util.List;

public class HomeHotGameViewLayout extends FrameLayout implements View.OnClickListener {
	private Context context;
	private HorizontalScrollView scrollView;
	private LinearLayout listContainer;
	private View titleLayout;
	/**
	 * Number of placeholder tiles built before any data arrives.
	 */
	private static final int ITEM_COUNT = 4;
	private DisplayImageOptions displayOptions;

	public HomeHotGameViewLayout(Context context) {
		this(context, null);
	}

	public HomeHotGameViewLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public HomeHotGameViewLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public View getHorizontalScrollView() {
		return scrollView;
	}

	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.hot_game_layout, this);
		scrollView = ((HorizontalScrollView) findViewById(R.id.hot_game_container));
		titleLayout = findViewById(R.id.hot_game_title_layout);
		addGameItems();
	}

	/**
	 * Builds the container with four tiles and makes it the scroll view's only child, since a
	 * HorizontalScrollView takes a single child.
	 */
	private void addGameItems() {
		listContainer = new LinearLayout(context);
		for (int i = 0; i < ITEM_COUNT; i++) {
			HotGameViewLayout item = new HotGameViewLayout(context);
			item.setId(1000 + i);
			item.setTag(R.id.home_hot_game_index, i);
			item.setScaleType(ImageView.ScaleType.CENTER_CROP);
			listContainer.addView(item);
		}
		scrollView.removeAllViews();
		scrollView.addView(listContainer);
	}

	public void setData(List<Game> gameItemList) {
		int childCount = listContainer.getChildCount();
		// For example, 4 tiles and 6 games give extra 2, which adds ids 1004 and 1005 with index
		// tags 4 and 5; a shorter list adds nothing and the unused tiles are left as they were.
		int extra = gameItemList.size() - childCount;
		if (extra > 0) {
			for (int i = 0; i < extra; i++) {
				HotGameViewLayout item = new HotGameViewLayout(context);
				item.setId(1000 + childCount + i);
				item.setTag(R.id.home_hot_game_index, i + childCount);
				item.setScaleType(ImageView.ScaleType.CENTER_CROP);
				listContainer.addView(item);
			}
		}

		// Creates the image options on first use and reuses them on later calls.
		if(displayOptions == null){
			displayOptions = ImageLoaderHelper.defaultOptions();
		}

		for (int i = 0; i < gameItemList.size(); i++) {
			final Game gameItem = gameItemList.get(i);
			// Has no null check; the growth step above guarantees a tile for every index below the
			// list size.
			HotGameViewLayout item = ((HotGameViewLayout) listContainer
					.findViewById(1000 + i));
			item.setTag(gameItem);
			ImageLoaderHelper.getImageLoader().displayImage(gameItem.getCat_small_image(), item.getGameIconImageView(), displayOptions);
			item.setText(gameItem.getCat_name());
			item.setOnClickListener(this);
			item.setNewOrHot(gameItem.getIs_hot_ico());
		}
	}

	@Override
	public void onClick(View v) {
		Game gameItem = (Game) v.getTag();
		if (gameItem != null) {
			GamesRecyclerActivity.start(getContext(), gameItem);
		}
	}
}
