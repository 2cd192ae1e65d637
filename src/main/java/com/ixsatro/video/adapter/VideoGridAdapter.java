/*
 * Shows videos in a RecyclerView as VideoItemView cells that report deletions back through
 * VideoItemCallback. Display options and the owner id are copied into a cell only in
 * onCreateViewHolder, so holders created before a setter call keep the old values, while
 * onBindViewHolder only binds the video. The list is held by reference and must first be supplied
 * through setVideos before appendVideos has any effect.
 */
package com.ixsatro.video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.model.Integral;
import com.ixsatro.common.model.Video;
import com.ixsatro.video.view.VideoItemView;

import java.util.ArrayList;

public class VideoGridAdapter extends RecyclerView.Adapter<VideoGridAdapter.VideoGridViewHolder> implements
        VideoItemView.VideoItemCallback {

    private Context context;

    private ArrayList<Video> videos;

    private ApiClient httpClient;

    private boolean showNickInfo = false;

    private boolean showCountInfo;

    private boolean showTimeInfo;

    private boolean withFocus = false;

    private int ownerId;

    public VideoGridAdapter(Context context, ApiClient httpClient) {
        this.context = context;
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

    public void setShowNickInfo(boolean showNickInfo) {
        this.showNickInfo = showNickInfo;
    }

    public void setWithFocus(boolean withFocus) {
        this.withFocus = withFocus;
    }

    public Video getVideo(int position) {
        return videos.get(position);
    }

    @Override
    public VideoGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        VideoItemView item = new VideoItemView(context, httpClient);
        item.setWithFous(withFocus);
        item.setCallBack(this);
        item.setOwnerId(ownerId);
        item.setShowTag(showTimeInfo);
        item.setShowBadge(showCountInfo);
        VideoGridViewHolder holder = new VideoGridViewHolder(item);
        return holder;
    }

    @Override
    public void onBindViewHolder(VideoGridViewHolder holder, int position) {
        // Each bind looks the video up by adapter position, and a position past the end of the
        // list throws.
        holder.videoView.bindVideo(getVideo(position));
    }

    @Override
    public long getItemId(int position) {
        // The row id is the video's vid.
        return getVideo(position).getVid();
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    public void setVideos(ArrayList<Video> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    public void appendVideos(ArrayList<Video> videos) {
        // Before setVideos the list is null and the batch is dropped; a null or empty batch skips
        // the notify.
        if (this.videos != null && videos != null && videos.size() > 0) {
            this.videos.addAll(videos);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onVideoDeleted(Video video) {
        // Removal uses equals on Video, and the following setVideos reuses the same list only to
        // call notifyDataSetChanged, which redraws every cell.
        videos.remove(video);
        setVideos(videos);
    }

    @Override
    public void onIntegralGot(Integral integral) {

    }

    /**
     * Holds the VideoItemView so that binding needs no view lookup.
     */
    public class VideoGridViewHolder extends RecyclerView.ViewHolder {

        VideoItemView videoView;

        public VideoGridViewHolder(VideoItemView itemView) {
            super(itemView);
            videoView = itemView;
        }

    }
}
