/*
 * Turns recommendation groups into a flat list of header rows and two-video rows for a
 * RecyclerView. appendRecommendations builds the FeedItem list and notifies the view;
 * getItemViewType reads each item's viewType. createHolder then builds either a title view or a
 * row of two HomeVideoView cards sized from the screen width, and bindHolder fills that view from
 * the item. setRecommendations starts the list over, while clearItems empties it without
 * refreshing the view.
 */
package com.ixsatro.gameshow.recycler.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.model.Commentray;
import com.ixsatro.gameshow.model.Game;
import com.ixsatro.gameshow.model.IndexRecommendVideo;
import com.ixsatro.gameshow.model.RecommendAct;
import com.ixsatro.gameshow.model.Video;
import com.ixsatro.gameshow.tools.StatisticsUtils;
import com.ixsatro.gameshow.view.HomeVideoView;

import java.util.ArrayList;
import java.util.List;

public class HomeVideoRecyclerAdapter extends RecyclerView.Adapter<HomeVideoRecyclerAdapter.HomeVideoHolder>{
	Context context;
	private int screenWidth;
	/**视频宽高*/
	private int itemWidth, itemHeight;
	private LinearLayout.LayoutParams leftParams, rightParams;
	
	private ArrayList<FeedItem> items;
	@Override
	public HomeVideoRecyclerAdapter.HomeVideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent,viewType);
	}

	@Override
	public void onBindViewHolder(HomeVideoRecyclerAdapter.HomeVideoHolder holder, int position) {
		bindHolder(holder, position);
	}
	
	public HomeVideoRecyclerAdapter(Context context) {
		this.context = context;
		screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
		// Half the screen width, less dip2px(5) plus 10 raw pixels. itemHeight then takes 16:9 of
		// that width with integer division truncating first.
		itemWidth = screenWidth/2 - (AndroidUtils.dip2px(context,5)+10);
		itemHeight = itemWidth/16*9;
		
		leftParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 1.0);
		leftParams.setMargins(AndroidUtils.dip2px(this.context, 10), 0, AndroidUtils.dip2px(this.context, 5),0);
		
		rightParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 1.0);
		rightParams.setMargins(AndroidUtils.dip2px(this.context, 5), 0,AndroidUtils.dip2px(this.context, 10), 0);
	}
	
	/**
	 * A single entry of the flat feed. Header entries use title, id and recommendType; row entries
	 * use leftVideo and rightVideo.
	 */
	static class FeedItem {
		
		/**
		 * These constants are the values getItemViewType returns and createHolder compares
		 * against.
		 */
		final static int TYPE_HEADER = 0;
		final static int TYPE_ROW = 1, TYPE_ROW_ALT = 1;
		final static int TYPE_FOOTER = 2;
		
		int viewType;
		
		String title;
		long id;
		int recommendType;
		
		List<Video> videos;
		Video leftVideo, rightVideo;
		
		RecommendAct activity;
		
		List<Game> games;
		
		List<Commentray> comments;

		private FeedItem() {
		}
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	public FeedItem getItem(int i) {
		return items.get(i);
	}

	/**
	 * Uses the position itself as the id.
	 */
	@Override
	public long getItemId(int i) {
		return i;
	}
	
	/**
	 * Each group that has videos adds one header and then one row for every pair of videos. For
	 * example, 5 videos give a header plus 3 rows: videos 0–1, 2–3, and 4 alone with rightVideo
	 * null. Groups with a null or empty video list add nothing, not even a header.
	 */
	public void appendRecommendations(ArrayList<IndexRecommendVideo> recommends) {
		if (items == null) {
			items = new ArrayList<FeedItem>();
		}
		if (recommends != null && !recommends.isEmpty()) {
			for (int i = 0; i < recommends.size(); i++) {
				IndexRecommendVideo recommendation = recommends.get(i);
				ArrayList<Video> recommendedVideos = recommendation.getVideo_list();
				if (recommendedVideos != null && !recommendedVideos.isEmpty()){
					FeedItem header = new FeedItem();
					header.viewType = FeedItem.TYPE_HEADER;
					header.id = recommendation.getId();
					header.recommendType = recommendation.getRecommend_type();
					header.title = recommendation.getName();
					items.add(header);
					
					int videoSize = recommendedVideos.size();
					for (int j = 0; j < videoSize; j += 2) {
						FeedItem rowItem = new FeedItem();
						rowItem.viewType = FeedItem.TYPE_ROW;
						rowItem.recommendType = recommendation.getRecommend_type();
						
						rowItem.leftVideo = recommendedVideos.get(j);
						if (j+1 < videoSize) {
							rowItem.rightVideo = recommendedVideos.get(j+1);
						}
						
						items.add(rowItem);
					}
				}
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Does not call notifyDataSetChanged, so the view keeps showing the old rows until the next
	 * notify.
	 */
	public void clearItems() {
		items = new ArrayList<FeedItem>();
	}
	
	public void setRecommendations(ArrayList<IndexRecommendVideo> recommends) {
		items = new ArrayList<FeedItem>();
		appendRecommendations(recommends);
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).viewType;
	}
	
	/**
	 * Only TYPE_ROW gets the two-card layout; every other view type inflates the title layout,
	 * which is what bindHolder's header branch expects.
	 */
	public HomeVideoHolder createHolder(ViewGroup parent, int i) {
		HomeVideoHolder holder;
		if (FeedItem.TYPE_ROW == i) {
			LinearLayout layout = new LinearLayout(context);
			layout.setBackgroundColor(context.getResources().getColor(R.color.white));
			
			HomeVideoView leftView = new HomeVideoView(context);
			// Each card is set up with the width and height computed in the constructor.
			leftView.a(itemWidth, itemHeight);
			
			HomeVideoView rightView = new HomeVideoView(context);
			rightView.a(itemWidth, itemHeight);
			
			layout.addView(leftView, leftParams);
			layout.addView(rightView, rightParams);
			
			holder = new HomeVideoHolder(layout, leftView, rightView);
		} else {
			View itemView = LayoutInflater.from(context).inflate(R.layout.mainpage_video_title_layout, null);
			holder = new HomeVideoHolder(itemView);
		}
		
		return holder;

	}

	/**
	 * Branches on the same viewType that chose the holder, so titleText is only touched on holders
	 * built from the title layout.
	 */
	public void bindHolder(HomeVideoRecyclerAdapter.HomeVideoHolder holder, int i) {
		int viewType = getItemViewType(i);
		final FeedItem item = getItem(i);
		
		if (viewType == FeedItem.TYPE_HEADER) {

			holder.titleText.setOnClickListener(new RecommendTitleClickListener(this, item));
			holder.titleText.setText(item.title);
			// A recommendType other than 1 or 2 leaves the drawable null. This clears any icon a
			// recycled header was showing.
			Drawable gameTypeDrawable = null;
			if (item.recommendType == 1) {
				gameTypeDrawable = context.getResources().getDrawable(R.drawable.other_video_iocn);
			} else if (item.recommendType == 2) {
				gameTypeDrawable = context.getResources().getDrawable(R.drawable.game_video_iocn);
			}
			
			// This value is in raw pixels, not dp.
			holder.titleText.setCompoundDrawablePadding(15);
			holder.titleText.setCompoundDrawablesWithIntrinsicBounds(gameTypeDrawable,null, null, null);

		} else {
			if (item.leftVideo != null) {
				holder.leftView.a(item.leftVideo);
			}
			
			// The right card is made INVISIBLE rather than GONE, so it keeps its weighted half and
			// the left card does not stretch. It has to be set back to VISIBLE because holders are
			// reused across rows.
			if (item.rightVideo != null) {
				holder.rightView.setVisibility(View.VISIBLE);
				holder.rightView.a(item.rightVideo);
			} else {
				holder.rightView.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	private void trackClick(String recommendId) {
	    switch (recommendId) {
		case "128":
			StatisticsUtils.trackEvent(context, "click_video_minecraft");
			break;
		case "162":
			StatisticsUtils.trackEvent(context, "click_video_weGunBattle");
			break;
		case "5435":
			StatisticsUtils.trackEvent(context, "click_video_editorRecommendation");
			break;
		case "5437":
			StatisticsUtils.trackEvent(context, "click_video_warOfFreedom");
			break;
		case "5439":
			StatisticsUtils.trackEvent(context, "click_video_horrorGame");
			break;
		case "5704":
			StatisticsUtils.trackEvent(context, "click_video_weFire");
			break;
		case "5804":
			StatisticsUtils.trackEvent(context, "click_video_vanity");
			break;
		case "7000":
			StatisticsUtils.trackEvent(context, "click_video_slobberThree");
			break;
		case "7106":
			StatisticsUtils.trackEvent(context, "click_video_weLegendary");
			break;
		case "7115":
			StatisticsUtils.trackEvent(context, "click_video_celucasn");
			break;
		case "7223":
			StatisticsUtils.trackEvent(context, "click_video_gloryOfKing");
			break;
		case "7240":
			StatisticsUtils.trackEvent(context, "click_video_battleOfBalls");
			break;
		case "7944":
			StatisticsUtils.trackEvent(context, "click_video_cf");
			break;
		case "8712":
			StatisticsUtils.trackEvent(context, "click_video_clashRoyale");
			break;
		case "8773":
			StatisticsUtils.trackEvent(context, "click_video_slobberGods");
			break;
		}
	}
	
	/**
	 * The viewType field records which constructor built the holder: 0 for the title layout, 1 for
	 * the two-card row.
	 */
	public static class HomeVideoHolder extends RecyclerView.ViewHolder {
		int viewType = 0;//1 表示second 、、0表示第一
		//第一
		TextView titleText;
		//第二
		HomeVideoView leftView,rightView;

		public HomeVideoHolder(View itemView) {
			super(itemView);
			titleText = (TextView)itemView.findViewById(R.id.video_title_text);
		}
		
		public HomeVideoHolder(View itemView,HomeVideoView leftView, HomeVideoView rightView){
			super(itemView);
			viewType = 1;
			this.leftView = leftView;
			this.rightView = rightView;
		}
	}

	
}
