/*
 * Shows a list of videos as rows of two cards in a RecyclerView. appendVideos splits the incoming
 * videos into AnchorRow pairs; createHolder builds a row layout with two HomeVideoView cards sized
 * from the screen width, and bindHolder fills them from the pair at that position. None of the
 * list-changing methods notify the RecyclerView, so the caller has to refresh it after setVideos,
 * appendVideos or clearItems.
 */
package com.ixsatro.gameshow.recycler.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.model.Video;
import com.ixsatro.gameshow.view.HomeVideoView;

import java.util.ArrayList;

public class LiveAnchorVideoRecyclerAdapter extends RecyclerView.Adapter<LiveAnchorVideoRecyclerAdapter.AnchorVideoHolder>{
	private Context context;
	
	private ArrayList<AnchorRow> items;
	
	private int screenWidth;
	/**视频宽高*/
	private int itemWidth, itemHeight;
	private LinearLayout.LayoutParams leftParams, rightParams;
	
	private DisplayImageOptions options;

	@Override
	public LiveAnchorVideoRecyclerAdapter.AnchorVideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent,viewType);
	}

	@Override
	public void onBindViewHolder(LiveAnchorVideoRecyclerAdapter.AnchorVideoHolder holder, int position) {
		bindHolder(holder, position);
	}
	
	public LiveAnchorVideoRecyclerAdapter(Context context) {
		this.context = context;
		screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
		// Half the screen width, less dip2px(5) plus 10 pixels. The height is 16:9 of that, with
		// integer division truncating before the multiply.
		itemWidth = screenWidth/2 - (AndroidUtils.dip2px(context,5)+10);
		itemHeight = itemWidth/16*9;
		
		leftParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 1.0);
		leftParams.setMargins(AndroidUtils.dip2px(this.context, 10), 0, AndroidUtils.dip2px(this.context, 5),0);
		
		rightParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 1.0);
		rightParams.setMargins(AndroidUtils.dip2px(this.context, 5), 0,AndroidUtils.dip2px(this.context, 10), 0);
		
		options = new DisplayImageOptions.Builder().b(R.drawable.default_activity).
				c(R.drawable.default_activity).
				d(R.drawable.default_activity).
				b(false).d(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	/**
	 * A pair of videos for one row. rightVideo stays null when the source list has an odd length.
	 */
	private static class AnchorRow {
		
		Video leftVideo, rightVideo;
		
	}
	
	/**
	 * Pairs videos in order. For example, 3 videos give two rows, (0,1) and (2, null). A null or
	 * empty list adds no rows but still creates the list.
	 */
	public void appendVideos(ArrayList<Video> videos) {
		if (items == null) {
			items = new ArrayList<AnchorRow>();
		}
		if (videos != null && !videos.isEmpty()) {
			int videoSize = videos.size();
			for (int j = 0; j < videoSize; j += 2) {
				AnchorRow rowItem = new AnchorRow();
				
				rowItem.leftVideo = videos.get(j);
				if (j+1 < videoSize) {
					rowItem.rightVideo = videos.get(j+1);
				}
				
				items.add(rowItem);
			}
		}
	}
	
	/**
	 * Discards the existing rows before appending, so the result holds only the given videos.
	 */
	public void setVideos(ArrayList<Video> videos) {
		items = new ArrayList<AnchorRow>();
		appendVideos(videos);
	}
	
	public void clearItems() {
		items = new ArrayList<AnchorRow>();
	}
	
	public AnchorRow getItem(int i) {
		return items.get(i);
	}
	
	/**
	 * Every row uses the same two-card layout, so the view type argument is ignored.
	 */
	public AnchorVideoHolder createHolder(ViewGroup parent, int i) {
		LinearLayout layout = new LinearLayout(context);
		layout.setBackgroundColor(context.getResources().getColor(R.color.color_f5f5f5));
		
		HomeVideoView leftView = new HomeVideoView(context);
		leftView.a(itemWidth, itemHeight);
		
		HomeVideoView rightView = new HomeVideoView(context);
		rightView.a(itemWidth, itemHeight);
		
		layout.addView(leftView, leftParams);
		layout.addView(rightView, rightParams);
		
		return new AnchorVideoHolder(layout, leftView, rightView);
	}

	public void bindHolder(AnchorVideoHolder holder, int i) {
		final AnchorRow item = getItem(i);
		
		if (item.leftVideo != null) {
			holder.leftView.a(item.leftVideo);
		}
			
		// The right card is made INVISIBLE, not GONE, so it keeps its half of the row. It is reset
		// to VISIBLE because holders are recycled between full and half rows.
		if (item.rightVideo != null) {
			holder.rightView.setVisibility(View.VISIBLE);
			holder.rightView.a(item.rightVideo);
		} else {
			holder.rightView.setVisibility(View.INVISIBLE);
		}
		
	} 
	

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	
	public static class AnchorVideoHolder extends RecyclerView.ViewHolder {
		HomeVideoView leftView,rightView;

		public AnchorVideoHolder(View itemView,HomeVideoView leftView, HomeVideoView rightView){
			super(itemView);
			this.leftView = leftView;
			this.rightView = rightView;
		}
	}

	
}
