/*
 * Horizontal strip of live-stream tiles with an "all" link. initView inflates live_all, sizes the
 * tiles from the screen width and fills the scroll view with four LiveVideoView tiles. setData
 * grows the row when the list is longer, binds each LiveInfo to the tile whose id is 1000 plus its
 * index, and hides spare tiles. A click on the link logs a statistics event and opens
 * LiveAllActivity; a click on a bound tile opens LiveVideoActivity for its stream.
 */
package com.ixsatro.gameshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.model.LiveInfo;
import com.ixsatro.gameshow.tools.DensityUtils;
import com.ixsatro.gameshow.tools.StatisticsUtils;
import com.ixsatro.gameshow.ui.LiveAllActivity;
import com.ixsatro.gameshow.ui.LiveVideoActivity;
import com.ixsatro.gameshow.view.LiveVideoView;

import java.util.List;

public class LiveGameViewLayout extends FrameLayout implements View.OnClickListener {
	
	private TextView liveClickView;
	private HorizontalScrollView scrollView;
	private LinearLayout gameContainer;
	private View allLiveView;
	private Context context;
	private int itemPadding;
	private int itemWidth;
	private int itemHeight;
	
	/**
	 * Number of tiles built up front. setData adds more when it is given a longer list.
	 */
	private static final int ITEM_COUNT=4;
	
	public LiveGameViewLayout(Context context) {
		this(context, null);
	}
	
	public LiveGameViewLayout(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}
	
	public LiveGameViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        initView();
    }
	
	public View getHorizontalScrollView(){
		return scrollView;
	}
	
	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.live_all, this);
		scrollView=(HorizontalScrollView) findViewById(R.id.hot_game_container);
		allLiveView=findViewById(R.id.tv_all_live_text);
		liveClickView=(TextView) findViewById(R.id.tv_live_click);
		liveClickView.setOnClickListener(this);
		// Width is half the screen minus 20 dp and 30 px, and height follows a 16:9 ratio. With a
		// 1080 px screen and dip2px(20) returning 60, width is 450 and height is 450 / 16 * 9 =
		// 252 in integer math.
		itemWidth=(int) (context.getResources().getDisplayMetrics().widthPixels/2-DensityUtils.dip2px(context,20)-30);
		itemHeight=(int) (itemWidth/16*9);
		itemPadding=DensityUtils.dip2px(context,5);
		addVideoItems();
	}
	private void addVideoItems(){
		 gameContainer = new LinearLayout(context);
		 for (int i = 0; i < ITEM_COUNT; i++) {
			 LiveVideoView videoView = new LiveVideoView(context);
			 // setData looks tiles up by the id 1000 + index, so the numbering must start at 1000
			 // and have no gaps.
			 videoView.setId(1000+i);
			 videoView.setTag(R.id.live_all_game_index, i);
			 videoView.setPadding(itemPadding,itemPadding,itemPadding,itemPadding);
			 videoView.setContainerSize(itemWidth, itemHeight);
			 gameContainer.addView(videoView);
			 videoView.setOnClickListener(this);
		 }
		 // A HorizontalScrollView holds only one child, so any existing content is removed before
		 // the row is added.
		 scrollView.removeAllViews();
		 scrollView.addView(gameContainer);
	}
	
	
	public void setData(List<LiveInfo> infoLists) {
		
		int onLineItemSize = gameContainer.getChildCount();
		int size = infoLists.size();
		// With 4 tiles and 6 items, two tiles are added with ids 1004 and 1005 and index tags 4
		// and 5.
		int add = size - onLineItemSize;
		if (add > 0) {
			for (int i = 0; i < add; i++) {
				LiveVideoView videoView = new LiveVideoView(context);
				videoView.setId(1000+onLineItemSize+i);
				videoView.setTag(R.id.live_all_game_index, onLineItemSize+i);
				videoView.setPadding(itemPadding,itemPadding,itemPadding,itemPadding);
				gameContainer.addView(videoView);
				videoView.setOnClickListener(this);
			}
		}
		// The container never shrinks. Tiles past the list size are hidden. A null
		// list throws.
		for (int i = 0; i < infoLists.size(); i++) {
			LiveInfo info = infoLists.get(i);
			LiveVideoView  childView = (LiveVideoView) gameContainer.findViewById(i + 1000);
			childView.bindLiveInfo(info);
			childView.setOnClickListener(this);
			childView.setVisibility(View.VISIBLE);
		}
		for (int i = size; i < gameContainer.getChildCount(); i++) {
			gameContainer.getChildAt(i).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Any other clicked view is treated as a LiveVideoView. A tile with no bound info does
		// nothing.
		if(v==liveClickView){
			StatisticsUtils.onEvent(context, "click_living_all");
			LiveAllActivity.start(context, true);
		}else{
			LiveVideoView livevideoView=(LiveVideoView) v;
			LiveInfo liveInfo=livevideoView.getmLiveInfo();
			if(liveInfo!=null){
				LiveVideoActivity.startActivity(context, liveInfo);
			}
		}
	}

}
