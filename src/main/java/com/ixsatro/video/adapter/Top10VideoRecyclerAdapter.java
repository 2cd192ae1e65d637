/*
 * Shows a list of videos, one HomeVideoView per item. The first ten positions are marked with a
 * rank from 1 to 10. addVideos appends to the adapter's own list, and setVideos starts a new list
 * before appending. Clicking an item opens the video details screen for that item's Video.
 */
package com.ixsatro.video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.video.activity.VideoInforActivity;
import com.ixsatro.video.view.HomeVideoView;

import java.util.ArrayList;
import java.util.List;

public class Top10VideoRecyclerAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Video> videos;
    private int padding;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,  int position) {
        bindTop10Holder((Top10ViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,  int viewType) {
        return createHolder(parent, viewType);
    }

    public Top10VideoRecyclerAdapter(Context context) {
        this.context = context;
        padding = DensityUtils.dpToPx(this.context, 5.0F);
      }

    /**
     * Throws if no list has been set yet, since videos is still null then.
     */
    public Video getVideo(int position) {
        return videos.get(position);
    }

    public void addVideos(List<Video> videoList) {
        if (videos == null) {
            videos = new ArrayList<>();
        }
        if (videoList != null && !videoList.isEmpty()) {
            // Copies the elements into the adapter's own list, so later changes to videoList do
            // not reach the adapter.
            videos.addAll(videoList);
        }
        notifyDataSetChanged();
    }

    public void setVideos(List<Video> videos) {
        this.videos = new ArrayList<>();
        addVideos(videos);
    }

    /**
     * Does not refresh the view; the emptied list shows after the next notifyDataSetChanged.
     */
    public void clearVideos() {
        videos = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return (videos == null) ? 0 : videos.size();
    }

    public Top10ViewHolder createHolder(ViewGroup parent, int viewType) {
        HomeVideoView videoView = new HomeVideoView(context);
        Top10ViewHolder holder = new Top10ViewHolder(videoView);
        return holder;
    }

    public void bindTop10Holder(Top10ViewHolder holder, int position)  {
        View itemView = holder.itemView;
        final Video video = getVideo(position);
        holder.videoView.setVideo(video);
        // Ranks are 1-based: position 0 shows 1 and position 9 shows 10.
        if (position < 10) {
            holder.videoView.setmTop(position + 1);
        }
        // Even positions get double padding on the left and odd positions get it on the right.
        // With 5dp padding, an even item has a 10dp left edge and 5dp on its other sides.
        if (position % 2 == 0) {
            itemView.setPadding(padding * 2, padding, padding, padding);
        } else {
            itemView.setPadding(padding, padding, padding * 2, padding);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoInforActivity.startWithVideo(context, video);
            }
        });
    }

    public static class Top10ViewHolder extends RecyclerView.ViewHolder {
        HomeVideoView videoView;

        public Top10ViewHolder(HomeVideoView videoView) {
            super(videoView);
            this.videoView = videoView;
        }
    }
}
