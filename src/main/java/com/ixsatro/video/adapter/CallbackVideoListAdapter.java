/*
 * Feeds a single-section list with VideoItemView rows built from a video list the adapter holds by
 * reference. The display options and the owner id are copied into a row only when getView creates
 * it. Each row reports deletions back through the VideoItemCallback methods, which drop the video
 * from the list and redraw.
 */
package com.ixsatro.video.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixsatro.common.adapter.FixedHeaderListViewBaseAdapter;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.model.Integral;
import com.ixsatro.common.model.Video;
import com.ixsatro.video.view.VideoItemView;

import java.util.ArrayList;

public class CallbackVideoListAdapter extends FixedHeaderListViewBaseAdapter implements VideoItemView.VideoItemCallback {

    private ApiClient httpClient;

    private boolean showOwnerInfo = false;

    private boolean showCountInfo;

    private boolean showTimeInfo;

    private boolean withFocus = false;

    private ArrayList<Video> videos;

    private int ownerId;

    public CallbackVideoListAdapter(Context context, ApiClient httpClient) {
        super(context);
        this.httpClient = httpClient;
    }

    public void setOwnerId(int uid) {
        this.ownerId = uid;
    }

    public void setShowCountInfo(boolean showCountInfo) {
        this.showCountInfo = showCountInfo;
    }

    public void setShowTimeInfo(boolean showTimeInfo) {
        this.showTimeInfo = showTimeInfo;
    }

    public void setShowOwnerInfo(boolean showOwnerInfo) {
        this.showOwnerInfo = showOwnerInfo;
    }

    public void setWithFocus(boolean withFocus) {
        this.withFocus = withFocus;
    }

    @Override
    public int getSectionCount() {
        return 1;
    }

    @Override
    public int getCount() {
        // The list is null until setVideos is called, and reporting zero keeps getView and
        // getVideo from touching the missing list.
        return videos == null ? 0 : videos.size();
    }

    @Override
    public Object getItem(int position) {
        return getVideo(position);
    }

    /**
     * Throws for a position outside the list, and for any position while no list has been set.
     */
    public Video getVideo(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the video's vid, not its position.
        return getVideo(position).getVid();
    }

    public void setVideos(ArrayList<Video> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    public void appendVideos(ArrayList<Video> videos) {
        // Does nothing while no list has been set, so the first page must come through setVideos;
        // a null or empty batch also skips the redraw.
        if (this.videos != null && videos != null && videos.size() > 0) {
            this.videos.addAll(videos);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoItemView videoView = null;
        // Options are applied only to new rows, so setters must be called before rows exist; a
        // recycled convertView keeps the values it was created with, while bindVideo runs for
        // every row.
        if (convertView == null) {
            videoView = new VideoItemView(context, httpClient);
            videoView.setWithFous(withFocus);
            videoView.setCallBack(this);
            videoView.setOwnerId(ownerId);
            videoView.setShowTag(showTimeInfo);
            videoView.setShowBadge(showCountInfo);
        } else {
            videoView = (VideoItemView) convertView;
        }
        videoView.bindVideo(getVideo(position));
        return videoView;
    }

    @Override
    public void onVideoDeleted(Video video) {
        // Removal matches by equals, and setVideos with the same list only serves to call
        // notifyDataSetChanged.
        videos.remove(video);
        setVideos(videos);
    }

    @Override
    public void onIntegralGot(Integral integral) {

    }
}
