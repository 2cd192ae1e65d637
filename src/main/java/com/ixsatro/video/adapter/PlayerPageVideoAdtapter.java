/*
 * Builds rows for a list of Video records shown on a player page, reading from a list that
 * setVideoList replaces and appendVideos extends. getView reuses rows through a tag-stored
 * ViewHolder, loads the cover, formats the play count and duration, and makes the row open
 * VideoInforActivity for the video's vid. The title line is a SpannableStringBuilder whose
 * bracketed prefix comes from either the category name or the nick, chosen by displayMode. Both
 * setTitleMode and setDisplayMode write displayMode.
 */
package com.ixsatro.video.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.video.activity.VideoInforActivity;

import java.util.List;

public class PlayerPageVideoAdtapter extends BaseAdapter {

	private Context mContext;
	private List<Video> videoList;
	// 0 prefixes the title with the category name, anything else with the nick
	private int displayMode = 0;

	public PlayerPageVideoAdtapter(Context context) {
		this.mContext = context;
	}

	/** Sets displayMode: 0 prefixes the title with the category name, anything else with the nick. */
	public void setTitleMode(int titleMode) {
		this.displayMode = titleMode;
	}

	@Override
	public int getCount() {
		return videoList == null ? 0 : videoList.size();
	}

	@Override
	public Object getItem(int position) {
		return getVideo(position);
	}

	public Video getVideo(int position) {
		return videoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return videoList == null ? -1 : videoList.get(position).getVid();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.player_video_item, null);
			holder = new ViewHolder();
			holder.coverImage = (ImageView) convertView.findViewById(R.id.network_video_img);
			holder.explainText = (TextView) convertView.findViewById(R.id.game_explain);
			holder.playNumText = (TextView) convertView.findViewById(R.id.play_num_tv);
			holder.durationText = (TextView) convertView.findViewById(R.id.duration_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Video video = getVideo(position);

		// Guards a holder whose cover field is still null by looking the image view up again from
		// the row before loading into it.
		if (holder.coverImage == null) {
			holder.coverImage = (ImageView) convertView.findViewById(R.id.network_video_img);
		}
		ImageUtils.loadImageWithPlaceholder(mContext, video.getImage_url(), holder.coverImage, R.drawable.default_icon);
		// The else branch clears any listener a recycled row kept from an earlier video; a vid of
		// 0 or below leaves the row unclickable.
		if (video.getVid() > 0) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					VideoInforActivity.startById(mContext, video.getVid());
				}
			});
		} else {
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
		}
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String catName = null;
        // An empty category name falls back to a fixed label and an empty nick becomes an empty
        // string, so catName is never null when its length is taken below.
        if (displayMode == 0){
            catName = video.getCat_name();
            if(TextUtils.isEmpty(catName)) catName = "其他游戏";
        }else {
            catName = video.getNick();
            if(TextUtils.isEmpty(catName)) catName = "";
        }
        builder.append("【").append(catName).append("】").append(video.getTitle());
        // The colour span runs from 0 to catName.length()+2, covering both brackets and the name.
        // For catName "LOL" the range is 0 to 5, exactly the bracketed name, and the title after
        // it keeps the default colour.
        builder.setSpan(new ForegroundColorSpan(convertView.getResources().getColor(R.color.color_home_title)), 0,
                catName.length()+2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        holder.explainText.setText(builder);
		holder.playNumText.setText("播放:" + FormatUtil.formatCount(mContext, video.getClick_num()));
		holder.durationText.setText(FormatUtil.formatTime(video.getDuration()));

		return convertView;
	}

	public void setVideoList(List<Video> videoList) {
		this.videoList = videoList;
		this.notifyDataSetChanged();
	}

	/**
	 * Adopts the given list when none is stored, even a null one; otherwise ignores a null or
	 * empty batch and adds a non-empty one to the stored list object in place.
	 */
	public void appendVideos(List<Video> list) {
		if (videoList == null) {
			setVideoList(list);
		} else if (list != null && list.size() > 0) {
			videoList.addAll(list);
			this.notifyDataSetChanged();
		}
	}

	class ViewHolder {
		ImageView coverImage;
		TextView explainText;
		TextView playNumText;
		TextView durationText;
	}

	public int getDisplayMode() {
		return displayMode;
	}

	public void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
	}
}
