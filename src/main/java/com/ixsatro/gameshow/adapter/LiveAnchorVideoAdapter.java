/*
 * Shows Video entries as HomeVideoView cells in two columns, padding each cell by its column.
 * setVideos replaces the list and appendVideos adds to it, and both refresh the view. getView
 * reuses or creates a HomeVideoView and hands it the video for the position.
 */
package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.video.view.HomeVideoView;

import java.util.ArrayList;

public class LiveAnchorVideoAdapter extends BaseAdapter {
	private ArrayList<Video> videos;
	private Context context;
	private int padding;
	public LiveAnchorVideoAdapter(Context context) {
		super();
		this.context = context;
		padding = DensityUtils.dip2px(this.context, 5);
	}

	@Override
	public int getCount() {
		int count = videos == null ? 0 : videos.size();
		return count;
	}

	public Video getVideo(int position) {
		return videos.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getVideo(position);
	}

    @Override
    public long getItemId(int position) {
        // Ids come from each video's vid rather than its position, so an id stays with its video
        // when the list changes.
        Video item = getVideo(position);
        return item.getVid();
    }

	public void setVideos(ArrayList<Video> videos) {
		this.videos = videos;
		notifyDataSetChanged();
	}

	public void appendVideos(ArrayList<Video> videos) {
		// Appending needs a list that already exists. If setVideos was never called, or was given
		// null, the new videos are dropped.
		if (this.videos != null && videos != null && videos.size() > 0) {
			this.videos.addAll(videos);
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		if (convertView == null) {
			v = new HomeVideoView(context);
		} else {
			v = convertView;
		}
		// two columns: the outer edge gets double padding
		if (position % 2 == 0) {
			// padding is 5 dp in pixels. An even position (left column) gets 10 dp on the left and
			// 5 dp on its other sides, and an odd position mirrors this with 10 dp on the right.
			v.setPadding(2 * padding, padding, padding, padding);
		} else {
			v.setPadding(padding, padding, 2 * padding, padding);
		}

		final Video video = getVideo(position);
		HomeVideoView homeVideoView = (HomeVideoView) v;
		homeVideoView.setVideo(video);
		return v;
	}

}
