/*
 * Backs a list view of watched videos. setVideos replaces the list and appendVideos extends it,
 * each followed by notifyDataSetChanged. getView reuses rows through a HistoryViewHolder tag and
 * loads the cover with display options built once in the constructor. It shows when the video was
 * watched together with the point where playback stopped. Rows with a positive top id get an
 * operateBar listener; all other rows are made non-clickable.
 */
package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.model.MyHistoryVideo;
import com.ixsatro.gameshow.tools.DensityUtils;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;
import com.ixsatro.gameshow.tools.StringUtils;

import java.util.List;

/**
 * 看过的视频
 */
public class MyHistoryVideoAdtapter extends BaseAdapter {

	private List<MyHistoryVideo> videos;
	Context context;
	/**
	 * Built once in the constructor and shared by every row's image load, instead of being rebuilt
	 * per row.
	 */
	private DisplayImageOptions imageOptions;

	public MyHistoryVideoAdtapter(Context context) {
		this.context = context;
		imageOptions = ImageLoaderHelper.defaultOptions();
	}

	@Override
	public int getCount() {
		return videos == null ? 0 : videos.size();
	}

	@Override
	public Object getItem(int position) {
		return getVideo(position);
	}

	public MyHistoryVideo getVideo(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the video's own id, not its position.
		return videos == null ? -1 : videos.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HistoryViewHolder holder;
		// Child views are looked up only on inflation. Recycled rows take the holder from the tag,
		// so every field below must be rewritten for each position.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.history_video_view, null);
			holder = new HistoryViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.network_video_img);
			holder.playButton = (ImageView) convertView.findViewById(R.id.playBt);
			holder.title = (TextView) convertView.findViewById(R.id.titleTv);
			holder.dateTime = (TextView) convertView.findViewById(R.id.datetimeTv);
			holder.explain = (TextView) convertView.findViewById(R.id.game_explain);
			holder.playNum = (TextView) convertView.findViewById(R.id.play_num_tv);
			holder.duration = (TextView) convertView.findViewById(R.id.duration_tv);
			holder.sexIcon = (ImageView) convertView.findViewById(R.id.sexuality);
			convertView.setTag(holder);
		} else {
			holder = (HistoryViewHolder) convertView.getTag();
		}
		MyHistoryVideo video = getVideo(position);
		holder.title.setText(video.getNick());
		// An empty image URL starts no load; any pending load is cancelled and the image view is cleared.
		if (!TextUtils.isEmpty(video.getImage_url())) {
			ImageLoaderHelper.getImageLoader().displayImage(video.getImage_url(), holder.image, imageOptions);
		} else {
			ImageLoaderHelper.getImageLoader().cancelDisplayTask(holder.image);
			holder.image.setImageDrawable(null);
		}
		// A non-positive top id clears the listener and disables clicks, so a recycled row cannot
		// keep the previous video's handler.
		if (video.getTop_id() > 0) {
			convertView.setOnClickListener(new operateBar(this, video));
		} else {
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
		}
		// Joins the formatted look time, the literal 观看到 and the formatted exit time into one
		// text.
		holder.dateTime.setText(StringUtils.formatTime(video.getLook_time()) + "观看到"
				+ DensityUtils.formatPlayTime(video.getExit_time()));
		// Any sex value other than 1 falls to the girl icon.
		if (video.getSex() == 1) {
			holder.sexIcon.setImageResource(R.drawable.boy_icon);
		} else {
			holder.sexIcon.setImageResource(R.drawable.girl_icon);
		}
		holder.explain.setText(video.getTitle());
		holder.duration.setText(video.getDuration());
		return convertView;
	}

	public void setVideos(List<MyHistoryVideo> videos) {
		this.videos = videos;
		notifyDataSetChanged();
	}

	/**
	 * With no list held yet, the given list is adopted as is, even null. Otherwise only a
	 * non-empty list is added into the held list object, and an empty or null append skips the
	 * refresh.
	 */
	public void appendVideos(List<MyHistoryVideo> videos) {
		if (this.videos == null) {
			setVideos(videos);
		} else {
			if (videos != null && videos.size() > 0) {
				this.videos.addAll(videos);
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * playButton and playNum are looked up on inflation, but getView never writes to them.
	 */
	class HistoryViewHolder {

		ImageView image;
		ImageView playButton;
		TextView title;
		ImageView sexIcon;
		TextView playNum;
		TextView duration;
		TextView dateTime;
		TextView explain;
	}

}
