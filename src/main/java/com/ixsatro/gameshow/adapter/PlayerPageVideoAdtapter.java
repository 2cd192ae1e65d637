/*
 * Shows video items whose text starts with a bracketed prefix: the category name in title mode 0,
 * the uploader nick in any other mode. setVideos and appendVideos supply the list and refresh it.
 * getView reuses rows through PlayerViewHolder and loads the cover with options built once in the
 * constructor. It colors the bracketed prefix and formats the play count and duration. Rows with a
 * positive vid get an authorListListener; all other rows are made non-clickable.
 */
package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.model.Video;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;
import com.ixsatro.gameshow.tools.StringUtils;

import java.util.List;

/**视频的适配器*/
public class PlayerPageVideoAdtapter extends BaseAdapter {

	private List<Video> videos;
	Context context;
	private DisplayImageOptions imageOptions;

	/**
	 * 0 selects the category-name prefix and any other value the nick. Changing it triggers no
	 * refresh.
	 */
	private int titleMode = 0;

	public PlayerPageVideoAdtapter(Context context) {
		this.context = context;
		// Built once and shared by all rows; RGB_565 stores 2 bytes per pixel instead of 4 and
		// keeps no alpha.
		imageOptions = new DisplayImageOptions.Builder().c(R.drawable.default_icon)
				.d(R.drawable.default_icon).b(true).d(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return videos == null ? 0 : videos.size();
	}

	@Override
	public Object getItem(int position) {
		return getVideo(position);
	}

	public Video getVideo(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the video's vid, not its position.
		return videos == null ? -1 : videos.get(position).getVid();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PlayerViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.player_video_item, null);
			holder = new PlayerViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.network_video_img);
			holder.explain = (TextView) convertView.findViewById(R.id.game_explain);
			holder.playCount = (TextView) convertView.findViewById(R.id.play_num_tv);
			holder.duration = (TextView) convertView.findViewById(R.id.duration_tv);
			convertView.setTag(holder);
		} else {
			holder = (PlayerViewHolder) convertView.getTag();
		}
		Video video = getVideo(position);
		// Looks the image view up again if the holder lacks it, before the load below uses it.
		if (holder.image == null) {
			holder.image = (ImageView) convertView.findViewById(R.id.network_video_img);
		}
		ImageLoaderHelper.obtainImageLoader(context).displayImage(video.getImage_url(), holder.image, imageOptions);
		// A non-positive vid clears the listener and disables clicks, so a recycled row cannot
		// keep the previous video's handler.
		if (video.getVid() > 0) {
			convertView.setOnClickListener(new authorListListener(this, video));
		} else {
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
		}
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		String prefix;
		// An empty category falls back to 其他游戏, and an empty or null nick becomes an empty string,
		// so prefix is never null when its length is read below.
		if (this.titleMode == 0) {
			prefix = video.getCat_name();
			if (TextUtils.isEmpty(prefix)) {
				prefix = "其他游戏";
			}
		} else {
			prefix = video.getNick();
			if (TextUtils.isEmpty(prefix)) {
				prefix = "";
			}
		}
		ssb.append("【").append(prefix).append("】").append(video.getTitle());
		// The span covers the prefix plus its two brackets. For example, a 4-character prefix
		// colors characters 0 to 6 and leaves the title in the default color.
		ssb.setSpan(new ForegroundColorSpan(convertView.getResources().getColor(R.color.color_home_title)), 0,
				prefix.length() + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		holder.explain.setText(ssb);
		// The literal 播放: is followed by the click count formatted by StringUtils.formatCount.
		holder.playCount.setText("播放:" + StringUtils.formatCount(context, video.getClick_num()));
		holder.duration.setText(StringUtils.formatDuration(video.getDuration()));
		return convertView;
	}

	public void setVideos(List<Video> videos) {
		this.videos = videos;
		notifyDataSetChanged();
	}

	/**
	 * A first call adopts the given list even if it is null. Later calls add only non-empty lists
	 * into the held list object and skip the refresh otherwise.
	 */
	public void appendVideos(List<Video> videos) {
		if (this.videos == null) {
			setVideos(videos);
		} else {
			if (videos != null && videos.size() > 0) {
				this.videos.addAll(videos);
				notifyDataSetChanged();
			}
		}
	}

	public int getTitleMode() {
		return titleMode;
	}

	public void setTitleMode(int titleMode) {
		this.titleMode = titleMode;
	}

	/**
	 * Holds one row's views so a recycled row skips findViewById.
	 */
	class PlayerViewHolder {

		ImageView image;
		TextView playCount;
		TextView duration;
		TextView explain;
	}

}
