/*
 * Turns a growable list of MyHistoryVideo records into list rows: setVideoList replaces the list
 * and appendVideos extends it for paging. getView reuses rows through a tag-stored ViewHolder and
 * binds the nick, cover, title, duration and a watch-time line. It also wires a row click that
 * opens VideoInforActivity for the record's top_id. Both mutators call notifyDataSetChanged, so
 * the attached view re-reads getCount and getView.
 */
package com.ixsatro.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatro.common.model.MyHistoryVideo;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.video.activity.VideoInforActivity;

import java.util.List;

public class MyHistoryVideoAdtapter extends BaseAdapter {
	private Context context;
	private List<MyHistoryVideo> videoList;

	public MyHistoryVideoAdtapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return videoList == null ? 0 : videoList.size();
	}

	@Override
	public Object getItem(int position) {
		return getVideo(position);
	}

	public MyHistoryVideo getVideo(int position) {
		return videoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return videoList == null ? -1 : videoList.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.history_video_view, null);
			holder = new ViewHolder();
			holder.coverImage = (ImageView) convertView.findViewById(R.id.network_video_img);
			holder.playButton = (ImageView) convertView.findViewById(R.id.playBt);
			holder.titleText = (TextView) convertView.findViewById(R.id.titleTv);
			holder.dateTime = (TextView) convertView.findViewById(R.id.datetimeTv);
			holder.explainText = (TextView) convertView.findViewById(R.id.game_explain);
			holder.playNumText = (TextView) convertView.findViewById(R.id.play_num_tv);
			holder.durationText = (TextView) convertView.findViewById(R.id.duration_tv);
			holder.sexIcon = (ImageView) convertView.findViewById(R.id.sexuality);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MyHistoryVideo video = getVideo(position);
		holder.titleText.setText(video.getNick());
		ImageUtils.loadImageWithPlaceholder(context, video.getImage_url(), holder.coverImage, R.drawable.default_icon);
		// Rows are recycled, so the else branch must clear any listener left by an earlier record;
		// a top_id of 0 or below makes the row unclickable.
		if (video.getTop_id() > 0) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					VideoInforActivity.startById(context, video.getTop_id());
				}
			});
		} else {
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
		}
		// Joins the relative form of look_time, a fixed label and the formatted exit_time into one
		// line.
		holder.dateTime.setText(FormatUtil.formatRelativeTime(video.getLook_time()) + "观看到" + DensityUtils.formatDateTime(video.getExit_time()));
		// Sex 1 selects the boy icon and any other value the girl icon, so every reused row gets
		// its icon reset.
		if (video.getSex() == 1) {
			holder.sexIcon.setImageResource(R.drawable.boy_icon);
		} else {
			holder.sexIcon.setImageResource(R.drawable.girl_icon);
		}
		holder.explainText.setText(video.getTitle());
		holder.durationText.setText(video.getDuration());
		return convertView;
	}

	public void setVideoList(List<MyHistoryVideo> videoList) {
		this.videoList = videoList;
		this.notifyDataSetChanged();
	}

	/**
	 * With no list stored yet, the given list is adopted as is, even if null. Otherwise a null or
	 * empty batch is ignored, and a non-empty one is added in place to the stored list object,
	 * which is the same object that was passed to setVideoList.
	 */
	public void appendVideos(List<MyHistoryVideo> list) {
		if (videoList == null) {
			setVideoList(list);
		} else if (list != null && list.size() > 0) {
			videoList.addAll(list);
			this.notifyDataSetChanged();
		}
	}

	class ViewHolder {
		ImageView coverImage;
		ImageView playButton;
		TextView titleText;
		TextView explainText;
		TextView playNumText;
		TextView durationText;
		TextView dateTime;
		ImageView sexIcon;
	}
}
