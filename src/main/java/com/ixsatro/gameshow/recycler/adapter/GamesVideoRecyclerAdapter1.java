/*
 * Feeds a RecyclerView of video or live-stream cards from one of four lists: three video lists
 * selected by listType, or the live list when liveMode is on. liveMode and listType are shared
 * state read by getItemCount, getItem and bindItem, so a caller sets the list type before calling
 * setVideos or addVideos and then refreshes the view. The data methods only change the lists;
 * setLiveMode and replaceLiveInfos are the ones that call notifyDataSetChanged. Each card's
 * thumbnail height is fixed at creation from the screen width, and binding branches on liveMode to
 * fill the same four views with either video or live details.
 */
package com.ixsatro.gameshow.recycler.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.model.LiveInfo;
import com.ixsatro.gameshow.model.Video;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;
import com.ixsatro.gameshow.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Thumbnail size is computed once from the display width, so a later width change is not picked
 * up.
 */
public class GamesVideoRecyclerAdapter1 extends RecyclerView.Adapter<GamesVideoRecyclerAdapter1.GamesVideoHolder>{
	Context context;
	private int screenWidth;
	/**视频宽高*/
	private int itemWidth, itemHeight;
	private LinearLayout.LayoutParams leftParams, rightParams;
	
	private DisplayImageOptions bannerOptions,iconOptions;
	
	private List<Video> videos;
	private ArrayList<Video> firstVideos;//第一个视频列表
	private ArrayList<Video> secondVideos;//第二个视频列表
	private List<Video> thirdVideos;//第三视频部分
	private List<LiveInfo> liveInfos;//直播列表

	private boolean liveMode = false;//直播模式
	
	/**
	 * Only stored and returned here; the page number is kept for callers and no method of this
	 * class reads it.
	 */
	private int pageIndex = 0;
	
	/**
	 * Selects which video list the other methods read and write: 1 for the first list, 2 for the
	 * second, and 3 for the third. getItemCount treats any other value as the third list.
	 */
	private int listType;//列表类型
	@Override
	public GamesVideoRecyclerAdapter1.GamesVideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent,viewType);
	}

	@Override
	public void onBindViewHolder(GamesVideoRecyclerAdapter1.GamesVideoHolder holder, int position) {
		bindItem(holder, position);
	}
	
	public GamesVideoRecyclerAdapter1(Context context) {
		this.context = context;
		screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
		// Gives a half-screen card width less a 10dp margin. For example, if the screen is 1080px
		// wide and dip2px(10) returns 30, the card width is 510px.
		itemWidth = screenWidth/2 - AndroidUtils.dip2px(context,10);
		// Integer division truncates before the multiply. For example, 510/16 gives 31, and 31*9
		// gives an item height of 279px rather than 286.
		itemHeight = itemWidth/16*9;
		
		leftParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 1.0);
		leftParams.setMargins(AndroidUtils.dip2px(this.context, 10), 0, AndroidUtils.dip2px(this.context, 5),0);
		
		rightParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 1.0);
		rightParams.setMargins(AndroidUtils.dip2px(this.context, 5), 0,AndroidUtils.dip2px(this.context, 10), 0);
		
		bannerOptions = new DisplayImageOptions.Builder().c(R.drawable.default_tag_banner).
				d(R.drawable.default_tag_banner).
				b(true).d(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		
		iconOptions = new DisplayImageOptions.Builder().c(R.drawable.default_icon).
				d(R.drawable.default_icon).
				b(true).d(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Refreshes the list only when the mode really changes, because the item count and the binding
	 * path both switch with it.
	 */
	public void setLiveMode(boolean liveMode){
		if(this.liveMode != liveMode){
			this.liveMode = liveMode;
			notifyDataSetChanged();
		}
	}
	
	public void setListType(int listType){
		this.listType = listType;
	}
	
	/**
	 * Appends to the list that listType selects. A null list creates that list if it is missing
	 * and adds nothing; a listType outside 1 to 3 changes nothing. This method does not notify the
	 * view, so the caller has to.
	 */
	public void addVideos(List<Video> videos){
		switch (listType) {
		case 1:
			if(firstVideos==null)
				firstVideos = new ArrayList<Video>();
			if (videos != null && !videos.isEmpty())
				firstVideos.addAll(videos);
			break;
		case 2:
			if(secondVideos==null)
				secondVideos = new ArrayList<Video>();
			if (videos != null && !videos.isEmpty()) {
				secondVideos.addAll(videos);
			}
			break;
		case 3:
			if(thirdVideos==null)
				thirdVideos = new ArrayList<Video>();
			if(videos != null && !videos.isEmpty())
				thirdVideos.addAll(videos);
			break;
		}
	}
	
	/**
	 * Replaces the list selected by listType with a fresh one, then reuses addVideos to fill it.
	 * This only works if setListType was called first.
	 */
	public void setVideos(List<Video> videos) {
		switch (listType) {
		case 1:
			firstVideos = new ArrayList<Video>();
			break;
		case 2:
			secondVideos = new ArrayList<Video>();
			break;
		case 3:
			thirdVideos = new ArrayList<Video>();
			break;
		}
		addVideos(videos);
	}
	
	public void clearThirdVideos(){
		thirdVideos = new ArrayList<Video>();
	}
	
	public void addLiveInfos(List<LiveInfo> liveInfos){
		if(this.liveInfos == null)
			this.liveInfos = new ArrayList<LiveInfo>();
		if (liveInfos != null && !liveInfos.isEmpty()) {
			this.liveInfos.addAll(liveInfos);
		}
	}
	
	/**
	 * Starts from a fresh list and notifies the view before the new entries are appended.
	 */
	public void replaceLiveInfos(List<LiveInfo> liveInfos){
		this.liveInfos = new ArrayList<LiveInfo>();
		notifyDataSetChanged();
		addLiveInfos(liveInfos);
	}
	
	public void clearLiveInfos(){
		this.liveInfos = new ArrayList<LiveInfo>();
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	/**
	 * In live mode the count comes from liveInfos, whatever listType is. A list that is still null
	 * counts as empty.
	 */
	@Override
	public int getItemCount() {
		if (liveMode) {
			return liveInfos == null ? 0 : liveInfos.size();
		} else {
			if(listType == 1)
				return firstVideos == null ? 0 : firstVideos.size();
			else if(listType == 2)
				return secondVideos == null ? 0 : secondVideos.size();
			else 
				return thirdVideos == null ? 0 : thirdVideos.size();
		}
	}

	/**
	 * The card's thumbnail height is forced to itemHeight so every card keeps the same 16:9 slot.
	 */
	public GamesVideoHolder createHolder(ViewGroup parent, int i) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_video_item, null);
		GamesVideoHolder holder = new GamesVideoHolder(itemView);
		//第一张图片
		ViewGroup.LayoutParams params = holder.thumbImage.getLayoutParams();
		params.height = itemHeight;
		holder.thumbImage.setLayoutParams(params);
		
		return holder;
	}

	/**
	 * Follows the same branching as getItemCount, so a position is looked up in the list that the
	 * count came from.
	 */
	public Object getItem(int position) {
		if(liveMode)
			return liveInfos.get(position);
		else
			return listType == 1?firstVideos.get(position):(listType == 2?secondVideos.get(position):thirdVideos.get(position));
	}

	public void bindItem(final GamesVideoHolder holder, final int position) {
		View rowview = holder.itemView;
		if (liveMode) {
			bindLiveInfo((LiveInfo)getItem(position),holder,rowview);
		} else {
			bindVideo((Video)getItem(position),holder, rowview);
		}
	}
	
	/**
	 * Holders are shared between live and video items, so every view and compound drawable set
	 * here is set again in bindVideo.
	 */
	private void bindLiveInfo(LiveInfo liveInfo, final GamesVideoHolder holder, View rowview){
		if(liveInfo != null){
			ImageLoaderHelper.getInstance().displayImage(liveInfo.getImage_url(), holder.thumbImage, bannerOptions);
			rowview.setOnClickListener(new LiveItemClickListener(this,liveInfo));
			SpannableStringBuilder spannable = new SpannableStringBuilder();
			if(!TextUtils.isEmpty(liveInfo.getCat_name())){
			}
			holder.titleText.setText(liveInfo.getName());
			//主播昵称
			holder.playNumText.setText(liveInfo.getNick());
			//主播性别图标
			if(liveInfo.getSex() == 0)
				holder.playNumText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.girl_icon), null, null, null);
			else
				holder.playNumText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.boy_icon), null, null, null);
			
			holder.playNumText.setCompoundDrawablePadding(AndroidUtils.dip2px(context, 5));
			//直播人气
			int popularity = liveInfo.getPopularity();
			// Popularity below 100 is shown as "<100" rather than as an exact number. For example,
			// 57 is displayed as "<100", while 100 and above go through formatCount.
			holder.durationText.setText(popularity<100?"<100":StringUtils.formatCount(context, popularity));
			holder.durationText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.live_popularity_icon), null, null, null);
			holder.durationText.setCompoundDrawablePadding(AndroidUtils.dip2px(context, 5));
		}
	}

	private void bindVideo(Video video, GamesVideoHolder holder, View rowview) {
		if(video != null) {
			//设置头图
			ImageLoaderHelper.getInstance().displayImage(video.getImage_url(), holder.thumbImage, iconOptions);
			// Items without a positive vid get their click listener cleared. Otherwise a recycled
			// row would keep the previous item's listener.
			if(video.getVid()>0){
				rowview.setOnClickListener(new VideoItemClickListener(this,video));
			} else {
				rowview.setOnClickListener(null);
			}
			
			SpannableStringBuilder spannable = new SpannableStringBuilder();
			String nick = video.getNick();
			// A null or empty nick becomes "" before formatNick, so the span below stays inside
			// the text.
			nick = StringUtils.formatNick(TextUtils.isEmpty(nick)?"":nick);
			spannable.append("【").append(nick).append("】").append(video.getTitle());
			// The span runs from 0 to nick length plus 2, so it covers both brackets and the nick
			// but not the title. For example, the nick "abc" colours "【abc】", which is characters
			// 0 to 5.
			spannable.setSpan(new ForegroundColorSpan(rowview.getResources().getColor(R.color.color_dashen)),0,nick.length()+2,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			holder.titleText.setText(spannable);
			/**播放次数*/
			holder.playNumText.setText("播放:" + StringUtils.formatCount(context, video.getClick_num()));
			// The icons that bindLiveInfo set are removed here, because this holder may have shown
			// a live item before.
			holder.playNumText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			/**加入时长 */
			holder.durationText.setText(StringUtils.formatDuration(video.getDuration()));
			holder.durationText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}

	/**
	 * Holds the four child views looked up once from the player_video_item layout.
	 */
	public static class GamesVideoHolder extends RecyclerView.ViewHolder {
		RelativeLayout container;
		//视频缩略图
		ImageView thumbImage;
		//视频标题
		TextView titleText;
		//播放数量
		TextView playNumText;
		//播放时长
		TextView durationText;
		

		public GamesVideoHolder(View itemView) {
			super(itemView);
			thumbImage = (ImageView)itemView.findViewById(R.id.network_video_img);
			titleText = (TextView)itemView.findViewById(R.id.game_explain);
			playNumText = (TextView)itemView.findViewById(R.id.play_num_tv);
			durationText = (TextView)itemView.findViewById(R.id.duration_tv);
		}
	}

	
}
