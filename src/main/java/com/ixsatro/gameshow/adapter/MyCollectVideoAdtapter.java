/*
 * Backs a list view of collected videos. setVideos replaces the list and appendVideos extends it,
 * and each change calls notifyDataSetChanged so the list asks for rows again. getView reuses a
 * recycled row through the CollectViewHolder stored as its tag and fills it from the CollectVideo
 * at that position. The row and its pull button get listeners built from this adapter and the
 * video. showCancelCollectDialog builds a bottom dialog whose two text buttons get listeners that
 * hold the dialog.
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

import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.model.CollectVideo;
import com.ixsatro.gameshow.tools.DateUtils;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.view.BottomDialog;

import java.util.ArrayList;

public class MyCollectVideoAdtapter extends BaseAdapter {

	/**
	 * Null until setVideos or appendVideos first runs, and getCount reports 0 while it is null.
	 * appendVideos adds into this same list object, so the list handed to setVideos is changed in
	 * place.
	 */
	private ArrayList<CollectVideo> videos;
	Context context;
	CollectCallback collectCallback;

	public MyCollectVideoAdtapter(Context context) {
			this.context = context;
	}


	public void setCollectCallback(CollectCallback collectCallback) {
		this.collectCallback = collectCallback;
	}

	public void setVideos(ArrayList<CollectVideo> videos) {
		this.videos = videos;
		notifyDataSetChanged();
	}

	/**
	 * With no list held yet, the given list is adopted as is, even if it is null or empty.
	 * Otherwise only a non-empty list is added, so appending null or an empty list changes nothing
	 * and skips the refresh.
	 */
	public void appendVideos(ArrayList<CollectVideo> videos) {
		if (this.videos == null) {
			setVideos(videos);
		} else {
			if (videos != null && videos.size() > 0) {
				this.videos.addAll(videos);
				notifyDataSetChanged();
			}
		}
	}

	@Override
	public int getCount() {
		return videos == null ? 0 : videos.size();
	}

	@Override
	public Object getItem(int position) {
		return getVideo(position);
	}

	/**
	 * Makes no null or bounds check, so position must lie in 0..getCount()-1.
	 */
	public CollectVideo getVideo(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the video's own id, not its position.
		return videos == null ? -1 : videos.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CollectViewHolder holder;
		// Only a freshly inflated row looks up its child views. A recycled row reuses the holder
		// from its tag, so every view state set below must be rewritten for each position.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.collect_video_view, null);
			holder = new CollectViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.network_video_img);
			holder.playButton = (ImageView) convertView.findViewById(R.id.playBt);
			holder.title = (TextView) convertView.findViewById(R.id.titleTv);
			holder.dateTime = (TextView) convertView.findViewById(R.id.datetimeTv);
			holder.pullButton = (ImageView) convertView.findViewById(R.id.ib_pull);
			holder.explain = (TextView) convertView.findViewById(R.id.game_explain);
			holder.duration = (TextView) convertView.findViewById(R.id.duration_tv);
			holder.sexIcon = (ImageView) convertView.findViewById(R.id.sexuality);
			convertView.setTag(holder);
		} else {
			holder = (CollectViewHolder) convertView.getTag();
		}
		final CollectVideo video = getVideo(position);
		holder.title.setText(video.getNick());
		// An empty image URL starts no load and shows the default picture.
		if (!TextUtils.isEmpty(video.getImage_url())) {
			ImageLoaderHelper.getImageLoader().displayImage(video.getImage_url(), holder.image, ImageLoaderHelper.defaultOptions());
		} else {
			holder.image.setImageResource(R.drawable.default_icon);
		}
		// Only a positive top id gets a row click listener. Otherwise the listener is cleared and
		// the row made non-clickable, so a recycled row does not keep the previous video's
		// listener.
		if (video.getTop_id() > 0) {
			convertView.setOnClickListener(new tabNavIds(this, video));
		} else {
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
		}
		holder.dateTime.setText(DateUtils.formatDate(video.getAdd_time(), "yyyy-MM-dd"));
		// Any sex value other than 1 shows the girl icon.
		if (video.getSex() == 1) {
			holder.sexIcon.setImageResource(R.drawable.boy_icon);
		} else {
			holder.sexIcon.setImageResource(R.drawable.girl_icon);
		}
		// The listener captures both the video and its position, so it must be rebuilt on every
		// bind rather than kept from an earlier position.
		holder.pullButton.setOnClickListener(new userItem(this, video, position));
		holder.explain.setText(video.getTitle());
		holder.duration.setText(StringUtils.formatDuration(video.getDuration()));
		return convertView;
	}

	/**
	 * Creates a new dialog on each call. The tv_cancel text gets a gameItem listener holding the
	 * dialog, and the cancel_collect text gets a countText listener holding top_id, position and
	 * the dialog.
	 */
	final void showCancelCollectDialog(final int top_id, final int position) {
		LogUtils.d("devuser", "top_id=" + top_id);
		final BottomDialog dialog = new BottomDialog(context);
		dialog.setContentView(R.layout.dialog_collerct_btn);
		TextView cancelButton = (TextView) dialog.findViewById(R.id.tv_cancel);
		cancelButton.setOnClickListener(new gameItem(this, dialog));
		TextView collectButton = (TextView) dialog.findViewById(R.id.cancel_collect);
		collectButton.setOnClickListener(new countText(this, top_id, position, dialog));
		dialog.show();
	}

	/**
	 * Callback with four int arguments; within this class it is only stored by setCollectCallback.
	 */
	public interface CollectCallback {
		public void onCollectAction(int top_client_id, int show_type, int flag, int action);
	}

	/**
	 * Keeps one row's child views so a recycled row skips findViewById. playButton is looked up
	 * but getView never writes to it.
	 */
	class CollectViewHolder {

		ImageView image;
		ImageView playButton;
		TextView title;
		ImageView sexIcon;
		TextView duration;
		TextView dateTime;
		ImageView pullButton;
		TextView explain;
	}

}
